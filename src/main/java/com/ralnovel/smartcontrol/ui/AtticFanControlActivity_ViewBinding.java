/*
 * Connects AtticFanControlActivity's view fields to its inflated layout and removes that link
 * again. The constructor looks up each id under source with Butter Knife's required lookups, which
 * fail when a view is absent or of the wrong type, and assigns the result to the activity's
 * fields. Five clickable views get debounced click listeners that all forward to the activity's
 * single onViewClicked handler, which tells them apart by the view passed in. This binding keeps
 * its own references to those five views so unbind can detach their listeners after the activity
 * fields are cleared.
 */
package com.ralnovel.smartcontrol.ui;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnovel.smartcontrol.R;
import com.ralnovel.smartcontrol.comm.weight.MyScrollView;
import com.ralnovel.smartcontrol.comm.weight.MySwitch;
import com.ralnovel.smartcontrol.comm.weight.weelview.Wheel3DView;

public class AtticFanControlActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind. That null marks the binding as spent and makes a second unbind throw.
   */
  public AtticFanControlActivity target;

  /**
   * The click-target views are held here, separately from the activity fields, so unbind can still
   * reach them after nulling target's fields.
   */
  public View rlSpeedView;

  public View rlTimeView;

  public View mRlSetView;

  public View mRlSetThView;

  public View rlPresetView;

  /**
   * Every lookup is required, so the layout under source must contain all of these ids with
   * matching view types.
   */
  public AtticFanControlActivity_ViewBinding(AtticFanControlActivity target, View source) {
    this.target = target;

    target.mTvSpeedName = Utils.findRequiredViewAsType(source, R.id.mTvSpeedName, "field 'mTvSpeedName'", TextView.class);
    target.mTvSetSpeed = Utils.findRequiredViewAsType(source, R.id.mTvSetSpeed, "field 'mTvSetSpeed'", TextView.class);
    target.mTvSetSpeedOne = Utils.findRequiredViewAsType(source, R.id.mTvSetSpeedOne, "field 'mTvSetSpeedOne'", TextView.class);
    target.mLvSetSpeed = Utils.findRequiredViewAsType(source, R.id.mLvSetSpeed, "field 'mLvSetSpeed'", Wheel3DView.class);
    // One scratch variable is reused for each view that is both a field and a click target: it is
    // fetched once, cast into the field, stored here, then given a listener.
    View view;
    view = Utils.findRequiredView(source, R.id.rlSpeed, "field 'rlSpeed' and method 'onViewClicked'");
    target.rlSpeed = Utils.castView(view, R.id.rlSpeed, "field 'rlSpeed'", RelativeLayout.class);
    rlSpeedView = view;
    // DebouncingOnClickListener filters rapid repeat clicks before calling doClick, so a fast
    // double tap does not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mLvSetTime = Utils.findRequiredViewAsType(source, R.id.mLvSetTime, "field 'mLvSetTime'", Wheel3DView.class);
    target.mTvSetTime = Utils.findRequiredViewAsType(source, R.id.mTvSetTime, "field 'mTvSetTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rlTime, "field 'rlTime' and method 'onViewClicked'");
    target.rlTime = Utils.castView(view, R.id.rlTime, "field 'rlTime'", RelativeLayout.class);
    rlTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mMyScrollView = Utils.findRequiredViewAsType(source, R.id.mMyScrollView, "field 'mMyScrollView'", MyScrollView.class);
    target.mSwitchSmart = Utils.findRequiredViewAsType(source, R.id.mSwitchSmart, "field 'mSwitchSmart'", SwitchCompat.class);
    target.mSwitchTime = Utils.findRequiredViewAsType(source, R.id.mSwitchTime, "field 'mSwitchTime'", MySwitch.class);
    view = Utils.findRequiredView(source, R.id.mRlSet, "field 'mRlSet' and method 'onViewClicked'");
    target.mRlSet = Utils.castView(view, R.id.mRlSet, "field 'mRlSet'", RelativeLayout.class);
    mRlSetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mLLSetTimer = Utils.findRequiredViewAsType(source, R.id.mLLSetTimer, "field 'mLLSetTimer'", LinearLayout.class);
    target.mTvTemp = Utils.findRequiredViewAsType(source, R.id.mTvTemp, "field 'mTvTemp'", TextView.class);
    target.mTvHum = Utils.findRequiredViewAsType(source, R.id.mTvHum, "field 'mTvHum'", TextView.class);
    target.mImgFan = Utils.findRequiredViewAsType(source, R.id.mImgFan, "field 'mImgFan'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.mRlSetTh, "field 'mRlSetTh' and method 'onViewClicked'");
    target.mRlSetTh = Utils.castView(view, R.id.mRlSetTh, "field 'mRlSetTh'", RelativeLayout.class);
    mRlSetThView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvFan = Utils.findRequiredViewAsType(source, R.id.mTvFan, "field 'mTvFan'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.mTvTime, "field 'mTvTime'", TextView.class);
    target.mTvSetPreset = Utils.findRequiredViewAsType(source, R.id.mTvSetPreset, "field 'mTvSetPreset'", TextView.class);
    target.mLvSetPreset = Utils.findRequiredViewAsType(source, R.id.mLvSetPreset, "field 'mLvSetPreset'", Wheel3DView.class);
    // mRlSetPreset is bound only as a field and gets no click listener, unlike the rlPreset view
    // bound below.
    target.mRlSetPreset = Utils.findRequiredViewAsType(source, R.id.mRlSetPreset, "field 'mRlSetPreset'", RelativeLayout.class);
    target.mImgFanLogo = Utils.findRequiredViewAsType(source, R.id.mImgFanLogo, "field 'mImgFanLogo'", ImageView.class);
    target.tv_right = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tv_right'", ImageView.class);
    // rlPreset is bound only for its click, so no activity field receives it; rlPresetView is the
    // only reference unbind can use to detach it.
    view = Utils.findRequiredView(source, R.id.rlPreset, "method 'onViewClicked'");
    rlPresetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copied into a local first because the field is nulled before the cleanup below runs.
    AtticFanControlActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvSpeedName = null;
    target.mTvSetSpeed = null;
    target.mTvSetSpeedOne = null;
    target.mLvSetSpeed = null;
    target.rlSpeed = null;
    target.mLvSetTime = null;
    target.mTvSetTime = null;
    target.rlTime = null;
    target.mMyScrollView = null;
    target.mSwitchSmart = null;
    target.mSwitchTime = null;
    target.mRlSet = null;
    target.mLLSetTimer = null;
    target.mTvTemp = null;
    target.mTvHum = null;
    target.mImgFan = null;
    target.mRlSetTh = null;
    target.mTvFan = null;
    target.mTvTime = null;
    target.mTvSetPreset = null;
    target.mLvSetPreset = null;
    target.mRlSetPreset = null;
    target.mImgFanLogo = null;
    target.tv_right = null;

    // Listeners are removed so the views no longer hold anonymous listeners that capture target.
    rlSpeedView.setOnClickListener(null);
    rlSpeedView = null;
    rlTimeView.setOnClickListener(null);
    rlTimeView = null;
    mRlSetView.setOnClickListener(null);
    mRlSetView = null;
    mRlSetThView.setOnClickListener(null);
    mRlSetThView = null;
    rlPresetView.setOnClickListener(null);
    rlPresetView = null;
  }
}
