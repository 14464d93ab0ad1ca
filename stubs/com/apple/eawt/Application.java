/*
 * Stand-in for Apple's com.apple.eawt.Application: the macOS application menu is a host these
 * machines lack, so nothing here ever calls the listener. Only the members InterceptMacMenus
 * uses.
 */
package com.apple.eawt;

public class Application {

    public Application() {
    }

    public void addApplicationListener(ApplicationAdapter listener) {
    }

    public void setEnabledPreferencesMenu(boolean enabled) {
    }
}
