/*
 * Serializable holder for a single order number, the only thing the class stores.
 */
package com.galnero.entity;

import java.io.Serializable;

public class UnPayOrderInfo implements Serializable {

    public String orderNumber;

}
