/*
 * Describes one home-screen entry: a title, an image reference and a type string, plus optional
 * company fields. The seven-argument constructor fills the company banner, name, address, image
 * path and inner title, and always sets type to "4".
 */
package com.galnero.entity;

public class HomeFunction {

    /**
     * title : 标题
     * type : 类型
     * drawableIdString : 图片地址
     * innerTitle : 内部展示语
     */

    public String title;
    /**
     * Starts non-null, so callers can call equals on type even for entries built without a type.
     */
    public String type = "";
    public String drawableIdString;

    public String innerTitle;
    public String banner;//公司banner
    public String name;//公司名称
    public String address;//公司详细地址
    public String path;//图片位置

    public HomeFunction() {
    }

    /**
     * Leaves type at its default and innerTitle and the company fields null.
     */
    public HomeFunction(String title,
                        String drawableIdString) {
        this.title = title;
        this.drawableIdString = drawableIdString;
    }

    public HomeFunction(String title,
                        String drawableIdString,
                        String type) {
        this.title = title;
        this.type = type;
        this.drawableIdString = drawableIdString;
    }


    /**
     * The type is fixed to "4" whatever is passed in, so entries built here can be picked out by
     * type alone.
     */
    public HomeFunction(String title, String innerTitle, String drawableIdString, String banner,
                        String name, String address,String path) {
        this.title = title;
        this.innerTitle = innerTitle;
        this.drawableIdString = drawableIdString;
        this.banner = banner;
        this.name = name;
        this.address = address;
        this.path = path;
        this.type = "4";
    }
}
