/*
 * Adds a single State string to the inherited Api and Flag fields.
 */
package com.ralnovel.smartcontrol.been;

public class UpgradeStateBeen extends BaseApi {
    public String State;

    public String getState() {
        return State;
    }

    public void setState(String State) {
        this.State = State;
    }
}
