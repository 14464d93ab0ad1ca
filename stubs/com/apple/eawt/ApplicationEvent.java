/*
 * Stand-in for Apple's com.apple.eawt.ApplicationEvent: a menu event that a handler marks as
 * handled or not.
 */
package com.apple.eawt;

import java.util.EventObject;

public class ApplicationEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private boolean handled;

    public ApplicationEvent(Object source) {
        super(source);
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }
}
