/*
 * Describes an available app update (version code and name, change text, upload time, download
 * URL, size, a code, a message and a status) and compares it with the installed build. hasUpdate
 * calls getAppVersionCode, which reads the installed version through MyApplication.appContext, so
 * MyApplication.onCreate must already have run. Unlike the other message classes, this one does
 * not extend BaseApi.
 */
package com.ralnovel.smartcontrol.been;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.ralnovel.smartcontrol.MyApplication;

public class UpdateBeen {

    public int VersionCode;
    public String VersionName;
    public String ModifyContent;
    public String UploadTime;
    public String DownloadUrl;
    public int ApkSize;
    public int Code;
    public String Msg;
    public int UpdateStatus;

    /**
     * Looks up this app's own package info and returns its versionCode. Any exception, including
     * one caused by appContext still being null, is logged, and 0 is returned instead.
     */
    public static int getAppVersionCode() {
        int versionCode = 0;
        try {
            // ---get the package info---
            PackageManager pm = MyApplication.appContext.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(MyApplication.appContext.getPackageName(), 0);
            versionCode = pi.versionCode;

        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionCode;
    }


    /**
     * Returns true only when the reported VersionCode is strictly greater than the installed one:
     * installed 5 with VersionCode 6 gives true, while 6 with 6 gives false. A failed lookup
     * counts as 0, so any positive VersionCode then reports an update.
     */
    public boolean hasUpdate(){
        if (getAppVersionCode()<VersionCode)
            return true;
      return false;
    }
    public int getVersionCode() {
        return VersionCode;
    }

    public void setVersionCode(int VersionCode) {
        this.VersionCode = VersionCode;
    }


    public String getVersionName() {
        return VersionName;
    }

    public void setVersionName(String VersionName) {
        this.VersionName = VersionName;
    }

    public String getModifyContent() {
        return ModifyContent;
    }

    public void setModifyContent(String ModifyContent) {
        this.ModifyContent = ModifyContent;
    }

    public String getUploadTime() {
        return UploadTime;
    }

    public void setUploadTime(String UploadTime) {
        this.UploadTime = UploadTime;
    }

    public String getDownloadUrl() {
        return DownloadUrl;
    }

    public void setDownloadUrl(String DownloadUrl) {
        this.DownloadUrl = DownloadUrl;
    }

    public int getApkSize() {
        return ApkSize;
    }

    public void setApkSize(int ApkSize) {
        this.ApkSize = ApkSize;
    }

    public int getCode() {
        return Code;
    }

    public void setCode(int Code) {
        this.Code = Code;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String Msg) {
        this.Msg = Msg;
    }

    public int getUpdateStatus() {
        return UpdateStatus;
    }

    public void setUpdateStatus(int UpdateStatus) {
        this.UpdateStatus = UpdateStatus;
    }
}
