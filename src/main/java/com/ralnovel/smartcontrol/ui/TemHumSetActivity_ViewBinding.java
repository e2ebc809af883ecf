/*
 * Connects TemHumSetActivity's view fields to the views with matching ids in a given tree and
 * sends clicks on seven rows to the activity's onViewClicked. The constructor looks up each
 * required view and casts it to the field's type. For each clickable row it also stores the view
 * in this binder before attaching a debounced listener. unbind nulls every field the constructor
 * set on the activity, then detaches those listeners through the stored views and drops them, and
 * it can run only once per binder.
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
import com.ralnovel.smartcontrol.comm.weight.MyScrollView;

public class TemHumSetActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected and rejected.
   */
  public TemHumSetActivity target;

  /**
   * Each of the seven rows wired to onViewClicked is also kept in a field like this one, so unbind
   * can detach its listener after the activity's own fields are nulled.
   */
  public View lowSpeedView;

  public View highSpeedView;

  public View medSpeedView;

  public View fanOffView;

  public View fanOnView;

  public View desiredView;

  public View nameView;

  /**
   * Needs a source tree holding every id below; findRequiredView throws when one is missing, and
   * the quoted strings name the field and method for that error message.
   */
  public TemHumSetActivity_ViewBinding(final TemHumSetActivity target, View source) {
    this.target = target;

    // Reused for each clickable row: found untyped, cast into the activity field, saved in this
    // binder, then given its listener.
    View view;
    target.mTvLowSpeed = Utils.findRequiredViewAsType(source, R.id.mTvLowSpeed, "field 'mTvLowSpeed'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mRlLowSpeed, "field 'mRlLowSpeed' and method 'onViewClicked'");
    target.mRlLowSpeed = Utils.castView(view, R.id.mRlLowSpeed, "field 'mRlLowSpeed'", RelativeLayout.class);
    lowSpeedView = view;
    // DebouncingOnClickListener drops a click that follows another too quickly. It passes the
    // clicked view, which is the only thing telling onViewClicked which row fired, since all seven
    // rows share that method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mLvLowSpeed = Utils.findRequiredViewAsType(source, R.id.mLvLowSpeed, "field 'mLvLowSpeed'", LoopView.class);
    target.mTvHigh = Utils.findRequiredViewAsType(source, R.id.mTvHigh, "field 'mTvHigh'", TextView.class);
    target.mTvHighSpeed = Utils.findRequiredViewAsType(source, R.id.mTvHighSpeed, "field 'mTvHighSpeed'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mRlHighSpeed, "field 'mRlHighSpeed' and method 'onViewClicked'");
    target.mRlHighSpeed = Utils.castView(view, R.id.mRlHighSpeed, "field 'mRlHighSpeed'", RelativeLayout.class);
    highSpeedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mLvHighSpeed = Utils.findRequiredViewAsType(source, R.id.mLvHighSpeed, "field 'mLvHighSpeed'", LoopView.class);
    target.mTvMedSpeed = Utils.findRequiredViewAsType(source, R.id.mTvMedSpeed, "field 'mTvMedSpeed'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mRlMedSpeed, "field 'mRlMedSpeed' and method 'onViewClicked'");
    target.mRlMedSpeed = Utils.castView(view, R.id.mRlMedSpeed, "field 'mRlMedSpeed'", RelativeLayout.class);
    medSpeedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mLvMedSpeed = Utils.findRequiredViewAsType(source, R.id.mLvMedSpeed, "field 'mLvMedSpeed'", LoopView.class);
    target.mTvFanOff = Utils.findRequiredViewAsType(source, R.id.mTvFanOff, "field 'mTvFanOff'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mRlFanOff, "field 'mRlFanOff' and method 'onViewClicked'");
    target.mRlFanOff = Utils.castView(view, R.id.mRlFanOff, "field 'mRlFanOff'", RelativeLayout.class);
    fanOffView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mLvFanOff = Utils.findRequiredViewAsType(source, R.id.mLvFanOff, "field 'mLvFanOff'", LoopView.class);
    target.mTvFanOn = Utils.findRequiredViewAsType(source, R.id.mTvFanOn, "field 'mTvFanOn'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mRlFanOn, "field 'mRlFanOn' and method 'onViewClicked'");
    target.mRlFanOn = Utils.castView(view, R.id.mRlFanOn, "field 'mRlFanOn'", RelativeLayout.class);
    fanOnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mLvFanOn = Utils.findRequiredViewAsType(source, R.id.mLvFanOn, "field 'mLvFanOn'", LoopView.class);
    target.mTvDesired = Utils.findRequiredViewAsType(source, R.id.mTvDesired, "field 'mTvDesired'", TextView.class);
    // This row's field and id are named mRlDisred while its stored view is desiredView; unbind
    // uses the same names.
    view = Utils.findRequiredView(source, R.id.mRlDisred, "field 'mRlDisred' and method 'onViewClicked'");
    target.mRlDisred = Utils.castView(view, R.id.mRlDisred, "field 'mRlDisred'", RelativeLayout.class);
    desiredView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Bound without a click listener, unlike the other RelativeLayout rows here, so it has no
    // stored view in this binder.
    target.mRlFanStatu = Utils.findRequiredViewAsType(source, R.id.mRlFanStatu, "field 'mRlFanStatu'", RelativeLayout.class);
    target.mLvDesired = Utils.findRequiredViewAsType(source, R.id.mLvDesired, "field 'mLvDesired'", LoopView.class);
    target.mMyScrollView = Utils.findRequiredViewAsType(source, R.id.mMyScrollView, "field 'mMyScrollView'", MyScrollView.class);
    // Ids with underscores, such as tv_001, are bound to fields named without them.
    target.tv001 = Utils.findRequiredViewAsType(source, R.id.tv_001, "field 'tv001'", TextView.class);
    target.tv000 = Utils.findRequiredViewAsType(source, R.id.tv_000, "field 'tv000'", TextView.class);
    target.tv002 = Utils.findRequiredViewAsType(source, R.id.tv_002, "field 'tv002'", TextView.class);
    target.imgRight2 = Utils.findRequiredViewAsType(source, R.id.imgRight2, "field 'imgRight2'", ImageView.class);
    target.imgRight3 = Utils.findRequiredViewAsType(source, R.id.imgRight3, "field 'imgRight3'", ImageView.class);
    target.imgRight4 = Utils.findRequiredViewAsType(source, R.id.imgRight4, "field 'imgRight4'", ImageView.class);
    target.imgRight5 = Utils.findRequiredViewAsType(source, R.id.imgRight5, "field 'imgRight5'", ImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.mTvName, "field 'mTvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mRlName, "field 'mRlName' and method 'onViewClicked'");
    target.mRlName = Utils.castView(view, R.id.mRlName, "field 'mRlName'", RelativeLayout.class);
    nameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Looked up last, after the name row; each lookup only reads source, so the order of these
    // calls does not change the result.
    target.imgRight0 = Utils.findRequiredViewAsType(source, R.id.imgRight0, "field 'imgRight0'", ImageView.class);
  }

  /**
   * Nulls target before clearing anything, so a second call throws IllegalStateException instead
   * of working on already-cleared fields.
   */
  @Override
  public void unbind() {
    TemHumSetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases every view reference the constructor placed on the activity; after this those
    // fields read null.
    target.mTvLowSpeed = null;
    target.mRlLowSpeed = null;
    target.mLvLowSpeed = null;
    target.mTvHigh = null;
    target.mTvHighSpeed = null;
    target.mRlHighSpeed = null;
    target.mLvHighSpeed = null;
    target.mTvMedSpeed = null;
    target.mRlMedSpeed = null;
    target.mLvMedSpeed = null;
    target.mTvFanOff = null;
    target.mRlFanOff = null;
    target.mLvFanOff = null;
    target.mTvFanOn = null;
    target.mRlFanOn = null;
    target.mLvFanOn = null;
    target.mTvDesired = null;
    target.mRlDisred = null;
    target.mRlFanStatu = null;
    target.mLvDesired = null;
    target.mMyScrollView = null;
    target.tv001 = null;
    target.tv000 = null;
    target.tv002 = null;
    target.imgRight2 = null;
    target.imgRight3 = null;
    target.imgRight4 = null;
    target.imgRight5 = null;
    target.mTvName = null;
    target.mRlName = null;
    target.imgRight0 = null;

    // Listeners are removed through this binder's saved views, since the activity fields were
    // nulled above; after this a tap on those rows no longer reaches onViewClicked.
    lowSpeedView.setOnClickListener(null);
    lowSpeedView = null;
    highSpeedView.setOnClickListener(null);
    highSpeedView = null;
    medSpeedView.setOnClickListener(null);
    medSpeedView = null;
    fanOffView.setOnClickListener(null);
    fanOffView = null;
    fanOnView.setOnClickListener(null);
    fanOnView = null;
    desiredView.setOnClickListener(null);
    desiredView = null;
    nameView.setOnClickListener(null);
    nameView = null;
  }
}
