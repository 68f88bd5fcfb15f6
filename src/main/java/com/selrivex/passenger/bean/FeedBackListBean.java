/*
 * Declares an empty serializable type with no fields or methods, so instances carry no state.
 */
package com.selrivex.passenger.bean;

import java.io.Serializable;

public class FeedBackListBean implements Serializable {

}
