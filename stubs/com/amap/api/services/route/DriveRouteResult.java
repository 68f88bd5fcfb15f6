// Plain stand-in for the AMap search SDK (route service): a driving route answer with its query.
package com.amap.api.services.route;

import java.util.List;

public class DriveRouteResult extends RouteResult {

    RouteSearch.DriveRouteQuery query;
    private List<DrivePath> paths;

    public RouteSearch.DriveRouteQuery getDriveQuery() {
        return query;
    }

    public List<DrivePath> getPaths() {
        return paths;
    }

    public void setPaths(List<DrivePath> paths) {
        this.paths = paths;
    }
}
