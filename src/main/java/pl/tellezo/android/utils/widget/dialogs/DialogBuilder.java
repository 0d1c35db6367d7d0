package pl.tellezo.android.utils.widget.dialogs;

import android.os.Bundle;

/**
 * Creates the dialog that a DialogController shows under a tag.
 */
public interface DialogBuilder
{
	BetterDialogFragment createDialog(String tag, Bundle args);
}
