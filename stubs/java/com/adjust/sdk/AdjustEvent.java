// Stand-in for the Adjust SDK (com.adjust.sdk), which no registry serves: an event by its token.
package com.adjust.sdk;

public class AdjustEvent {

    private final String eventToken;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public String getEventToken() {
        return eventToken;
    }
}
