/*
 * Holds one account's fields as a plain bean. parseUserinfo maps the server's capitalised keys
 * onto it, while fastjson's getter and setter mapping writes and reads the same object under its
 * own field names, which is how MainActivity and ModifyHeadImageActivity keep it in preferences.
 */
package com.lantator.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * The logged-in user; fastjson writes and reads it as a bean.
 */
public class UserInfo {
    private int appUserId;
    private String phoneNo;
    private String userName;
    private String headPic;
    private int sex;
    /**
     * parseUserinfo never reads this; WeChatManager fills it with the WeChat openid before binding
     * a phone.
     */
    private String wxNo;

    /**
     * Reads the server's user JSON (Id, MobileNo, Name, HeadPic, Sex).
     */
    public static UserInfo parseUserinfo(String json) {
        JSONObject jsonObject = JSON.parseObject(json);
        UserInfo userInfo = new UserInfo();
        // getIntValue yields 0 for a missing Id or Sex, so an absent key becomes 0 instead of an
        // error.
        userInfo.setAppUserId(jsonObject.getIntValue("Id"));
        userInfo.setPhoneNo(jsonObject.getString("MobileNo"));
        userInfo.setUserName(jsonObject.getString("Name"));
        userInfo.setHeadPic(jsonObject.getString("HeadPic"));
        userInfo.setSex(jsonObject.getIntValue("Sex"));
        return userInfo;
    }

    public int getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(int appUserId) {
        this.appUserId = appUserId;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getWxNo() {
        return wxNo;
    }

    public void setWxNo(String wxNo) {
        this.wxNo = wxNo;
    }
}
