/*
 * Mutable bean for one account or friend: credentials, a device map, picture URLs, three counters
 * held as strings, a blocked-by value and two list-display flags, each with a plain getter and
 * setter. HecameListManager writes most fields to JSON and reads them back, while the inbox
 * manager and FriendsRequestAdaptor read only the username, token and picture URL.
 */
package com.eldelor.hecameandroidscratch.hecameobjects;

import java.util.Map;

public class User {
    private String username;
    private String accessToken;
    private String qid;
    private String nickName;
    private String password;
    /**
     * The getter and setter hand over the same map reference; saveUserToConfig does not write this
     * field, so a save followed by a load leaves it null.
     */
    private Map<String, String> devices;
    private String storyImgUrl;
    private String profileImgUrl;
    /**
     * These counts are strings, unlike the ints in HecameLimitation, and are stored as text under
     * he_count, ca_count and me_count.
     */
    private String heCount;
    private String caCount;
    private String meCount;
    private String blockedBy;
    /**
     * Both flags start false; loadUserFromConfig overwrites them from the stored row, and
     * setUserListTransaction sets unreadState to true only when a friend's story URL changed.
     */
    private boolean collapseState = false;
    private boolean unreadState = false;

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public String getQid() {
        return qid;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setStoryImgUrl(String storyImgUrl) {
        this.storyImgUrl = storyImgUrl;
    }

    public String getStoryImgUrl() {
        return storyImgUrl;
    }


    public String getProfileImgUrl() {
        return profileImgUrl;
    }

    public void setProfileImgUrl(String profileImgUrl) {
        this.profileImgUrl = profileImgUrl;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getHeCount() {
        return heCount;
    }

    public void setHeCount(String heCount) {
        this.heCount = heCount;
    }

    public String getCaCount() {
        return caCount;
    }

    public void setCaCount(String caCount) {
        this.caCount = caCount;
    }

    public String getMeCount() {
        return meCount;
    }

    public void setMeCount(String meCount) {
        this.meCount = meCount;
    }

    public String getBlockedBy() {
        return blockedBy;
    }

    public void setBlockedBy(String blockedBy) {
        this.blockedBy = blockedBy;
    }

    public Map<String, String> getDevices() {
        return devices;
    }

    public void setDevices(Map<String, String> devices) {
        this.devices = devices;
    }

    public boolean getUnreadState() {
        return unreadState;
    }

    public void setUnreadState(boolean unreadState) {
        this.unreadState = unreadState;
    }

    public boolean getCollapseState() {
        return collapseState;
    }

    public void setCollapseState(boolean collapseState) {
        this.collapseState = collapseState;
    }
}
