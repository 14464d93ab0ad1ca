/*
 * Converts a field value between display text and binary form.
 */
package app;

public interface fieldDatum {

    public String toString();

    public byte[] toBinary();

    public void fromString(String text);
    
    public void fromBinary(byte[] binary);

}
