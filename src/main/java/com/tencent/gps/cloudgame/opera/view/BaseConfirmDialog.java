package com.tencent.gps.cloudgame.opera.view;

import android.content.Context;
import android.view.View;

/**
 * A title, a text and one button.
 */
public class BaseConfirmDialog extends BaseAlertDialog {

    public BaseConfirmDialog(Context context) {
        super(context);
    }

    /**
     * Offers no negative button, so negativeText stays null and bind hides that button.
     */
    public static class Builder {
        private final BaseConfirmDialog mDialog;
        private final BaseAlertDialog.Builder builder;

        public Builder(Context context) {
            mDialog = new BaseConfirmDialog(context);
            // The alert builder writes into this BaseConfirmDialog, so its fields end up on the
            // subclass instance.
            builder = new BaseAlertDialog.Builder(mDialog);
        }

        public Builder setTitle(String title) {
            builder.setTitle(title);
            return this;
        }

        public Builder setContent(String content) {
            builder.setContent(content);
            return this;
        }

        public Builder setPositiveButton(String text, View.OnClickListener onClickListener) {
            builder.setPositiveButton(text, onClickListener);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        /**
         * Returns the same instance on every call.
         */
        public BaseConfirmDialog create() {
            return mDialog;
        }
    }
}
