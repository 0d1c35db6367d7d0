/*
 * Receives BetterDialogFragment cancels, with the tag, in the target fragment or activity.
 */
package pl.tellezo.android.utils.widget.dialogs;

public interface OnDialogCancelListener
{
	void onDialogCancel(BetterDialogFragment fragment, String tag);
}
