/*
 * Connects FanSettingActivity's annotated view fields and its click handler to the inflated
 * layout. The constructor finds each view by id, stores it in the activity's matching field, and
 * sends clicks on eight rows to onViewClicked. Each clickable row is also kept in a field here so
 * unbind can remove its listener. unbind clears the activity's view fields and those listeners,
 * and a second call throws because target is already null.
 */
package com.ralnovel.smartcontrol.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnovel.smartcontrol.R;
import com.ralnovel.smartcontrol.comm.weight.LoopView.LoopView;

public class FanSettingActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  public FanSettingActivity target;

  /**
   * Row views are kept only so unbind can remove their click listeners.
   */
  public View nameRowView;

  public View thSetRowView;

  public View updateRowView;

  public View resetRowView;

  public View modelRowView;

  public View enterPairRowView;

  public View serialRowView;

  public View tempUnitRowView;

  /**
   * findRequiredView fails with the given description if the id is absent from source, and
   * castView and findRequiredViewAsType check the view's type, so a layout mismatch shows up at
   * bind time rather than at first use.
   */
  public FanSettingActivity_ViewBinding(FanSettingActivity target, View source) {
    this.target = target;

    target.mTvName = Utils.findRequiredViewAsType(source, R.id.mTvName, "field 'mTvName'", TextView.class);
    View nameView = Utils.findRequiredView(source, R.id.mRlName, "field 'mRlName' and method 'onViewClicked'");
    target.mRlName = Utils.castView(nameView, R.id.mRlName, "field 'mRlName'", RelativeLayout.class);
    nameRowView = nameView;
    // All eight rows share onViewClicked, which tells them apart by view id; the debouncing
    // listener filters rapid repeated taps.
    nameView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views that are not clickable are only assigned and need no listener to clear later.
    target.mTvSpeed = Utils.findRequiredViewAsType(source, R.id.mTvSpeed, "field 'mTvSpeed'", TextView.class);
    target.mRlSpeed = Utils.findRequiredViewAsType(source, R.id.mRlSpeed, "field 'mRlSpeed'", RelativeLayout.class);
    target.imgRight3 = Utils.findRequiredViewAsType(source, R.id.imgRight3, "field 'imgRight3'", ImageView.class);
    View thSetView = Utils.findRequiredView(source, R.id.mRlTHSet, "field 'mRlTHSet' and method 'onViewClicked'");
    target.mRlTHSet = Utils.castView(thSetView, R.id.mRlTHSet, "field 'mRlTHSet'", RelativeLayout.class);
    thSetRowView = thSetView;
    thSetView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    View updateView = Utils.findRequiredView(source, R.id.mRlUpdate, "field 'mRlUpdate' and method 'onViewClicked'");
    target.mRlUpdate = Utils.castView(updateView, R.id.mRlUpdate, "field 'mRlUpdate'", RelativeLayout.class);
    updateRowView = updateView;
    updateView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    View resetView = Utils.findRequiredView(source, R.id.mRlReset, "field 'mRlReset' and method 'onViewClicked'");
    target.mRlReset = Utils.castView(resetView, R.id.mRlReset, "field 'mRlReset'", RelativeLayout.class);
    resetRowView = resetView;
    resetView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    View modelView = Utils.findRequiredView(source, R.id.rlModel, "field 'rlModel' and method 'onViewClicked'");
    target.rlModel = Utils.castView(modelView, R.id.rlModel, "field 'rlModel'", RelativeLayout.class);
    modelRowView = modelView;
    modelView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    View enterPairView = Utils.findRequiredView(source, R.id.mRlEnterPair, "field 'mRlEnterPair' and method 'onViewClicked'");
    target.mRlEnterPair = Utils.castView(enterPairView, R.id.mRlEnterPair, "field 'mRlEnterPair'", RelativeLayout.class);
    enterPairRowView = enterPairView;
    enterPairView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mLvSetModel = Utils.findRequiredViewAsType(source, R.id.mLvSetModel, "field 'mLvSetModel'", LoopView.class);
    target.mTvSetModel = Utils.findRequiredViewAsType(source, R.id.mTvSetModel, "field 'mTvSetModel'", TextView.class);
    target.mTvSetTempUnit = Utils.findRequiredViewAsType(source, R.id.mTvSetTempUnit, "field 'mTvSetTempUnit'", TextView.class);
    target.mLvSetUnit = Utils.findRequiredViewAsType(source, R.id.mLvSetUnit, "field 'mLvSetUnit'", LoopView.class);
    target.mTvSerial = Utils.findRequiredViewAsType(source, R.id.mTvSerial, "field 'mTvSerial'", TextView.class);
    // mSerial and rlTempUnit have no field in the activity, so only a listener is attached and the
    // view is kept here for unbind.
    View serialView = Utils.findRequiredView(source, R.id.mSerial, "method 'onViewClicked'");
    serialRowView = serialView;
    serialView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    View tempUnitView = Utils.findRequiredView(source, R.id.rlTempUnit, "method 'onViewClicked'");
    tempUnitRowView = tempUnitView;
    tempUnitView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FanSettingActivity target = this.target;
    // Guards against a second unbind; target is cleared first so a later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every view field the constructor assigned, so the activity holds no stale views after
    // unbind.
    target.mTvName = null;
    target.mRlName = null;
    target.mTvSpeed = null;
    target.mRlSpeed = null;
    target.imgRight3 = null;
    target.mRlTHSet = null;
    target.mRlUpdate = null;
    target.mRlReset = null;
    target.rlModel = null;
    target.mRlEnterPair = null;
    target.mLvSetModel = null;
    target.mTvSetModel = null;
    target.mTvSetTempUnit = null;
    target.mLvSetUnit = null;
    target.mTvSerial = null;

    // Each row loses its listener before its reference is dropped, so a late click cannot reach
    // the unbound activity.
    nameRowView.setOnClickListener(null);
    nameRowView = null;
    thSetRowView.setOnClickListener(null);
    thSetRowView = null;
    updateRowView.setOnClickListener(null);
    updateRowView = null;
    resetRowView.setOnClickListener(null);
    resetRowView = null;
    modelRowView.setOnClickListener(null);
    modelRowView = null;
    enterPairRowView.setOnClickListener(null);
    enterPairRowView = null;
    serialRowView.setOnClickListener(null);
    serialRowView = null;
    tempUnitRowView.setOnClickListener(null);
    tempUnitRowView = null;
  }
}
