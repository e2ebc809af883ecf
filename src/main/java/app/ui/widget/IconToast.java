/*
 * Builds a short, centered Toast whose custom view holds an icon and a message. The Builder
 * collects the message and an icon type. create() inflates the toast layout, fills it in and
 * returns the toast without showing it, so the caller still has to call show().
 */
package app.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnovel.smartcontrol.R;

/**
 * Toast控件的封装使用
 */
public class IconToast extends Toast {


    public IconToast(Context context) {
        super(context);
    }

    public static class Builder {

        public Context context;
        /**
         * Icon selector read by create(): 1 is success and the default, 2 is failure, 3 is the
         * third drawable. Any other value keeps the layout's own image.
         */
        public int type = 1;
        public String message;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public IconToast create() {

            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_toast, null);
            IconToast toast = new IconToast(context);
            TextView msg = (TextView) layout.findViewById(R.id.t_text);
            ImageView imageView = (ImageView) layout.findViewById(R.id.t_image);
            // A null or empty message leaves whatever text the layout already defines.
            if (message != null && !message.isEmpty()) {
                msg.setText(message);
            }
            if (type == 1) {
                imageView.setImageResource(R.drawable.ic_success);
            } else if (type == 2) {
                imageView.setImageResource(R.drawable.ic_failure);
            } else if (type == 3) {
                imageView.setImageResource(R.drawable.ic_gantan);
            }
            toast.setView(layout);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER,0,0);
            return toast;
        }
    }
}
