package com.galnero.event;

/**
 * Posted when the user has logged in.
 */
public class LoginEvent {
}
