/*
 * Lets an activity hear BetterDialogFragment button clicks, with the tag and the button.
 */
package pl.tellezo.android.utils.widget.dialogs;

public interface OnDialogButtonClickListener
{
	void onDialogButtonClick(BetterDialogFragment fragment, String tag, int which);
}
