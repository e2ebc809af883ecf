/*
 * Holds a work-state reading on top of Api and Flag: Range, Mode, SensorState and the temperature
 * and humidity samples. All five are kept as strings, so any numeric use needs parsing by the
 * reader, and a value that was never set stays null.
 */
package com.ralnovel.smartcontrol.been;

public class WorkStateBeen extends BaseApi {


    public String Range;
    public String Mode;
    public String SensorState;
    public String Temp_Sample;
    public String Humidity_Sample;

    public String getRange() {
        return Range;
    }

    public void setRange(String Range) {
        this.Range = Range;
    }

    public String getMode() {
        return Mode;
    }

    public void setMode(String Mode) {
        this.Mode = Mode;
    }

    public String getSensorState() {
        return SensorState;
    }

    public void setSensorState(String SensorState) {
        this.SensorState = SensorState;
    }

    public String getTemp_Sample() {
        return Temp_Sample;
    }

    public void setTemp_Sample(String Temp_Sample) {
        this.Temp_Sample = Temp_Sample;
    }

    public String getHumidity_Sample() {
        return Humidity_Sample;
    }

    public void setHumidity_Sample(String Humidity_Sample) {
        this.Humidity_Sample = Humidity_Sample;
    }
}
