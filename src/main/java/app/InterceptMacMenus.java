/*
 * Hooks the application into the macOS application menu through the Apple EAWT API. The
 * constructor registers this object as listener and enables the Preferences item; About opens the
 * program's About screen, Preferences is only logged, and Quit hands shutdown to the main program.
 */
package app;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;

import org.apache.log4j.Logger;

public class InterceptMacMenus extends ApplicationAdapter {
	
	/** The log */
	private static Logger log = Logger.getLogger(InterceptMacMenus.class);
	
	/** The menu app */
	private static Application app = null;
	
	/**
	 * Constructor - Adds listeners to the class for menu items
	 */
	public InterceptMacMenus() {
		app = new Application();
		app.addApplicationListener(this);
		app.setEnabledPreferencesMenu(true);
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.apple.eawt.ApplicationListener#handleAbout(com.apple.eawt.ApplicationEvent)
	 */
	public void handleAbout(ApplicationEvent ae) {
		ae.setHandled(true);
		log.debug("about invoked");
		Vivisector.getInstance().doAbout();
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.apple.eawt.ApplicationListener#handlePreferences(com.apple.eawt.ApplicationEvent)
	 */
	public void handlePreferences(ApplicationEvent ae) {
		log.debug("preferences invoked");
		ae.setHandled(true);
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.apple.eawt.ApplicationListener#handleQuit(com.apple.eawt.ApplicationEvent)
	 */
	public void handleQuit(ApplicationEvent ae) {
		log.debug("quit invoked");
		// Marking quit unhandled tells the system not to quit by itself, so exiting is left to
		// shutDown.
		ae.setHandled(false);
		Vivisector.getInstance().shutDown();
	}
}
