/*
 * Serializable holder for share content: a channel id, title, detail text and icon, all strings.
 */
package com.galnero.entity;

import java.io.Serializable;

public class ShareInfo implements Serializable {
    public String shareChannelId;
    public String shareTitle;
    public String shareDetail;
    public String shareIcon;
}
