/*
 * Product entry in a batch broadcast, with num as the quantity for this broadcast and two
 * favourite flags; every field is public and mutable.
 */
package com.quasario.beilei.bean.broadcast;

import java.io.Serializable;

/**
 * 批量播报的产品，num 是本次播报的数量
 */
public class ProductBean implements Serializable {
    public String bankProductId = "";
    public String productName = "";
    public String productUnit = "";
    public String num = "";
    /**
     * The flags are strings, and isMeCollect and isSuperCollect return them as strings, so callers
     * compare them with "1" rather than test a boolean.
     */
    public String isMeCollect = "0";//我行收藏 "0"/"1"
    public String isSuperCollect = "0";//上级收藏 "0"/"1"
    public boolean select;//是否选中

    public String isMeCollect() {
        return isMeCollect;
    }

    public String isSuperCollect() {
        return isSuperCollect;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
