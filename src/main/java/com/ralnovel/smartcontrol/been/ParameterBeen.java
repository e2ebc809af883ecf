/*
 * Holds one set of parameters on top of Api and Flag: time range, hour and minute as strings,
 * three temperature levels and two humidity levels as ints, a humidity range, fan type, mode and a
 * name. Every accessor only reads or writes its own field. The class is Serializable, so the whole
 * set can be passed as one object.
 */
package com.ralnovel.smartcontrol.been;

import java.io.Serializable;

public class ParameterBeen extends BaseApi implements Serializable {
    public String GetTime_Range;
    public String GetHour;
    public String GetMinute;
    /**
     * The five int levels start at 255 rather than 0, so an instance whose levels were never set
     * holds 255 in each, and a reader can't tell an unset level from one set to 255.
     */
    public int GetTemp_H=255;
    public int GetTemp_M=255;
    public int GetTemp_L=255;
    public String GetHum_Range;
    public int GetHum_H=255;
    public int GetHum_L=255;
    public String FanType;
    public String Mode;
    /**
     * name is the one lower-case field; every other field is capitalised, and getName and setName
     * are the only accessors that reach it.
     */
    public String name;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {

        return name;
    }

    public String getGetTime_Range() {
        return GetTime_Range;
    }

    public void setGetTime_Range(String GetTime_Range) {
        this.GetTime_Range = GetTime_Range;
    }

    public String getGetHour() {
        return GetHour;
    }

    public void setGetHour(String GetHour) {
        this.GetHour = GetHour;
    }

    public String getGetMinute() {
        return GetMinute;
    }

    public void setGetMinute(String GetMinute) {
        this.GetMinute = GetMinute;
    }

    public int getGetTemp_H() {
        return GetTemp_H;
    }

    public void setGetTemp_H(int GetTemp_H) {
        this.GetTemp_H = GetTemp_H;
    }

    public int getGetTemp_M() {
        return GetTemp_M;
    }

    public void setGetTemp_M(int GetTemp_M) {
        this.GetTemp_M = GetTemp_M;
    }

    public int getGetTemp_L() {
        return GetTemp_L;
    }

    public void setGetTemp_L(int GetTemp_L) {
        this.GetTemp_L = GetTemp_L;
    }

    public String getGetHum_Range() {
        return GetHum_Range;
    }

    public void setGetHum_Range(String GetHum_Range) {
        this.GetHum_Range = GetHum_Range;
    }

    public int getGetHum_H() {
        return GetHum_H;
    }

    public void setGetHum_H(int GetHum_H) {
        this.GetHum_H = GetHum_H;
    }

    public int getGetHum_L() {
        return GetHum_L;
    }

    public void setGetHum_L(int GetHum_L) {
        this.GetHum_L = GetHum_L;
    }

    public String getFanType() {
        return FanType;
    }

    public void setFanType(String FanType) {
        this.FanType = FanType;
    }

    public String getMode() {
        return Mode;
    }

    public void setMode(String Mode) {
        this.Mode = Mode;
    }


}
