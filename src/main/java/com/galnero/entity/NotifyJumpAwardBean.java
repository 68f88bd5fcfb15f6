/*
 * Declares an empty class with no fields or methods.
 */
package com.galnero.entity;

public class NotifyJumpAwardBean {
}
