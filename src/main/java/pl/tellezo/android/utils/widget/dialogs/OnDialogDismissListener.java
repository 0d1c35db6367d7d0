/*
 * Lets an activity hear that a BetterDialogFragment was dismissed, with its tag.
 */
package pl.tellezo.android.utils.widget.dialogs;

public interface OnDialogDismissListener
{
	void onDialogDismiss(BetterDialogFragment fragment, String tag);
}
