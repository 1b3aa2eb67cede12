/*
 * Fills dialog_custom with a title, a message and two button labels, and hides any view whose text
 * is null or empty. Passing no second label therefore gives a one-button dialog. Each tap closes
 * the dialog first, then calls that button's listener if there is one.
 */
package com.prisavan.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.prisavan.R;

/** A dialog with an optional title, a message and up to two buttons; a tap on a button closes it. */
public class CustomDialog extends Dialog implements View.OnClickListener {
    private final OnButtonClickListener listener1;
    private final OnButtonClickListener listener2;

    public CustomDialog(Context context, String title, String message, String text1, OnButtonClickListener listener1,
                        String text2, OnButtonClickListener listener2) {
        super(context);
        // Must come before setContentView, since Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom);
        this.listener1 = listener1;
        this.listener2 = listener2;
        bindText(R.id.dialog_title_tv, title);
        bindText(R.id.dialog_message_tv, message);
        bindText(R.id.dialog_btn1, text1).setOnClickListener(this);
        bindText(R.id.dialog_btn2, text2).setOnClickListener(this);
    }

    private TextView bindText(int id, String text) {
        TextView view = findViewById(id);
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means the listener runs with the dialog already closed; a null listener
        // just closes it.
        dismiss();
        // Any id other than dialog_btn1 maps to listener2, and only dialog_btn2 can send one.
        OnButtonClickListener listener = v.getId() == R.id.dialog_btn1 ? listener1 : listener2;
        if (listener != null) {
            listener.onButtonClick(v.getId(), v);
        }
    }

    public interface OnButtonClickListener {
        void onButtonClick(int buttonId, View v);
    }
}
