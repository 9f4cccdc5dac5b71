package com.dianping.kmm.event;

/**
 * Posted when member data changed (a member added, a card opened, a member's page updated): the
 * member list reloads from its first page.
 */
public class RefreshEvent {

    private final String message;

    public RefreshEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
