/*
 * Checks that deleting and inserting Exif fields keeps the rest of a JPEG or TIFF header readable,
 * including sections created on demand and offsets that must move when bytes are inserted. Each
 * test opens a sample image through the helpers shared from ImageHeaderTest, edits it, then checks
 * either the listed field text or the raw bytes of the IFD that follows the base one.
 */
package app;

import static app.ImageHeaderTest.add;
import static app.ImageHeaderTest.list;
import static app.ImageHeaderTest.open;
import static org.junit.Assert.*;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class EditTest {

	/** The entries of the base IFD's next IFD in a JPEG's APP1 bytes: tag to value slot. */
	static Map thumbIfd(byte[] d) {
		// The TIFF header starts at byte 10, after the APP1 marker, its length and the six-byte
		// Exif name, and its first byte is 'M' for big-endian or 'I' for little-endian.
		ByteBuffer b = ByteBuffer.wrap(d).order(
				d[10] == 'M' ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
		// Offsets in the data count from the TIFF header, hence the added 10.
		int ifd0 = 10 + b.getInt(14);
		// The next-IFD offset follows the entry count and the 12-byte entries, so with 5 entries
		// it is read at ifd0 + 62.
		int ifd1 = 10 + b.getInt(ifd0 + 2 + 12 * b.getShort(ifd0));
		Map entries = new HashMap();
		for (int x = 0; x < b.getShort(ifd1); x++) {
			// Each entry's tag is at bytes 0–1 and its value slot at bytes 8–11.
			entries.put((int) b.getShort(ifd1 + 2 + 12 * x), b.getInt(ifd1 + 10 + 12 * x));
		}
		return entries;
	}

	@Test
	public void deletesFieldsAndKeepsTheEntriesAfterThem() throws Exception {
		ImageHeader h = open("photo.jpg");
		h.deleteField(1, 0x013b);
		h.deleteField(1, 33437);
		String text = list(h);
		assertFalse(text.contains("ARTIST"));
		assertFalse(text.contains("F_NUMBER"));
		assertTrue(text.contains("YCbCr_POSITIONING: 1\n"));
		assertTrue(text.contains("EXPOSURE_PROGRAM: Normal program\n"));
	}

	@Test
	public void editsTiffBeforeAndAfterThePixels() throws Exception {
		// red.tif's 768 bytes of pixels end the file and move with an insertion
		ImageHeader before = open("red.tif");
		add(before, 1, "270", "2", "Hello");
		// The pixels must still be the last 768 bytes, so the strip offset equals the new length
		// minus 768.
		assertTrue(list(before).contains("STRIP_OFFSETS: " + (before.getData().length - 768) + "\n"));
		ImageHeader h = open("red2.tif");
		add(h, 1, "270", "2", "Hello");
		h.deleteField(1, 318);
		String text = list(h);
		assertTrue(text.contains("IMAGE_DESCRIPTION: Hello\n"));
		assertFalse(text.contains("WHITE_POINT"));
		assertTrue(text.contains("PRIMARY_CHROMATICITIES - 6 items\n"));
	}

	@Test
	public void createsMissingSections() throws Exception {
		ImageHeader h = open("base.jpg");
		// Segment 5 lands in the IFD after the base one, which ends up holding this single tag.
		add(h, 5, "296", "3", "2");
		add(h, 2, "33434", "5", "1/50");
		add(h, 3, "6", "5", "100/1");
		add(h, 4, "1", "2", "R98");
		String text = list(h);
		assertTrue(text.contains("MAKE: Acme\n"));
		assertTrue(text.contains("EXPOSURE_TIME: 1/50\n"));
		assertTrue(text.contains("GPS_ALTITUDE: 100/1\n"));
		assertTrue(text.contains("INTEROPERABILITY_INDEX: R98\n"));
		Map thumb = thumbIfd(h.getData());
		assertEquals(1, thumb.size());
		assertTrue(thumb.containsKey(296));
	}

	@Test
	public void addsToTheExistingThumbnailIfd() throws Exception {
		ImageHeader h = open("withthumb.jpg");
		add(h, 5, "270", "2", "Small");
		assertTrue(list(h).contains("MAKE: Acme\n"));
		Map thumb = thumbIfd(h.getData());
		assertTrue(thumb.containsKey(270));
		assertEquals(7, thumb.size());
	}

	@Test
	public void thumbnailOffsetFollowsAnInsertion() throws Exception {
		ImageHeader h = open("withthumb.jpg");
		add(h, 1, "270", "2", "Hello");
		byte[] d = h.getData();
		// The value slot of tag 513 is an offset from the TIFF header; the bytes there must be FF
		// D8, the start of a JPEG.
		int thumbnail = 10 + ((Integer) thumbIfd(d).get(513)).intValue();
		assertEquals((byte) 0xff, d[thumbnail]);
		assertEquals((byte) 0xd8, d[thumbnail + 1]);
	}
}
