/*
 * Wraps TIFF bytes as a header with its directory at offset zero; checkHeader accepts any 24+ byte
 * array.
 */
package app;

public class TiffHeader extends ImageHeader {

    public TiffHeader(byte[] data) {
        this.data = data;
        this.ifdStart = 0;
    }

    public static boolean checkHeader(byte[] data) {
        if (data.length < 24)
            return false;

        return true;
    }

    public byte[] getAllData() {
        return data;
    }
}
