package com.galnero.network;

import com.galnero.common.network.DownlaodListener;

public class UrlHttpManager implements HttpAddress{
    private static UrlHttpManager instance;

    private UrlHttpManager() {
    }

    /**
     * Lazily created on first use; every caller then shares this one instance.
     */
    public static UrlHttpManager getInstance() {
        if (instance == null) {
            synchronized (UrlHttpManager.class) {
                if (instance == null) {
                    instance = new UrlHttpManager();
                }
            }
        }
        return instance;
    }


    /**
     * Each download builds a new HttpContext, so the manager keeps no download state.
     */
    public void download(String url,String path,final boolean isCache,final DownlaodListener listener){
        new HttpContext().download(url,path,isCache,listener);
    }

}
