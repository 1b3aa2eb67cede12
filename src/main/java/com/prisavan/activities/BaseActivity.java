/*
 * Base for all screens. Subclasses post replies to handler and override handleMessage. They show
 * and hide one reused loading dialog, and they get toasts and CustomDialogs. Requests tagged with
 * requestTag, which is the screen itself, are cancelled when the screen is destroyed.
 */
package com.prisavan.activities;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.prisavan.R;
import com.prisavan.view.CustomDialog;
import com.prisavan.view.MessageToast;

import app.logging.HttpUtil;

/** What every screen shares: its handler, its requests' tag, a loading indicator, toasts and dialogs. */
public class BaseActivity extends FragmentActivity {
    /**
     * Null until onCreate runs; subclasses must call super.onCreate before using it, as
     * SelectExaminActivity does.
     */
    protected Context context;
    /** Delivers messages to handleMessage on the main thread. */
    protected Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        // Bound to the main looper, so a message posted from any thread reaches handleMessage on
        // the UI thread; returning true keeps Handler's own handleMessage from running.
        handleMessage(msg);
        return true;
    });
    /** The tag of this screen's requests, cancelled when it is destroyed. */
    protected final Object requestTag = this;
    private Dialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Volley drops the cancelled requests without calling their listeners, so no reply reaches
        // a destroyed screen.
        HttpUtil.cancelAll(requestTag);
    }

    public void showLoading(boolean cancelable) {
        // Built once and reused; only the cancelable setting changes between calls.
        if (loading == null) {
            loading = new Dialog(this);
            loading.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loading.setContentView(new ProgressBar(this));
        }
        loading.setCancelable(cancelable);
        loading.show();
    }

    public void dismissLoading() {
        // Does nothing before the first showLoading or while the dialog is hidden.
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    public void showToast(int resId) {
        MessageToast.makeText(this, getString(resId), Toast.LENGTH_SHORT).show();
    }

    public void showDialog(String title, String message, String text1, CustomDialog.OnButtonClickListener listener1,
                           String text2, CustomDialog.OnButtonClickListener listener2) {
        new CustomDialog(this, title, message, text1, listener1, text2, listener2).show();
    }

    /** Messages sent to handler; screens that send any override this. */
    protected void handleMessage(Message msg) {
    }

    /** Called when a screen's data has loaded. */
    public void onAfterLoad() {
        dismissLoading();
    }

    public void onRequestError() {
        dismissLoading();
        showToast(R.string.network_error);
    }
}
