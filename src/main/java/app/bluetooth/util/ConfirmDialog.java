/*
 * Builds a themed Dialog from one layout that has title, message, OK and cancel views. create
 * passes each text view through setText, which hides it when its text is empty, and each button
 * through setButton, which adds the click handling. The dialog comes back unshown, so the caller
 * must call show().
 */
package app.bluetooth.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralnovel.smartcontrol.R;

/**
 * 标题、内容和两个按钮的确认对话框；按钮文字为空时隐藏该按钮
 */
public class ConfirmDialog {

    public static Dialog create(Context context, String title, String message,
                                String okText, View.OnClickListener okListener,
                                String cancelText, View.OnClickListener cancelListener,
                                boolean cancelable, boolean canceledOnTouchOutside, boolean dismissOnClick) {
        Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
        // The content view must be set before the findViewById lookups below; before it, they find
        // nothing.
        dialog.setContentView(R.layout.dialog_confirm);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        setText((TextView) dialog.findViewById(R.id.confirm_title), title);
        setText((TextView) dialog.findViewById(R.id.confirm_message), message);
        setButton(dialog, R.id.confirm_ok, okText, okListener, dismissOnClick);
        setButton(dialog, R.id.confirm_cancel, cancelText, cancelListener, dismissOnClick);
        return dialog;
    }

    public static void setText(TextView view, String text) {
        view.setText(text);
        // TextUtils.isEmpty treats null and "" alike, so passing null both clears the view and
        // hides it.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * 点击时先关闭（dismissOnClick为true时）再执行监听
     */
    public static void setButton(final Dialog dialog, int id, String text,
                                 final View.OnClickListener listener, final boolean dismissOnClick) {
        TextView button = (TextView) dialog.findViewById(id);
        setText(button, text);
        // The handler is attached even when listener is null, so a button with no listener can
        // still close the dialog.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because dismiss comes first, the listener runs with the dialog already closed;
                // when dismissOnClick is false, the dialog stays open unless the listener closes
                // it.
                if (dismissOnClick) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }
}
