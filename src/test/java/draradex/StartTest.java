/*
 * Starts the whole program and checks its main window. It covers the menu bar and the filters
 * loaded from a kept settings file. It also covers an unreadable settings file, which is moved
 * aside as draradex.bin.bak with an error message, leaving no filters. It then checks the About
 * dialog's owner and OK button, the error for a file that is not an image, closing one tab, and
 * closing all tabs.
 */
package draradex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.Test;

class StartTest extends GuiTest {

	@Test
	void startShowsMenusAndLoadsKeptFilters() throws Exception {
		keep(new Filter("blue", 400, 500));
		Start s = start();
		JMenuBar bar = s.getJMenuBar();
		List<String> menus = new ArrayList<>();
		for (int i = 0; i < bar.getMenuCount(); i++) {
			menus.add(bar.getMenu(i).getText().trim());
		}
		assertEquals(List.of("File", "Filters", "Cie", "Help"), menus);
		assertEquals(1, Start.conf.filters.size());
		assertEquals("blue", Start.conf.filters.get(0).name);
		assertEquals(500, Start.conf.filters.get(0).high);
	}

	@Test
	void startWithUnreadableSettingsHasNoFiltersAndKeepsTheFile() throws Exception {
		// Bytes that are not stored settings, so reading them fails.
		try (FileOutputStream out = new FileOutputStream(BIN)) {
			out.write("not settings".getBytes());
		}
		File bak = new File(Start.srcFolder, "draradex.bin.bak");
		// Removes any backup left from an earlier run, so that the check below reads the backup
		// made in this run.
		bak.delete();
		// Started directly instead of through start(): the error box is answered first, and then
		// the main window is awaited.
		Start.main(new String[0]);
		Window w = window("Error");
		assertEquals("Cannot read the saved filters! The file was kept as draradex.bin.bak.", find(w, JOptionPane.class).getMessage());
		edt(w::dispose);
		window("DraraDex");
		assertTrue(Start.conf.filters.isEmpty());
		// The unreadable file is moved, not copied, so it is gone and its bytes are in the backup.
		assertFalse(BIN.exists());
		assertEquals("not settings", Files.readString(bak.toPath()));
		bak.delete();
	}

	@Test
	void aboutOpensOverMainWindowAndOkCloses() throws Exception {
		Start s = start();
		clickLater(s, "aboutMI");
		JDialog about = (JDialog) window("About");
		assertSame(s, about.getOwner());
		click(about, "okB");
		assertFalse(about.isShowing());
	}

	@Test
	void closeRemovesOneTabAndFileCloseAllTabs() throws Exception {
		Start s = start();
		clickLater(s, "openMI");
		// A .jpg file holding text; opening it shows an error that names the file and adds no tab,
		// as the later count of 2 shows.
		answer(Files.writeString(dir.resolve("bad.jpg"), "not an image").toFile());
		assertEquals("Cannot open bad.jpg!", message("Error"));
		choose(s, "openMI", jpeg(dir, "a.jpg", 20, 10, 0x808080), jpeg(dir, "b.jpg", 20, 10, 0x808080));
		JTabbedPane wall = field(s, "wall");
		assertEquals(2, wall.getTabCount());
		// Closing the first tab leaves b.jpg as the only tab, now at index 0.
		click(tab(s, 0), "closeB");
		assertEquals(1, wall.getTabCount());
		assertEquals("b.jpg", wall.getTitleAt(0));
		// The File menu's close item removes all remaining tabs.
		click(s, "closeMI");
		assertEquals(0, wall.getTabCount());
	}
}
