package co.caldevo.library.ui.layers;

/**
 * The face's month, as "DEC".
 */
public class MonthOfYearLayer extends DayOfWeekLayer {
	public MonthOfYearLayer() {
		super("MMM");
	}
}
