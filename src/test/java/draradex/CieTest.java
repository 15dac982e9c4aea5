/*
 * Exercises the Cie menu's combining of checked image tabs. With nothing checked, no CIE Image
 * Window opens. Two checked JPEGs of the same size give a window whose image is their per-band
 * sum, scaled so that the largest sum becomes 255. Checking an image of another size, or a
 * one-band palette GIF among three-band images, brings up the same size error.
 */
package draradex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JCheckBox;

import org.junit.jupiter.api.Test;

class CieTest extends GuiTest {

	@Test
	void applyCieSumsCheckedImagesOfOneSize() throws Exception {
		Start s = start();
		choose(s, "openMI", jpeg(dir, "a.jpg", 16, 8, 0x604020), jpeg(dir, "b.jpg", 16, 8, 0x206080), jpeg(dir, "c.jpg", 8, 8, 0));
		click(s, "cieMenuItem");
		assertNull(showing("CIE Image Window"));

		ImageCell a = tab(s, 0);
		ImageCell b = tab(s, 1);
		click(a, "forCIE");
		click(b, "forCIE");
		click(s, "cieMenuItem");
		Window w = window("CIE Image Window");
		Raster sum = find(find(w, CieCell.class), ImagePanel.class).getRaster();
		Raster ra = a.getImage().getRaster();
		Raster rb = b.getImage().getRaster();
		// Both images are filled with one colour, so the largest band sum at this pixel is, within
		// JPEG rounding, the largest over the whole image.
		int max = 0;
		for (int band = 0; band < 3; band++) {
			max = Math.max(max, ra.getSample(4, 4, band) + rb.getSample(4, 4, band));
		}
		for (int band = 0; band < 3; band++) {
			// For example, 0x604020 plus 0x206080 gives sums 128, 160 and 160, so max is 160 and
			// the expected bands are about 204, 255 and 255.
			double expected = 255.0 * (ra.getSample(4, 4, band) + rb.getSample(4, 4, band)) / max;
			assertEquals(expected, sum.getSample(4, 4, band), 1);
		}
		edt(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
		// Closing the CIE window disposes only that window; the main window stays showing.
		assertTrue(!w.isDisplayable() && s.isShowing());

		// Adds the 8x8 image to the two 16x8 ones; the error box is modal, so the click is started
		// without waiting.
		click(tab(s, 2), "forCIE");
		clickLater(s, "cieMenuItem");
		assertEquals("All opened images must have same dimensions!", message("Error"));

		// one band of palette indices beside three colour bands, at one size
		click(tab(s, 2), "forCIE");
		File gif = dir.resolve("g.gif").toFile();
		ImageIO.write(new BufferedImage(16, 8, BufferedImage.TYPE_BYTE_INDEXED), "gif", gif);
		choose(s, "openMI", gif);
		click(tab(s, 3), "forCIE");
		clickLater(s, "cieMenuItem");
		assertEquals("All opened images must have same dimensions!", message("Error"));
	}
}
