/*
 * Keeps one static progress dialog. Each show first closes the previous dialog and then builds a
 * new one, and dismissProgressDialog closes it. Both show and dismiss post their work through
 * ThreadUtils.runOnUiThread, so the dialog is only touched on the main thread. A later show
 * replaces an earlier one instead of stacking.
 */
package com.pets.common.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.blankj.utilcode.util.ThreadUtils;

/**
 * One progress dialog for the whole app; both calls may come from any thread.
 */
public class DialogMaker {

    /**
     * The only dialog in the app; it is null when none is showing.
     */
    private static ProgressDialog progressDialog;

    public static void showProgressDialog(Context context, String message) {
        showProgressDialog(context, null, message, true, null);
    }

    public static void showProgressDialog(Context context, String message, boolean cancelable) {
        showProgressDialog(context, null, message, cancelable, null);
    }

    public static void showProgressDialog(Context context, String title, String message, boolean cancelable,
                                          DialogInterface.OnCancelListener listener) {
        ThreadUtils.runOnUiThread(() -> {
            // Closes the previous dialog first, so two screens asking in turn end with only the
            // newer dialog.
            dismiss();
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle(title);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(cancelable);
            // Touches outside the dialog never close it. The back key closes it only when
            // cancelable is true.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(listener);
            progressDialog.show();
        });
    }

    public static void dismissProgressDialog() {
        ThreadUtils.runOnUiThread(DialogMaker::dismiss);
    }

    private static void dismiss() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // the window of a finished activity is gone already
            }
        }
        // Cleared even when the dialog was not showing, so a later dismiss has nothing to act on.
        progressDialog = null;
    }
}
