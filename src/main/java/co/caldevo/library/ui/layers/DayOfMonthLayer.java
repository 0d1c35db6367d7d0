package co.caldevo.library.ui.layers;

/**
 * The face's day of the month, as "7".
 */
public class DayOfMonthLayer extends DayOfWeekLayer {
	public DayOfMonthLayer() {
		super("d");
	}
}
