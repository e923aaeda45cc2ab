/*
 * A one-button notice dialog with the same flow as PermissionConfirmDialog, but built from the
 * dialog_sdk layout. show() keeps the window unfocusable while it appears, attaches the confirm
 * handler, sets full-screen system UI flags, and then makes the window focusable again. The
 * confirm tap runs the optional listener and then dismisses. The Builder creates the dialog with
 * the no-title constructor and sets its fields directly.
 */
package com.tencent.gps.cloudgame.opera.view.userGuide;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tencent.gps.cloudgame.opera.R;

public class ThirdSDKDialog extends Dialog {
    private TextView txt_positive;
    private View.OnClickListener onPositiveListener;
    private String mTitle;
    private String mContent;
    private String positiveText;

    public ThirdSDKDialog(@NonNull Context context) {
        super(context);
        // FEATURE_NO_TITLE has to be requested before setContentView in onCreate; the themed
        // constructor does not request it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public ThirdSDKDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sdk);
        txt_positive = findViewById(R.id.txt_sure);
        // Only the confirm button or, if cancelable, the back key can close it; outside touches
        // are ignored.
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void fullScreenImmersive() {
        int flag;
        // On KitKat and later, sticky immersive flags hide both system bars; older versions fall
        // back to low-profile plus fullscreen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
        } else {
            flag = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        getWindow().getDecorView().setSystemUiVisibility(flag);
    }

    @Override
    public void show() {
        // Not-focusable during showing, then cleared at the end, so the immersive flags are set
        // before the window takes focus.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.show();
        // Must follow super.show(), since txt_positive is only assigned in onCreate.
        show(this);
        //沉浸模式
        fullScreenImmersive();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    private void show(final ThirdSDKDialog dialog) {
        txt_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPositiveListener != null)
                    onPositiveListener.onClick(v);
                // Runs after the optional listener, so the listener sees the dialog still showing.
                dismiss();
            }
        });
    }

    public static class Builder {
        private ThirdSDKDialog mDialog;

        public Builder(Context context) {
            mDialog = new ThirdSDKDialog(context);
        }

        public Builder setTitle(String title) {
            mDialog.mTitle = title;
            return this;
        }

        public Builder setContent(String content) {
            mDialog.mContent = content;
            return this;
        }

        public Builder setPositiveButton(View.OnClickListener onClickListener) {
            mDialog.onPositiveListener = onClickListener;
            return this;
        }

        public Builder setPositiveButton(String text, View.OnClickListener onClickListener) {
            mDialog.positiveText = text;
            mDialog.onPositiveListener = onClickListener;
            return this;
        }

        public Builder setCancelable(boolean bl) {
            // Passed straight to Dialog.setCancelable, so it controls whether back cancels the
            // dialog.
            mDialog.setCancelable(bl);
            return this;
        }


        public ThirdSDKDialog create() {
            // Always the same instance created by this Builder.
            return mDialog;
        }
    }
}
