/*
 * Wires SerialNumberActivity's etName field to the EditText with that id in the given view tree;
 * unbind clears that field and the target, and a second unbind call throws IllegalStateException.
 */
package com.ralnovel.smartcontrol.ui;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnovel.smartcontrol.R;

public class SerialNumberActivity_ViewBinding implements Unbinder {
  public SerialNumberActivity target;

  public SerialNumberActivity_ViewBinding(SerialNumberActivity target, View source) {
    this.target = target;

    target.etName = Utils.findRequiredViewAsType(source, R.id.etName, "field 'etName'", EditText.class);
  }

  @Override
  public void unbind() {
    SerialNumberActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etName = null;
  }
}
