/*
 * Serializable bank product with a selection flag, sortable through the IndexBar pinyin base
 * class. The product name is its sort text.
 */
package com.quasario.beilei.bean;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

import java.io.Serializable;

/**
 * 网点的银行产品，按产品名的拼音排序
 */
public class ProductBean extends BaseIndexPinyinBean implements Serializable {
    private String bankProductId = "";
    private String productName = "";
    private String productUnit = "";
    /**
     * The only mutable field; id, name and unit have getters but no setters.
     */
    private boolean isChoose;//是否勾选

    public String getBankProductId() {
        return bankProductId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductUnit() {
        return productUnit;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    @Override
    public String getTarget() {
        return productName;
    }
}
