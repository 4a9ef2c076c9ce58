/*
 * Holds a draft's phone number, content, tag and date as strings, plus a nested list and a count,
 * all through plain accessors with no checks. DraftActivity reads the list from a container
 * instance and takes each entry's phone number, content and date to build its rows.
 */
package dlink.wifi_networks.app.modelClasses;

import java.util.ArrayList;

/**
 * One type serves as a single draft and as the container, since draftMessagesList holds further
 * Drafts objects and totalDraftMessages the router's count.
 */
public class Drafts {

    private String phoneNumber;
    private String messageContent;
    private String messageTag;
    private String messageDate;
    /**
     * The getter hands back this same list object, not a copy, so changes made through it show up
     * in this Drafts.
     */
    private ArrayList<Drafts> draftMessagesList;
    /**
     * This is an Integer, not an int, so it stays null when never set, and unboxing that null to
     * int throws NullPointerException.
     */
    private Integer totalDraftMessages;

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

    /**
     * DraftActivity shows this value with "20" put in front of it, so a stored value X appears as
     * "20X".
     */
    public String getMessageDate() {
        return messageDate;
    }

    public void setMessageDate(String messageDate) {
        this.messageDate = messageDate;
    }

    public ArrayList<Drafts> getDraftMessagesList() {
        return draftMessagesList;
    }

    public void setDraftMessagesList(ArrayList<Drafts> draftMessagesList) {
        this.draftMessagesList = draftMessagesList;
    }

    public Integer getTotalDraftMessages() {
        return totalDraftMessages;
    }

    public void setTotalDraftMessages(Integer totalDraftMessages) {
        this.totalDraftMessages = totalDraftMessages;
    }
}
