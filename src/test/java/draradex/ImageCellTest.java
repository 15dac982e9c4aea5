/*
 * Tests one image tab: the zoom, fit and one-to-one sizes; choosing filters from the tab's list,
 * the contrast toggle and the return to the unchanged original; saving the shown image as JPEG,
 * including the failure cases; and the tab's own test frame started without any settings.
 */
package draradex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

import org.junit.jupiter.api.Test;

class ImageCellTest extends GuiTest {

	@Test
	void zoomFitAndOneToOne() throws Exception {
		Start s = start();
		choose(s, "openMI", jpeg(dir, "a.jpg", 30, 20, 0x808080));
		ImageCell c = tab(s, 0);
		ImagePanel p = c.getImage();
		assertEquals(400, p.w);
		// Zooming in takes the width from 400 to 440, ten percent more. The following zoom out
		// leaves a height of 396, which is 440 less ten percent.
		click(c, "ziB");
		assertEquals(440, p.w);
		click(c, "zoB");
		assertEquals(396, p.h);
		click(c, "origB");
		assertEquals(30, p.w);
		assertEquals(20, p.h);
		click(c, "fitB");
		JScrollPane pane = field(c, "scrollPane");
		// Fit uses the scroll pane's width and height minus 3 pixels.
		assertEquals(pane.getWidth() - 3, p.w);
		assertEquals(pane.getHeight() - 3, p.h);
	}

	@Test
	void filterShowsItsBandsContrastStretchesAndOriginalComesBack() throws Exception {
		keep(new Filter("blue", 400, 500), new Filter("red", 600, 700));
		Start s = start();
		choose(s, "openMI", jpeg(dir, "a.jpg", 8, 8, 0xc8c8c8));
		ImageCell c = tab(s, 0);
		ImagePanel orig = c.getImage();
		JComboBox<?> list = field(c, "filterL");
		// Index 0 is the original image; 1 and 2 are the kept blue and red filters, in the order
		// they were saved.
		edt(() -> list.setSelectedIndex(1));
		// 0xc8c8c8 is 200 in every band; after rescaling, the blue filter leaves mostly band 2.
		int[] px = c.getImage().getRaster().getPixel(4, 4, (int[]) null);
		assertTrue(px[2] > 190 && px[0] < 60 && px[1] < 30, "blue band left");
		edt(() -> list.setSelectedIndex(2));
		px = c.getImage().getRaster().getPixel(4, 4, (int[]) null);
		assertTrue(px[0] > 190 && px[1] < 100 && px[2] < 5, "red band left");
		click(c, "contrast");
		// With contrast on, the brightest filtered sample is stretched to 255.
		assertEquals(255, c.getImage().getRaster().getSample(4, 4, 0), 1);
		edt(() -> list.setSelectedIndex(0));
		// Choosing index 0 brings back the very same panel object.
		assertSame(orig, c.getImage());
	}

	@Test
	void saveKeepsJpegNamesAddsJpgToOthersAndReportsFailure() throws Exception {
		keep(new Filter("red", 600, 700));
		Start s = start();
		choose(s, "openMI", jpeg(dir, "a.jpg", 8, 8, 0xc8c8c8));
		ImageCell c = tab(s, 0);
		edt(() -> ((JComboBox<?>) field(c, "filterL")).setSelectedIndex(1));
		// A name that already ends in .JPG, in upper case, is kept as it is, while "b" gets .jpg
		// added.
		choose(c, "saveB", dir.resolve("scan.JPG").toFile());
		choose(c, "saveB", dir.resolve("b").toFile());
		assertFalse(dir.resolve("scan.JPG.jpg").toFile().exists());
		for (String name : new String[]{"scan.JPG", "b.jpg"}) {
			BufferedImage saved = ImageIO.read(dir.resolve(name).toFile());
			assertNotNull(saved, name);
			Raster r = saved.getRaster();
			assertTrue(r.getSample(4, 4, 0) > 150 && r.getSample(4, 4, 2) < 30, name + " is the filtered image");
		}
		clickLater(c, "saveB");
		// The folder does not exist, so the write fails; the chooser is answered separately
		// because the error box is modal.
		answer(new File(dir.toFile(), "missing/c.jpg"));
		assertEquals("Cannot save the image!", message("Error"));

		// an image with alpha, which no JPEG writer takes
		File png = dir.resolve("alpha.png").toFile();
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB), "png", png);
		choose(s, "openMI", png);
		// The second tab holds the PNG, and saving it shows the same error.
		clickLater(tab(s, 1), "saveB");
		answer(dir.resolve("d").toFile());
		assertEquals("Cannot save the image!", message("Error"));
	}

	@Test
	void testFrameOpensWithoutMainWindow() throws Exception {
		// With no settings loaded, the test frame's list still holds its single original-image
		// entry.
		Start.conf = null;
		// Run through edt so that the frame is built on the event dispatch thread.
		edt(() -> ImageCell.main(new String[0]));
		JFrame f = (JFrame) window("Load Image Sample");
		ImageCell c = find(f, ImageCell.class);
		assertEquals(1, ((JComboBox<?>) field(c, "filterL")).getItemCount());
	}
}
