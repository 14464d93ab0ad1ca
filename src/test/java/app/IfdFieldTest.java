/*
 * Checks how listed fields show short text values in both byte orders, an unreadable date, and a
 * decoded flash value.
 */
package app;

import static app.ImageHeaderTest.add;
import static app.ImageHeaderTest.list;
import static app.ImageHeaderTest.open;
import static org.junit.Assert.*;

import org.junit.Test;

public class IfdFieldTest {

	@Test
	public void showsShortTextsInBothByteOrders() throws Exception {
		String big = list(open("photo.jpg"));
		assertTrue(big.contains("GPS_LATITUDE_REF: N\n"));
		assertTrue(big.contains("GPS_LONGITUDE_REF: W\n"));
		assertTrue(list(open("le.jpg")).contains("GPS_LATITUDE_REF: N\n"));
	}

	@Test
	public void showsAnUndecodableDateAsTextAndTheFlashMode() throws Exception {
		ImageHeader h = open("photo.jpg");
		// A date of only spaces and colons cannot be decoded, so the list must show it unchanged
		// as text.
		add(h, 1, "306", "2", "    :  :     :  :  ");
		add(h, 2, "37385", "3", "9");
		String text = list(h);
		assertTrue(text.contains("DATE_TIME:     :  :     :  :  \n"));
		assertTrue(text.contains("FLASH: Flash fired, compulsory flash firing\n"));
	}
}
