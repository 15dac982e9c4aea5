/*
 * Drives the create and update/delete filter dialogs through their text fields and buttons,
 * reaching private fields by reflection. The tests check that a created filter is trimmed, stored
 * in Start.conf.filters and listed in every open tab, and that bad ranges show an error and add
 * nothing. They also check that an update changes the same Filter object in place, and that delete
 * removes it from the settings and from the tabs.
 */
package draradex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class FilterDialogsTest extends GuiTest {

	static void type(JDialog d, String name, String low, String high) {
		edt(() -> {
			((JTextField) field(d, "nameF")).setText(name);
			((JTextField) field(d, "lowF")).setText(low);
			((JTextField) field(d, "highF")).setText(high);
		});
	}

	/**
	 * Counts the entries in a tab's filter combo box. With no filters the box holds one entry, the
	 * one for the original image.
	 */
	static int items(ImageCell c) {
		return edt(() -> ((JComboBox<?>) field(c, "filterL")).getItemCount());
	}

	@Test
	void createdFilterAppearsInEveryOpenTab() throws Exception {
		Start s = start();
		choose(s, "openMI", jpeg(dir, "a.jpg", 8, 8, 0), jpeg(dir, "b.jpg", 8, 8, 0));
		// Started without waiting because the dialog is modal; a waiting click would block until
		// the dialog closes.
		clickLater(s, "createFMI");
		JDialog d = (JDialog) window("Create filter");
		type(d, " green ", "500", "570");
		// A plain click is enough here: a valid create disposes the dialog before the click
		// returns.
		click(d, "createB");
		assertTrue(!d.isDisplayable());
		assertEquals(1, Start.conf.filters.size());
		Filter f = Start.conf.filters.get(0);
		assertEquals("green", f.name);
		assertEquals(500, f.low);
		assertEquals(570, f.high);
		// Each tab lists the original-image entry plus the new filter, which makes 2.
		assertEquals(2, items(tab(s, 0)));
		assertEquals(2, items(tab(s, 1)));
	}

	@Test
	void createRejectsBadWavelengthsAndAddsNothing() throws Exception {
		Start s = start();
		clickLater(s, "createFMI");
		JDialog d = (JDialog) window("Create filter");
		String[][] bad = {{"500", "500", "Low must be lower than High :)"},
			{"500", "900", "Wavelength must be double between 360 and 830!"},
			{"abc", "600", "Wavelength must be double between 360 and 830!"}};
		for (String[] b : bad) {
			type(d, "x", b[0], b[1]);
			// Each rejected value opens a modal error box; message() reads it, closes it and waits
			// for the click to end.
			clickLater(d, "createB");
			assertEquals(b[2], message("Error"));
			assertTrue(d.isShowing());
		}
		assertTrue(Start.conf.filters.isEmpty());
	}

	@Test
	void updateAndDeleteChangeTheFilterAndOpenTabs() throws Exception {
		keep(new Filter("blue", 400, 500));
		Start s = start();
		choose(s, "openMI", jpeg(dir, "a.jpg", 8, 8, 0));
		clickLater(s, "updateFMI");
		JDialog d = (JDialog) window("Update/delete filter");
		// Taken before the update, so the asserts show that this same object is changed.
		Filter f = Start.conf.filters.get(0);
		type(d, "deep blue", "420", "470");
		click(d, "updateB");
		assertEquals("deep blue", f.name);
		assertEquals(420, f.low);
		ImageCell c = tab(s, 0);
		assertEquals("deep blue", edt(() -> ((JComboBox<?>) field(c, "filterL")).getItemAt(1).toString()));
		type(d, "x", "470", "420");
		// The earlier update set high to 470; the rejected reversed pair must leave it at that
		// value.
		clickLater(d, "updateB");
		assertEquals("Low must be lower than High :)", message("Error"));
		assertEquals(470, f.high);
		click(d, "deleteB");
		assertTrue(Start.conf.filters.isEmpty());
		// With the filter gone, only the original-image entry is left.
		assertEquals(1, items(c));
	}
}
