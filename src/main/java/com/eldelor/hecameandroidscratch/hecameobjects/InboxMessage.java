/*
 * Plain bean for one inbox entry. Every field is a String with no checks or defaults, so each is
 * null until its setter runs, and the getters hand back exactly what was set.
 */
package com.eldelor.hecameandroidscratch.hecameobjects;

/**
 * One received 呵/擦/么. messageType is "1", "2" or "3"; nickName holds the message text shown in
 * the inbox and timeStamp is already formatted for display.
 */
public class InboxMessage {
    private String username;
    private String profileImgUrl;
    private String nickName;
    /**
     * Kept as text, so callers must compare it as a string such as "1", not as a number.
     */
    private String messageType;
    /**
     * No date parsing happens here; the display string is stored and returned unchanged.
     */
    private String timeStamp;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getProfileImgUrl() {
        return profileImgUrl;
    }

    public void setProfileImgUrl(String profileImgUrl) {
        this.profileImgUrl = profileImgUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }
}
