package com.galnero.entity;

public class CharaterTypeSelectBean {
    public String typeName = "";//类型名称 单程往返 等
    /**
     * Both fields default to "", but the constructor may overwrite them with null.
     */
    public String typeNameId = "";//类型id 1 2 3 等

    public CharaterTypeSelectBean(String typeName, String typeNameId) {
        this.typeName = typeName;
        this.typeNameId = typeNameId;
    }
}
