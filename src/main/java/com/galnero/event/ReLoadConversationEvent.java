/*
 * Field-less event whose delivery is the only signal.
 */
package com.galnero.event;

public class ReLoadConversationEvent {
    public ReLoadConversationEvent() {}
}
