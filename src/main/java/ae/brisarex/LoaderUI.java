/*
 * Shows and hides a non-cancelable translucent loading dialog for one activity; show posts the
 * object itself to the UI thread as a Runnable.
 */
package ae.brisarex;

import ae.brivilia.R;

import android.app.Activity;
import android.app.Dialog;

public class LoaderUI implements Runnable {
    private Activity parentActivity;
    private Dialog dialog;

    public LoaderUI(Activity activity) {
        this.parentActivity = activity;
        dialog = new Dialog(parentActivity, R.style.Theme_Dialog_Translucent);
        dialog.setContentView(R.layout.custom_loader);
        dialog.setCancelable(false);
    }

    /**
     * Dismisses only while the activity is alive. Otherwise the dialog is made cancelable instead
     * of being dismissed.
     */
    public void hide() {

        if (dialog != null && dialog.isShowing()) {

            if (this.parentActivity != null && !this.parentActivity.isDestroyed() && !this.parentActivity.isFinishing()) {
                dialog.dismiss();
            } else {
                dialog.setCancelable(true);
            }
        }
    }

    @Override
    public void run() {
        // Skips when the activity is destroyed or finishing or the dialog is already showing, so
        // repeated show calls do not stack.
        if (this.parentActivity != null && !this.parentActivity.isDestroyed() && !this.parentActivity.isFinishing() && !dialog.isShowing())
            dialog.show();
    }

    public void show() {
        // May be called off the UI thread, because run does the actual show on it.
        parentActivity.runOnUiThread(this);
    }

}
