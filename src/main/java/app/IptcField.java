package app;

/**
 * This class models the different fields maintained in the IPTC headers
 */
public class IptcField {
	
	/** The type of this field */
	private int type;
	
	/** The value of this field */
	private String field;
	
	/** The object name field */
	public static final int IPTC_OBJECT_NAME = 0x05;
	
	/** The urgency field */
	public static final int IPTC_URGENCY = 0x0A;
	
	/** The category field */
	public static final int IPTC_CATEGORY = 0x0F;
	
	/** The supplemental group field */
	public static final int IPTC_SUPPLEMENTAL_CATEGORIES = 0x14;
	
	/** The keywords field */
	public static final int IPTC_KEYWORDS = 0x19;
	
	/** The instructions field */
	public static final int IPTC_SPECIAL_INSTRUCTIONS = 0x28;
	
	/** The created date field */
	public static final int IPTC_DATE_CREATED = 0x37;
	
	/** The author field */
	public static final int IPTC_BY_LINE = 0x50;
	
	/** The author position field */
	public static final int IPTC_BY_LINE_TITLE = 0x55;
	
	/** The captured city field */
	public static final int IPTC_CITY = 0x5A;
	
	/** The captured state field */
	public static final int IPTC_STATE = 0x5F;
	
	/** The captured country field */
	public static final int IPTC_COUNTRY = 0x65;
	
	/** The transmission reference field */
	public static final int IPTC_TRANSMISSION = 0x67;
	
	/** The headline field */
	public static final int IPTC_HEADLINE = 0x69;
	
	/** The credit field */
	public static final int IPTC_CREDIT = 0x6E;
	
	/** The source field */
	public static final int IPTC_SOURCE = 0x73;
	
	/** The copyright notice */
	public static final int IPTC_COPYRIGHT = 0x74;
	
	/** The caption/description field */
	public static final int IPTC_CAPTION = 0x78;
	
	/** The caption writer field */
	public static final int IPTC_WRITER = 0x7A;
	
	/**
	 * Construct a field from a type and value
	 * 
	 * @param type
	 *            The type of the field
	 * @param field
	 *            The content for the field
	 */
	public IptcField(int type, String field) {
		// No check is made on either value. A null field prints as "null" and an unknown type
		// prints as nothing.
		this.field = field;
		this.type = type;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Unknown types fall through every case, so toString returns an empty string for them.
		String result = "";
		// The type constants are IPTC dataset numbers written in hex; for example 0x19 is dataset
		// 25, Keywords.
		switch (type) {
		case IPTC_OBJECT_NAME:
			result = "Object name (title): " + field;
			break;
		case IPTC_URGENCY:
			result = "Urgency: " + field;
			break;
		case IPTC_CATEGORY:
			result = "Category: " + field;
			break;
		case IPTC_SUPPLEMENTAL_CATEGORIES:
			result = "Supplemental categories: " + field;
			break;
		case IPTC_KEYWORDS:
			result = "Keywords : " + field;
			break;
		case IPTC_SPECIAL_INSTRUCTIONS:
			result = "Special instructions: " + field;
			break;
		case IPTC_DATE_CREATED:
			result = "Date created: " + field;
			break;
		case IPTC_BY_LINE:
			result = "By-line (Author): " + field;
			break;
		case IPTC_BY_LINE_TITLE:
			result = "By-line title (Author position): " + field;
			break;
		case IPTC_CITY:
			result = "City: " + field;
			break;
		case IPTC_STATE:
			result = "Province/State: " + field;
			break;
		case IPTC_COUNTRY:
			result = "Country/Primare location name: " + field;
			break;
		case IPTC_TRANSMISSION:
			result = "Original transmission reference: " + field;
			break;
		case IPTC_HEADLINE:
			result = "Headline: " + field;
			break;
		case IPTC_CREDIT:
			result = "Credit: " + field;
			break;
		case IPTC_SOURCE:
			result = "Source: " + field;
			break;
		case IPTC_COPYRIGHT:
			result = "Copyright notice: " + field;
			break;
		case IPTC_CAPTION:
			result = "Caption/Abstract: " + field;
			break;
		case IPTC_WRITER:
			result = "Writer/Editor: " + field;
			break;
		}
		return result;
	}
}
