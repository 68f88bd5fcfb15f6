/*
 * Holds a title, name, address and banner URL as strings.
 */
package com.galnero.entity;

import com.galnero.utils.Apputils;

public class ParkLineTopInfo {

    /**
     * Replaces any argument for which Apputils.isEmpty returns true with an empty string, and
     * stores the others as given.
     */
    public ParkLineTopInfo(String title, String name, String address, String bannerUrl) {
        this.title = Apputils.isEmpty(title) ? "" : title;
        this.name = Apputils.isEmpty(name) ? "" : name;
        this.address = Apputils.isEmpty(address) ? "" : address;
        this.bannerUrl = Apputils.isEmpty(bannerUrl) ? "" : bannerUrl;
    }

    public String title;//园区名称
    public String name;//进公司名称
    public String address;//进公司地址
    public String bannerUrl;//头图banner
}
