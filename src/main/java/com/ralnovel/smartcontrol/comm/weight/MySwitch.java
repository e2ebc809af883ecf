/*
 * A SwitchCompat whose toggle can be turned off: while toggleable is false, toggle() does nothing.
 * Before each real toggle it tags the view under R.id.mSwitchTime with true, marking that the
 * change came through toggle(); nothing here clears that tag.
 */
package com.ralnovel.smartcontrol.comm.weight;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

import com.ralnovel.smartcontrol.R;

public class MySwitch extends SwitchCompat {
    public boolean toggleable =true;

    public MySwitch(Context context) {
        super(context);
    }

    public MySwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void toggle() {
        if (toggleable) {
            setTag(R.id.mSwitchTime, true);
            super.toggle();

        }
    }
}
