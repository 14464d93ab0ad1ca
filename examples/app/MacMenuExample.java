/*
 * Example that plays the part of the macOS application menu, a host these machines lack: it
 * starts the program as the README's start command does, then calls the InterceptMacMenus handler
 * for the item named on its command line, about, preferences or quit.
 */
package app;

import com.apple.eawt.ApplicationEvent;

public class MacMenuExample {

	public static void main(String[] args) {
		Splash.main(args);
		InterceptMacMenus menu = new InterceptMacMenus();
		ApplicationEvent event = new ApplicationEvent(menu);
		String item = (args.length > 0) ? args[0] : "";
		if (item.equals("about")) {
			menu.handleAbout(event);
		} else if (item.equals("preferences")) {
			menu.handlePreferences(event);
		} else if (item.equals("quit")) {
			menu.handleQuit(event);
		} else {
			System.err.println("usage: MacMenuExample about|preferences|quit");
		}
	}
}
