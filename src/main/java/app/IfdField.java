package app;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.log4j.Logger;

/**
 * Parse and interpret an IFD field.
 * 
 * @see ImageHeader
 */

public class IfdField {

  /** Logger */
  private static Logger log =
         Logger.getLogger(ImageHeader.class);
 
  /**
   * Type codes as stored in the entry; isExtended and getDataSize derive element sizes from them.
   */
  static final int IFD_TYPE_BYTE = 1;
  static final int IFD_TYPE_ASCII = 2;
  static final int IFD_TYPE_SHORT = 3;
  static final int IFD_TYPE_LONG = 4;
  static final int IFD_TYPE_RATIONAL = 5;
  static final int IFD_TYPE_SBYTE = 6;
  static final int IFD_TYPE_UNDEFINED = 7;
  static final int IFD_TYPE_SSHORT = 8;
  static final int IFD_TYPE_SLONG = 9;
  static final int IFD_TYPE_SRATIONAL = 10;
  static final int IFD_TYPE_FLOAT = 11;
  static final int IFD_TYPE_DOUBLE = 12;

  static final int IFD_SUBTAG_PHOTOMETRIC_INTERPRETATION_WHITE_IS_ZERO = 0;
  static final int IFD_SUBTAG_PHOTOMETRIC_INTERPRETATION_WHITE_IS_BLACK = 1;
  static final int IFD_SUBTAG_PHOTOMETRIC_INTERPRETATION_RGB = 2;
  static final int IFD_SUBTAG_PHOTOMETRIC_INTERPRETATION_PALETTE = 3;
  static final int IFD_SUBTAG_PHOTOMETRIC_INTERPRETATION_MASK = 4;
  static final int IFD_SUBTAG_PHOTOMETRIC_INTERPRETATION_SEPARATED = 5;
  static final int IFD_SUBTAG_PHOTOMETRIC_INTERPRETATION_YCbCr = 6;
  static final int IFD_SUBTAG_PHOTOMETRIC_INTERPRETATION_CIELAB = 8;

  static final int IFD_SUBTAG_COMPRESSION_NO = 1;
  static final int IFD_SUBTAG_COMPRESSION_CCITT_G3 = 2;
  static final int IFD_SUBTAG_COMPRESSION_CCITT_T4 = 3;
  static final int IFD_SUBTAG_COMPRESSION_CCITT_T6 = 4;
  static final int IFD_SUBTAG_COMPRESSION_LZW = 5;
  static final int IFD_SUBTAG_COMPRESSION_JPEG = 6;
  static final int IFD_SUBTAG_COMPRESSION_PACK_BITS = 32773;

  static final int IFD_SUBTAG_RESOLUTION_UNIT_NO = 1;
  static final int IFD_SUBTAG_RESOLUTION_UNIT_INCH = 2;
  static final int IFD_SUBTAG_RESOLUTION_UNIT_CENTIMETER = 3;

  static final int IFD_SUBTAG_EXTRA_SAMPLES_UNSPECIFIED = 0;
  static final int IFD_SUBTAG_EXTRA_SAMPLES_ALPHA_PRE_MULTIPLIED = 1;
  static final int IFD_SUBTAG_EXTRA_SAMPLES_ALPHA = 2;

  static final int IFD_SUBTAG_FILL_ORDER_DEFAULT = 1;
  static final int IFD_SUBTAG_FILL_ORDER_LOW_LOW = 2;
  static final int IFD_SUBTAG_GRAY_RESPONSE_UNIT_10 = 1;
  static final int IFD_SUBTAG_GRAY_RESPONSE_UNIT_100 = 2;
  static final int IFD_SUBTAG_GRAY_RESPONSE_UNIT_1000 = 3;
  static final int IFD_SUBTAG_GRAY_RESPONSE_UNIT_10000 = 4;
  static final int IFD_SUBTAG_GRAY_RESPONSE_UNIT_100000 = 5;

  static final int IFD_SUBTAG_NEW_SUBFILE_TYPE_BIT0_REDUCED = 1;
  static final int IFD_SUBTAG_NEW_SUBFILE_TYPE_BIT1_PAGE = 2;
  static final int IFD_SUBTAG_NEW_SUBFILE_TYPE_BIT2_MASK = 4;

  static final int IFD_SUBTAG_SUBFILE_TYPE_FULL = 1;
  static final int IFD_SUBTAG_SUBFILE_TYPE_REDUCED = 2;
  static final int IFD_SUBTAG_SUBFILE_TYPE_PAGE = 3;

  static final int IFD_SUBTAG_ORIENTATION_TOP_LEFT = 1;
  static final int IFD_SUBTAG_ORIENTATION_TOP_RIGHT = 2;
  static final int IFD_SUBTAG_ORIENTATION_BOTTOM_RIGHT = 3;
  static final int IFD_SUBTAG_ORIENTATION_BOTTOM_LEFT = 4;
  static final int IFD_SUBTAG_ORIENTATION_LEFT_TOP = 5;
  static final int IFD_SUBTAG_ORIENTATION_RIGHT_TOP = 6;
  static final int IFD_SUBTAG_ORIENTATION_RIGHT_BOTTOM = 7;
  static final int IFD_SUBTAG_ORIENTATION_LEFT_BOTTOM = 8;

  static final int IFD_SUBTAG_PLANAR_CONFIGURATION_CHUNKY = 1;
  static final int IFD_SUBTAG_PLANAR_CONFIGURATION_PLANAR = 2;
  static final int IFD_SUBTAG_THRESHHOLDING_NO = 1;
  static final int IFD_SUBTAG_THRESHHOLDING_ORDERED = 2;
  static final int IFD_SUBTAG_THRESHHOLDING_RANDOM = 3;

  static final int IFD_SUBTAG_T4_OPTIONS_BIT0_2D = 1;
  static final int IFD_SUBTAG_T4_OPTIONS_BIT1_COMPRESSION = 2;
  static final int IFD_SUBTAG_T4_OPTIONS_BIT2_FILL = 4;
  static final int IFD_SUBTAG_T6_OPTIONS_BIT1_COMPRESSION = 2;

  static final int IFD_SUBTAG_PREDICTOR_NO = 1;
  static final int IFD_SUBTAG_PREDICTOR_HORIZONTAL = 2;

  static final int IFD_SUBTAG_INK_SET_CMYK = 1;
  static final int IFD_SUBTAG_INK_SET_OTHER = 2;

  static final int IFD_SUBTAG_SAMPLE_FORMAT_UNSIGNED = 1;
  static final int IFD_SUBTAG_SAMPLE_FORMAT_SIGNED = 2;
  static final int IFD_SUBTAG_SAMPLE_FORMAT_FLOAT = 3;
  static final int IFD_SUBTAG_SAMPLE_FORMAT_UNDEFINED = 4;

  static final int IFD_SUBTAG_JPEG_PROC_SEQUENTIAL = 1;
  static final int IFD_SUBTAG_JPEG_PROC_HUFFMAN = 14;

  static final int IFD_SUBTAG_JPEG_LOSSLESS_PREDICTORS_A = 1;
  static final int IFD_SUBTAG_JPEG_LOSSLESS_PREDICTORS_B = 2;
  static final int IFD_SUBTAG_JPEG_LOSSLESS_PREDICTORS_C = 3;
  static final int IFD_SUBTAG_JPEG_LOSSLESS_PREDICTORS_ABC = 4;
  static final int IFD_SUBTAG_JPEG_LOSSLESS_PREDICTORS_ABC2 = 5;
  static final int IFD_SUBTAG_JPEG_LOSSLESS_PREDICTORS_BAC2 = 6;
  static final int IFD_SUBTAG_JPEG_LOSSLESS_PREDICTORS_AB2 = 7;

  static final int IFD_SUBTAG_COLOR_SPACE_SRGB = 1;
  static final int IFD_SUBTAG_COLOR_SPACE_UNCALIBRATED = 65535;

  static final int IFD_SUBTAG_EXPOSURE_PROGRAM_NOT_DEFINED = 0;
  static final int IFD_SUBTAG_EXPOSURE_PROGRAM_MANUAL = 1;
  static final int IFD_SUBTAG_EXPOSURE_PROGRAM_NORMAL_PROGRAM = 2;
  static final int IFD_SUBTAG_EXPOSURE_PROGRAM_APERTURE_PRIORITY = 3;
  static final int IFD_SUBTAG_EXPOSURE_PROGRAM_SHUTTER_PRIORITY = 4;
  static final int IFD_SUBTAG_EXPOSURE_PROGRAM_CREATIVE_PROGRAM = 5;
  static final int IFD_SUBTAG_EXPOSURE_PROGRAM_ACTION_PROGRAM = 6;
  static final int IFD_SUBTAG_EXPOSURE_PROGRAM_PORTRAIT_MODE = 7;
  static final int IFD_SUBTAG_EXPOSURE_PROGRAM_LANDSCAPE_MODE = 8;

  static final int IFD_SUBTAG_METERING_MODE_UNKNOWN = 0;
  static final int IFD_SUBTAG_METERING_MODE_AVERAGE = 1;
  static final int IFD_SUBTAG_METERING_MODE_CENTER_WEIGHTED = 2;
  static final int IFD_SUBTAG_METERING_MODE_SPOT = 3;
  static final int IFD_SUBTAG_METERING_MODE_MULTI_SPOT = 4;
  static final int IFD_SUBTAG_METERING_MODE_PATTERN = 5;
  static final int IFD_SUBTAG_METERING_MODE_PARTIAL = 6;
  static final int IFD_SUBTAG_METERING_MODE_OTHER = 255;

  static final int IFD_SUBTAG_COMPONENTS_CONFIGURATION_NO = 0;
  static final int IFD_SUBTAG_COMPONENTS_CONFIGURATION_Y = 1;
  static final int IFD_SUBTAG_COMPONENTS_CONFIGURATION_Cb = 2;
  static final int IFD_SUBTAG_COMPONENTS_CONFIGURATION_Cr = 3;
  static final int IFD_SUBTAG_COMPONENTS_CONFIGURATION_R = 4;
  static final int IFD_SUBTAG_COMPONENTS_CONFIGURATION_G = 5;
  static final int IFD_SUBTAG_COMPONENTS_CONFIGURATION_B = 6;

  static final int IFD_SUBTAG_LIGHT_SOURCE_UNKNOWN = 0;
  static final int IFD_SUBTAG_LIGHT_SOURCE_DAYLIGHT = 1;
  static final int IFD_SUBTAG_LIGHT_SOURCE_FLUORESCENT = 2;
  static final int IFD_SUBTAG_LIGHT_SOURCE_TUNGSTEN = 3;
  static final int IFD_SUBTAG_LIGHT_SOURCE_FLASH = 4;
  static final int IFD_SUBTAG_LIGHT_SOURCE_FINE_WEATHER = 9;
  static final int IFD_SUBTAG_LIGHT_SOURCE_CLOUDY_WEATHER = 10;
  static final int IFD_SUBTAG_LIGHT_SOURCE_SHADE = 11;
  static final int IFD_SUBTAG_LIGHT_SOURCE_DAYLIGHT_FLUORESCENT = 12;
  static final int IFD_SUBTAG_LIGHT_SOURCE_DAY_WHITE_FLUORESCENT = 13;
  static final int IFD_SUBTAG_LIGHT_SOURCE_COOL_WHITE_FLUORESCENT = 14;
  static final int IFD_SUBTAG_LIGHT_SOURCE_WHITE_FLUORESCENT = 15;
  static final int IFD_SUBTAG_LIGHT_SOURCE_STANDARD_LIGHT_A = 17;
  static final int IFD_SUBTAG_LIGHT_SOURCE_STANDARD_LIGHT_B = 18;
  static final int IFD_SUBTAG_LIGHT_SOURCE_STANDARD_LIGHT_C = 19;
  static final int IFD_SUBTAG_LIGHT_SOURCE_D55 = 20;
  static final int IFD_SUBTAG_LIGHT_SOURCE_D65 = 21;
  static final int IFD_SUBTAG_LIGHT_SOURCE_D75 = 22;
  static final int IFD_SUBTAG_LIGHT_SOURCE_D50 = 23;
  static final int IFD_SUBTAG_LIGHT_SOURCE_ISO_STUDIO_TUNGSTEN = 24;
  static final int IFD_SUBTAG_LIGHT_SOURCE_OTHER = 255;

  static final int IFD_SUBTAG_FLASH_BIT0_FIRE = 1;
  static final int IFD_SUBTAG_FLASH_BIT1_RETURN1 = 2;
  static final int IFD_SUBTAG_FLASH_BIT2_RETURN2 = 4;
  static final int IFD_SUBTAG_FLASH_BIT3_MODE1 = 8;
  static final int IFD_SUBTAG_FLASH_BIT4_MODE2 = 16;
  static final int IFD_SUBTAG_FLASH_BIT5_FUNCTION = 32;
  static final int IFD_SUBTAG_FLASH_BIT6_RED_EYE = 64;

  /** Subtypes telling how the content of a field is interpreted */
  public static final int ORIENTATION = 1;
  public static final int LENGTH_UNIT = 2;
  public static final int DATE_TIME = 3;
  public static final int DOUBLE_STRING = 4;
  public static final int EXIF_TEXT = 5;
  public static final int VERSION_STRING = 6;
  public static final int COLOR_SPACE = 7;
  public static final int EXPOSURE_PROGRAM = 8;
  public static final int METERING_MODE = 9;
  public static final int COMPONENTS_CONFIGURATION = 10;
  public static final int LIGHT_SOURCE = 11;
  public static final int FLASH = 12;
  public static final int LONGITUDE = 13;
  public static final int LATITUDE = 14;
  public static final int SUB_ASCII = -1;
  public static final int SUB_HEX = -2;
  public static final int SUB_DECIMAL = -3;
  public static final int SUB_RATIONAL = -4;

  /** Type of this field, short */
  private int type;

  /** Count of this field, integer */
  private int count;

  /** Unique ID of this field */
  private int tag;

  /** Value of this field if it fits into four bytes, else reference to its content */
  private int link;

  /** In case of human readable String data, a String array of content */
  private String[] data;

  /** Swap bytes? */
  private boolean swapBytes;

  /** Translated name of this field */
  private String tagName;

  /** Content as bytes array */
  private byte[] binaryData;

  /** If binary content stems from existing source, where is it located */ 
  private int offset;

  /** Subtype telling how the content is interpreted */
  private int subtype;

  /**
     Basic initialization for an IFD field.

     @param endianess byte ordering to be used for writing content
  */
  public IfdField(int endianess) {
    // An endianess of BIG_ENDIAN makes every multi-byte write and read in this class put the most
    // significant byte first; any other value puts the least significant byte first. Example:
    // writeLong of 0x01020304 gives 01 02 03 04 with swapBytes set and 04 03 02 01 without.
    this.swapBytes = endianess == ImageHeader.BIG_ENDIAN;
  }

  /**
     Is this IFD an extended one or can to content be held in 4 bytes?

     @return extended flag
  */
  public boolean isExtended() {
    // Any type not tested below, including both rational types, counts as extended whatever its
    // count. A count of 0 for the byte-sized types is not extended.
    boolean extended = true;

    if ((this.type == IFD_TYPE_ASCII) ||
      (this.type == IFD_TYPE_BYTE) || (this.type == IFD_TYPE_SBYTE) ||
      (this.type == IFD_TYPE_UNDEFINED)) {
      if (this.count <= 4) {
        extended = false;
      }
    }
    if ((this.type == IFD_TYPE_SHORT) || (this.type == IFD_TYPE_SSHORT)) {
      if (this.count <= 2) {
        extended = false;
      }
    }
    if ((this.type == IFD_TYPE_LONG) || (this.type == IFD_TYPE_SLONG)) {
      if (this.count <= 1) {
        extended = false;
      }
    }
    return extended;
  }


  /**
     Get the content size of an extended field.

     @return extended content size, 0 in case the content fits within the IFD field
  */
  public int getDataSize() {
    // Example: SHORT with count 3 needs 6 bytes, RATIONAL with count 2 needs 16. An extended type
    // with no multiplier below, such as FLOAT, gives 0.
    int size = 0;

    if (isExtended()) {

      int multiplier = 0;

      if ((this.type == IFD_TYPE_ASCII) ||
        (this.type == IFD_TYPE_BYTE) || (this.type == IFD_TYPE_SBYTE) ||
        (this.type == IFD_TYPE_UNDEFINED)) {
        multiplier = 1;
      }
      if ((this.type == IFD_TYPE_SHORT) || (this.type == IFD_TYPE_SSHORT)) {
        multiplier = 2;
      }
      if ((this.type == IFD_TYPE_LONG) || (this.type == IFD_TYPE_SLONG)) {
        multiplier = 4;
      }
      if ((this.type == IFD_TYPE_RATIONAL) || (this.type == IFD_TYPE_SRATIONAL)) {
        multiplier = 8;
      }
      size = multiplier * this.count;
    }
    return size;
  }

  /**
     Set the content of this IFD field to human readable
     String data.

     @param name translated name of this field
     @param tagString unique ID of this field
     @param typeString type of this field
     @param data content as String array
  */
  public void setContent(String name, String tagString, String typeString,
    ArrayList data) {
    this.tagName = name;
    // 0 matches none of the subtypes, so string content is shown by the generic branches of
    // toString.
    this.subtype = 0;

    // Any failure, including an empty list or bad number, is only printed, leaving the fields
    // assigned so far in place and the rest at their previous values.
    try {
      this.tag = this.parseInt(tagString);
      this.count = data.size();
      this.data = new String[this.count];
      for (int x = 0 ; x < this.count ; x++) {
        this.data[x] = (String)data.get(x);
      }
      // The type is parsed after the strings are copied. For ASCII the count becomes the length of
      // the first string plus its terminating zero ("abc" gives 4); for BYTE and UNDEFINED it is
      // the number of hex digit pairs ("0a0b0c" gives 3). Other types keep one element per string.
      this.type = Integer.parseInt(typeString);
      if (this.type == IFD_TYPE_ASCII) {
        this.count = this.data[0].length() + 1;
      } else if (this.type == IFD_TYPE_BYTE
        || this.type == IFD_TYPE_UNDEFINED) {
        this.count = this.data[0].length() / 2;
      }
      log.debug("Tag" + this.tag + "count" + this.count + "type" + this.type);
    }catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
     Set the content of this IFD field to
     binary content.

     @param name translated name of this field
     @param tag unique ID of this field
     @param type type of this field
     @param count count of elements in this field
     @param value content in case the field fits within four byte, else pointer to content in data
     @param offset if content is binary, beginning of content in file (seek event)
     @param subtype how the content is interpreted
     @param data content if this IFD field is an extended one, a reference in case of EXIF data
  */
  public void setContent(String name, int tag, int type, int count,
    int value, int offset, int subtype, byte[] data) {
    this.tagName = name;
    this.tag = tag;
    this.type = type;
    this.subtype = subtype;
    this.count = count;
    this.data = null;
    this.binaryData = data;
    this.offset = offset;
    this.link = value;
    log.debug("Tag" + tag + "count" + count + "type" + type);
  }

  /**
     Set the content of this IFD field to human readable
     String data, using the tag ID as name.

     @param tagString unique ID of this field, also used as its name
     @param typeString type of this field
     @param data content as String array
  */
  public void setContent(String tagString, String typeString, ArrayList data) {
    setContent(tagString, tagString, typeString, data);
  }

  /**
     Set the reference ID of this field by
     writing a given value to it.

     @param value a value
  */
  public void setLink(int value) {
    // Written as the last four bytes of the entry by writeField whenever the content is binary or
    // extended.
    this.link = value;
  }

  /**
     Write the content of this field to a given
     array at a specified index.

     @param target exisitng target array
     @param position index whithin target array
  */
  public void writeField(byte[] target, int position) {
    // An entry is 12 bytes: tag (2), type (2), count (4), then the value or offset (4). The target
    // needs 12 bytes free from position.
    byte[] field = new byte[12];

    writeShort(this.tag, field, 0);
    writeShort(this.type, field, 2);
    writeLong(this.count, field, 4);

    // Inline string content is written left-aligned into a zeroed slot, so values shorter than
    // four bytes are padded with zeros. Binary fields and extended fields always write link, so
    // link must hold the value or the content offset before this call.
    if (!isExtended() && (this.data != null)) {
      field[11] = 0;
      field[10] = 0;
      field[9] = 0;
      field[8] = 0;
      this.writeData(field, 8);
    } else {
      this.writeLong(this.link, field, 8);
    }
    System.arraycopy(field, 0, target, position, 12);
  }

  /**
     Write a long value to a specified
     array position.
     Byte order according to swapBytes

     @param value a value
     @param field the target array
     @param index index within the taget array
  */
  private void writeLong(int value, byte[] field, int index) {
    if (this.swapBytes) {
      field[index + 3] = (byte)value;
      field[index + 2] = (byte)(value >> 8);
      field[index + 1] = (byte)(value >> 16);
      field[index] = (byte)(value >> 24);
    } else {
      field[index] = (byte)value;
      field[index + 1] = (byte)(value >> 8);
      field[index + 2] = (byte)(value >> 16);
      field[index + 3] = (byte)(value >> 24);
    }
  }

  /**
     Write a short value to a specified
     array position.
     Byte order according to swapBytes

     @param value a value
     @param field the target array
     @param index index within the taget array
  */
  private void writeShort(int value, byte[] field, int index) {
    if (this.swapBytes) {
      field[index + 1] = (byte)value;
      field[index] = (byte)(value >> 8);
    } else {
      field[index] = (byte)value;
      field[index + 1] = (byte)(value >> 8);
    }
  }

  /**
     Write the content of this IFD field to
     a specific array.

     @param target target array
     @param offset starting at a specified offset
  */
  public void writeData(byte[] target, int offset) {
    // Binary content is copied whole, ignoring count and type; target needs binaryData.length
    // bytes from offset.
    if (this.data == null) {
      System.arraycopy(this.binaryData, 0, target, offset, this.binaryData.length);
      return;
    }
    for (int i = 0 ; i < this.count ; i++) {
      switch (type) {
      case IFD_TYPE_ASCII:
        // The last position receives the terminating zero, matching the count of length plus one
        // set by setContent; only the first string is written.
        if (i == count - 1) {
          target[i + offset] = 0;
        } else {
          target[i+offset] = (byte) this.data[0].charAt(i);
        }
        break;
      case IFD_TYPE_BYTE:
      case IFD_TYPE_SBYTE:
      case IFD_TYPE_UNDEFINED:
        // two hex digits per byte
        target[i + offset] =
          (byte) Integer.parseInt(this.data[0].substring(i * 2, i * 2 + 2), 16);
        break;
      case IFD_TYPE_SHORT:
      case IFD_TYPE_SSHORT:
        writeShort(this.parseInt(this.data[i]), target, i * 2 + offset);
        break;
      case IFD_TYPE_LONG:
      case IFD_TYPE_SLONG:
        writeLong(this.parseInt(this.data[i]), target, i * 4 + offset);
        break;
      case IFD_TYPE_RATIONAL:
      case IFD_TYPE_SRATIONAL:
        // Each rational string has the form "numerator/denominator", such as "72/1", and fills
        // eight bytes: numerator first, then denominator. A string without '/' throws.
        writeLong(this.parseInt(this.data[i].substring(0, this.data[i].indexOf('/'))), target, i * 8 + offset);
        writeLong(this.parseInt(this.data[i].substring(this.data[i].indexOf('/') + 1)), target, i * 8 + offset + 4);
        break;
      default:
        // An unknown type logs once per element and writes nothing for it.
        log.error("Unknown IFD field type, header corrupt!?");
      }
    }
  }

  /**
     Parse an integer accepting both hex and decimal
     representation number from a string.

     @param s the string
     @return the parsed integer value
  */
  private int parseInt(String s) {
    // Only a lowercase "0x" prefix selects hex; "0X1A" goes to the decimal parser and throws
    // NumberFormatException, as does any value above Integer.MAX_VALUE.
    if (s.startsWith("0x")) {
      return Integer.parseInt(s.substring(2), 16);
    } else {
      return Integer.parseInt(s);
    }
  }

  /**
     Write the count of fields as a short value to an array.

     @param count the total count of fields, short value
     @param data the array to write to
     @param offset the index within the array to begin writing at
  */
  public void setCount(int count, byte[] data, int offset) {
    // Uses this field's byte order, so the entry count matches the entries written by writeField.
    this.writeShort(count, data, offset);
  }

  /**
     Get the translated name of this field.

     @return name, String
  */
  public String getTagName() {
    return this.tagName;
  }

  /**
     Set the translated name of the tag
     representing this field.

     @param tagName a translated name
  */
  public void setTagName(String tagName) {
    this.tagName = tagName;
  }

  /**
     This method prints the IfdField to the String
     representation.
  
     @return its String representation (contents)
  */
  public String toString() {
    String name = tagName;

    // Appending the tag keeps unknown fields apart in the output.
    if ("UNKNOWN".equals(name)) {
       name = name + "/" + this.tag;
    }

    // The subtype checks come before the type checks, so a field with a subtype is never shown by
    // the generic branches below.
    // A date that getTime cannot read falls through to the text branches below.
    Date time = (this.subtype == DATE_TIME && this.binaryData != null) ? this.getTime() : null;
    if (time != null)
      return name + ": " + (new SimpleDateFormat()).format(time);

    else if (this.subtype == EXIF_TEXT && this.binaryData != null)
      return name + ": " +this.getExifText();
    
    else if (this.subtype == DOUBLE_STRING && this.binaryData != null)
      return name + ": " +this.getDoubleString();
    else if (this.subtype == COLOR_SPACE)
      return name + ": " + this.getColorSpace();
    else if (this.subtype == EXPOSURE_PROGRAM)
      return name + ": " + this.getExposureProgram();
    else if (this.subtype == METERING_MODE)
      return name + ": " + this.getMeteringMode();
    else if (this.subtype == COMPONENTS_CONFIGURATION)
      return name + ": " + this.getComponentsConfiguration();
    else if (this.subtype == LIGHT_SOURCE)
      return name + ": " + this.getLightSource();
    else if (this.subtype == FLASH)
      return name + ": " + this.getFlash();

    else if ((this.subtype == VERSION_STRING) &&
      (this.data == null) && ! this.isExtended()) {
      // Inline version bytes are taken from link one byte per count. Example: link 0x41424344 with
      // count 4 gives "ABCD" with swapBytes set and "DCBA" without.
      StringBuffer buf = new StringBuffer();
      for (int x = 0 ; x < this.count ; x++) {
      int shift = x * 8;
      if (this.swapBytes) {
         shift = (this.count - x -1) * 8;
      }
      log.debug("" + (0xff & (link >> shift)));
        buf.append((char)(0xff & (link >> shift)));
      }
      return name + ": " + buf;
    } else if ((this.subtype == VERSION_STRING) &&
      (this.binaryData != null)) {
      // Reads exactly count bytes, with no terminator skipped.
      StringBuffer buf = new StringBuffer();
      for (int x = 0 ; x < this.count ; x++) {
        buf.append((char)(0xff & this.binaryData[x]));
      }
      return name + ": " + buf;
    }

    // Checked before the type tests, so any single string is printed as given, whatever its type.
    if (data != null && count == 1) {
      return name + ": " + data[0];
    }

    if (count == 1 && type == IFD_TYPE_LONG) {
      return name + ": " + link;
    }

    // Assumes link holds the four byte value slot read as one int in this field's byte order, with
    // the short in its first two bytes. Example: a SHORT of 3 is 0x00030000 with swapBytes set and
    // 0x00000003 without.
    if (count == 1 && type == IFD_TYPE_SHORT) {
      if (this.swapBytes) {
        return name + ": " + (link >> 16);
      } else {
        return name + ": " + (link & 0xFFFF);
      }
    }

    if (this.type == IFD_TYPE_ASCII && this.data != null) {
       return name + ": " + this.data[0];
    } else if (type == IFD_TYPE_ASCII &&
      (binaryData != null) && count>4) {
       StringBuffer buf = new StringBuffer();
       for (int x = 0 ; x < count - 1; x++) {
         buf.append((char)(0xff & binaryData[x]));
       }
       return name + ": " + buf;
    } else if (type == IFD_TYPE_ASCII) {
       StringBuffer buf = new StringBuffer();
       // The characters sit left-aligned in the four-byte slot that link holds.
       for (int x = 0 ; x < count - 1; x++) {
          int shift = x * 8;
          if (this.swapBytes) {
             shift = (3 - x) * 8;
          }
          log.debug("" + (0xff & (link >> shift)));
          buf.append((char)(0xff & (link >> shift)));
       }
       return name + ": " + buf;

    }

    // Reads the eight bytes at the start of binaryData, so it must hold the rational content
    // there.
    if (count == 1 && type == IFD_TYPE_RATIONAL) {
      return name + ": " + this.getRational(0);
    }
    if (count == 1 && type == IFD_TYPE_SRATIONAL) {
      return name + ": " + this.getSRational(0);
    }
    return name + " - " + count + " items";
  }

  /**
   * Both halves are read as unsigned four byte values; offset is a byte index into binaryData.
   */
  private Rational getRational(int offset) {
     return new Rational(this.getLong(offset), this.getLong(offset + 4));
  }

  /**
   * Only the first half is signed.
   */
  private Rational getSRational(int offset) {
     return new Rational(this.getSLong(offset), this.getLong(offset + 4));
  }

  /**
   * Returns 0 to 65535. Example: bytes 12 34 give 0x1234 with swapBytes set and 0x3412 without.
   */
  protected int getShort(int offset) {
    if (this.swapBytes) {
      return ((0xFF & this.binaryData[offset]) << 8) +
    (0xFF & binaryData[offset + 1]);
    } else {
      return ((0xFF & this.binaryData[offset + 1]) << 8) +
    (0xFF & binaryData[offset]);
    }
  }

  /**
   * Read an unsigned four byte value from the binary content.
   *
   * @param offset index within the binary content
   * @return the value
   */
  private long getLong(int offset) {
    // The 0xFFL mask makes the top byte shift happen in long, so FF FF FF FF gives 4294967295 and
    // not -1.
    if (this.swapBytes) {
      return ((0xFFL & this.binaryData[offset]) << 24) +
    ((0xFF & this.binaryData[offset + 1]) << 16) +
    ((0xFF & this.binaryData[offset + 2]) << 8) +
    (0xFF & this.binaryData[offset + 3]);
    } else {
      return ((0xFFL & this.binaryData[offset + 3]) << 24) +
    ((0xFF & this.binaryData[offset + 2]) << 16) +
    ((0xFF & this.binaryData[offset + 1]) << 8) +
    (0xFF & this.binaryData[offset]);
    }
  }

  private long getSLong(int offset) {
    if (this.swapBytes) {
      // Casting the top byte to long keeps its sign, so FF FF FF FF gives -1.
      return ((long)this.binaryData[offset] << 24) +
    ((0xFF & this.binaryData[offset + 1]) << 16) +
    ((0xFF & this.binaryData[offset + 2]) << 8) +
    (0xFF & this.binaryData[offset + 3]);
    } else {
      return ((long)this.binaryData[offset + 3] << 24) +
    ((0xFF & this.binaryData[offset + 2]) << 16) +
    ((0xFF & this.binaryData[offset + 1]) << 8) +
    (0xFF & this.binaryData[offset]);
    }
  }

  /**
   * Read count - 1 single byte characters from the binary content.
   *
   * @param offset index within the binary content
   * @param count length including the terminating byte
   * @return the string
   */
  private String getString(int offset, int count) {
    StringBuffer sb = new StringBuffer();
        
    // Reads count minus one bytes, skipping the terminator; each byte becomes the char of the same
    // value 0 to 255. A count of 0 or 1 gives an empty string.
    for (int x = 0 ; x < count - 1; x++)
      sb.append((char)(binaryData[x + offset] & 0xFF));

    return sb.toString();
  }

  private String getUnicodeString(int offset, int count) {
    StringBuffer sb = new StringBuffer();

    // One char per two bytes, in this field's byte order, stopping before the last byte of count.
    for (int x = 0; x < count -1; x += 2)
      sb.append((char) this.getShort(x + offset));

    return sb.toString();
  }

  private Date getTime() {
    Date dateTime = null;

    // Only a 20 byte value is accepted: 19 characters laid out as YYYY:MM:DD HH:MM:SS plus the
    // terminator. The separator characters are never checked.
    if (this.count != 20) {
      log.error("Unknkown time format!");
      return null;
    }

    String time = getString(0 , this.count);

    GregorianCalendar cal = new GregorianCalendar();

    try {
      // Calendar months start at 0, hence the minus one. A non-numeric part leaves dateTime null.
      cal.set(Integer.parseInt(time.substring(0, 4)),
              Integer.parseInt(time.substring(5, 7)) - 1,
              Integer.parseInt(time.substring(8, 10)),
              Integer.parseInt(time.substring(11, 13)),
              Integer.parseInt(time.substring(14, 16)),
              Integer.parseInt(time.substring(17, 19)));
      dateTime = cal.getTime();
    } catch (NumberFormatException e) {}
    return dateTime;
  }
   
  private String getExifText() {
    // The first eight bytes name the character code; the text is the count - 8 bytes after it,
    // with no terminator, hence count - 7 for the readers below. Codes starting with "UNICODE" are
    // read as two byte units in this field's byte order, anything but "JIS" as single byte
    // characters.
    String charCode = this.getString(0, 8);
    String text = "";

    log.debug(charCode);
    
    if (charCode.startsWith("JIS"))
      text = "Unsupported character encoding";
    else if (charCode.startsWith("UNICODE"))
      text = getUnicodeString(8, count - 7);
    else
      text = getString(8, count - 7);
    return text;
  }

  private String getDoubleString() {
    String photographerCopyright = "";
    String editorCopyright = "";
    String copy;
    
    // Extended content is read from the start of binaryData; otherwise binaryData is taken as a
    // buffer in which offset marks the 12 byte entry, and the value slot starts 8 bytes later.
    if (this.isExtended())
      copy = this.getString(0, this.count);
    else
      copy = this.getString(this.offset + 8, this.count);
      
    int index = 0;
  
    // The content holds up to two zero-separated strings. Example: "A\0B\0" with count 4 gives "A,
    // B"; a leading zero gives ", B"; no zero at all gives the whole string alone. Empty content
    // throws here.
    if (copy.charAt(0) != 0) {
      index = copy.indexOf(0);
      if (index > 0)
        photographerCopyright = copy.substring(0, index);
      else
        photographerCopyright = copy;
    }
  
    if ((index = copy.indexOf(0)) >= 0)
      editorCopyright = ", " + copy.substring(index + 1);
  
    return photographerCopyright + editorCopyright;
  }

  private String getColorSpace() {

    // Replaces binaryData with a new zeroed four byte buffer on every call, as do the other value
    // decoders below, so afterwards writeData of a binary field copies these four bytes and not
    // the earlier content.
    this.binaryData = new byte[4];
    if (!this.isExtended() && (this.data != null)) {
      this.binaryData[0] = this.binaryData[1] = this.binaryData[2] = this.binaryData[3] = 0;
      this.writeData(this.binaryData, 0);
    } else
      this.writeLong(this.link, this.binaryData, 0);

    // Reading the first short back in the same byte order as writeLong used yields the upper 16
    // bits of link when swapBytes is set and the lower 16 bits otherwise, the same half toString
    // uses for a single SHORT.
    if (this.getShort(0) == IfdField.IFD_SUBTAG_COLOR_SPACE_SRGB)
      return "sRGB";
    else if (this.getShort(0) == IfdField.IFD_SUBTAG_COLOR_SPACE_UNCALIBRATED)
      return "Uncalibrated";
    else
      return "Error: value = " + this.getShort(0);
  }

  private String getExposureProgram() {

    this.binaryData = new byte[4];
    if (!this.isExtended() && (this.data != null)) {
      this.binaryData[0] = this.binaryData[1] = this.binaryData[2] = this.binaryData[3] = 0;
      this.writeData(this.binaryData, 0);
    } else
      this.writeLong(this.link, this.binaryData, 0);

    int program = this.getShort(0);

    switch (program) {
      case IFD_SUBTAG_EXPOSURE_PROGRAM_NOT_DEFINED:
        return "Not defined";
      case IFD_SUBTAG_EXPOSURE_PROGRAM_MANUAL:
        return "Manual";
      case IFD_SUBTAG_EXPOSURE_PROGRAM_NORMAL_PROGRAM:
        return "Normal program";
      case IFD_SUBTAG_EXPOSURE_PROGRAM_APERTURE_PRIORITY:
        return "Aperture priority";
      case IFD_SUBTAG_EXPOSURE_PROGRAM_SHUTTER_PRIORITY:
        return "Shutter priority";
      case IFD_SUBTAG_EXPOSURE_PROGRAM_CREATIVE_PROGRAM:
        return "Creative program";
      case IFD_SUBTAG_EXPOSURE_PROGRAM_ACTION_PROGRAM:
        return "Action program";
      case IFD_SUBTAG_EXPOSURE_PROGRAM_PORTRAIT_MODE:
        return "Portrait mode";
      case IFD_SUBTAG_EXPOSURE_PROGRAM_LANDSCAPE_MODE:
        return "Landscape mode";
      default:
        return "Error: value = " + this.getShort(0);
    }
  }

  private String getMeteringMode() {

    this.binaryData = new byte[4];
    if (!this.isExtended() && (this.data != null)) {
      this.binaryData[0] = this.binaryData[1] = this.binaryData[2] = this.binaryData[3] = 0;
      this.writeData(this.binaryData, 0);
    } else
      this.writeLong(this.link, this.binaryData, 0);

    int mode = this.getShort(0);

    switch (mode) {
      case IFD_SUBTAG_METERING_MODE_UNKNOWN:
        return "Unknown";
      case IFD_SUBTAG_METERING_MODE_AVERAGE:
        return "Average";
      case IFD_SUBTAG_METERING_MODE_CENTER_WEIGHTED:
        return "Center weighted average";
      case IFD_SUBTAG_METERING_MODE_SPOT:
        return "Spot";
      case IFD_SUBTAG_METERING_MODE_MULTI_SPOT:
        return "Multispot";
      case IFD_SUBTAG_METERING_MODE_PATTERN:
        return "Pattern";
      case IFD_SUBTAG_METERING_MODE_PARTIAL:
        return "Partial";
      case IFD_SUBTAG_METERING_MODE_OTHER:
        return "Other";
      default:
        return "Error: value = " + this.getShort(0);
    }
  }

  private String getComponentsConfiguration() {

    this.binaryData = new byte[4];
    if (!this.isExtended() && (this.data != null)) {
      this.binaryData[0] = this.binaryData[1] = this.binaryData[2] = this.binaryData[3] = 0;
      this.writeData(this.binaryData, 0);
    } else
      this.writeLong(this.link, this.binaryData, 0);

    String result = "";
    int component;

    // Each of the four bytes is decoded on its own, in buffer order. Example: bytes 1, 2, 3, 0
    // give "YCbCr-".
    for (int x = 0; x < 4; x++) {
      component = 0xff & this.binaryData[x];
      switch (component) {
        case IFD_SUBTAG_COMPONENTS_CONFIGURATION_NO:
          result += "-";
          break;
        case IFD_SUBTAG_COMPONENTS_CONFIGURATION_Y:
          result += "Y";
          break;
        case IFD_SUBTAG_COMPONENTS_CONFIGURATION_Cb:
          result += "Cb";
          break;
        case IFD_SUBTAG_COMPONENTS_CONFIGURATION_Cr:
          result += "Cr";
          break;
        case IFD_SUBTAG_COMPONENTS_CONFIGURATION_R:
          result += "R";
          break;
        case IFD_SUBTAG_COMPONENTS_CONFIGURATION_G:
          result += "G";
          break;
        case IFD_SUBTAG_COMPONENTS_CONFIGURATION_B:
          result += "B";
          break;
        default:
          result += "Error: value = " + this.binaryData[x];
        }
      }

      return result;
  }
   
  private String getLightSource() {

    this.binaryData = new byte[4];
    if (!this.isExtended() && (this.data != null)) {
      this.binaryData[0] = this.binaryData[1] = this.binaryData[2] = this.binaryData[3] = 0;
      this.writeData(this.binaryData, 0);
    } else
      this.writeLong(this.link, this.binaryData, 0);

    int source = this.getShort(0);

    switch (source) {
      case IFD_SUBTAG_LIGHT_SOURCE_UNKNOWN:
      return "Unknown";
      case IFD_SUBTAG_LIGHT_SOURCE_DAYLIGHT:
      return "Daylight";
      case IFD_SUBTAG_LIGHT_SOURCE_FLUORESCENT:
      return "Fluorescent";
      case IFD_SUBTAG_LIGHT_SOURCE_TUNGSTEN:
      return "Tungsten (incandescent light)";
      case IFD_SUBTAG_LIGHT_SOURCE_FLASH:
      return "Flash";
      case IFD_SUBTAG_LIGHT_SOURCE_FINE_WEATHER:
      return "Fine weather";
      case IFD_SUBTAG_LIGHT_SOURCE_CLOUDY_WEATHER:
      return "Cloudy weather";
      case IFD_SUBTAG_LIGHT_SOURCE_SHADE:
      return "Shade";
      case IFD_SUBTAG_LIGHT_SOURCE_DAYLIGHT_FLUORESCENT:
      return "Daylight fluorescent (D 5700 - 7100K)";
      case IFD_SUBTAG_LIGHT_SOURCE_DAY_WHITE_FLUORESCENT:
      return "Day white fluorescent (N 4600 - 5400K);";
      case IFD_SUBTAG_LIGHT_SOURCE_COOL_WHITE_FLUORESCENT:
      return "Cool white fluorescent (W 3900 - 4500K)";
      case IFD_SUBTAG_LIGHT_SOURCE_WHITE_FLUORESCENT:
      return "White fluorescent (WW 3200 - 3700K)";
      case IFD_SUBTAG_LIGHT_SOURCE_STANDARD_LIGHT_A:
      return "Standard light A";
      case IFD_SUBTAG_LIGHT_SOURCE_STANDARD_LIGHT_B:
      return "Standard light B";
      case IFD_SUBTAG_LIGHT_SOURCE_STANDARD_LIGHT_C:
      return "Standard light C";
      case IFD_SUBTAG_LIGHT_SOURCE_D55:
      return "D55";
      case IFD_SUBTAG_LIGHT_SOURCE_D65:
      return "D65";
      case IFD_SUBTAG_LIGHT_SOURCE_D75:
      return "D75";
      case IFD_SUBTAG_LIGHT_SOURCE_D50:
      return "D50";
      case IFD_SUBTAG_LIGHT_SOURCE_ISO_STUDIO_TUNGSTEN:
      return "ISO studio tungsten";
      case IFD_SUBTAG_LIGHT_SOURCE_OTHER:
      return "Other light source";
      default:
      return "Error: value = " + this.getShort(0);
    }
  }

  private String getFlash() {

    this.binaryData = new byte[4];
    if (!this.isExtended() && (this.data != null)) {
      this.binaryData[0] = this.binaryData[1] = this.binaryData[2] = this.binaryData[3] = 0;
      this.writeData(this.binaryData, 0);
    } else
      this.writeLong(this.link, this.binaryData, 0);

    int flash = this.getShort(0);

    // Bit 5 set ends decoding and every other bit is ignored.
    if ((flash & IFD_SUBTAG_FLASH_BIT5_FUNCTION) == IFD_SUBTAG_FLASH_BIT5_FUNCTION)
      return "No flash function";

    String result = "";

    // Example: 25 (bits 0, 3 and 4) gives "Flash fired, auto".
    if ((flash & IFD_SUBTAG_FLASH_BIT0_FIRE) == IFD_SUBTAG_FLASH_BIT0_FIRE)
      result += "Flash fired";
    else
      result += "Flash did not fire";

    // Both return bits set means detected, only bit 2 means not detected, and any other
    // combination adds nothing.
    if (((flash & IFD_SUBTAG_FLASH_BIT1_RETURN1) == IFD_SUBTAG_FLASH_BIT1_RETURN1) &&
       ((flash & IFD_SUBTAG_FLASH_BIT2_RETURN2) == IFD_SUBTAG_FLASH_BIT2_RETURN2))
      result += ", strobe return light detected";
    else if (((flash & IFD_SUBTAG_FLASH_BIT1_RETURN1) != IFD_SUBTAG_FLASH_BIT1_RETURN1) &&
       ((flash & IFD_SUBTAG_FLASH_BIT2_RETURN2) == IFD_SUBTAG_FLASH_BIT2_RETURN2))
      result += ", strobe return light not detected";


    // With neither mode bit set, nothing is added.
    if (((flash & IFD_SUBTAG_FLASH_BIT3_MODE1) == IFD_SUBTAG_FLASH_BIT3_MODE1) &&
       ((flash & IFD_SUBTAG_FLASH_BIT4_MODE2) == IFD_SUBTAG_FLASH_BIT4_MODE2))
      result += ", auto";
    else if (((flash & IFD_SUBTAG_FLASH_BIT3_MODE1) != IFD_SUBTAG_FLASH_BIT3_MODE1) &&
       ((flash & IFD_SUBTAG_FLASH_BIT4_MODE2) == IFD_SUBTAG_FLASH_BIT4_MODE2))
      result += ", flash suppressed";
    else if (((flash & IFD_SUBTAG_FLASH_BIT4_MODE2) != IFD_SUBTAG_FLASH_BIT4_MODE2) &&
       ((flash & IFD_SUBTAG_FLASH_BIT3_MODE1) == IFD_SUBTAG_FLASH_BIT3_MODE1))
      result += ", compulsory flash firing";

    if ((flash & IFD_SUBTAG_FLASH_BIT6_RED_EYE) == IFD_SUBTAG_FLASH_BIT6_RED_EYE)
      result += ", red-eye reduction";

    return result;
  }

  /**
     Get the tag ID of this field, unique
     within this IFD.

     @return tag, short int
  */
  public int getTag() {
    return tag;
  }

}
