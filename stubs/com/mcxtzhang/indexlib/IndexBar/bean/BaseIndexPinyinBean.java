// Stand-in for SuspensionIndexBar's com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean (not
// served): a list item that IndexBar sorts and groups by the pinyin of its target text, and
// whose group letter SuspensionDecoration shows as a header.
package com.mcxtzhang.indexlib.IndexBar.bean;

public abstract class BaseIndexPinyinBean {
    // transient: Gson and serialization of the app's beans leave these derived values out
    private transient String baseIndexPinyin;
    private transient String baseIndexTag;

    /** The text whose pinyin sorts and groups this item. */
    public abstract String getTarget();

    /** false keeps the item out of the pinyin sort, ahead of the sorted ones. */
    public boolean isNeedToPinyin() {
        return true;
    }

    /** false shows no group header for the item. */
    public boolean isShowSuspension() {
        return true;
    }

    public String getBaseIndexPinyin() {
        return baseIndexPinyin;
    }

    public void setBaseIndexPinyin(String baseIndexPinyin) {
        this.baseIndexPinyin = baseIndexPinyin;
    }

    /** The group letter, A to Z or #. */
    public String getBaseIndexTag() {
        return baseIndexTag;
    }

    public void setBaseIndexTag(String baseIndexTag) {
        this.baseIndexTag = baseIndexTag;
    }
}
