/*
 * Activity base that holds one stored progress dialog at a time. showProgress builds a dialog with
 * a bar and a counter text, updateProgress feeds it, and dismissProgressDialog hides it, which
 * also happens on every stop. showDialog shows whatever dialog is stored, building a plain one if
 * there is none. On each resume the activity asks the application object to show an interstitial
 * ad.
 */
package com.dalmerix.apkextractor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dailyapptech.apkextractor.R;

@SuppressLint({"Registered"})
public class BaseProgressActivity extends AppCompatActivity {
    private Dialog progressDialog;
    private ProgressBar progressBar;
    private TextView messageView;

    @SuppressLint({"InflateParams"})
    private final Dialog createProgressDialog(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(LayoutInflater.from(activity).inflate(R.layout.view_progress_dialog, null));
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    // Updates only while the dialog is showing and the activity is not finishing; e.g. progress 3
    // and max 10 show "3/10".
    public final void updateProgress(Integer progress, Integer max) {
        if (!isFinishing() && this.progressDialog != null) {
            Dialog dialog = this.progressDialog;
            if (dialog != null) {
                if (dialog.isShowing()) {
                    ProgressBar progressBar2 = this.progressBar;
                    if (progressBar2 != null) {
                        progressBar2.setMax(max.intValue());
                    }
                    ProgressBar progressBar3 = this.progressBar;
                    if (progressBar3 != null) {
                        progressBar3.setProgress(progress.intValue());
                    }
                    TextView textView = this.messageView;
                    if (textView != null) {
                        textView.setText(progress + "/" + max);
                    }
                }
            }
        }
    }

    public final void showProgress() {
        // Each call creates a fresh dialog, replaces the stored reference, and rebinds progressBar
        // and messageView to the new dialog's views.
        this.progressDialog = new Dialog(this);
        this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View inflate = LayoutInflater.from(this).inflate(R.layout.view_progress_bar_list, null);
        this.progressBar = inflate.findViewById(R.id.progressBar);
        this.messageView = inflate.findViewById(R.id.tvMsg);
        this.progressDialog.setContentView(inflate);
        Window window = this.progressDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Back presses and outside taps cannot close the dialog, and it is shown only if the
        // activity is not finishing.
        if (!isFinishing()) {
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }
    }

    public final void showDialog() {
        if (!isFinishing()) {
            // The stored dialog is reused when one exists, and it may be the one built by
            // showProgress.
            if (this.progressDialog == null) {
                this.progressDialog = createProgressDialog(this);
            }
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }
    }

    public final void dismissProgressDialog() {
        Dialog dialog = this.progressDialog;
        if (dialog != null) {
            if (dialog.isShowing()) {
                // From API 17 the method checks whether the activity is destroyed, so the dialog
                // is not dismissed after its window is gone. The reference is kept, so a later
                // showDialog shows the same dialog again.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (isDestroyed()) {
                    } else {
                        dialog.dismiss();
                    }
                } else {
                    dialog.dismiss();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // instance stays null until the application's onCreate has run.
        MyApp myApp = MyApp.instance;
        if (myApp != null) {
            myApp.showAd();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        dismissProgressDialog();
    }
}
