/*
 * Payload for an order comment: all fields are private with no getters, so the values given to the
 * constructor can only be read back by reflection, as a JSON serializer does.
 */
package com.galnero.entity;

public class SchedualOrderCommentBean {

    private boolean anonymity;
    private String content;
    private String incarScore;
    private String orderNumber;
    private String serviceScore;
    private String sourceType;
    private String[] imgAry;

    /**
     * The parameter order differs from the field order, with imgAry third; the array reference is
     * stored as given, not copied.
     */
    public SchedualOrderCommentBean(boolean anonymity, String content, String[] imgAry, String incarScore, String orderNumber, String serviceScore, String sourceType) {
        this.anonymity = anonymity;
        this.content = content;
        this.imgAry = imgAry;
        this.incarScore = incarScore;
        this.orderNumber = orderNumber;
        this.serviceScore = serviceScore;
        this.sourceType = sourceType;
    }
}
