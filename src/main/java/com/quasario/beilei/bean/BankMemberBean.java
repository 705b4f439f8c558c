/*
 * Serializable holder for one outlet member: user id, nickname, outlet name, avatar, post and a
 * selection flag for list screens.
 */
package com.quasario.beilei.bean;

import java.io.Serializable;

/**
 * 网点成员
 */
public class BankMemberBean implements Serializable {
    /**
     * The string fields start as empty strings, so the no-argument constructor leaves none of them
     * null; the six-argument constructor stores whatever it is given, null included.
     */
    private String userId = "";
    private String nickName = "";
    private String bankName = "";
    private String avatar = "";
    private String bankPost = "";//职务
    /**
     * The only field with a setter; every other field is fixed once constructed.
     */
    private boolean isChoose;//是否勾选

    public BankMemberBean() {
    }

    public BankMemberBean(String userId, String nickName, String bankName, String avatar, String bankPost, boolean isChoose) {
        this.userId = userId;
        this.nickName = nickName;
        this.bankName = bankName;
        this.avatar = avatar;
        this.bankPost = bankPost;
        this.isChoose = isChoose;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getBankName() {
        return bankName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBankPost() {
        return bankPost;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }
}
