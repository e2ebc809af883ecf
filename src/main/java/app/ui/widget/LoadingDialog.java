/*
 * Builds a modal loading dialog from a custom layout with an optional tip text. The Builder
 * gathers the message and the two cancel flags. create() inflates the layout, applies the dialog
 * style, sets the flags and keeps a reference to the tip TextView. updateMessage works through
 * that reference, so it can only be called after create().
 */
package app.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralnovel.smartcontrol.R;

/**
 * 自定义Dialog
 */

public class LoadingDialog extends Dialog {


    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Builder构造器
     */
    public static class Builder {

        public String message;
        /**
         * By default the back key and outside taps do not dismiss the dialog, and the tip is
         * shown.
         */
        public boolean cancelable = false;
        public boolean showMessage = true;
        public boolean canceledOnTouchOutside = false;
        public TextView tipView;
        public Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the Dialog message from String
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setShowMessage(boolean showMessage) {
            this.showMessage = showMessage;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * Changes the tip of the dialog most recently built by create(), and also reveals a tip
         * that showMessage false had hidden. Before create() runs, tipView is still null.
         */
        public void updateMessage(String message) {
            tipView.setText(message);
            tipView.setVisibility(View.VISIBLE);
        }


        /**
         * Create the custom dialog
         */
        public LoadingDialog create() {
            // instantiate the dialog with the custom Theme
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
            LoadingDialog dialog = new LoadingDialog(context, R.style.MyDialogStyle);
            // Kept on the Builder so that updateMessage can reach this dialog's tip later.
            tipView = (TextView) layout.findViewById(R.id.tipTextView);

            // set the message
            if (showMessage) {
                tipView.setText(message);
            } else {
                tipView.setVisibility(View.GONE);
            }

            dialog.setContentView(layout);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

            return dialog;
        }
    }
}
