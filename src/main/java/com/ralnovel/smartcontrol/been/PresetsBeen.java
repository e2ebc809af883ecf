/*
 * Carries a FanType string and Presets, a list of rows where each row is a list of untyped Object
 * values, so readers must cast every entry themselves; the class is Serializable.
 */
package com.ralnovel.smartcontrol.been;

import java.io.Serializable;
import java.util.ArrayList;

public class PresetsBeen extends BaseApi implements Serializable{
    public String FanType;
    public ArrayList<ArrayList<Object>> Presets;

    public String getFanType() {
        return FanType;
    }

    public void setFanType(String FanType) {
        this.FanType = FanType;
    }

    public ArrayList<ArrayList<Object>> getPresets() {
        return Presets;
    }

    public void setPresets(ArrayList<ArrayList<Object>> Presets) {
        this.Presets = Presets;
    }


}
