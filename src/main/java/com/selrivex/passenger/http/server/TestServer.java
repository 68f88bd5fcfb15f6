/*
 * Request-server variant that swaps in HttpAddress.HOST_BASE as host and keeps the inherited empty
 * path.
 */
package com.selrivex.passenger.http.server;

import com.galnero.network.HttpAddress;

public class TestServer extends ReleaseServer {
    @Override
    public String getHost() {
        return HttpAddress.HOST_BASE;
    }
}
