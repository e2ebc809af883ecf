/*
 * Holds the Api and Flag strings shared by the message classes that extend it, each with a plain
 * getter and setter.
 */
package com.ralnovel.smartcontrol.been;

public class BaseApi {
    public String Api;
    public String Flag;

    public String getApi() {
        return Api;
    }

    public void setApi(String Api) {
        this.Api = Api;
    }

    public String getFlag() {
        return Flag;
    }

    public void setFlag(String Flag) {
        this.Flag = Flag;
    }
}
