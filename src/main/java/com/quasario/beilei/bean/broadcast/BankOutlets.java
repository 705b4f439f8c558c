/*
 * Serializable outlet with an id, a name and a selection flag. The IndexBar pinyin base class
 * sorts it through getTarget.
 */
package com.quasario.beilei.bean.broadcast;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

import java.io.Serializable;

/**
 * 网点，按网点名的拼音排序
 */
public class BankOutlets extends BaseIndexPinyinBean implements Serializable {
    private String bankId = "";
    private String bankName = "";
    private boolean isChoose;//是否勾选

    /**
     * Leaves id and name as empty strings; the three-argument constructor sets all three fields at
     * once.
     */
    public BankOutlets() {
    }

    public BankOutlets(String bankId, String bankName, boolean isChoose) {
        this.bankId = bankId;
        this.bankName = bankName;
        this.isChoose = isChoose;
    }

    public String getBankId() {
        return bankId;
    }

    public String getBankName() {
        return bankName;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    @Override
    public String getTarget() {
        return bankName;
    }
}
