package com.eldelor.hecameandroidscratch.hecameobjects;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The friend list in display order plus a map from username to the same User objects. Callers
 * cast getUserList() to LinkedList, so only LinkedLists should be stored here.
 */
public class HecameUserList {
    private List<User> userList = new LinkedList<User>();
    private Map<String, User> userMap;

    public List<User> getUserList() {
        return userList;
    }

    public void setUserList(List<User> userList) {
        this.userList = userList;
    }

    public Map<String, User> getUserMap() {
        return userMap;
    }

    public void setUserMap(Map<String, User> userMap) {
        this.userMap = userMap;
    }
}
