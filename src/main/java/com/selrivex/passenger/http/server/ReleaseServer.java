/*
 * Production request-server settings: the host comes from HttpAddress.HOST_URL and the path is
 * always empty.
 */
package com.selrivex.passenger.http.server;

import com.galnero.network.HttpAddress;
import com.ph.http.config.IRequestServer;

public class ReleaseServer implements IRequestServer {
    @Override
    public String getHost() {
        return HttpAddress.HOST_URL;
    }

    @Override
    public String getPath() {
        return "";
    }
}
