/*
 * Base screen that every subclass shares: onCreate puts up a common layout with a toolbar and a
 * content frame, inflates the subclass layout into that frame, then calls initView, initData and
 * bindBackButton in that order. The rest are helpers for toasts, tip dialogs and loading dialogs,
 * which subclasses call from their own callbacks. Each dialog is kept in a field so a later call
 * can reuse or dismiss it. The one static toast is shared by all instances.
 */
package app.ui.base;

import android.support.v7.app.AppCompatActivity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.bluetooth.util.ConfirmDialog;
import app.ui.widget.IconToast;
import app.ui.widget.LoadingDialog;

import com.ralnovel.smartcontrol.MyApplication;
import com.ralnovel.smartcontrol.R;

public abstract class BaseActivity extends AppCompatActivity {
    public MyApplication app;
    public ImageView rightImageView;
    public TextView rightTextView;
    public Dialog loadingDialog;
    public TextView titleView;
    public LoadingDialog progressDialog;
    public LoadingDialog.Builder progressDialogBuilder;
    public Toolbar toolbar;
    public FrameLayout contentLayout;
    /**
     * Static, so every activity shows its text through one Toast. A new message replaces the
     * visible one rather than queuing behind it.
     */
    public static Toast sToast;
    /**
     * Rebuilt on every showLongToast or showShortToast call. The field only keeps the latest one
     * so the next call can cancel it.
     */
    public IconToast tipToast;
    public Dialog tipDialog;

    /**
     * Looks up tv_right in the base layout on each call, so it only works after onCreate has set
     * the content view.
     */
    public View setRightText(String title) {
        this.rightTextView = (TextView)this.findViewById(R.id.tv_right);
        this.rightTextView.setVisibility(View.VISIBLE);
        this.rightTextView.setText(title);
        return this.rightTextView;
    }

    /**
     * Can only hide the view. Passing true leaves its current visibility unchanged.
     */
    public void setLeftVisible(boolean visible) {
        if(!visible) {
            this.findViewById(R.id.img_left).setVisibility(View.GONE);
        }
    }

    public View setRightImage(int resourceid) {
        this.rightImageView = (ImageView)this.findViewById(R.id.img_set);
        this.rightImageView.setVisibility(View.VISIBLE);
        this.rightImageView.setImageResource(resourceid);
        return this.rightImageView;
    }


    /**
     * Each call builds a new dialog and overwrites tipDialog, so dismissTipDialog only closes the
     * most recent one. The empty-labelled second button shows a plain toast.
     */
    public void showTipDialog(String msg) {
        this.tipDialog = ConfirmDialog.create(this, "Tip", msg, "Ok", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }, "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity.this.showToast("onNegative");
            }
        }, true, true, true);
        this.tipDialog.show();
    }

    /**
     * 吐司
     * @param text 信息
     */
    public void showLongToast(String text) {
        // Both branches build the same toast. The else branch first cancels the previous one so
        // two icon toasts never overlap. The only difference from showShortToast is the type value
        // given to the builder.
        if (tipToast == null) {
            IconToast.Builder builder = new IconToast.Builder(this);
            builder.setMessage(text);
            builder.setType(3);
            tipToast = builder.create();
        } else {
            tipToast.cancel();
            IconToast.Builder builder = new IconToast.Builder(this);
            builder.setMessage(text);
            builder.setType(3);
            tipToast = builder.create();
        }
        tipToast.show();
    }
    /**
     * 吐司
     * @param text 信息
     */
    public void showShortToast(String text) {
        if (tipToast == null) {
            IconToast.Builder builder = new IconToast.Builder(this);
            builder.setMessage(text);
            builder.setType(1);
            tipToast = builder.create();
        } else {
            tipToast.cancel();
            IconToast.Builder builder = new IconToast.Builder(this);
            builder.setMessage(text);
            builder.setType(1);
            tipToast = builder.create();
        }
        tipToast.show();
    }

    /**
     * 吐司
     * @param text 提示语
     */
    public void showToast(String text) {
        // Created once with an empty text, then only its text is swapped. Calls in quick
        // succession update the same toast.
        if(sToast == null) {
            sToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        }
        sToast.setText(text);
        sToast.show();
    }

    public void dismissLoading() {
        if(this.loadingDialog != null) {
            this.loadingDialog.dismiss();
        }

    }

    public void dismissTipDialog() {
        if(this.tipDialog != null) {
            this.tipDialog.dismiss();
        }
    }

    /**
     * Built once with the message hidden and then reused. dismissLoading closes this same
     * instance.
     */
    public void showBleLoading() {
        if(this.loadingDialog == null) {
            LoadingDialog.Builder builder = new LoadingDialog.Builder(this);
            builder.setMessage("");
            builder.setShowMessage(false);
            this.loadingDialog = builder.create();
        }
        this.loadingDialog.show();
    }

    public void dismissProgress() {
        // Unlike dismissLoading, this checks isShowing before dismissing.
        if(this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base layout must be set first, because toolbar and con_layout are looked up in it
        // just below.
        this.setContentView(R.layout.base_app_layout);
        this.app = (MyApplication)this.getApplicationContext();
        this.toolbar = (Toolbar)this.findViewById(R.id.toolbar);
        // The toolbar's own title is blanked; visible titles go through setTitle into tv_title.
        this.toolbar.setTitle("");
        this.setSupportActionBar(this.toolbar);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity.this.finish();
            }
        });
        this.contentLayout = (FrameLayout)this.findViewById(R.id.con_layout);

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with no parent and then added to the frame. By the time initView runs, subclass
        // views can be found with findViewById.
        View mcontentview = inflater.inflate(this.getLayoutId(), null);
        this.contentLayout.addView(mcontentview);

        this.initView();
        this.initData();
        this.bindBackButton();
    }

    @Override
    public void onDestroy() {
        // Runs before super so that a progress dialog shown at destroy time is closed.
        this.dismissProgress();
        super.onDestroy();
    }

    public abstract void initView();

    public abstract int getLayoutId();

    public abstract void initData();

    public void bindBackButton() {
        this.findViewById(R.id.img_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity.this.finish();
            }
        });
    }

    /**
     * 打开loadingDailog
     */
    public void showProgress() {
        // showProgress and showProgressMessage share progressDialog. Whichever call runs first
        // decides the cancel settings, and later calls only show that dialog again.
        if(this.progressDialog == null) {
            LoadingDialog.Builder builder = new LoadingDialog.Builder(this);
            builder.setMessage("");
            builder.setCancelable(false);
            builder.setShowMessage(false);
            builder.setCanceledOnTouchOutside(true);
            this.progressDialogBuilder = builder;
            this.progressDialog = this.progressDialogBuilder.create();
            this.progressDialog.show();
        } else {
            this.progressDialog.show();
        }
    }

    /**
     * A String overload that writes into the layout's tv_title view, not into the activity title.
     */
    public void setTitle(String title) {
        this.titleView = (TextView)this.findViewById(R.id.tv_title);
        this.titleView.setText(title);
    }



    public void showOkDialog(String title,String buttontext){
        // buttontext goes in the place showTipDialog uses for its message. The dialog is not
        // stored, so dismissTipDialog cannot close it.
        ConfirmDialog.create(this, title,buttontext, "OK", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }, "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }, true, true, true).show();
    }

    /**
     * 进度条显示
     *
     * @param text 信息
     */
    public void showProgressMessage(String text) {
        if (progressDialog == null) {
            LoadingDialog.Builder builder = new LoadingDialog.Builder(this);
            builder.setMessage(text);
            builder.setCancelable(false);
            builder.setCanceledOnTouchOutside(false);
            progressDialogBuilder = builder;
            progressDialog = progressDialogBuilder.create();
            progressDialog.show();
        } else {
            // Relies on progressDialogBuilder having been stored along with progressDialog. Both
            // paths that create the dialog set it.
            progressDialogBuilder.updateMessage(text);
            progressDialog.show();
        }
    }
}
