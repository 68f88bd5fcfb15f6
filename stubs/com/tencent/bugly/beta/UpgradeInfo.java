// Plain stand-in for Bugly upgrades (app-store service): what an available upgrade would be; the stand-in never has one.
package com.tencent.bugly.beta;

public class UpgradeInfo {

    public String versionName;
    public String newFeature;
    public long fileSize;
    public long publishTime;
}
