/*
 * Shows a one-off alert that warns about battery use and offers two buttons, each forwarding its
 * click to a replaceable callback. Both callbacks start as no-ops, so the dialog works without any
 * setter calls; the setters swap them in and return the dialog, so calls can be chained before
 * show.
 */
package de.telvaro.smartwatch.mobile.speeds.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class SpeedHelpDialog extends DialogFragment {

    public static interface onOkClickListener {
        public void onOkClick(DialogInterface dialog, int which);
    }

    public static interface onUseAppClickListener {
        public void onUseAppClick(DialogInterface dialog, int which);
    }

    /**
     * Default no-op so that pressing OK before any setter is called does not dereference null.
     */
    private onOkClickListener mOkListener = new onOkClickListener() {
        @Override
        public void onOkClick(DialogInterface dialog, int which) {
            // No-op
        }
    };

    private onUseAppClickListener mUseAppListener = new onUseAppClickListener() {
        @Override
        public void onUseAppClick(DialogInterface dialog, int which) {
            // No-op
        }
    };


    /**
     * The callbacks live only in fields, so a dialog recreated by the framework starts again with
     * the no-op defaults.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        return new AlertDialog.Builder(getActivity())
                .setMessage("GPS consumes a lot of battery,\n" +
                        "please use this option with care.\n" +
                        "If you need Speed info periodically, please also open the Wear app in start menu.")
                .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The button calls the stored listener directly, so setOnOkClickListener
                        // must not be given null.
                        mOkListener.onOkClick(dialog, which);
                    }
                })
                .setPositiveButton("Use app instead", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Same rule as OK: setOnUseAppClickListener needs a non-null listener.
                        mUseAppListener.onUseAppClick(dialog, which);
                    }
                })
                .create();
    }


    /**
     * Returns this so that both setters can be chained in one expression.
     */
    public SpeedHelpDialog setOnOkClickListener(onOkClickListener listener) {
        mOkListener = listener;
        return this;
    }

    public SpeedHelpDialog setOnUseAppClickListener(onUseAppClickListener listener) {
        mUseAppListener = listener;
        return this;
    }

}
