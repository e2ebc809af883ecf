/*
 * Adds one WorkMode string, with plain accessors, to the inherited Api and Flag.
 */
package com.ralnovel.smartcontrol.been;

public class WorModeBeen extends BaseApi {
    public String WorkMode;

    public String getWorkMode() {
        return WorkMode;
    }

    public void setWorkMode(String WorkMode) {
        this.WorkMode = WorkMode;
    }
}
