/*
 * Read-only holder of the newest release: version code, version name and path, with one getter
 * each and no setters.
 */
package com.gardevio.model;

/**
 * 最新版本
 */
public class AppVersion {

    private int versionCode;
    private String versionName;
    private String vaersionPath;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getVaersionPath() {
        return vaersionPath;
    }

}
