/*
 * Bundles an order comment's two scores, anonymity flag, text, image list and enterprise id. All
 * fields are private and there are no getters, so outside this class they can be read only through
 * reflection.
 */
package com.galnero.entity;

public class OrderCommentBean {
    private String serviceScore;
    private String incarScore;
    private boolean anonymity;
    private String content;
    private String[] imgAry;
    private String ownerEnterpriseId;

    /**
     * Stores the imgAry array reference as given, so later changes to the caller's array show
     * through in this object.
     */
    public OrderCommentBean(String serviceScore, String incarScore, boolean anonymity, String content, String[] imgAry, String ownerEnterpriseId) {
        this.serviceScore = serviceScore;
        this.incarScore = incarScore;
        this.anonymity = anonymity;
        this.content = content;
        this.imgAry = imgAry;
        this.ownerEnterpriseId = ownerEnterpriseId;
    }
}
