// Stand-in for the Adjust SDK's AdjustEvent (not the real SDK): carries an event token.
package com.adjust.sdk;

public class AdjustEvent {
    final String eventToken;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }
}
