/*
 * Holds a piece of text, its line count as a float, and an isOpen flag that starts false.
 */
package com.galnero.entity;

public class ExpandableTextBean {
    public String content;
    public float contentLineCount;
    public boolean isOpen;

    public ExpandableTextBean(String content, float contentLineCount) {
        this.content = content;
        this.contentLineCount = contentLineCount;
    }
}
