/*
 * Holds a remaining time split into whole hours, minutes and seconds as ints, on top of Api and
 * Flag. The fields default to 0, so an instance that was never filled reads as no time left.
 */
package com.ralnovel.smartcontrol.been;

public class RemainTimeBeen extends BaseApi {
    public int RemainHour;
    public int RemainMinute;
    public int RemainSecond;

    public int getRemainHour() {
        return RemainHour;
    }

    public void setRemainHour(int RemainHour) {
        this.RemainHour = RemainHour;
    }

    public int getRemainMinute() {
        return RemainMinute;
    }

    public void setRemainMinute(int RemainMinute) {
        this.RemainMinute = RemainMinute;
    }

    public int getRemainSecond() {
        return RemainSecond;
    }

    public void setRemainSecond(int RemainSecond) {
        this.RemainSecond = RemainSecond;
    }
}
