/*
 * Builds and shows an alert dialog on the given activity, with the licence title and text from
 * string resources; CLOSE has a null listener, so it only dismisses the dialog.
 */
package com.example.apple.gettalk_test;

import android.app.Activity;
import android.app.AlertDialog;

// The terms dialog of Settings.
public class AppEULASettings {

    private final Activity activity;

    public AppEULASettings(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.eula_title)
                .setMessage(R.string.eula_text)
                .setPositiveButton("CLOSE", null)
                .show();
    }
}
