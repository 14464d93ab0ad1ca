package app;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * The About dialog
 */
public class About extends Window implements MouseListener {
	
	/** The serialization ID */
	private static final long serialVersionUID = 305507648556515904L;
	
	/** The log */
	private static Logger log = Logger.getLogger(About.class);
	
	/** A static singleton instance of this object */
	public static About instance;
	
	/** The background of the about screen */
	private static Image img;
	
	/** The text to draw on the about dialog */
	private static String[] displayText = {
		"PM Vivisector v 1.0\n",
		"Copyright \u00A9 2005\n",
		"\n",
		"This product includes software developed by the\n",
		"Apache Software Foundation http://www.apache.org/", };
	
	/**
	 * Construct this dialog
	 * 
	 * @param parent
	 *            The window which should own this dialog
	 */
	public About(Window parent) {
		// Each new dialog replaces the shared instance, so killAbout only ever closes the most
		// recently built one.
		super(parent);
		this.addMouseListener(this);
		instance = this;
		// The image comes from a path relative to the working directory. ImageIcon waits for
		// loading, so the width and height used below are already known.
		img = (new ImageIcon("about.png")).getImage();
		this.setSize(img.getWidth(null), img.getHeight(null));
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// Centred horizontally; vertically it sits at 3/7 of the free space, a little above
		// centre. A 1024x768 screen and 400x300 image give x=312, y=468*3/7=200.
		this.setLocation((d.width - img.getWidth(null)) / 2,
				(d.height - img.getHeight(null)) * 3 / 7);
		this.setVisible(true);
	}
	
	/**
	 * Closes the about dialog
	 */
	public static void killAbout() {
		// Throws NullPointerException if no About has been constructed yet.
		instance.dispose();
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.Window#paint(java.awt.Graphics)
	 */
	public void paint(Graphics g) {
		g.drawImage(img, 0, 0, null);
		// Everything drawn after this is clipped to a 40-pixel inset border.
		g.clipRect(40, 40, img.getWidth(null) - 80, img.getHeight(null) - 80);
		
		g.setColor(new Color(255, 255, 255, 160));
		// The panel is 180 pixels shorter than the image, leaving 140 pixels of background under
		// it inside the clip.
		g.fillRoundRect(40, 40, img.getWidth(null) - 80, img.getHeight(null)
				- 180, 15, 15);
		g.setColor(Color.BLACK);
		for (int y = 0; y < displayText.length; y++) {
			// drawString does not break on "\n", so each entry is one line placed 20 pixels below
			// the previous baseline.
			g.drawString(displayText[y], 44, 60 + (y * 20));
		}
		log.debug("Painting");
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	public void mouseClicked(MouseEvent e) {}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent e) {}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	public void mouseReleased(MouseEvent e) {
		// Releasing any mouse button anywhere on the window closes it.
		killAbout();
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public void mouseEntered(MouseEvent e) {}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public void mouseExited(MouseEvent e) {}
}
