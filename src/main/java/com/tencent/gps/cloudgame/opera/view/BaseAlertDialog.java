package com.tencent.gps.cloudgame.opera.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tencent.gps.cloudgame.opera.R;

/**
 * A title, a text and up to two buttons; a button runs its listener, then closes the dialog.
 */
public class BaseAlertDialog extends Dialog {
    private String title;
    private String content;
    private String negativeText;
    private String positiveText;
    private View.OnClickListener onNegativeListener;
    private View.OnClickListener onPositiveListener;

    /**
     * Always uses the WgDialog style.
     */
    public BaseAlertDialog(Context context) {
        super(context, R.style.WgDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_base);
        // Touches outside never close it; the back key still does unless setCancelable(false) is
        // used.
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.title)).setText(title);
        ((TextView) findViewById(R.id.content)).setText(content);
        // onCreate runs on the first show only. Builder changes made after that first show don't
        // reach the views.
        bind(R.id.btn_negative, negativeText, onNegativeListener);
        bind(R.id.btn_positive, positiveText, onPositiveListener);
    }

    private void bind(int id, String text, final View.OnClickListener listener) {
        TextView button = findViewById(id);
        // A null text hides the button; an empty string still shows it, blank.
        if (text == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // Runs after the listener, which therefore still sees the dialog showing. A
                // listener that throws skips the dismiss.
                dismiss();
            }
        });
    }

    public static class Builder {
        private final BaseAlertDialog mDialog;

        public Builder(Context context) {
            this(new BaseAlertDialog(context));
        }

        /**
         * Lets a subclass's builder fill a dialog it made itself. BaseConfirmDialog relies on
         * this.
         */
        Builder(BaseAlertDialog dialog) {
            mDialog = dialog;
        }

        public Builder setTitle(String title) {
            mDialog.title = title;
            return this;
        }

        public Builder setContent(String content) {
            mDialog.content = content;
            return this;
        }

        public Builder setNegativeButton(String text, View.OnClickListener onClickListener) {
            mDialog.negativeText = text;
            mDialog.onNegativeListener = onClickListener;
            return this;
        }

        public Builder setPositiveButton(String text, View.OnClickListener onClickListener) {
            mDialog.positiveText = text;
            mDialog.onPositiveListener = onClickListener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mDialog.setCancelable(cancelable);
            return this;
        }

        /**
         * Returns the same instance on every call.
         */
        public BaseAlertDialog create() {
            return mDialog;
        }
    }
}
