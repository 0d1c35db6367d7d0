package pl.tellezo.android.utils.widget.dialogs;

/**
 * The dialogs of the base activity and fragment.
 */
public final class DialogUtils
{
	private DialogUtils()
	{
	}

	/**
	 * @param theme dialog theme, 0 for the default one
	 */
	public static BetterDialogFragment createProgressDialog(String message, int theme)
	{
		return BetterDialogFragment.newInstance(true, message, null, theme);
	}

	public static BetterDialogFragment createErrorDialog(String message, String buttonText)
	{
		return BetterDialogFragment.newInstance(false, message, buttonText, 0);
	}
}
