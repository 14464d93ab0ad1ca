package app;

import org.apache.log4j.Logger;

/**
 * This class contains support for images with APP1 headers such as JPG / JPEG
 */
public class JpgHeader extends ImageHeader {
	
	private static Logger log = Logger.getLogger(JpgHeader.class);
	
	/** A copy of the old image */
	private byte[] oldImage;
	
	/** the app13 header */
	private byte[] app13;
	
	/** The APP1 segment length */
	private int app1Len;
	
	/** The APP1 segment start position */
	private int app1Start;
	
	/** The APP13 segment start position */
	private int app13Start;
	
	/**
	 * Constructor
	 * 
	 * @param data
	 *            The image data maintained in an array of bytes.
	 */
	public JpgHeader(byte[] data) {
		// APP13 is scanned before data is reassigned. Offset 4 skips the segment's 2-byte marker
		// and 2-byte length.
		app13 = getApp13(data);
		if (app13 != null) {
			getIPTC(app13, 4);
		}
		oldImage = data;
		// getApp1 temporarily points data at the whole image, then replaces it with the copied
		// segment, or null if none is found.
		this.data = getApp1(data);
		if (this.data != null) {
			app1Len = this.data.length;
		} else {
			app1Len = 0;
		}
	}
	
	/**
	 * Break the APP1 segment out of an image
	 * 
	 * @param data
	 *            The image data maintained in an array of bytes.
	 * @return An array containing the APP1 segment of the JPEG image. Returns
	 *         null if no APP1 segment is found.
	 */
	private byte[] getApp1(byte[] data) {
		int marker;
		int segment;
		int length;
		
		marker = 2; // skip the SOI marker
		// getShort reads from this.data, so the whole image must be assigned before scanning.
		this.data = data;
		endianess = BIG_ENDIAN;
		do {
			// Four bytes are needed: the 2-byte marker plus its 2-byte length.
			if (marker + 4 > data.length) {
				return null;
			}
			segment = getShort(marker);
			marker += 2; // marker = index to length field
			length = getShort(marker);
			log
					.debug("Segment: " + segment + ", len "
							+ length);
			
			// A zero length would never advance the scan, so it stops here.
			if (length == 0) {
				return null;
			}
			if (segment == 0xFFE1) { // APP1
				if (marker + length > data.length) {
					return null;
				}
				// The length counts itself but not the marker, so 2 bytes are added. A length of
				// 16 copies 18 bytes.
				byte[] header = new byte[length + 2];
				ifdStart = 10;
				app1Start = marker - 2;
				System.arraycopy(data, app1Start, header, 0, length + 2);
				return header;
			}
			// marker points at the length field, which the length includes, so this lands on the
			// next marker.
			marker += length;
		} while (marker < data.length);
		return null;
	}
	
	/**
	 * Break the APP13 segment out of an image
	 * 
	 * @param data
	 *            The image data maintained in an array of bytes.
	 * @return An array containing the APP13 segment of the JPEG image. Returns
	 *         null if no APP13 segment is found.
	 */
	private byte[] getApp13(byte[] data) {
		int marker;
		int segment;
		int length;
		
		marker = 2; // skip the SOI marker
		this.endianess = BIG_ENDIAN;
		do {
			if (marker + 4 > data.length) {
				return null;
			}
			segment = (data[marker] & 0xFF) * 256
					+ (data[marker + 1] & 0xFF);
			marker += 2; // marker = index to length field
			length = (data[marker] & 0xFF) * 256
					+ (data[marker + 1] & 0xFF);
			log.debug("+Segment: " + segment
					+ ", len " + length);
			
			if (length == 0) {
				return null;
			}
			if (segment == 0xFFED) { // APP13
				if (marker + length > data.length) {
					return null;
				}
				byte[] header = new byte[length + 2];
				app13Start = marker - 2;
				System.arraycopy(data, app13Start, header, 0, length + 2);
				return header;
			}
			marker += length;
		} while (marker < data.length);
		return null;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see app.ImageHeader#getAllData()
	 */
	public byte[] getAllData() {
		// With no APP1 there is nothing to splice in, so the image is returned as read.
		if (data == null) {
			return oldImage;
		}
		// The old APP1 is spliced out and the new one put in its place. For example, 5000 old
		// bytes, an old APP1 of 200 and a new one of 260 give 5060.
		byte image[] = new byte[oldImage.length + data.length - app1Len];
		// The big-endian length excludes the 2-byte marker: 260 bytes are stored as 258, which is
		// 0x01 0x02.
		data[2] = (byte) ((data.length - 2) >> 8);
		data[3] = (byte) (data.length - 2);
		log.debug("l:" + oldImage.length + ", "
				+ data.length + "m " + app1Len + ", " + app1Start);
		System.arraycopy(oldImage, 0, image, 0, app1Start);
		System.arraycopy(data, 0, image, app1Start, data.length);
		System.arraycopy(oldImage, app1Start + app1Len, image, app1Start
				+ data.length, oldImage.length - app1Start - app1Len);
		log.debug("Size: " + image.length);
		return image;
	}
	
	/**
	 * 
	 * @param data -
	 *            The data to check for JPEG identifiers
	 * 
	 * @return true if the data is a JPG/JPEG image (ie. SOI check)
	 */
	public static boolean checkHeader(byte[] data) {
		// Inputs shorter than 24 bytes are rejected before the SOI check.
		if (data.length < 24) {
			return false;
		}
		if (!subEqual(data, SOI, 0)) {
			return false;
		}
		return true;
	}
}
