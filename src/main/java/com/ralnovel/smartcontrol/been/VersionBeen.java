/*
 * Adds one Version string, with plain accessors, to the inherited Api and Flag.
 */
package com.ralnovel.smartcontrol.been;

public class VersionBeen extends BaseApi {
    public String Version;

    public String getVersion() {
        return Version;
    }

    public void setVersion(String Version) {
        this.Version = Version;
    }
}
