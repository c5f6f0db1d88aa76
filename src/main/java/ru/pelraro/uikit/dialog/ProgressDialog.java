/*
 * The layout is built in code as a row holding a spinner and a text view, inside an AlertDialog
 * created once in the constructor. Later calls only change the text or show and hide that same
 * dialog.
 */
package ru.pelraro.uikit.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A dialog with a spinner and a message, which the user can't dismiss. */
public class ProgressDialog {

    private final AlertDialog dialog;
    private final TextView message;

    public ProgressDialog(Activity activity) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // 24 dp in pixels, for example 72 px at density 3.0.
        int padding = (int) (24 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(activity));
        message = new TextView(activity);
        // Left padding only, to space the text from the spinner.
        message.setPadding(padding, 0, 0, 0);
        layout.addView(message);
        // With setCancelable(false), back presses and outside taps do nothing, so the caller must
        // call dismiss.
        dialog = new AlertDialog.Builder(activity).setView(layout).setCancelable(false).create();
    }

    public void setMessageText(String text) {
        message.setText(text);
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
