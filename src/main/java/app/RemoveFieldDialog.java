package app;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

/**
 * The RemoveFieldDialog gets description information for removing a field from
 * the image header
 */
public class RemoveFieldDialog extends JDialog implements
		ActionListener {
	
	private static Logger log = Logger.getLogger(RemoveFieldDialog.class);
	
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
	 * Loaded once when the class loads and shared by every dialog instance.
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
	 *            The image header to remove the field from
	 */
	public RemoveFieldDialog(Frame owner, String title, boolean modal,
			ImageHeader header) {
		// The dialog is shown at the end of this constructor. If modal is true, the constructor
		// does not return until the dialog is closed.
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
		// Choosing an entry only fills the identifier field; its type and segment are not used
		// here.
		fieldSelection = new JComboBox(fieldNames.toArray());
		fieldSelection.addActionListener(this);
		mainPanel.add(fieldSelection, c);
		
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
		c.insets = new Insets(8, 8, 8, 8);
		c.gridx = 1;
		// GridBagLayout gives empty rows no height, so row 14 places the buttons directly under
		// the identifier row.
		c.gridy = 14;
		c.anchor = GridBagConstraints.EAST;
		c.gridheight = 1;
		c.weightx = 1;
		c.fill = GridBagConstraints.NONE;
		cancelButton = new JButton("Close Dialog");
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
		okButton = new JButton("Delete Field");
		okButton.setName(OK_NAME);
		okButton.addActionListener(this);
		mainPanel.add(okButton, c);
		
		getContentPane().add(mainPanel);
		pack();
		this.setVisible(true);
		
		log.debug("Showing edit dialog");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
		if (src == okButton) {
			// The dialog stays open after a deletion, so several fields can be removed before
			// pressing Close Dialog.
			deleteField();
		} else if (src == cancelButton) {
			dispose();
		} else if (src == fieldSelection
				&& fieldSelection.getSelectedItem() instanceof FieldName) {
			FieldName fn = (FieldName) fieldSelection.getSelectedItem();
			nameField.setText("" + fn.getField());
		}
	}
	
	/**
	 * Delete the Field from the current image - call the image
	 */
	private void deleteField() {
		String tagString = nameField.getText();
		// identifiers prefixed with 0x are hexadecimal
		int tag;
		try {
			tag = tagString.toLowerCase().startsWith("0x")
					? Integer.parseInt(tagString.substring(2), 16)
					: Integer.parseInt(tagString);
		} catch (NumberFormatException ex) {
			JOptionPane.showMessageDialog(this, "Not a field identifier: " + tagString);
			return;
		}
		// Deletion always targets segment 1, whatever segment the chosen field belongs to.
		header.deleteField(1, tag);
	}
}
