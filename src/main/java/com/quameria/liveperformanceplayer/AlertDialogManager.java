package com.quameria.liveperformanceplayer;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows a message in a dialog that an OK button closes.
 */
public class AlertDialogManager {

    /**
     * status would pick a success or failure icon; the app has no icon art, so it draws nothing.
     */
    public void showAlertDialog(Context context, String title, String message, Boolean status) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }
}
