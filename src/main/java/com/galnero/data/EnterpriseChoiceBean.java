/*
 * Holds an enterprise's display name, its id and a mutable selected flag, all set by the single
 * constructor.
 */
package com.galnero.data;

public class EnterpriseChoiceBean {
    public EnterpriseChoiceBean(String name,String enterpriseId,boolean isSelect){
        this.name = name;
        this.isSelect = isSelect;
        this.enterPriseId = enterpriseId;
    }
    public String name;
    public boolean isSelect;
    public String enterPriseId;


}
