/*
 * Collects a new header field's identifier, type, segment number and data lines, and inserts the
 * field into the image header given to the constructor. The constructor lays out and shows the
 * form, and the same object then receives events from the combo box and both buttons in
 * actionPerformed. Choosing a predefined name in the combo box fills the identifier, type and
 * segment boxes, which can still be edited. OK passes the boxes' text to an IfdField and then to
 * the header.
 */
package app;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

/**
 * The AddFieldDialog gets description information for adding a new field to the
 * image header
 */
public class AddFieldDialog extends JDialog implements
		ActionListener {
	
	private static Logger log = Logger.getLogger(AddFieldDialog.class);
	
	private static final long serialVersionUID = -5869245399715516624L;
	
	/** Value for the cancel button's name. */
	public static final String CANCEL_NAME = "ExportDialogCancel";
	
	/** Value for the ok button's name. */
	public static final String OK_NAME = "ExportDialogOk";
	
	/** The field identifier field */
	private JTextField nameField;
	
	/** The type field */
	private JTextField typeField;
	
	/** The data field */
	private JTextArea dataField;
	
	/** The ok button */
	private JButton okButton;
	
	/** The cancel button */
	private JButton cancelButton;
	
	/** The image header */
	private ImageHeader header;
	
	/** The segment field */
	private JTextField segmentField;
	
	/** The select of names */
	private JComboBox fieldSelection;
	
	/**
	 * Static, so it is read once and shared by every dialog; the combo box built from it holds the
	 * items that exist at construction.
	 */
	private static ArrayList fieldNames = FieldName.getFields();
	
	/**
	 * Constructor
	 * 
	 * @param owner
	 *            The frame to attach this dialog to
	 * @param title
	 *            The title of the dialog
	 * @param modal
	 *            true if the dialog is modal
	 * @param header
	 *            The image header to insert the field into
	 */
	public AddFieldDialog(Frame owner, String title, boolean modal,
			ImageHeader header) {
		super(owner, title, modal);
		this.header = header;
		JPanel mainPanel = new JPanel();
		GridBagConstraints c;
		mainPanel.setLayout(new GridBagLayout());
		c = new GridBagConstraints();
		c.insets = new Insets(8, 8, 8, 8);
		c.gridx = 1;
		c.gridy = 0;
		c.gridheight = 1;
		c.gridwidth = 2;
		c.weightx = 1;
		c.fill = GridBagConstraints.BOTH;
		// The dialog listens to the combo box, so each selection reaches actionPerformed, which
		// copies the chosen entry into the text boxes.
		fieldSelection = new JComboBox(fieldNames.toArray());
		fieldSelection.addActionListener(this);
		mainPanel.add(fieldSelection, c);
		
		// Labels sit in column 0, anchored east, while each input spans columns 1 and 2 with
		// weightx 1, so only the inputs grow when the dialog is widened.
		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(8, 8, 8, 8);
		c.gridx = 0;
		c.gridy = 1;
		c.gridheight = 1;
		c.weightx = 0;
		JLabel nameLabel = new JLabel("Field identifier (0x=hex)");
		mainPanel.add(nameLabel, c);
		
		c = new GridBagConstraints();
		c.insets = new Insets(8, 8, 8, 8);
		c.gridx = 1;
		c.gridy = 1;
		c.gridheight = 1;
		c.gridwidth = 2;
		c.weightx = 1;
		c.fill = GridBagConstraints.BOTH;
		nameField = new JTextField(20);
		mainPanel.add(nameField, c);
		
		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(8, 8, 8, 8);
		c.gridx = 0;
		c.gridy = 2;
		c.gridheight = 1;
		c.weightx = 0;
		JLabel typeLabel = new JLabel("Type identifier");
		mainPanel.add(typeLabel, c);
		
		c = new GridBagConstraints();
		c.insets = new Insets(8, 8, 8, 8);
		c.gridx = 1;
		c.gridy = 2;
		c.gridheight = 1;
		c.gridwidth = 2;
		c.weightx = 1;
		c.fill = GridBagConstraints.BOTH;
		typeField = new JTextField(20);
		mainPanel.add(typeField, c);
		
		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(8, 8, 8, 8);
		c.gridx = 0;
		c.gridy = 3;
		c.gridheight = 1;
		c.weightx = 0;
		JLabel segmentLabel = new JLabel("Segment identifier");
		mainPanel.add(segmentLabel, c);
		
		c = new GridBagConstraints();
		c.insets = new Insets(8, 8, 8, 8);
		c.gridx = 1;
		c.gridy = 3;
		c.gridheight = 1;
		c.gridwidth = 2;
		c.weightx = 1;
		c.fill = GridBagConstraints.BOTH;
		segmentField = new JTextField(20);
		mainPanel.add(segmentField, c);
		
		c = new GridBagConstraints();
		c.insets = new Insets(8, 8, 8, 8);
		c.anchor = GridBagConstraints.NORTHEAST;
		c.gridx = 0;
		c.gridy = 4;
		c.gridheight = 1;
		c.weightx = 0;
		JLabel descriptionLabel = new JLabel("Data, one item per line");
		mainPanel.add(descriptionLabel, c);
		
		c = new GridBagConstraints();
		c.insets = new Insets(8, 8, 8, 8);
		c.gridx = 1;
		c.gridy = 4;
		c.gridheight = 1;
		c.gridwidth = 2;
		c.weightx = 1;
		c.fill = GridBagConstraints.BOTH;
		dataField = new JTextArea(5, 20);
		mainPanel.add(dataField, c);
		
		// GridBagLayout gives empty rows no height, so row 14 sits directly below the data area in
		// row 4.
		c = new GridBagConstraints();
		c.insets = new Insets(8, 8, 8, 8);
		c.gridx = 1;
		c.gridy = 14;
		c.anchor = GridBagConstraints.EAST;
		c.gridheight = 1;
		c.weightx = 1;
		c.fill = GridBagConstraints.NONE;
		cancelButton = new JButton("Cancel");
		cancelButton.setName(CANCEL_NAME);
		cancelButton.addActionListener(this);
		mainPanel.add(cancelButton, c);
		
		c = new GridBagConstraints();
		c.insets = new Insets(8, 8, 8, 8);
		c.gridx = 2;
		c.gridy = 14;
		c.gridheight = 1;
		c.weightx = 1;
		c.fill = GridBagConstraints.NONE;
		okButton = new JButton("OK");
		okButton.setName(OK_NAME);
		okButton.addActionListener(this);
		mainPanel.add(okButton, c);
		
		getContentPane().add(mainPanel);
		// If the dialog is modal, setVisible blocks until dispose, so the debug line below runs
		// only after the dialog has closed.
		pack();
		this.setVisible(true);
		
		log.debug("Showing edit dialog");
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
		// OK inserts the field but does not call dispose, so the dialog stays open afterwards;
		// only Cancel closes it.
		if (src == okButton) {
			insertField();
		} else if (src == cancelButton) {
			dispose();
		} else if (src == fieldSelection
				&& fieldSelection.getSelectedItem() instanceof FieldName) {
			FieldName fn = (FieldName) fieldSelection.getSelectedItem();
			// String concatenation turns each value of the chosen entry into text for the box.
			nameField.setText("" + fn.getField());
			typeField.setText("" + fn.getType());
			segmentField.setText("" + fn.getSegment());
		}
	}
	
	/**
	 * Insert the Field into the current image - call the image
	 */
	private void insertField() {
		String tagString = nameField.getText();
		String typeString = typeField.getText();
		String dataString = dataField.getText();
		ArrayList data = new ArrayList();
		// The new field takes the header's byte order so its content is encoded to match the
		// header it is added to.
		IfdField container = new IfdField(header.getEndianess());
		BufferedReader r = new BufferedReader(new StringReader(dataString));
		String item = null;
		try {
			// Blank lines are dropped, so a data area of "1", "", "2" gives two items: "1" and
			// "2".
			while ((item = r.readLine()) != null) {
				if (item.length() > 0) {
					data.add(item);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		container.setContent(tagString, typeString, data);
		// The segment box must hold a plain decimal integer, because Integer.parseInt does not
		// accept a 0x prefix or empty text.
		header.insertField(Integer.parseInt(segmentField.getText()), container);
	}
}
