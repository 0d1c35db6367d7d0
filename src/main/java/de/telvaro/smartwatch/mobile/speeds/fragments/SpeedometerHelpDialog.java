/*
 * Shows a single alert that tells how to start the speedometer app from the watch.
 */
package de.telvaro.smartwatch.mobile.speeds.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

public class SpeedometerHelpDialog extends DialogFragment {



    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // A null button listener still closes the dialog, since AlertDialog dismisses on any
        // button press.
        return new AlertDialog.Builder(getActivity())
                .setMessage("How to use speedometer app:" +
                        "\n● Tap on the watch face" +
                        "\n● Select start menu" +
                        "\n● Choose Speeds App")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }


}
