/*
 * Extends User with eight String fields for an entry's state and its creator. The accessors only
 * store and return references, with no validation or defaults, so every field starts null and an
 * entry is filled field by field after construction.
 */
package com.eldelor.hecameandroidscratch.hecameobjects;

/**
 * A public entry (公共词条). The inherited fields hold the entry itself, the creator fields hold
 * the user who made it. showToFriends is kept as the text the server sends, e.g. "True".
 */
public class PublicUser extends User {
    private String status;
    private String description;
    private String creatorQid;
    /**
     * Separate from the nick name inherited from User, which belongs to the entry and not to its
     * creator.
     */
    private String creatorNickName;
    /**
     * Because it stays a String, callers must test it as text; nothing here turns it into a
     * boolean.
     */
    private String showToFriends;
    private String creatorProfileImgUrl;
    /**
     * Stored as received, with no date parsing or time zone handling in this class.
     */
    private String createdTime;
    private String creatorUsername;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreatorQid() {
        return creatorQid;
    }

    public void setCreatorQid(String creatorQid) {
        this.creatorQid = creatorQid;
    }

    public String getCreatorNickName() {
        return creatorNickName;
    }

    public void setCreatorNickName(String creatorNickName) {
        this.creatorNickName = creatorNickName;
    }

    public String getShowToFriends() {
        return showToFriends;
    }

    public void setShowToFriends(String showToFriends) {
        this.showToFriends = showToFriends;
    }

    public String getCreatorProfileImgUrl() {
        return creatorProfileImgUrl;
    }

    public void setCreatorProfileImgUrl(String creatorProfileImgUrl) {
        this.creatorProfileImgUrl = creatorProfileImgUrl;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getCreatorUsername() {
        return creatorUsername;
    }

    public void setCreatorUsername(String creatorUsername) {
        this.creatorUsername = creatorUsername;
    }
}
