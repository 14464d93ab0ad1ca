/*
 * A Swing viewer and editor for image metadata, with tabs for Exif fields, IPTC fields and a hex
 * dump. main picks a look and feel for the platform and builds the single instance, whose
 * constructor builds the frame and menus, closes the splash and shows the window. Open reads the
 * whole file into the image array, parses it with a TiffHeader or JpgHeader and redraws all three
 * views. The edit menus and Save act on that header, so they do nothing until a file has been
 * opened. After a field edit the views are rebuilt from the header's current bytes.
 */
package app;

import ch.randelshofer.quaqua.QuaquaManager;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

public class Vivisector implements ActionListener, AdjustmentListener, ChangeListener {

    private static Logger log = Logger.getLogger(Vivisector.class);

    /**
     * Set by main and returned by getInstance.
     */
    private static Vivisector instance;
    
    /**
     * Holds the reflectively loaded Mac menu handler; it stays null if loading fails.
     */
    private static Object application;

    private JFrame mainFrame;
    
    private JTabbedPane tabPane;
    
    private JPanel rawPanel, fieldListPanel, iptcListPanel;
    
    public static void main(String[] args) {

        // use the right look and feel
        
        boolean isOSX = System.getProperty("mrj.version") != null;
        String osString = System.getProperty("os.name");
        boolean isWindows = false;
        if (osString != null)
            isWindows = osString.toLowerCase().startsWith("windows");
        
        // A Mac JVM is recognised by the presence of the mrj.version property.
        if (isOSX) {
            // These properties are set before any Swing component exists, because the screen menu
            // bar setting is read when menus are created.
            System.setProperty("apple.laf.useScreenMenuBar", "true");
            System.setProperty("com.apple.mrj.application.apple.menu.about.name", "Vivisector");
            try {
                // A look and feel that fails to load is ignored and the default stays in use.
                UIManager.setLookAndFeel(QuaquaManager.getLookAndFeelClassName());
            } catch (Exception e) {}
        }
        else if (isWindows) {
            try {
                UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
            } catch (Exception e) {}
        }
        else {
            log.info("OS: " + System.getProperty("os.name"));
        }
        instance = new Vivisector();
    }

    /*
     * MENUS
     */
    
    private final JMenuItem menuOpen = new JMenuItem("Open");
    /**
     * actionPerformed routes clicks by comparing the event source with these items by identity.
     */
    private final JMenuItem menuSave = new JMenuItem("Save");
    private final JMenuItem menuSaveAs = new JMenuItem("Save As...");
    private final JMenuItem menuAddField = new JMenuItem("Add field");
    private final JMenuItem menuDeleteField = new JMenuItem("Delete field");
        
    /**
     * Starts as the user's home and, after an open, becomes the file's directory with no trailing
     * separator; it is both the chooser's start and the prefix of the Save path.
     */
    private String currentDir;
    
    /**
     * The bytes shown in the hex dump, reloaded from header.getData() after each field edit.
     */
    private byte[] image;

    /**
     * 32 rows match the 32 lines setRawText produces.
     */
    private JTextArea rawBytes = new JTextArea(32, 80);
    /**
     * Its value counts 16-byte rows, not bytes.
     */
    private JScrollBar rawScroll;
    
    private JTextArea fieldText = new JTextArea("", 32, 80);
    private JScrollBar fieldScroll;
    
    private JTextArea iptcText = new JTextArea("", 32, 80);
    
    private double fieldIncrement = 1;
    
    /**
     * Null until the first successful open; every view method and every menu except Open returns
     * early while it is null.
     */
    private ImageHeader header;
    private String currentEnding;
    private String currentFile;
    private int imageSize;

    // load the Mac menu handler reflectively, if present
    static {
        try {
            // Loading by name means the app still starts when the class is absent; the exception
            // is caught and only logged.
            application = ClassLoader.getSystemClassLoader().loadClass("app.InterceptMacMenus").newInstance();
            log.debug(application.toString());
        } catch (Exception e) {
            e.printStackTrace();
            log.debug("Error loading Application");
        }
    }

    public Vivisector() {
        
        mainFrame = new JFrame();
        
        tabPane = new JTabbedPane();
        rawPanel = new JPanel();
        fieldListPanel = new JPanel();
        iptcListPanel = new JPanel();
        // Tab indexes follow this order (0 Exif, 1 IPTC, 2 hex dump), which openImage relies on
        // when it switches tabs.
        tabPane.add(new JScrollPane(fieldListPanel), "Exif Fields");
        tabPane.add(new JScrollPane(iptcListPanel), "IPTC Fields");
        tabPane.add(rawPanel, "Hex Dump");
        tabPane.addChangeListener(this);
        mainFrame.getContentPane().add(tabPane);
        
        rawPanel.setLayout(new GridBagLayout());
        fieldListPanel.setLayout(new GridBagLayout());
        iptcListPanel.setLayout(new GridBagLayout());
        
        JMenuBar mbar= new JMenuBar();
        JMenu fileMenu= new JMenu("File");
        JMenu editMenu= new JMenu("Edit");
        
        mbar.add(fileMenu);
        mbar.add(editMenu);
        
        rawBytes.setEditable(false);
        
        // A fixed-width font keeps the hex and ASCII columns aligned.
        rawBytes.setFont(new Font("Monaco", Font.PLAIN, 12));
        
        GridBagConstraints rawBytesConstraint = new GridBagConstraints(); 
        rawBytesConstraint.gridx = 0;
        rawBytesConstraint.gridy = 0;

        rawPanel.add(rawBytes, rawBytesConstraint);

        // The maximum of 20000 holds only until openImage sets it from the file size.
        rawScroll = new JScrollBar(JScrollBar.VERTICAL,0, 1, 0, 20000);
        // A block step of 32 rows moves by one full screen of setRawText output.
        rawScroll.setBlockIncrement(32);
 
        GridBagConstraints rawScrollConstraint = new GridBagConstraints();
        rawScrollConstraint.gridx = 1;
        rawScrollConstraint.gridy = 0;
        rawScrollConstraint.fill = GridBagConstraints.VERTICAL;

        rawPanel.add(rawScroll, rawScrollConstraint);

        rawScroll.addAdjustmentListener(this);
        
        fieldText.setEditable(false);

        fieldText.setFont(new Font("Monaco", Font.PLAIN, 12));
        GridBagConstraints fieldTextConstraint = new GridBagConstraints();
        fieldTextConstraint.gridx = 0;
        fieldTextConstraint.gridy = 0;
        fieldListPanel.add(fieldText, fieldTextConstraint);

        iptcText.setEditable(false);
        iptcText.setFont(new Font("Monaco", Font.PLAIN, 12));
        GridBagConstraints iptcTextConstraint = new GridBagConstraints();
        iptcTextConstraint.gridx = 0;
        iptcTextConstraint.gridy = 0;
        iptcListPanel.add(iptcText, iptcTextConstraint);

        
        currentDir = System.getProperty("user.home", "~");

        fileMenu.add(menuOpen);
        fileMenu.add(menuSave);
        fileMenu.add(menuSaveAs);
        menuOpen.addActionListener(this);
        menuSave.addActionListener(this);
        menuSaveAs.addActionListener(this);


        editMenu.add(menuAddField);
        menuAddField.addActionListener(this);
        editMenu.add(menuDeleteField);
        menuDeleteField.addActionListener(this);
        
        mainFrame.setJMenuBar(mbar);
        mainFrame.setSize(690,650);

        // Runs only once the frame is built, so the splash stays up while the window is being
        // constructed.
        Splash.killSplash();
        
        mainFrame.setVisible(true);
        
    }
    
    public void actionPerformed(ActionEvent evt) {
        Object src = evt.getSource();
        // Save writes next to the opened file with _modified before the ending, for example
        // /home/u/pic_modified.jpg.
        if (src == menuOpen) openImage();
        // Every other menu works on an opened image.
        else if (header == null) return;
        else if (src == menuSave) save(new File(currentDir + 
                        currentFile + "_modified" +
                        currentEnding));
        else if (src == menuSaveAs) saveAs();
        else if (src == menuAddField) {
            // When the dialog returns, the header may hold changed bytes, so image is refreshed
            // and every view is redrawn from offset 0.
            new AddFieldDialog(mainFrame, "Add Field", true, header);
            image = header.getData();
            setRawText(0);
            setFieldText(0);
            setIptcText(0);
        }
        else if (src == menuDeleteField) {
            new RemoveFieldDialog(mainFrame, "Delete Field", true, header);
            image = header.getData();
            setRawText(0);
            setFieldText(0);
            setIptcText(0);
        }
    }

    private void saveAs() {
        // The chooser opens in the last used directory; cancelling saves nothing.
        JFileChooser fChooser = new JFileChooser(new File(currentDir));
        fChooser.setMultiSelectionEnabled(false);
        fChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        
        int status = fChooser.showSaveDialog(mainFrame);
        if (status== JFileChooser.APPROVE_OPTION) {
            save(fChooser.getSelectedFile());
        }
    }
        
    
    /**
     * Writes header.getAllData(), not the image array. An existing file is overwritten. IO errors
     * are logged and shown in a message.
     */
    private void save(File fileName) {
        try {
            // write data
            File f = fileName.getCanonicalFile();
    
            // The stream is closed in finally even when the write fails, and any IOException from
            // opening, writing or closing lands in the catch.
            BufferedOutputStream buf = new BufferedOutputStream(new FileOutputStream(f));
            try {
                buf.write(header.getAllData());
            
                buf.flush();
            } finally {
                buf.close();
            }
        } catch (IOException e) {
            log.warn("Error saving file:" + fileName);
            JOptionPane.showMessageDialog(mainFrame, "Error saving file: " + fileName,
                    "Save", JOptionPane.ERROR_MESSAGE);
        }
        
    }
    
    private void openImage() {
        // A cancelled chooser leaves the current image and header untouched.
        JFileChooser fChooser = new JFileChooser(new File(currentDir));
        fChooser.setMultiSelectionEnabled(false);
        fChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        
        int status = fChooser.showOpenDialog(mainFrame);
        if (status== JFileChooser.APPROVE_OPTION) {
            try {
                File selected = fChooser.getSelectedFile();
                File ff = selected.getCanonicalFile();
                String path = ff.getCanonicalPath();
                // currentFile keeps the leading separator so the Save path joins without one, e.g.
                // /home/u/pic.jpg splits into /home/u, /pic and .jpg. A name without a dot has an
                // empty ending.
                currentDir =
                    path.substring(
                        0,
                        path.lastIndexOf(System.getProperty("file.separator")));
                // A dot that lies before the last separator belongs to a directory, for example
                // /a.b/pic: currentDir is /a.b (length 4) and dot is 2, so dot becomes 8,
                // currentFile is /pic and the ending is empty.
                int dot = path.lastIndexOf('.');
                if (dot < currentDir.length()) dot = path.length();
                currentFile =
                    path.substring(path.lastIndexOf(System.getProperty("file.separator")), dot);
                currentEnding = path.substring(dot);

                // The whole file is read into one array sized from its length.
                imageSize = (int)ff.length();
                BufferedInputStream buf = new BufferedInputStream(new FileInputStream(ff));

                image = new byte[imageSize];
                
                // A single read may return fewer bytes than asked for; a mismatch is only logged.
                int readCount = buf.read(image);
                buf.close();
                if (readCount != imageSize)
                    log.warn("File size does not match bytes read: " + imageSize + ", " + readCount);

                // The test ignores case and matches only .tif; every other name, .tiff included,
                // is parsed as JPEG.
                if (path.toLowerCase().endsWith(".tif"))
                    header = new TiffHeader(image);
                else
                    header = new JpgHeader(image);

                // Parsing must finish before the views are drawn, because they read the fields and
                // IPTC list from the header.
                header.parse();
                
                // One scrollbar unit is one 16-byte row; for a 1000-byte file the maximum is
                // 62+1=63, and with a visible amount of 1 the last value 62 starts at byte 992 and
                // shows the final 8 bytes.
                rawScroll.setMaximum(imageSize/16+1);
                
                setRawText(0);
                setFieldText(0);
                setIptcText(0);
                // Selecting tab 1 and then tab 0 forces a real selection change, so stateChanged
                // fires even when tab 0 was already showing.
                tabPane.setSelectedIndex(1);
                tabPane.setSelectedIndex(0);
                
                mainFrame.validate();
            } catch (IOException ee) {
                ee.printStackTrace();
                // A read failure ends the program with status 12.
                System.exit(12);
            }
        }
    }

    public void adjustmentValueChanged(AdjustmentEvent e) {
        Object src=e.getSource();
        if (src==rawScroll) {
            int startValue = rawScroll.getValue();
            log.debug("Value" + startValue);
            // Each scrollbar step is one 16-byte row, so a value of 5 starts the dump at byte 80.
            int startPoint = startValue * 16;
            log.debug("Start point" + startPoint);

            setRawText(startPoint);
        }
        else if (src==fieldScroll) {
            double startValue = fieldScroll.getValue();
            log.debug("Value" + startValue);
            int startPoint = (int)(startValue * fieldIncrement);
            // Rounds down to a row boundary, for example 37 becomes 32.
            startPoint -= startPoint % 16;
            log.debug("Start point" + startPoint);

            setFieldText(startPoint);
        }
    }
    
    /**
     * Draws 32 rows of up to 16 bytes from startPoint as a 6-digit hex address, lowercase hex
     * bytes and an ASCII column, and stops each row at the last byte of the image.
     */
    private void setRawText(int startPoint) {
        if (header == null) return;
        
        StringBuffer text = new StringBuffer();
        int max = image.length -1 ;
        for (int y=0; y<32; y++) {
            // Padding with six zeros and keeping the last six digits gives fixed-width addresses,
            // for example offset 416 becomes 0001a0.
            String addr = "000000" + Integer.toString(startPoint + y*16, 16);
            
            text.append(addr.substring(addr.length()-6));
            text.append(' ');
            for (int x=0; x<16; x++) {
                int index = startPoint + y*16 + x;
                if (index > max) break;
                // Masking with 0xff turns the signed byte into 0..255, so -1 prints as ff instead
                // of a negative number.
                char c = (char)(image[index] & 0xff);
                // Values below 16 get a leading zero so every byte takes two digits, for example
                // 10 prints as 0a.
                if (c < 16) text.append('0');
                text.append(Integer.toString(c, 16));
                text.append(' ');
            }
            for (int x=0; x<16; x++) {
                int index = startPoint + y*16 + x;
                if (index > max) break;
                char c = (char)(image[index] & 0xff);
                // Only printable ASCII from space to tilde is shown; every other byte becomes a
                // dot.
                if (c < ' ' || c > '~') c = '.';
                text.append(c);
            }
            // No newline follows the last row, so the text fills exactly 32 lines.
            if (y < 31) text.append('\n');
        }
        rawBytes.setText(text.toString());
    }
    
    /**
     * Rebuilds the whole Exif list, one field's toString per line, replacing the previous text.
     */
    private void setFieldText(int startPoint) {
        if (header == null) return;
        
        List l = header.getFields();
        String text = "";
        for (int x=0; x<l.size(); x++) {
            text += l.get(x).toString() + "\n";
        }
        fieldText.setText(text);
    }

    private void setIptcText(int startPoint) {
        if (header == null) return;
        
        List l = header.getIPTC();
        // When the header has no IPTC list, the method returns without changing the text area.
        if (l == null) return;
        String text = "";
        for (int x=0; x<l.size(); x++) {
            text += l.get(x).toString() + "\n";
        }
        iptcText.setText(text);
    }

    /**
     * The only effect of a tab change is revalidating the frame.
     */
    public void stateChanged(ChangeEvent evt) {
        if (evt.getSource() == tabPane) {
            if (tabPane.getSelectedComponent() == rawPanel) {
            }
            else if (tabPane.getSelectedComponent() == fieldListPanel) { 
            }
            
            else if (tabPane.getSelectedComponent() == iptcListPanel) {
            }
            
            mainFrame.validate();
        }
    }

    /**
     * Returns the instance created by main.
     */
    public static Vivisector getInstance() {
        return instance;
    }

    public void doAbout() {
        // The About window is owned by the main frame.
        new About(mainFrame);
        
    }

    public void shutDown() {
        // Exits with status 0 without saving anything.
        System.exit(0);
    }
}
