package pl.tellezo.android.utils.widget.dialogs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Shows each dialog once under its tag, created by the DialogBuilder, and dismisses it by tag.
 */
public class DialogController
{
	private final FragmentManager fragmentManager;
	private final DialogBuilder dialogBuilder;

	public DialogController(FragmentManager fragmentManager, DialogBuilder dialogBuilder)
	{
		this.fragmentManager = fragmentManager;
		this.dialogBuilder = dialogBuilder;
	}

	/**
	 * @return the dialog shown under the tag: the one already there, or a new one; null if the
	 * builder makes none for the tag
	 */
	public BetterDialogFragment showDialog(String tag, Bundle args)
	{
		// Runs a pending dismissal first, so a dialog that is being removed counts as gone.
		this.fragmentManager.executePendingTransactions();
		BetterDialogFragment dialog = (BetterDialogFragment) this.fragmentManager.findFragmentByTag(tag);

		if (dialog == null)
		{
			dialog = this.dialogBuilder.createDialog(tag, args);

			if (dialog != null)
			{
				if (this.dialogBuilder instanceof Fragment)
				{
					dialog.setTargetFragment((Fragment) this.dialogBuilder, 0);
				}
				dialog.showNow(this.fragmentManager, tag);
			}
		}

		return dialog;
	}

	public void dismissDialog(String tag)
	{
		BetterDialogFragment dialog = (BetterDialogFragment) this.fragmentManager.findFragmentByTag(tag);

		if (dialog != null)
		{
			dialog.dismissAllowingStateLoss();
		}
	}
}
