/*
 * Checks Filter.getCieCoefs and ImageTransform.applyFilter without any window. Over the full range
 * the coefficients are 1, and splitting the range at one point gives shares that add up to 1. A
 * blue band and a red band each rank the three coefficients in the tested order. Applying a filter
 * weighs each band and rescales the result so that the brightest sample returns to the brightest
 * original value, or goes to 255 with contrast.
 */
package draradex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

import org.junit.jupiter.api.Test;

class FilterTest {

	@Test
	void coefficientsAreSharesOfEachMatchingFunction() {
		assertArrayEquals(new double[]{1, 1, 1}, new Filter("all", 360, 830).getCieCoefs(), 1e-9);
		// Any split point inside the range works, because the integrals over the two parts add up
		// to the one over the whole range.
		double[] below = new Filter("below", 360, 512.5).getCieCoefs();
		double[] above = new Filter("above", 512.5, 830).getCieCoefs();
		for (int b = 0; b < 3; b++) {
			assertEquals(1, below[b] + above[b], 1e-6);
		}
		double[] blue = new Filter("blue", 400, 500).getCieCoefs();
		assertTrue(blue[2] > blue[0] && blue[0] > blue[1]);
		double[] red = new Filter("red", 600, 700).getCieCoefs();
		assertTrue(red[0] > red[1] && red[1] > red[2]);
	}

	@Test
	void applyFilterWeighsBandsAndRescales() {
		// This type still exposes its raster bands in red, green and blue order, which matches the
		// coefficient order.
		WritableRaster r = new BufferedImage(2, 1, BufferedImage.TYPE_3BYTE_BGR).getRaster();
		r.setPixel(0, 0, new int[]{200, 200, 200});
		r.setPixel(1, 0, new int[]{100, 0, 50});
		Filter red = new Filter("red", 600, 700);
		double[] c = red.getCieCoefs();
		// the brightest filtered sample is scaled back to the brightest original one
		Raster dst = ImageTransform.applyFilter(r, red, false);
		// The largest filtered sample is c[0] * 200, in band 0 of the first pixel, because the red
		// filter weighs band 0 most. k maps that sample back to 200, and every other sample is
		// multiplied by the same k.
		double k = 200 / (c[0] * 200);
		assertEquals(200, dst.getSample(0, 0, 0), 1);
		assertEquals(k * c[1] * 200, dst.getSample(0, 0, 1), 1);
		assertEquals(k * c[0] * 100, dst.getSample(1, 0, 0), 1);
		assertEquals(0, dst.getSample(1, 0, 1));
		// with contrast, to 255
		Raster stretched = ImageTransform.applyFilter(r, red, true);
		assertEquals(255, stretched.getSample(0, 0, 0), 1);
		// With contrast the scale is 255 / (c[0] * 200), so the brightest filtered sample becomes
		// 255.
		assertEquals(255 / (c[0] * 200) * c[2] * 50, stretched.getSample(1, 0, 2), 1);
	}
}
