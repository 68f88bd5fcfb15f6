/*
 * Holds one site's id, name, coordinates and an int count.
 */
package com.galnero.entity;

public class NearSiteInfo {
    public long siteId;
    public String siteName;
    public double lng;
    public double lat;
    public int count;
}
