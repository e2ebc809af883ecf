/*
 * Adds a Result string and a PairState string to the inherited Api and Flag fields, with plain
 * getters and setters.
 */
package com.ralnovel.smartcontrol.been;

public class LoginBeen extends BaseApi {
    public String Result;
    public String PairState;

    public String getResult() {
        return Result;
    }

    public void setResult(String Result) {
        this.Result = Result;
    }

    public String getPairState() {
        return PairState;
    }

    public void setPairState(String PairState) {
        this.PairState = PairState;
    }
}
