/*
 * Carries a fan's Name, Model and SerialNum strings on top of the inherited Api and Flag fields,
 * with plain accessors; it is Serializable, so an instance can pass through Java serialization as
 * one object.
 */
package com.ralnovel.smartcontrol.been;

import java.io.Serializable;

public class FanInfoBeen extends BaseApi implements Serializable{
    public String Name;
    public String Model;
    public String SerialNum;

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getModel() {
        return Model;
    }

    public void setModel(String Model) {
        this.Model = Model;
    }

    public String getSerialNum() {
        return SerialNum;
    }

    public void setSerialNum(String SerialNum) {
        this.SerialNum = SerialNum;
    }


}
