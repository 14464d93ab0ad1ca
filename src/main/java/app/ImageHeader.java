package app;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * <p>
 * Given a byte array representing an image file's header (ie, the APP1/exif
 * section) find the meta-data sections. The sections are found using
 * APPLICATION markers.
 * </p>
 */
public abstract class ImageHeader {

	/** logging */
	static private Logger log = Logger.getLogger(ImageHeader.class);

	/** Start of image */
	final static byte[] SOI = { (byte) 0xff, (byte) 0xd8 };

	/** Application Type 1 - Marker */
	final static byte[] APP1_MARKER = { (byte) 0xff, (byte) 0xe1 };

	/** Application Type 1 - Exif identification string */
	final static byte[] APP1_IDENTIFIER = { (byte) 'E', (byte) 'x',
			(byte) 'i', (byte) 'f', 0, 0 };

	/** Application Type 1 - Motorolla byte ordering */
	final static byte[] APP1_BIG_ENDIAN = { (byte) 'M', (byte) 'M' };

	/** Application Type 1 - Little endian byte ordering */
	final static byte[] APP1_LITTLE_ENDIAN = { (byte) 'I', (byte) 'I' };

	/** little endian indicator */
	final static int LITTLE_ENDIAN = 1;

	/** big endian indicator */
	final static int BIG_ENDIAN = 2;

	/** date format used by the EXIF date/time fields */
	static final SimpleDateFormat exifDateFormat = new SimpleDateFormat(
			"yyyy:MM:dd HH:mm:ss");

	/** the data to parse */
	protected byte[] data;

	/** the order the data is in (little or big endian) */
	protected int endianess;

	/** the start of the IFD data (in to the data array) */
	protected int ifdStart;

	/** the offset to the start of the base IFD section */
	private int baseOffset;

	/** the offset to the start of the exif IFD section */
	private int exifOffset;

	/** the offset to the start of the gps IFD section */
	private int gpsOffset;

	/** the offset to the start of the interop IFD section */
	private int interopOffset;

	/** the offset to the start of the thumb IFD section */
	private int thumbOffset;

	/** the parsed fields */
	private ArrayList fields;

	/** the parsed iptcFields */
	private ArrayList iptc;

	public final static int APP1_BASE = 1;
	public final static int APP1_EXIF = 2;
	public final static int APP1_GPS = 3;
	public final static int APP1_INTEROP = 4;
	public final static int APP1_THUMB = 5;

	/**
	 * <p>
	 * Parse the header in to fields.
	 * </p>
	 */
	public void parse() {
		try {
			fields = new ArrayList();
			if (data == null) {
				return;
			}
			endianess = getEndianess(data);

			baseOffset = ifdStart + getIfd0Offset(data);
			parseIfd(data, baseOffset, true);
		} catch (RuntimeException e) {
			// tell the user there was an issue but don't bail out
			e.printStackTrace();
		}
	}

	/**
	 * <p>
	 * Parse an IFD at the given location.
	 * </p>
	 * 
	 * @param data
	 *            array containing the header section
	 * @param offset
	 *            the location of the IFD to parse
	 */
	private void parseIfd(byte[] data, int offset, boolean recurse) {
		int marker = offset;

		int count = getShort(marker);
		log.debug("Offset: " + offset + ", count = " + count);

		marker += 2;

		// guard against corrupt field counts
		if (count > 5000) {
			return;
		}

		for (int x = 0; x < count; x++) {
			parseField(marker);
			marker += 12;
		}

		int nextOffset = (int) getLong(marker);
		log.debug("" + nextOffset);

		if ((nextOffset != 0) && recurse) {
			thumbOffset = nextOffset + ifdStart;
			parseThumbIfd(data, nextOffset + ifdStart);
		}
	}

	/**
	 * <p>
	 * Parse an IFD at the given location.
	 * </p>
	 * 
	 * @param data
	 *            array containing the header section
	 * @param offset
	 *            the location of the IFD to parse
	 */
	private void parseThumbIfd(byte[] data, int offset) {
		int marker = offset;

		int count = getShort(marker);
		log.debug("Thumb IFD offset: " + offset + ", count = " + count);
	}

	/**
	 * <p>
	 * Parse an Interop IFD at the given location.
	 * </p>
	 * 
	 * @param data
	 *            array containing the header section
	 * @param offset
	 *            the location of the IFD to parse
	 */
	private void parseInteropIfd(byte[] data, int offset) {
		Set visited = new HashSet();
		int ifdOffset = offset;

		// follow the chain of IFDs, each one is only parsed once
		while (visited.add(new Integer(ifdOffset))) {
			int marker = ifdOffset;

			int count = getShort(marker);
			log.debug("Interop IFD offset: " + ifdOffset + ", count = "
					+ count);

			marker += 2;

			// guard against corrupt field counts
			if (count > 5000) {
				throw new RuntimeException("Data corrupt");
			}

			for (int x = 0; x < count; x++) {
				parseInteropField(marker);
				marker += 12;
			}

			int nextOffset = (int) getLong(marker);
			log.debug("" + nextOffset);

			if (nextOffset == 0) {
				return;
			}
			ifdOffset = nextOffset + ifdStart;
		}
	}

	/**
	 * <p>
	 * Parse a single interop field.
	 * </p>
	 * 
	 * @param offset
	 *            the location of the field to parse
	 */
	private void parseInteropField(int offset) {
		int tag = getShort(offset);
		int type = getShort(offset + 2);

		long count = getLong(offset + 4);
		long value = getLong(offset + 8);

		String name = "UNKNOWN";
		int extra = 0;
		boolean isLink = false;

		if (((type == IFD_TYPE_ASCII) || (type == IFD_TYPE_BYTE) || (type == IFD_TYPE_UNDEFINED))
				&& (count > 4)) {
			// strings are stored in a link as we can only fit 4 characters
			isLink = true;
		} else if ((type == IFD_TYPE_SHORT) && (count > 2)) {
			// short are stored in a link as we can only fit 2
			isLink = true;
		} else if (((type == IFD_TYPE_LONG) || (type == IFD_TYPE_SLONG))
				&& (count > 1)) {
			// longs are stored in a link as we can only fit one
			isLink = true;
		} else if ((type == IFD_TYPE_RATIONAL) || (type == IFD_TYPE_SRATIONAL)) {
			// rational ints are *always* links
			isLink = true;
		}

		switch (tag) {

		case IFD_TAG_INTEROPERABILITY_INDEX:
			name = "INTEROPERABILITY_INDEX";
			break;

		case IFD_TAG_INTEROPERABILITY_VERSION_ID:
			name = "INTEROPERABILITY_VERSION";
			extra = IfdField.VERSION_STRING;
			break;

		default:
			// nothing
		}

		handleTag(name, tag, type, count, value, offset, extra, isLink);
	}

	/**
	 * <p>
	 * Parse a single field.
	 * </p>
	 * 
	 * @param offset
	 *            the location of the field to parse
	 */
	private void parseField(int offset) {
		int tag = getShort(offset);
		int type = getShort(offset + 2);

		long count = getLong(offset + 4);
		long value = getLong(offset + 8);

		String name = "UNKNOWN";
		int extra = 0;
		boolean isLink = false;

		if (((type == IFD_TYPE_ASCII) || (type == IFD_TYPE_BYTE) || (type == IFD_TYPE_UNDEFINED))
				&& (count > 4)) {
			// strings are stored in a link as we can only fit 4 characters
			isLink = true;
		} else if ((type == IFD_TYPE_SHORT) && (count > 2)) {
			// short are stored in a link as we can only fit 2
			isLink = true;
		} else if (((type == IFD_TYPE_LONG) || (type == IFD_TYPE_SLONG))
				&& (count > 1)) {
			// longs are stored in a link as we can only fit one
			isLink = true;
		} else if ((type == IFD_TYPE_RATIONAL) || (type == IFD_TYPE_SRATIONAL)) {
			// rational ints are *always* links
			isLink = true;
		}

		switch (tag) {

		case IFD_TAG_GPS_VERSION_ID: {
			name = "GPS_VERSION_ID";
			gpsVersionId = "" + data[offset + 8] + "." + data[offset + 9] + "."
					+ data[offset + 10] + "." + data[offset + 11];
			log.debug("GPS Version id: " + gpsVersionId);
		}
			break;

		case IFD_TAG_GPS_LATITUDE_REF: {
			name = "GPS_LATITUDE_REF";
			gpsLatitudeRef = new Character((char) data[offset + 8]);
			log.debug("GPS latitude ref: " + gpsLatitudeRef);
		}
			break;

		case IFD_TAG_GPS_LATITUDE:
			name = "GPS_LATITUDE";
			gpsLatitudeDeg = getRational((int) (value + ifdStart));
			gpsLatitudeMin = getRational((int) (value + ifdStart + 8));
			gpsLatitudeSec = getRational((int) (value + ifdStart + 16));
			log.debug("GPS latitude: " + gpsLatitudeDeg + ", " + gpsLatitudeMin
					+ ", " + gpsLatitudeSec);
			break;

		case IFD_TAG_GPS_LONGITUDE_REF: {
			name = "GPS_LONGITUDE_REF";
			gpsLongitudeRef = new Character((char) data[offset + 8]);
			log.debug("GPS longitude ref: " + gpsLongitudeRef);

		}
			break;

		case IFD_TAG_GPS_LONGITUDE:
			name = "GPS_LONGITUDE";
			gpsLongitudeDeg = getRational((int) (value + ifdStart));
			gpsLongitudeMin = getRational((int) (value + ifdStart + 8));
			gpsLongitudeSec = getRational((int) (value + ifdStart + 16));
			log.debug("GPS longitude: " + gpsLongitudeDeg + ", "
					+ gpsLongitudeMin + ", " + gpsLongitudeSec);
			break;

		case IFD_TAG_GPS_ALTITUDE_REF: {
			name = "GPS_ALTITUDE_REF";
			gpsAltitudeRef = new Integer(data[offset + 8]);
			log.debug("GPS altitude ref: " + gpsAltitudeRef);
		}
			break;

		case IFD_TAG_GPS_ALTITUDE:
			name = "GPS_ALTITUDE";

			gpsAltitude = getRational((int) (value + ifdStart));
			log.debug("GPS altitude: " + gpsAltitude);
			break;

		case IFD_TAG_GPS_TIME_STAMP:
			name = "GPS_TIME_STAMP";

			// stored as three unsigned rationals, one each for hour, min & sec
			gpsTimeStampHour = getRational((int) (value + ifdStart));
			gpsTimeStampMin = getRational((int) (value + ifdStart + 8));
			gpsTimeStampSec = getRational((int) (value + ifdStart + 16));
			log.debug("GPS time stamp: " + gpsTimeStampHour + ", "
					+ gpsTimeStampMin + ", " + gpsTimeStampSec);
			break;

		case IFD_TAG_GPS_SATELLITES:
			name = "GPS_SATELLITES";
			break;

		case IFD_TAG_GPS_STATUS:
			name = "GPS_STATUS";
			break;

		case IFD_TAG_GPS_MEASURE_MODE:
			name = "GPS_MEASURE_MODE";
			break;

		case IFD_TAG_GPS_DOP:
			name = "GPS_DOP";
			break;

		case IFD_TAG_GPS_SPEED_REF:
			name = "GPS_SPEED_REF";
			break;

		case IFD_TAG_GPS_SPEED:
			name = "GPS_SPEED";
			break;

		case IFD_TAG_GPS_TRACK_REF:
			name = "GPS_TRACK_REF";
			break;

		case IFD_TAG_GPS_TRACK:
			name = "GPS_TRACK";
			break;

		case IFD_TAG_GPS_IMG_DIRECTION_REF:
			name = "GPS_IMG_DIRECTION_REF";
			break;

		case IFD_TAG_GPS_IMG_DIRECTION:
			name = "GPS_IMG_DIRECTION";
			break;

		case IFD_TAG_GPS_MAP_DATUM: {
			name = "GPS_MAP_DATUM";
			if (isLink) {
				gpsMapDatum = getString((int) (value + ifdStart), (int) count);
			} else {
				gpsMapDatum = getString(offset + 8, (int) count);
			}
			log.debug("GPS map datum: " + gpsMapDatum);
		}
			break;

		case IFD_TAG_GPS_DEST_LATITUDE_REF:
			name = "GPS_DEST_LATITUDE_REF";
			break;

		case IFD_TAG_GPS_DEST_LATITUDE:
			name = "GPS_DEST_LATITUDE";
			break;

		case IFD_TAG_GPS_DEST_LONGITUDE_REF:
			name = "GPS_DEST_LONGITUDE_REF";
			break;

		case IFD_TAG_GPS_DEST_LONGITUDE:
			name = "GPS_DEST_LONGITUDE";
			break;

		case IFD_TAG_GPS_DEST_BEARING_REF:
			name = "GPS_DEST_BEARING_REF";
			break;

		case IFD_TAG_GPS_DEST_BEARING:
			name = "GPS_DEST_BEARING";
			break;

		case IFD_TAG_GPS_DEST_DISTANCE_REF:
			name = "GPS_DEST_DISTANCE_REF";
			break;

		case IFD_TAG_GPS_DEST_DISTANCE:
			name = "GPS_DEST_DISTANCE";
			break;

		case IFD_TAG_GPS_PROCESSING_METHOD:
			name = "GPS_PROCESSING_METHOD";
			break;

		case IFD_TAG_GPS_AREA_INFORMATION:
			name = "GPS_AREA_INFORMATION";
			break;

		case IFD_TAG_GPS_DATE_STAMP:
			name = "GPS_DATE_STAMP";
			gpsDateStamp = getString((int) (value + ifdStart), (int) count);
			log.debug("GPS date stamp: " + gpsDateStamp);
			break;

		case IFD_TAG_GPS_DIFFERENTIAL:
			name = "GPS_DIFFERENTIAL";
			break;

		case IFD_TAG_IMAGE_WIDTH:
			name = "IMAGE_WIDTH";
			break;

		case IFD_TAG_IMAGE_LENGTH:
			name = "IMAGE_LENGTH";
			break;

		case IFD_TAG_BITS_PER_SAMPLE:
			name = "BITS_PER_SAMPLE";
			break;

		case IFD_TAG_COMPRESSION:
			name = "COMPRESSION";
			break;

		case IFD_TAG_PHOTOMETRIC_INTERPRETATION:
			name = "PHOTOMETRIC_INTERPRETATION";
			break;

		case IFD_TAG_IMAGE_DESCRIPTION:
			name = "IMAGE_DESCRIPTION";
			break;

		case IFD_TAG_MAKE: {
			name = "MAKE";
			log.debug("Make: " + make);
		}
			break;

		case IFD_TAG_MODEL:
			name = "MODEL";
			break;

		case IFD_TAG_STRIP_OFFSETS:
			name = "STRIP_OFFSETS";
			break;

		case IFD_TAG_ORIENTATION:
			name = "ORIENTATION";
			extra = IfdField.ORIENTATION;
			break;

		case IFD_TAG_SAMPLES_PER_PIXEL:
			name = "SAMPLES_PER_PIXEL";
			break;

		case IFD_TAG_ROWS_PER_STRIP:
			name = "ROWS_PER_STRIP";
			break;

		case IFD_TAG_STRIP_BYTE_COUNTS:
			name = "STRIP_BYTE_COUNTS";
			break;

		case IFD_TAG_X_RESOLUTION:
			name = "X_RESOLUTION";
			break;

		case IFD_TAG_Y_RESOLUTION:
			name = "Y_RESOLUTION";
			break;

		case IFD_TAG_PLANAR_CONFIGURATION:
			name = "PLANAR_CONFIGURATION";
			break;

		case IFD_TAG_RESOLUTION_UNIT:
			name = "RESOLUTION_UNIT";
			extra = IfdField.LENGTH_UNIT;
			break;

		case IFD_TAG_TRANSFER_FUNCTION:
			name = "TRANSFER_FUNCTION";
			break;

		case IFD_TAG_SOFTWARE:
			name = "SOFTWARE";
			break;

		case IFD_TAG_DATE_TIME:
			name = "DATE_TIME";
			extra = IfdField.DATE_TIME;
			break;

		case IFD_TAG_ARTIST:
			name = "ARTIST";
			break;

		case IFD_TAG_WHITE_POINT:
			name = "WHITE_POINT";
			break;

		case IFD_TAG_PRIMARY_CHROMATICITIES:
			name = "PRIMARY_CHROMATICITIES";
			break;

		case IFD_TAG_JPEG_INTERCHANGE_FORMAT:
			name = "JPEG_INTERCHANGE_FORMAT";
			break;

		case IFD_TAG_JPEG_INTERCHANGE_FORMAT_LENGTH:
			name = "JPEG_INTERCHANGE_FORMAT_LENGTH";
			break;

		case IFD_TAG_YCbCr_COEFFICIENTS:
			name = "YCbCr_COEFFICIENTS";
			break;

		case IFD_TAG_YCbCr_SUB_SAMPLING:
			name = "YCbCr_SUB_SAMPLING";
			break;

		case IFD_TAG_YCbCr_POSITIONING:
			name = "YCbCr_POSITIONING";
			break;

		case IFD_TAG_REFERENCE_BLACK_WHITE:
			name = "REFERENCE_BLACK_WHITE";
			break;

		case IFD_TAG_COPYRIGHT:
			name = "COPYRIGHT";
			extra = IfdField.DOUBLE_STRING;
			break;

		case IFD_TAG_EXPOSURE_TIME:
			name = "EXPOSURE_TIME";
			break;

		case IFD_TAG_F_NUMBER:
			name = "F_NUMBER";
			break;

		case IFD_TAG_EXIF:
			name = "EXIF SEGMENT POINTER";

			log.debug("EXIF START");
			log.debug("Tag: " + tag + ", value: " + value + ", is link: "
					+ isLink);
			exifOffset = (int) value + ifdStart;
			parseIfd(data, (int) value + ifdStart, false);
			log.debug("EXIF END");
			break;

		case IFD_TAG_EXPOSURE_PROGRAM:
			name = "EXPOSURE_PROGRAM";
			extra = IfdField.EXPOSURE_PROGRAM;
			break;

		case IFD_TAG_SPECTRAL_SENSITIVITY:
			name = "SPECTRAL_SENSITIVITY";
			break;

		case IFD_TAG_GPS:
			name = "GPS SEGMENT POINTER";

			log.debug("GPS START");
			log.debug("Tag: " + tag + ", value: " + value + ", is link: "
					+ isLink);
			gpsOffset = (int) value + ifdStart;
			parseIfd(data, (int) value + ifdStart, false);
			log.debug("GPS END");
			break;

		case IFD_TAG_ISO_SPEED_RATINGS:
			name = "ISO_SPEED_RATINGS";
			break;

		case IFD_TAG_OECF:
			name = "OECF";
			break;

		case IFD_TAG_EXIF_VERSION:
			name = "EXIF_VERSION";
			extra = IfdField.VERSION_STRING;
			break;

		case IFD_TAG_DATE_TIME_ORIGINAL:
			name = "DATE_TIME_ORIGINAL";
			extra = IfdField.DATE_TIME;
			break;

		case IFD_TAG_DATE_TIME_DIGITIZED:
			name = "DATE_TIME_DIGITIZED";
			extra = IfdField.DATE_TIME;
			break;

		case IFD_TAG_COMPONENTS_CONFIGURATION:
			name = "COMPONENTS_CONFIGURATION";
			extra = IfdField.COMPONENTS_CONFIGURATION;
			break;

		case IFD_TAG_COMPRESSED_BITS_PER_PIXEL:
			name = "COMPRESSED_BITS_PER_PIXEL";
			break;

		case IFD_TAG_SHUTTER_SPEED_VALUE:
			name = "SHUTTER_SPEED_VALUE";
			break;

		case IFD_TAG_APERTURE_VALUE:
			name = "APERTURE_VALUE";
			break;

		case IFD_TAG_BRIGHTNESS_VALUE:
			name = "BRIGHTNESS_VALUE";
			break;

		case IFD_TAG_EXPOSURE_BIAS_VALUE:
			name = "EXPOSURE_BIAS_VALUE";
			break;

		case IFD_TAG_MAX_APERTURE_VALUE:
			name = "MAX_APERTURE_VALUE";
			break;

		case IFD_TAG_SUBJECT_DISTANCE:
			name = "SUBJECT_DISTANCE";
			break;

		case IFD_TAG_METERING_MODE:
			name = "METERING_MODE";
			extra = IfdField.METERING_MODE;
			break;

		case IFD_TAG_LIGHT_SOURCE:
			name = "LIGHT_SOURCE";
			extra = IfdField.LIGHT_SOURCE;
			break;

		case IFD_TAG_FLASH:
			name = "FLASH";
			extra = IfdField.FLASH;
			break;

		case IFD_TAG_FOCAL_LENGTH:
			name = "FOCAL_LENGTH";
			break;

		case IFD_TAG_SUBJECT_AREA:
			name = "SUBJECT_AREA";
			break;

		case IFD_TAG_MAKER_NOTE:
			name = "MAKER_NOTE";
			break;

		case IFD_TAG_USER_COMMENT:
			name = "USER_COMMENT";
			extra = IfdField.EXIF_TEXT;
			break;

		case IFD_TAG_SUBSEC_TIME:
			name = "SUBSEC_TIME";
			break;

		case IFD_TAG_SUBSEC_TIME_ORIGINAL:
			name = "SUBSEC_TIME_ORIGINAL";
			break;

		case IFD_TAG_SUBSEC_TIME_DIGITIZED:
			name = "SUBSEC_TIME_DIGITIZED";
			break;

		case IFD_TAG_FLASHPIX_VERSION:
			name = "FLASHPIX_VERSION";
			extra = IfdField.VERSION_STRING;
			break;

		case IFD_TAG_COLOR_SPACE:
			name = "COLOR_SPACE";
			extra = IfdField.COLOR_SPACE;
			break;

		case IFD_TAG_PIXEL_X_DIMENSION:
			name = "PIXEL_X_DIMENSION";
			break;

		case IFD_TAG_PIXEL_Y_DIMENSION:
			name = "PIXEL_Y_DIMENSION";
			break;

		case IFD_TAG_RELATED_SOUND_FILE:
			name = "RELATED_SOUND_FILE";
			break;

		case IFD_TAG_INTEROP:
			name = "INTEROP SEGMENT POINTER";

			log.debug("INTEROP START");
			log.debug("Tag: " + tag + ", value: " + value + ", is link: "
					+ isLink);
			interopOffset = (int) value + ifdStart;
			parseInteropIfd(data, (int) value + ifdStart);
			log.debug("INTEROP END");
			break;

		case IFD_TAG_FLASH_ENERGY:
			name = "FLASH_ENERGY";
			break;

		case IFD_TAG_SPATIAL_FREQUENCY_RESPONSE:
			name = "SPATIAL_FREQUENCY_RESPONSE";
			break;

		case IFD_TAG_FOCAL_PLANE_X_RESOLUTION:
			name = "PLANE_X_RESOLUTION";
			break;

		case IFD_TAG_FOCAL_PLANE_Y_RESOLUTION:
			name = "FOCAL_PLANE_Y_RESOLUTION";
			break;

		case IFD_TAG_FOCAL_PLANE_RESOLUTION_UNIT:
			name = "PLANE_RESOLUTION_UNIT";
			break;

		case IFD_TAG_SUBJECT_LOCATION:
			name = "SUBJECT_LOCATION";
			break;

		case IFD_TAG_EXPOSURE_INDEX:
			name = "EXPOSURE_INDEX";
			break;

		case IFD_TAG_SENSING_METHOD:
			name = "SENSING_METHOD";
			break;

		case IFD_TAG_FILE_SOURCE:
			name = "FILE_SOURCE";
			break;

		case IFD_TAG_SCENE_TYPE:
			name = "SCENE_TYPE";
			break;

		case IFD_TAG_CFA_PATTERN:
			name = "CFA_PATTERN";
			break;

		case IFD_TAG_CUSTOM_RENDERED:
			name = "CUSTOM_RENDERED";
			break;

		case IFD_TAG_EXPOSURE_MODE:
			name = "EXPOSURE_MODE";
			break;

		case IFD_TAG_WHITE_BALANCE:
			name = "WHITE_BALANCE";
			break;

		case IFD_TAG_DIGITAL_ZOOM_RATIO:
			name = "DIGITAL_ZOOM_RATIO";
			break;

		case IFD_TAG_FOCAL_LENGTH_IN_35MM_FILM:
			name = "FOCAL_LENGTH_IN_35MM_FILM";
			break;

		case IFD_TAG_SCENE_CAPTURE_TYPE:
			name = "SCENE_CAPTURE_TYPE";
			break;

		case IFD_TAG_GAIN_CONTROL:
			name = "TAG_GAIN_CONTROL";
			break;

		case IFD_TAG_CONTRAST:
			name = "TAG_CONTRAST";
			break;

		case IFD_TAG_SATURATION:
			name = "TAG_SATURATION";
			break;

		case IFD_TAG_SHARPNESS:
			name = "TAG_SHARPNESS";
			break;

		case IFD_TAG_DEVICE_SETTING_DESCRIPTION:
			name = "DEVICE_SETTING_DESCRIPTION";
			break;

		case IFD_TAG_SUBJECT_DISTANCE_RANGE:
			name = "SUBJECT_DISTANCE_RANGE";
			break;

		case IFD_TAG_IMAGE_UNIQUE_ID:
			name = "IMAGE_UNIQUE_ID";
			break;

		default:
			// will be done at bottom
			break;
		}

		handleTag(name, tag, type, count, value, offset, extra, isLink);
	}

	/**
	 * <p>
	 * Make a note that we have found a field.
	 * </p>
	 * 
	 * @param tagName
	 *            name of the tag
	 * @param tag
	 *            the tag ID
	 * @param type
	 *            the tag type
	 * @param count
	 *            how many tags are present
	 * @param value
	 *            the value of the field (if stored in a link, this is the
	 *            location of the link)
	 * @param offset
	 *            where the field starts
	 * @param extra
	 *            subtype passed on to the field
	 * @param isLink
	 *            true if the value is a link to the field data
	 */

	private void handleTag(String tagName, int tag, int type, long count,
			long value, int offset, int extra, boolean isLink) {

		log.debug("Name: " + tagName + ", tag: " + tag + ", type: " + type
				+ ", value: " + value + ", count = " + count);

		int fieldSize = 0;
		byte[] fieldData = null;

		if (isLink) {
			switch (type) {
			case IFD_TYPE_ASCII:
			case IFD_TYPE_BYTE:
			case IFD_TYPE_SBYTE:
			case IFD_TYPE_UNDEFINED:
				fieldSize = 1;
				break;

			case IFD_TYPE_SHORT:
			case IFD_TYPE_SSHORT:
				fieldSize = 2;
				break;

			case IFD_TYPE_SLONG:
			case IFD_TYPE_LONG:
			case IFD_TYPE_FLOAT:
				fieldSize = 4;
				break;

			case IFD_TYPE_DOUBLE:
			case IFD_TYPE_RATIONAL:
			case IFD_TYPE_SRATIONAL:
				fieldSize = 8;
				break;
			}

			long len = fieldSize * count;
			long start = value + ifdStart;
			if ((start < 0) || (start > data.length)
					|| (len > data.length - start)) {
				throw new RuntimeException("Data corrupt");
			}
			fieldData = new byte[(int) len];
			log.debug("" + data.length + ", " + len);
			System.arraycopy(data, (int) start, fieldData, 0, (int) len);
		}

		IfdField field = new IfdField(endianess);
		log.debug("Setting content for " + tag);
		field.setContent(tagName, tag, type, (int) count, (int) value, offset,
				extra, fieldData);

		fields.add(field);
	}

	/**
	 * <p>
	 * Extract a string value from the byte array.
	 * </p>
	 * 
	 * @param offset
	 *            start location of the string in to the byte array
	 * @param count
	 *            how many bytes to use
	 */
	private String getString(int offset, int count) {
		StringBuffer sb = new StringBuffer();

		// because the string is null terminating the count includes an empty
		// byte we don't need to copy
		for (int x = 0; x < (count - 1); x++) {
			sb.append((char) (data[x + offset] & 0xff));
		}

		return sb.toString();
	}

	/**
	 * <p>
	 * Extract a unicode string value from the byte array.
	 * </p>
	 * 
	 * @param offset
	 *            start location of the string in to the byte array
	 * @param count
	 *            how many bytes to use
	 */
	private String getUnicodeString(int offset, int count) {
		StringBuffer sb = new StringBuffer();

		for (int x = 0; x < (count - 1); x += 2) {
			// unicode is two bytes per char
			sb.append((char) getShort(data[x + offset]));
		}

		return sb.toString();
	}

	/**
	 * <p>
	 * Extract a rational value (ie, a fraction stored as two four byte longs)
	 * from the byte array. It is assumed that the called knows the array
	 * contains a rational.
	 * </p>
	 * 
	 * @param offset
	 *            location of the rational in the data array
	 * @return the rational value
	 */
	private Rational getRational(int offset) {
		return new Rational(getLong(offset), getLong(offset + 4));
	}

	/**
	 * <p>
	 * Extract a signed rational value (ie, a fraction stored as two four byte
	 * longs) from the byte array. It is assumed that the called knows the array
	 * contains a rational.
	 * </p>
	 * 
	 * @param offset
	 *            location of the rational in the data array
	 * @return the rational value
	 */
	private Rational getSRational(int offset) {
		return new Rational(getSLong(offset), getLong(offset + 4));
	}

	/**
	 * <p>
	 * Extract a BIG or LITTLE endian short value from the byte array.
	 * Automatically adjusts to account for the byte order of the file.
	 * </p>
	 * 
	 * @param offset
	 *            location in the data array to start the short
	 * @return the short value
	 */
	protected int getShort(int offset) {
		if (endianess == BIG_ENDIAN) {
			return ((data[offset] & 0xff) << 8) + (data[offset + 1] & 0xff);
		} else if (endianess == LITTLE_ENDIAN) {
			return ((data[offset + 1] & 0xff) << 8) + (data[offset] & 0xff);
		}

		return -1;
	}

	/**
	 * <p>
	 * Extract a BIG or LITTLE endian unsigned long value from the byte array.
	 * Automatically adjusts to account for the byte order of the file. See
	 * getSLong for the signed version.
	 * </p>
	 * 
	 * @param offset
	 *            location in the data array to start the long
	 * @return the long value
	 */
	private long getLong(int offset) {
		if (endianess == BIG_ENDIAN) {
			return ((long) (data[offset] & 0xff) << 24)
					+ ((data[offset + 1] & 0xff) << 16)
					+ ((data[offset + 2] & 0xff) << 8)
					+ (data[offset + 3] & 0xff);
		} else if (endianess == LITTLE_ENDIAN) {
			return ((long) (data[offset + 3] & 0xff) << 24)
					+ ((data[offset + 2] & 0xff) << 16)
					+ ((data[offset + 1] & 0xff) << 8) + (data[offset] & 0xff);
		}

		return -1;
	}

	/**
	 * <p>
	 * Extract a BIG or LITTLE endian signed long value from the byte array.
	 * Automatically adjusts to account for the byte order of the file.
	 * </p>
	 * 
	 * @param offset
	 *            location in the data array to start the long
	 * @return the long value
	 */
	private long getSLong(int offset) {
		if (endianess == BIG_ENDIAN) {
			return ((long) (data[offset]) << 24) + ((data[offset + 1] & 0xff) << 16)
					+ ((data[offset + 2] & 0xff) << 8) + (data[offset + 3] & 0xff);
		} else if (endianess == LITTLE_ENDIAN) {
			return ((long) (data[offset + 3]) << 24) + ((data[offset + 2] & 0xff) << 16)
					+ ((data[offset + 1] & 0xff) << 8) + (data[offset] & 0xff);
		}

		return -1;
	}

	/**
	 * <p>
	 * Extract the "endianess" of the header (ie, BIG or LITTLE). This is needed
	 * as the data may be physically located on a system with a different byte
	 * ordering (eg, an Intel x86 writing the file for a PowerPC system).
	 * </p>
	 * 
	 * @param data
	 *            byte array containing the header section
	 * @return the endianess parsed from the header
	 */
	public int getEndianess(byte[] data) {
		// check which byte ordering marker the app1 section uses
		if (subEqual(data, APP1_BIG_ENDIAN, ifdStart)) {
			return BIG_ENDIAN;
		} else if (subEqual(data, APP1_LITTLE_ENDIAN, ifdStart)) {
			return LITTLE_ENDIAN;
		}

		return -1;
	}

	/**
	 * <p>
	 * Extract the offset to the first IFD section from the header. This is
	 * needed as the offset to the actual data.
	 * </p>
	 * 
	 * @param data
	 *            byte array containing the header section
	 * @return the IFD0 offset
	 */
	public int getIfd0Offset(byte[] data) {
		return (int) getLong(ifdStart + 4);
	}

	/**
	 * <p>
	 * Find the actual size of the APP1 section
	 * </p>
	 * 
	 * @param data
	 *            some data containing an APP1 section
	 * @return the size of the APP1 section
	 */
	public static int getApp1Length(byte[] data) {
		return (data[2] & 0xff) * 256 + (data[3] & 0xff);
	}

	/**
	 * <p>
	 * Find a sub-section with the byte array.
	 * </p>
	 * 
	 * @param data
	 *            the data to check
	 * @param sub
	 *            the sub-data to search for
	 * @param offset
	 *            where to start the search at
	 * @return true if the sub array is equal to the data array
	 */
	protected static boolean subEqual(byte[] data, byte[] sub, int offset) {
		if (sub.length + offset > data.length) {
			// can't be a match, the area is too big
			return false;
		}

		for (int x = 0; x < sub.length; x++) {
			if (data[x + offset] != sub[x]) {
				return false;
			}
		}

		return true;
	}

	/**
	 * <p>
	 * Insert a field at the end of the given section of the header.
	 * </p>
	 * 
	 * @param section
	 *            the section to add the field to (APP1_BASE, APP1_EXIF, ...)
	 * @param field
	 *            the field to insert
	 */
	public void insertField(int section, IfdField field) {
		int insertionPoint = 0;
		int ifdOffset = baseOffset;
		switch (section) {
		case APP1_BASE:
			insertionPoint = baseOffset + getShort(baseOffset) * 12 + 2;
			ifdOffset = baseOffset;
			break;
		case APP1_EXIF:
			if (exifOffset == 0) {
				exifOffset = createExifSection();
			}
			insertionPoint = exifOffset + getShort(exifOffset) * 12 + 2;
			ifdOffset = exifOffset;
			break;
		case APP1_GPS:
			if (gpsOffset == 0) {
				gpsOffset = createGpsSection();
			}
			insertionPoint = gpsOffset + getShort(gpsOffset) * 12 + 2;
			ifdOffset = gpsOffset;
			break;
		case APP1_INTEROP:
			if (interopOffset == 0) {
				interopOffset = createInteropSection();
			}
			insertionPoint = interopOffset + getShort(interopOffset) * 12 + 2;
			ifdOffset = interopOffset;
			break;
		case APP1_THUMB:
			if (thumbOffset == 0) {
				thumbOffset = createThumbSection();
			}
			insertionPoint = thumbOffset + getShort(thumbOffset) * 12 + 2;
			ifdOffset = thumbOffset;
			break;
		}

		// the link to the next IFD moves along by one index entry
		int nextLink = (int) getLong(insertionPoint);
		nextLink = (nextLink == 0) ? nextLink : (nextLink + 12);

		if (field.getTag() != IFD_TAG_EXIF && field.getTag() != IFD_TAG_GPS
				&& field.getTag() != IFD_TAG_INTEROP) {
			if (field.isExtended()) {
				// add the index entry
				makeRoom(insertionPoint, 12, 0);
				field.setCount(getShort(ifdOffset) + 1, data, ifdOffset);
				restoreLink(insertionPoint + 12, nextLink);
				parse();

				// now add the body after the next IFD link
				field.setLink(insertionPoint + 12 + 4 - ifdStart);
				field.writeField(data, insertionPoint);
				makeRoom(insertionPoint + 12 + 4, field.getDataSize(), 0);
				field.setLink(insertionPoint + 12 + 4 - ifdStart);
				field.writeField(data, insertionPoint);
				field.writeData(data, insertionPoint + 12 + 4);
				parse();
			} else {
				// the value fits in the index entry
				makeRoom(insertionPoint, 12, 0);
				field.setCount(getShort(ifdOffset) + 1, data, ifdOffset);
				restoreLink(insertionPoint + 12, nextLink);
				field.writeField(data, insertionPoint);
				parse();
			}
		} else {
			// section pointers, the new section itself must not be adjusted
			makeRoom(insertionPoint, 12, 0);
			field.setCount(getShort(ifdOffset) + 1, data, ifdOffset);
			restoreLink(insertionPoint + 12, nextLink);
			parse();
			field.setLink(insertionPoint + 12 + 4 - ifdStart);
			field.writeField(data, insertionPoint);
			// the new section is an empty IFD: a count and a next link
			makeRoom(insertionPoint + 12 + 4, 6, field.getTag());
			field.setLink(insertionPoint + 12 + 4 - ifdStart);
			field.writeField(data, insertionPoint);
			field.writeData(data, insertionPoint + 12 + 4);
			parse();
		}
	}

	/**
	 * <p>
	 * Add an empty thumbnail IFD after the base IFD and link it as the base
	 * IFD's next IFD.
	 * </p>
	 * 
	 * @return the offset of the new section
	 */
	private int createThumbSection() {
		int link = baseOffset + getShort(baseOffset) * 12 + 2;
		makeRoom(link + 4, 6, 0);
		restoreLink(link, link + 4 - ifdStart);
		parse();
		return thumbOffset;
	}

	private int createInteropSection() {
		insertField(APP1_EXIF, createPointer("Interop segment", IFD_TAG_INTEROP));
		return interopOffset;
	}

	private int createGpsSection() {
		// add the pointer to a new gps section to the base section
		insertField(APP1_BASE, createPointer("GPS segment", IFD_TAG_GPS));
		return gpsOffset;
	}

	private int createExifSection() {
		insertField(APP1_BASE, createPointer("EXIF segment", IFD_TAG_EXIF));
		return exifOffset;
	}

	/**
	 * <p>
	 * Make the pointer field to a new, empty section.
	 * </p>
	 * 
	 * @param name
	 *            name of the field
	 * @param tag
	 *            the pointer tag (IFD_TAG_EXIF, IFD_TAG_GPS, IFD_TAG_INTEROP)
	 * @return the pointer field
	 */
	private IfdField createPointer(String name, int tag) {
		IfdField pointer = new IfdField(endianess);
		pointer.setContent(name, tag, IFD_TYPE_LONG, 1, 0, 0, 0, new byte[6]);
		return pointer;
	}

	/**
	 * <p>
	 * Insert (or, for a negative size, remove) space in the data at the given
	 * point and adjust all links that point past it.
	 * </p>
	 * 
	 * @param insertionPoint
	 *            where the space is inserted
	 * @param size
	 *            how many bytes to insert
	 * @param excemptTag
	 *            pointer tag whose section is not walked
	 */
	private void makeRoom(int insertionPoint, int size, int excemptTag) {
		newHeader = new byte[data.length + size];
		// a removal keeps only the bytes before the removed ones
		System.arraycopy(data, 0, newHeader, 0, Math.min(insertionPoint, insertionPoint + size));
		System.arraycopy(data, insertionPoint, newHeader, insertionPoint + size,
				data.length - insertionPoint);
		makeRoom(baseOffset, insertionPoint, size, excemptTag);
		data = newHeader;
		newHeader = null;
	}

	/**
	 * <p>
	 * Walk the IFD at the given location and adjust its links in to the new
	 * header.
	 * </p>
	 */
	private void makeRoom(int offset, int insertionPoint, int size,
			int excemptTag) {
		int marker = offset;

		int count = getShort(marker);
		log.debug("Offset: " + offset + ", count = " + count);

		marker += 2;

		if (count > 5500) {
			throw new RuntimeException("Data corrupt");
		}

		for (int x = 0; x < count; x++) {
			adjustField(marker, insertionPoint, size, excemptTag);
			marker += 12;
		}

		int nextOffset = (int) getLong(marker);
		log.debug("Marker: " + marker + ", " + nextOffset);
		copyLink(marker, insertionPoint, size);

		if (nextOffset != 0) {
			makeRoom(nextOffset + ifdStart, insertionPoint, size, excemptTag);
		}
	}

	/**
	 * <p>
	 * Copy a link in to the new header, moving it if it points past the
	 * insertion point. A link in removed bytes is dropped.
	 * </p>
	 */
	private void copyLink(int offset, int insertionPoint, int size) {
		if (offset >= insertionPoint + size && offset < insertionPoint) {
			return;
		}
		int marker = (offset >= insertionPoint) ? (offset + size) : offset;
		int link = (int) getLong(offset);
		link = (link + ifdStart >= insertionPoint) ? (link + size) : link;
		writeLink(marker, link);
	}

	/**
	 * <p>
	 * Write a link in to the new header using the byte order of the file.
	 * </p>
	 */
	private void writeLink(int marker, int link) {
		byte byte0 = (byte) link;
		byte byte1 = (byte) (link >> 8);
		byte byte2 = (byte) (link >> 16);
		byte byte3 = (byte) (link >> 24);
		log.debug("" + byte0 + ", " + byte1);
		if (endianess == LITTLE_ENDIAN) {
			newHeader[marker] = byte0;
			newHeader[marker + 1] = byte1;
			newHeader[marker + 2] = byte2;
			newHeader[marker + 3] = byte3;
		} else {
			newHeader[marker] = byte3;
			newHeader[marker + 1] = byte2;
			newHeader[marker + 2] = byte1;
			newHeader[marker + 3] = byte0;
		}
	}

	/**
	 * <p>
	 * Write a link in to the current data using the byte order of the file.
	 * </p>
	 */
	private void restoreLink(int marker, int link) {
		byte byte0 = (byte) link;
		byte byte1 = (byte) (link >> 8);
		byte byte2 = (byte) (link >> 16);
		byte byte3 = (byte) (link >> 24);
		log.debug("" + byte0 + ", " + byte1);
		if (endianess == LITTLE_ENDIAN) {
			data[marker] = byte0;
			data[marker + 1] = byte1;
			data[marker + 2] = byte2;
			data[marker + 3] = byte3;
		} else {
			data[marker] = byte3;
			data[marker + 1] = byte2;
			data[marker + 2] = byte1;
			data[marker + 3] = byte0;
		}
	}

	/**
	 * <p>
	 * Adjust a single field's link, walking in to the sections it points at.
	 * </p>
	 */
	private void adjustField(int offset, int insertionPoint, int size,
			int excemptTag) {
		int tag = getShort(offset);
		int type = getShort(offset + 2);

		long count = getLong(offset + 4);
		long value = getLong(offset + 8);

		boolean isLink = false;

		if (((type == IFD_TYPE_ASCII) || (type == IFD_TYPE_BYTE) || (type == IFD_TYPE_UNDEFINED))
				&& (count > 4)) {
			isLink = true;
		} else if ((type == IFD_TYPE_SHORT) && (count > 2)) {
			isLink = true;
		} else if (((type == IFD_TYPE_LONG) || (type == IFD_TYPE_SLONG))
				&& (count > 1)) {
			isLink = true;
		} else if ((type == IFD_TYPE_RATIONAL) || (type == IFD_TYPE_SRATIONAL)) {
			isLink = true;
		}

		switch (tag) {
		case IFD_TAG_EXIF:
			log.debug("EXIF START");
			log.debug("Tag: " + tag + ", value: " + value + ", is link: "
					+ isLink);
			copyLink(offset + 8, insertionPoint, size);
			if (tag != excemptTag) {
				makeRoom((int) value + ifdStart, insertionPoint, size,
						excemptTag);
			}
			log.debug("EXIF END");
			break;

		case IFD_TAG_GPS:
			log.debug("GPS START");
			log.debug("Tag: " + tag + ", value: " + value + ", is link: "
					+ isLink);
			copyLink(offset + 8, insertionPoint, size);
			if (tag != excemptTag) {
				makeRoom((int) value + ifdStart, insertionPoint, size,
						excemptTag);
			}
			log.debug("GPS END");
			break;

		case IFD_TAG_INTEROP:
			log.debug("INTEROP START");
			log.debug("Tag: " + tag + ", value: " + value + ", size: " + size
					+ ", is link: " + isLink);
			copyLink(offset + 8, insertionPoint, size);
			if (tag != excemptTag) {
				makeRoom((int) value + ifdStart, insertionPoint, size,
						excemptTag);
			}
			log.debug("INTEROP END");
			break;

		case IFD_TAG_JPEG_INTERCHANGE_FORMAT:
			// the thumbnail's offset is held in the entry itself
			copyLink(offset + 8, insertionPoint, size);
			break;

		case IFD_TAG_STRIP_OFFSETS:
			// the strips move with the data, so each of their offsets does, held in
			// the entry itself or, for several, behind its link
			if (isLink) {
				copyLink(offset + 8, insertionPoint, size);
			}
			int strips = isLink ? (int) value + ifdStart : offset + 8;
			for (int x = 0; type == IFD_TYPE_LONG && x < count; x++) {
				copyLink(strips + x * 4, insertionPoint, size);
			}
			break;

		default:
			if (isLink) {
				copyLink(offset + 8, insertionPoint, size);
			}
			break;
		}
	}

	/** the camera make */
	private String make;

	private String gpsVersionId;
	private Character gpsLatitudeRef;
	private Rational gpsLatitudeDeg;
	private Rational gpsLatitudeMin;
	private Rational gpsLatitudeSec;
	private Character gpsLongitudeRef;
	private Rational gpsLongitudeDeg;
	private Rational gpsLongitudeMin;
	private Rational gpsLongitudeSec;
	private Integer gpsAltitudeRef;
	private Rational gpsAltitude;
	private Rational gpsTimeStampSec;
	private Rational gpsTimeStampMin;
	private Rational gpsTimeStampHour;
	private String gpsMapDatum;
	private String gpsDateStamp;

	private byte[] newHeader;

	// INTEROPERABILITY TAGS

	final static int IFD_TAG_INTEROPERABILITY_INDEX = 0x0001;
	final static int IFD_TAG_INTEROPERABILITY_VERSION_ID = 0x0002;

	// BASE IFD TAGS

	final static int IFD_TAG_NEW_SUBFILE_TYPE = 254;
	final static int IFD_TAG_SUBFILE_TYPE = 255;
	final static int IFD_TAG_IMAGE_WIDTH = 256;
	final static int IFD_TAG_IMAGE_LENGTH = 257;
	final static int IFD_TAG_BITS_PER_SAMPLE = 258;
	final static int IFD_TAG_COMPRESSION = 259;
	final static int IFD_TAG_PHOTOMETRIC_INTERPRETATION = 262;
	final static int IFD_TAG_THRESHHOLDING = 263;
	final static int IFD_TAG_IMAGE_CELL_WIDTH = 264;
	final static int IFD_TAG_IMAGE_CELL_LENGTH = 265;
	final static int IFD_TAG_IMAGE_FILL_ORDER = 266;
	final static int IFD_TAG_DOCUMENT_NAME = 269;
	final static int IFD_TAG_IMAGE_DESCRIPTION = 270;
	final static int IFD_TAG_MAKE = 271;
	final static int IFD_TAG_MODEL = 272;
	final static int IFD_TAG_STRIP_OFFSETS = 273;
	final static int IFD_TAG_ORIENTATION = 274;
	final static int IFD_TAG_SAMPLES_PER_PIXEL = 277;
	final static int IFD_TAG_ROWS_PER_STRIP = 278;
	final static int IFD_TAG_STRIP_BYTE_COUNTS = 279;
	final static int IFD_TAG_MIN_SAMPLE_VALUE = 280;
	final static int IFD_TAG_MAX_SAMPLE_VALUE = 281;
	final static int IFD_TAG_X_RESOLUTION = 282;
	final static int IFD_TAG_Y_RESOLUTION = 283;
	final static int IFD_TAG_PLANAR_CONFIGURATION = 284;
	final static int IFD_TAG_PAGE_NAME = 285;
	final static int IFD_TAG_X_POSITION = 286;
	final static int IFD_TAG_Y_POSITION = 287;
	final static int IFD_TAG_FREE_OFFSETS = 288;
	final static int IFD_TAG_FREE_BYTE_COUNTS = 289;
	final static int IFD_TAG_GRAY_RESPONSE_UNIT = 290;
	final static int IFD_TAG_GRAY_RESPONSE_CURVE = 291;
	final static int IFD_TAG_T4_OPTIONS = 292;
	final static int IFD_TAG_T6_OPTIONS = 293;
	final static int IFD_TAG_RESOLUTION_UNIT = 296;
	final static int IFD_TAG_PAGE_NUMBER = 297;
	final static int IFD_TAG_TRANSFER_FUNCTION = 301;
	final static int IFD_TAG_SOFTWARE = 305;
	final static int IFD_TAG_DATE_TIME = 306;
	final static int IFD_TAG_ARTIST = 315;
	final static int IFD_TAG_HOST_COMPUTER = 316;
	final static int IFD_TAG_PREDICTOR = 317;
	final static int IFD_TAG_WHITE_POINT = 318;
	final static int IFD_TAG_PRIMARY_CHROMATICITIES = 319;
	final static int IFD_TAG_COLOR_MAP = 320;
	final static int IFD_TAG_HALF_TONE_HINTS = 321;
	final static int IFD_TAG_TILE_WIDTH = 322;
	final static int IFD_TAG_TILE_HEIGHT = 323;
	final static int IFD_TAG_TILE_OFFSETS = 324;
	final static int IFD_TAG_TILE_BYTE_COUNTS = 325;
	final static int IFD_TAG_INK_SET = 332;
	final static int IFD_TAG_INK_NAMES = 333;
	final static int IFD_TAG_NUMBER_OF_INKS = 334;
	final static int IFD_TAG_DOT_RANGE = 336;
	final static int IFD_TAG_TARGET_PRINTER = 337;
	final static int IFD_TAG_EXTRA_SAMPLES = 338;
	final static int IFD_TAG_SAMPLE_FORMAT = 339;
	final static int IFD_TAG_S_MIN_SAMPLE_VALUE = 340;
	final static int IFD_TAG_S_MAX_SAMPLE_VALUE = 341;
	final static int IFD_TAG_TRANSFER_RANGE = 342;

	final static int IFD_TAG_JPEG_PROC = 512;
	final static int IFD_TAG_JPEG_INTERCHANGE_FORMAT = 513;
	final static int IFD_TAG_JPEG_INTERCHANGE_FORMAT_LENGTH = 514;
	final static int IFD_TAG_JPEG_RESTART_INTERVAL = 515;
	final static int IFD_TAG_JPEG_LOSSLESS_PREDICTORS = 517;
	final static int IFD_TAG_JPEG_POINT_TRANSFORMS = 518;
	final static int IFD_TAG_JPEG_Q_TABLES = 519;
	final static int IFD_TAG_JPEG_DCT_TABLES = 520;
	final static int IFD_TAG_JPEG_ACT_TABLES = 521;

	final static int IFD_TAG_YCbCr_COEFFICIENTS = 529;
	final static int IFD_TAG_YCbCr_SUB_SAMPLING = 530;
	final static int IFD_TAG_YCbCr_POSITIONING = 531;
	final static int IFD_TAG_REFERENCE_BLACK_WHITE = 532;

	final static int IFD_TAG_COPYRIGHT = 33432;
	final static int IFD_TAG_EXPOSURE_TIME = 33434;
	final static int IFD_TAG_F_NUMBER = 33437;

	// EXIF IFD TAGS

	final static int IFD_TAG_EXPOSURE_PROGRAM = 34850;
	final static int IFD_TAG_SPECTRAL_SENSITIVITY = 34852;
	final static int IFD_TAG_ISO_SPEED_RATINGS = 34855;
	final static int IFD_TAG_OECF = 34856;
	final static int IFD_TAG_EXIF_VERSION = 36864;
	final static int IFD_TAG_DATE_TIME_ORIGINAL = 36867;
	final static int IFD_TAG_DATE_TIME_DIGITIZED = 36868;
	final static int IFD_TAG_COMPONENTS_CONFIGURATION = 37121;
	final static int IFD_TAG_COMPRESSED_BITS_PER_PIXEL = 37122;
	final static int IFD_TAG_SHUTTER_SPEED_VALUE = 37377;
	final static int IFD_TAG_APERTURE_VALUE = 37378;
	final static int IFD_TAG_BRIGHTNESS_VALUE = 37379;
	final static int IFD_TAG_EXPOSURE_BIAS_VALUE = 37380;
	final static int IFD_TAG_MAX_APERTURE_VALUE = 37381;
	final static int IFD_TAG_SUBJECT_DISTANCE = 37382;
	final static int IFD_TAG_METERING_MODE = 37383;
	final static int IFD_TAG_LIGHT_SOURCE = 37384;
	final static int IFD_TAG_FLASH = 37385;
	final static int IFD_TAG_FOCAL_LENGTH = 37386;
	final static int IFD_TAG_SUBJECT_AREA = 37396;
	final static int IFD_TAG_MAKER_NOTE = 37500;
	final static int IFD_TAG_USER_COMMENT = 37510;
	final static int IFD_TAG_SUBSEC_TIME = 37520;
	final static int IFD_TAG_SUBSEC_TIME_ORIGINAL = 37521;
	final static int IFD_TAG_SUBSEC_TIME_DIGITIZED = 37522;
	final static int IFD_TAG_FLASHPIX_VERSION = 40960;
	final static int IFD_TAG_COLOR_SPACE = 40961;
	final static int IFD_TAG_PIXEL_X_DIMENSION = 40962;
	final static int IFD_TAG_PIXEL_Y_DIMENSION = 40963;
	final static int IFD_TAG_RELATED_SOUND_FILE = 40964;
	final static int IFD_TAG_FLASH_ENERGY = 41483;
	final static int IFD_TAG_SPATIAL_FREQUENCY_RESPONSE = 41484;
	final static int IFD_TAG_FOCAL_PLANE_X_RESOLUTION = 41486;
	final static int IFD_TAG_FOCAL_PLANE_Y_RESOLUTION = 41487;
	final static int IFD_TAG_FOCAL_PLANE_RESOLUTION_UNIT = 41488;
	final static int IFD_TAG_SUBJECT_LOCATION = 41492;
	final static int IFD_TAG_EXPOSURE_INDEX = 41493;
	final static int IFD_TAG_SENSING_METHOD = 41495;
	final static int IFD_TAG_FILE_SOURCE = 41728;
	final static int IFD_TAG_SCENE_TYPE = 41729;
	final static int IFD_TAG_CFA_PATTERN = 41730;
	final static int IFD_TAG_CUSTOM_RENDERED = 41985;
	final static int IFD_TAG_EXPOSURE_MODE = 41986;
	final static int IFD_TAG_WHITE_BALANCE = 41987;
	final static int IFD_TAG_DIGITAL_ZOOM_RATIO = 41988;
	final static int IFD_TAG_FOCAL_LENGTH_IN_35MM_FILM = 41989;
	final static int IFD_TAG_SCENE_CAPTURE_TYPE = 41990;
	final static int IFD_TAG_GAIN_CONTROL = 41991;
	final static int IFD_TAG_CONTRAST = 41992;
	final static int IFD_TAG_SATURATION = 41993;
	final static int IFD_TAG_SHARPNESS = 41994;
	final static int IFD_TAG_DEVICE_SETTING_DESCRIPTION = 41995;
	final static int IFD_TAG_SUBJECT_DISTANCE_RANGE = 41996;
	final static int IFD_TAG_IMAGE_UNIQUE_ID = 42016;

	// GPS IFD Entries
	final static int IFD_TAG_GPS_VERSION_ID = 0x0000;
	final static int IFD_TAG_GPS_LATITUDE_REF = 0x0001;
	final static int IFD_TAG_GPS_LATITUDE = 0x0002;
	final static int IFD_TAG_GPS_LONGITUDE_REF = 0x0003;
	final static int IFD_TAG_GPS_LONGITUDE = 0x0004;
	final static int IFD_TAG_GPS_ALTITUDE_REF = 0x0005;
	final static int IFD_TAG_GPS_ALTITUDE = 0x0006;
	final static int IFD_TAG_GPS_TIME_STAMP = 0x0007;
	final static int IFD_TAG_GPS_SATELLITES = 0x0008;
	final static int IFD_TAG_GPS_STATUS = 0x0009;
	final static int IFD_TAG_GPS_MEASURE_MODE = 0x000A;
	final static int IFD_TAG_GPS_DOP = 0x000B;
	final static int IFD_TAG_GPS_SPEED_REF = 0x000C;
	final static int IFD_TAG_GPS_SPEED = 0x000D;
	final static int IFD_TAG_GPS_TRACK_REF = 0x000E;
	final static int IFD_TAG_GPS_TRACK = 0x000F;
	final static int IFD_TAG_GPS_IMG_DIRECTION_REF = 0x0010;
	final static int IFD_TAG_GPS_IMG_DIRECTION = 0x0011;
	final static int IFD_TAG_GPS_MAP_DATUM = 0x0012;
	final static int IFD_TAG_GPS_DEST_LATITUDE_REF = 0x0013;
	final static int IFD_TAG_GPS_DEST_LATITUDE = 0x0014;
	final static int IFD_TAG_GPS_DEST_LONGITUDE_REF = 0x0015;
	final static int IFD_TAG_GPS_DEST_LONGITUDE = 0x0016;
	final static int IFD_TAG_GPS_DEST_BEARING_REF = 0x0017;
	final static int IFD_TAG_GPS_DEST_BEARING = 0x0018;
	final static int IFD_TAG_GPS_DEST_DISTANCE_REF = 0x0019;
	final static int IFD_TAG_GPS_DEST_DISTANCE = 0x001A;
	final static int IFD_TAG_GPS_PROCESSING_METHOD = 0x001B;
	final static int IFD_TAG_GPS_AREA_INFORMATION = 0x001C;
	final static int IFD_TAG_GPS_DATE_STAMP = 0x001D;
	final static int IFD_TAG_GPS_DIFFERENTIAL = 0x001E;

	// POINTERS
	final static int IFD_TAG_INTEROP = 40965;
	final static int IFD_TAG_EXIF = 34665;
	final static int IFD_TAG_GPS = 34853;

	final static int IFD_TYPE_BYTE = 0x0001;
	final static int IFD_TYPE_ASCII = 0x0002;
	final static int IFD_TYPE_SHORT = 0x0003;
	final static int IFD_TYPE_LONG = 0x0004;
	final static int IFD_TYPE_RATIONAL = 0x0005;
	final static int IFD_TYPE_SBYTE = 0x0006;
	final static int IFD_TYPE_UNDEFINED = 0x0007;
	final static int IFD_TYPE_SSHORT = 0x0008;
	final static int IFD_TYPE_SLONG = 0x0009;
	final static int IFD_TYPE_SRATIONAL = 0x000A;
	final static int IFD_TYPE_FLOAT = 0x000B;
	final static int IFD_TYPE_DOUBLE = 0x000C;

	final static int IFD_RESOLUTION_UNIT_INCHES = 2;
	final static int IFD_RESOLUTION_UNIT_CENTIMETERS = 3;

	/**
	 * Get the endianess of the file
	 * 
	 * @return the endian code of the headers
	 */
	public int getEndianess() {
		return endianess;
	}

	/**
	 * Get the bytes data for the metadata
	 * 
	 * @return the bytes data for the metadata
	 */
	public byte[] getData() {
		return data;
	}

	/**
	 * Get the parsed field items
	 * 
	 * @return the ArrayList of parsed fields
	 */
	public ArrayList getFields() {
		return fields;
	}

	/**
	 * Get the image with new metadata (metadata data only!)
	 * 
	 * @return the bytes for the image
	 */
	public abstract byte[] getAllData();

	/**
	 * parses the iptcFields.
	 */
	protected void getIPTC(byte[] app13, int start) {
		iptc = new ArrayList();
		int len = app13.length;

		// skip past the null terminated header string
		boolean ok = false;
		int pos = start;
		while (pos < len) {
			if (app13[pos++] == 0) {
				ok = true;
				break;
			}
		}
		if (!ok || pos >= len - 12)
			return; // not an IPTC header

		ok = false;
		pos += 4;
		// resource header
		int bimLength = 1;
		while (pos < len) {
			int bimType = ((app13[pos] & 0xff) * 256) + (app13[pos + 1] & 0xff);

			// scan forward to the next IPTC record marker, reading both its bytes within the segment
			ok = false;
			while (pos < len - 2) {
				pos++;
				int code = ((app13[pos] & 0xff) * 256)
						+ (app13[pos + 1] & 0xff);
				if (code == 7170 || code == 7169) {
					// the two bytes before the marker hold the block length
					bimLength = ((app13[pos - 2] & 0xff) * 256)
							+ (app13[pos - 1] & 0xff);
					ok = true;
					break;
				}
			}
			if (bimLength == 0) {
				// finito
				ok = false;
				break;
			}

			if (bimType == 1028) {
				// found the wanted resource, stop here
				break;
			}
			pos += bimLength + 2;
		}
		if (!ok)
			return; // no IPTC record found
		int end = pos + bimLength;

		// values are of the form:
		// <2 byte marker> <1 byte type> <2 byte len> <len bytes of data>
		while (pos < end) {
			int code = ((app13[pos] & 0xff) * 256) + (app13[pos + 1] & 0xff);
			pos += 2;
			int type = app13[pos] & 0xff;
			pos++;
			int tlen = ((app13[pos] & 0xff) * 256) + (app13[pos + 1] & 0xff);
			pos += 2;
			if (tlen <= 0 || tlen + pos > end) {
				log.debug("Error" + tlen);
				return;
			}
			StringBuffer fini = new StringBuffer();
			for (int i = 0; i < tlen; i++) {
				fini.append((char) app13[pos + i]);
			}
			pos += tlen;

			if (code == 7170) {
				iptc.add(new IptcField(type, fini.toString()));
			}

			log.debug("IPTC: " + type + " " + fini);
		}
	}

	/**
	 * <p>
	 * Get the image IPTC data
	 * </p>
	 * 
	 * @return list of IPTC fields
	 */
	public List getIPTC() {
		return iptc;
	}

	/**
	 * <p>
	 * Delete the first field with the given tag from a section of the header.
	 * </p>
	 * 
	 * @param section
	 *            the section to delete from (APP1_BASE, APP1_EXIF, ...)
	 * @param fieldId
	 *            the tag of the field to delete
	 */
	public void deleteField(int section, int fieldId) {
		int fieldOffset = 0;
		int dirOffset = 0;
		int count = 0;
		int offset = 0;
		switch (section) {
		case APP1_BASE: {
			count = getShort(baseOffset);
			offset = baseOffset;

			// delete all EXIF tags you find
			deleteField(APP1_EXIF, fieldId);
			deleteField(APP1_GPS, fieldId);
			deleteField(APP1_INTEROP, fieldId);
		}
			break;
		case APP1_EXIF: {
			count = getShort(exifOffset);
			offset = exifOffset;
		}
			break;
		case APP1_GPS: {
			count = getShort(gpsOffset);
			offset = gpsOffset;
		}
			break;
		case APP1_INTEROP: {
			count = getShort(interopOffset);
			offset = interopOffset;
		}
			break;
		case APP1_THUMB: {
			count = getShort(thumbOffset);
			offset = thumbOffset;
		}
			break;
		}

		if (offset <= 0) {
			return;
		}
		for (int x = 0; x < count; x++) {
			int ptr = offset + 2 + (x * 12);
			if (getShort(ptr) == fieldId) {
				dirOffset = offset;
				fieldOffset = offset + getShort(offset) * 12 + 2;
				deleteFieldAt(ptr, fieldOffset, dirOffset);
				break;
			}
		}
	}

	private void deleteFieldAt(int offset, int fieldOffset, int directoryOffset) {
		boolean isLink = false;

		int theType = getShort(offset + 2);
		int theCount = (int) getLong(offset + 4);
		int theValue = (int) getLong(offset + 8);

		if (((theType == IFD_TYPE_ASCII) || (theType == IFD_TYPE_BYTE) || (theType == IFD_TYPE_UNDEFINED))
				&& (theCount > 4)) {
			// strings are stored in a link as we can only fit 4 characters
			isLink = true;
		} else if ((theType == IFD_TYPE_SHORT) && (theCount > 2)) {
			// short are stored in a link as we can only fit 2
			isLink = true;
		} else if (((theType == IFD_TYPE_LONG) || (theType == IFD_TYPE_SLONG))
				&& (theCount > 1)) {
			// longs are stored in a link as we can only fit one
			isLink = true;
		} else if ((theType == IFD_TYPE_RATIONAL) || (theType == IFD_TYPE_SRATIONAL)) {
			// rational ints are *always* links
			isLink = true;
		}

		IfdField field = new IfdField(endianess);

		int value = (int) getLong(fieldOffset);
		value = (value == 0) ? value : (value - 12);

		if (isLink) {
			int len = getDataSize(theType, theCount);

			// remove the index entry
			makeRoom(offset + 12, -12, 0);
			field.setCount(getShort(directoryOffset) - 1, data,
					directoryOffset);

			restoreLink(fieldOffset - 12, value);

			// reparse the stuff we've just screwed over
			parse();

			// now remove the body in the file
			log.debug("MR:" + theValue + ", " + ifdStart + "," + len);
			makeRoom(theValue + ifdStart + len - 12, -len, -1);

			parse();
		} else {
			// remove the index entry
			makeRoom(offset + 12, -12, 0);
			field.setCount(getShort(directoryOffset) - 1, data,
					directoryOffset);
			restoreLink(fieldOffset - 12, value);

			parse();
		}
	}

	private int getDataSize(int type, int count) {
		int multiplier = 0;
		switch (type) {
		case IFD_TYPE_ASCII:
		case IFD_TYPE_BYTE:
		case IFD_TYPE_SBYTE:
		case IFD_TYPE_UNDEFINED:
			multiplier = 1;
			break;

		case IFD_TYPE_SHORT:
		case IFD_TYPE_SSHORT:
			multiplier = 2;
			break;

		case IFD_TYPE_SLONG:
		case IFD_TYPE_LONG:
		case IFD_TYPE_FLOAT:
			multiplier = 4;
			break;

		case IFD_TYPE_DOUBLE:
		case IFD_TYPE_RATIONAL:
		case IFD_TYPE_SRATIONAL:
			multiplier = 8;
			break;
		}
		return count * multiplier;
	}

}
