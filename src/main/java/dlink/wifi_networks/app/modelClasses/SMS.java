/*
 * Holds two message counts, inbox and draft, as boxed Integers that stay null until set. Unboxing
 * either one before its setter runs throws NullPointerException.
 */
package dlink.wifi_networks.app.modelClasses;

public class SMS {

    private Integer inboxMessagesCount;
    private Integer draftMessagesCount;

    public Integer getInboxMessagesCount() {
        return inboxMessagesCount;
    }

    public void setInboxMessagesCount(Integer inboxMessagesCount) {
        this.inboxMessagesCount = inboxMessagesCount;
    }

    public Integer getDraftMessagesCount() {
        return draftMessagesCount;
    }

    public void setDraftMessagesCount(Integer draftMessagesCount) {
        this.draftMessagesCount = draftMessagesCount;
    }
}
