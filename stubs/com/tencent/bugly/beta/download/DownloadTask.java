// Plain stand-in for Bugly upgrades (app-store service): an upgrade download; the stand-in never starts one.
package com.tencent.bugly.beta.download;

public abstract class DownloadTask {

    public abstract long getSavedLength();

    public abstract int getStatus();
}
