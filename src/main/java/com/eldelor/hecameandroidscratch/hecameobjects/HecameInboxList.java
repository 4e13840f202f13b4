package com.eldelor.hecameandroidscratch.hecameobjects;

import java.util.List;

/**
 * The inbox messages, newest first. Callers cast getInboxMessageList() to LinkedList, so only
 * LinkedLists should be stored here; a new instance holds null until a list is set.
 */
public class HecameInboxList {
    private List<InboxMessage> inboxMessageList;

    public List<InboxMessage> getInboxMessageList() {
        return inboxMessageList;
    }

    public void setInboxMessageList(List<InboxMessage> inboxMessageList) {
        this.inboxMessageList = inboxMessageList;
    }
}
