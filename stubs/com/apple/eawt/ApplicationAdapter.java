/*
 * Stand-in for Apple's com.apple.eawt.ApplicationAdapter: handlers that do nothing until a
 * subclass overrides them.
 */
package com.apple.eawt;

public class ApplicationAdapter {

    public void handleAbout(ApplicationEvent event) {
    }

    public void handlePreferences(ApplicationEvent event) {
    }

    public void handleQuit(ApplicationEvent event) {
    }
}
