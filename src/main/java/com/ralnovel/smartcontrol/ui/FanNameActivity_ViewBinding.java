package com.ralnovel.smartcontrol.ui;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnovel.smartcontrol.R;

/**
 * Assigns FanNameActivity's name field from the layout with a required lookup, then clears it in
 * unbind; a second unbind throws because target is already null.
 */
public class FanNameActivity_ViewBinding implements Unbinder {
  public FanNameActivity target;

  public FanNameActivity_ViewBinding(FanNameActivity target, View source) {
    this.target = target;

    target.etName = Utils.findRequiredViewAsType(source, R.id.etName, "field 'etName'", EditText.class);
  }

  @Override
  public void unbind() {
    FanNameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etName = null;
  }
}
