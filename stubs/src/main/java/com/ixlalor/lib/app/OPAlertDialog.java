package com.ixlalor.lib.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the maker's library class OPAlertDialog; an android.app.AlertDialog whose Builder
 * sets the title, message and buttons on it. The title is a custom title TextView carrying the
 * app's id "alertTitle", so callers find it by R.id.alertTitle as well as the message by
 * android.R.id.message, with or without a title set.
 */
public class OPAlertDialog extends AlertDialog {

    OPAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private final OPAlertDialog mDialog;
        private final TextView mTitleView;

        public Builder(Context context) {
            this(context, 0);
        }

        public Builder(Context context, int themeResId) {
            mDialog = new OPAlertDialog(context, themeResId);
            mTitleView = new TextView(mDialog.getContext());
            mTitleView.setId(context.getResources().getIdentifier("alertTitle", "id", context.getPackageName()));
            mTitleView.setTextAppearance(android.R.style.TextAppearance_DeviceDefault_DialogWindowTitle);
            int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
            mTitleView.setPadding(padding, padding, padding, 0);
            // Hidden until setTitle; a hidden view is still found by its id.
            mTitleView.setVisibility(View.GONE);
            mDialog.setCustomTitle(mTitleView);
        }

        /**
         * The dark style comes from the theme given to the constructor (callers pass a dark
         * theme exactly when onlyDark is true), so the flag changes nothing more here.
         */
        public Builder setOnlyDarkTheme(boolean onlyDark) {
            return this;
        }

        public Builder setTitle(int titleId) {
            mTitleView.setText(titleId);
            mTitleView.setVisibility(View.VISIBLE);
            return this;
        }

        public Builder setMessage(int messageId) {
            mDialog.setMessage(mDialog.getContext().getText(messageId));
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mDialog.setCancelable(cancelable);
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            mDialog.setButton(DialogInterface.BUTTON_POSITIVE, mDialog.getContext().getText(textId), listener);
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, mDialog.getContext().getText(textId), listener);
            return this;
        }

        public OPAlertDialog create() {
            return mDialog;
        }
    }
}
