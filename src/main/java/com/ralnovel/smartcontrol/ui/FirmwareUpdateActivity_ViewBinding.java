/*
 * Binds the activity's annotated fields to views in the inflated layout and routes clicks on the
 * update row and the settings image to onViewClicked. The constructor does the binding, and unbind
 * reverses it by clearing the fields and listeners so the views no longer point back at the
 * activity.
 */
package com.ralnovel.smartcontrol.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnovel.smartcontrol.R;

public class FirmwareUpdateActivity_ViewBinding implements Unbinder {
  public FirmwareUpdateActivity target;

  /**
   * These views are kept only so unbind can remove their click listeners.
   */
  public View viewRlUpdate;

  public View viewImgSet;

  public FirmwareUpdateActivity_ViewBinding(final FirmwareUpdateActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws with the quoted description if the id is missing or the view has
    // the wrong type.
    target.mTvBle = Utils.findRequiredViewAsType(source, R.id.mTvBle, "field 'mTvBle'", TextView.class);
    target.mTvHttp = Utils.findRequiredViewAsType(source, R.id.mTvHttp, "field 'mTvHttp'", TextView.class);
    target.mTvUpdate = Utils.findRequiredViewAsType(source, R.id.mTvUpdate, "field 'mTvUpdate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mRlUpdate, "field 'mRlUpdate' and method 'onViewClicked'");
    target.mRlUpdate = Utils.castView(view, R.id.mRlUpdate, "field 'mRlUpdate'", RelativeLayout.class);
    viewRlUpdate = view;
    // DebouncingOnClickListener filters rapid repeat taps before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_set, "method 'onViewClicked'");
    viewImgSet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    FirmwareUpdateActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvBle = null;
    target.mTvHttp = null;
    target.mTvUpdate = null;
    target.mRlUpdate = null;

    viewRlUpdate.setOnClickListener(null);
    viewRlUpdate = null;
    viewImgSet.setOnClickListener(null);
    viewImgSet = null;
  }
}
