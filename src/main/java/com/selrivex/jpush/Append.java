/*
 * Serializable carrier for a single string field, jump_url.
 */
package com.selrivex.jpush;

import java.io.Serializable;

public class Append implements Serializable {
    public String jump_url;

}
