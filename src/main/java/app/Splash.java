/*
 * Shows a borderless window painted with a logo image, centred across and placed a little above
 * the middle, then starts the main application from its constructor. The static instance and frame
 * fields let the main window's constructor close both through killSplash once it is built.
 */
package app;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.ImageIcon;

public class Splash extends Window {

    private static final long serialVersionUID = 3055076485565415904L;

    public static Splash instance;
    
    private static Frame frame;
    private static Image img;
    
	public static void main(String[] args) {
	    frame = new Frame();
		new Splash(frame);
	}
	
    public Splash(Window parent) {
        super(parent);
        // instance must be set before Vivisector.main runs, because the Vivisector constructor
        // calls killSplash, which disposes this window.
        instance = this;
        img = new ImageIcon("vivisector_logo_m.png").getImage();
        setSize(img.getWidth(null), img.getHeight(null));
        
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        
        // Multiplying the leftover height by 3/7 puts the window slightly above vertical centre.
        setLocation((d.width - img.getWidth(null))/2, (d.height - img.getHeight(null))*3/7);
        setVisible(true);
        
        Vivisector.main(null);
    }

    public static void killSplash() {
        instance.dispose();
        frame.dispose();
    }
    
    public void paint(Graphics g) {
        g.drawImage(img, 0, 0, null);
    }
}
