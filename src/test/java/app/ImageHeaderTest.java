package app;

import static org.junit.Assert.*;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ImageHeaderTest {

	static byte[] bytes(String name) throws Exception {
		InputStream in = ImageHeaderTest.class.getResourceAsStream("/" + name);
		return in.readAllBytes();
	}

	/** Opens an image the way Vivisector.openImage does. */
	static ImageHeader open(String name) throws Exception {
		ImageHeader h = name.endsWith(".tif") ? new TiffHeader(bytes(name))
				: new JpgHeader(bytes(name));
		h.parse();
		return h;
	}

	/** The Exif list as the Exif Fields tab shows it, one field per line. */
	static String list(ImageHeader h) {
		StringBuffer text = new StringBuffer();
		for (Object field : h.getFields()) {
			text.append(field).append('\n');
		}
		return text.toString();
	}

	/** Adds a field the way AddFieldDialog.insertField does. */
	static void add(ImageHeader h, int segment, String tag, String type, String... data) {
		ArrayList items = new ArrayList();
		for (String item : data) {
			items.add(item);
		}
		IfdField container = new IfdField(h.getEndianess());
		container.setContent(tag, type, items);
		h.insertField(segment, container);
	}

	@Test
	public void opensJpegExifFields() throws Exception {
		String text = list(open("photo.jpg"));
		assertTrue(text.contains("MAKE: Acme\n"));
		assertTrue(text.contains("F_NUMBER: 14/5\n"));
		assertTrue(text.contains("COLOR_SPACE: sRGB\n"));
		assertTrue(text.contains("DATE_TIME_ORIGINAL: "));
		assertTrue(text.contains("EXPOSURE_PROGRAM: Normal program\n"));
		assertTrue(text.contains("USER_COMMENT: hello there\n"));
	}

	@Test
	public void opensTiffFields() throws Exception {
		String text = list(open("red.tif"));
		assertTrue(text.contains("IMAGE_WIDTH: 16\n"));
		assertTrue(text.contains("MAKE: Acme\n"));
		assertTrue(text.contains("ARTIST: Jo Doe\n"));
	}

	@Test
	public void readsIptcFields() throws Exception {
		List iptc = open("photo.jpg").getIPTC();
		String text = iptc.toString();
		assertTrue(text.contains("Keywords : sky"));
		assertTrue(text.contains("By-line (Author): Jo Doe"));
		assertTrue(text.contains("City: London"));
		assertTrue(text.contains("Caption/Abstract: Blue sky"));
		// an APP13 whose IPTC resource holds no record marker
		byte[] noRecord = ("\u00ff\u00d8\u00ff\u00ed\u0000\u0024Photoshop 3.0\u00008BIM\u0004\u0004"
				+ "\u0000\u0000\u0000\u0000\u0000\u0008abcdefgh").getBytes("ISO-8859-1");
		assertTrue(new JpgHeader(noRecord).getIPTC().isEmpty());
	}

	@Test
	public void addsFieldChosenByName() throws Exception {
		FieldName chosen = null;
		for (Object o : FieldName.getFields()) {
			if (o.toString().equals("IMAGE_DESCRIPTION")) {
				chosen = (FieldName) o;
			}
		}
		ImageHeader h = open("photo.jpg");
		add(h, chosen.getSegment(), "" + chosen.getField(), "" + chosen.getType(), "Hello");
		String text = list(h);
		assertTrue(text.contains("IMAGE_DESCRIPTION: Hello\n"));
		assertTrue(text.contains("MAKE: Acme\n"));
	}

	@Test
	public void savesWhatTheListShows() throws Exception {
		ImageHeader h = open("photo.jpg");
		add(h, 1, "270", "2", "Hello");
		String shown = list(h);
		// the bytes Vivisector.save writes, opened again
		ImageHeader saved = new JpgHeader(h.getAllData());
		saved.parse();
		assertEquals(shown, list(saved));
		// a JPEG with no APP1 is written back unchanged
		assertArrayEquals(bytes("plain.jpg"), open("plain.jpg").getAllData());
	}
}
