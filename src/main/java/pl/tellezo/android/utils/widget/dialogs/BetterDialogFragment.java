/*
 * A DialogFragment built from its arguments, either as an indeterminate progress dialog or as an
 * alert with one positive button. Clicks and dismissals go to the hosting activity when it
 * implements the matching listener. Cancels go to the target fragment when one is set, otherwise
 * to the activity. Each callback carries the fragment's tag, so one listener can tell dialogs
 * apart.
 */
package pl.tellezo.android.utils.widget.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A progress or message dialog that reports its cancel, dismiss and button clicks, with its tag,
 * to the activity when the activity implements the listeners; a cancel goes to the fragment that
 * built the dialog instead, when there is one.
 */
public class BetterDialogFragment extends DialogFragment implements DialogInterface.OnClickListener
{
	private static final String ARG_PROGRESS = "progress";
	private static final String ARG_MESSAGE = "message";
	private static final String ARG_BUTTON = "button";

	/**
	 * Keeps the settings in arguments rather than fields, so a fragment the system recreates still
	 * has them.
	 */
	static BetterDialogFragment newInstance(boolean progress, String message, String buttonText, int theme)
	{
		BetterDialogFragment fragment = new BetterDialogFragment();
		Bundle args = new Bundle();
		args.putBoolean(ARG_PROGRESS, progress);
		args.putString(ARG_MESSAGE, message);
		args.putString(ARG_BUTTON, buttonText);
		fragment.setArguments(args);
		// A theme of 0 lets DialogFragment choose its default theme for the style.
		fragment.setStyle(STYLE_NORMAL, theme);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Bundle args = getArguments();

		// A progress dialog ignores the button text and has no button, so onClick is never reached
		// for it.
		if (args.getBoolean(ARG_PROGRESS))
		{
			ProgressDialog dialog = new ProgressDialog(getActivity(), getTheme());
			dialog.setIndeterminate(true);
			dialog.setMessage(args.getString(ARG_MESSAGE));
			return dialog;
		}

		return new AlertDialog.Builder(getActivity(), getTheme())
				.setMessage(args.getString(ARG_MESSAGE))
				.setPositiveButton(args.getString(ARG_BUTTON), this)
				.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (getActivity() instanceof OnDialogButtonClickListener)
		{
			((OnDialogButtonClickListener) getActivity()).onDialogButtonClick(this, getTag(), which);
		}
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		super.onCancel(dialog);

		// The target fragment takes precedence over the activity, so a fragment that showed the
		// dialog through DialogController hears its own cancels.
		Object owner = getTargetFragment() != null ? getTargetFragment() : getActivity();

		if (owner instanceof OnDialogCancelListener)
		{
			((OnDialogCancelListener) owner).onDialogCancel(this, getTag());
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		super.onDismiss(dialog);

		// Also runs after a cancel, so a dialog that is cancelled reaches both listeners.
		if (getActivity() instanceof OnDialogDismissListener)
		{
			((OnDialogDismissListener) getActivity()).onDialogDismiss(this, getTag());
		}
	}
}
