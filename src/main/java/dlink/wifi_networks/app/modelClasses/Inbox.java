/*
 * Holds an inbox message's phone number, content, tag, date and read flag, plus a nested list and
 * a count, all through plain accessors with no checks or conversion. Its string fields stay null
 * until set.
 */
package dlink.wifi_networks.app.modelClasses;

import java.util.ArrayList;

/**
 * One type serves as a single message and as the container, since inboxMessagesList holds
 * further Inbox objects and totalInboxMessages the router's count.
 */
public class Inbox {

    private String phoneNumber;
    private String messageContent;
    private String messageTag;
    private String messageDate;
    /**
     * A primitive boolean defaults to false, so a message counts as unread until
     * setIsSMSRead(true) is called.
     */
    private boolean isSMSRead;
    /**
     * The getter returns this same list object, not a copy, so callers that change it change this
     * Inbox.
     */
    private ArrayList<Inbox> inboxMessagesList;
    /**
     * This is an Integer, so it is null when never set, and unboxing that null to int throws
     * NullPointerException.
     */
    private Integer totalInboxMessages;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getMessageTag() {
        return messageTag;
    }

    public void setMessageTag(String messageTag) {
        this.messageTag = messageTag;
    }

    public String getMessageDate() {
        return messageDate;
    }

    public void setMessageDate(String messageDate) {
        this.messageDate = messageDate;
    }

    public boolean getIsSMSRead() {
        return isSMSRead;
    }

    public void setIsSMSRead(boolean isSMSRead) {
        this.isSMSRead = isSMSRead;
    }

    public ArrayList<Inbox> getInboxMessagesList() {
        return inboxMessagesList;
    }

    public void setInboxMessagesList(ArrayList<Inbox> inboxMessagesList) {
        this.inboxMessagesList = inboxMessagesList;
    }

    public Integer getTotalInboxMessages() {
        return totalInboxMessages;
    }

    public void setTotalInboxMessages(Integer totalInboxMessages) {
        this.totalInboxMessages = totalInboxMessages;
    }
}
