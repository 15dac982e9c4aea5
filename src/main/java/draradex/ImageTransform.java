package draradex;

import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.util.List;

/**
 * Per-pixel operations on rasters. Results go into new rasters compatible with the source.
 */
public class ImageTransform {

	/**
	 * Method for applying a given filter on to an image raster
	 *
	 * @param r
	 * @param f
	 *
	 * @param enhanceContrast
	 * @return
	 */
	public static WritableRaster applyFilter(Raster r, Filter f, boolean enhanceContrast) {
		// get coeficients
		double[] coefs = f.getCieCoefs();
		// get sample model
		WritableRaster dst = r.createCompatibleWritableRaster();
		int w = r.getSampleModel().getWidth();
		int h = r.getSampleModel().getHeight();
		int nb = r.getSampleModel().getNumBands();
		// new data matrix (without applying contrast enhancement yet)
		double[][][] data = new double[w][h][nb];
		// transform value of each sample
		double maxOrig = -1, maxAfter = -1;
		for (int b = 0; b < nb; b++) {
			for (int x = 0; x < w; x++) {
				for (int y = 0; y < h; y++) {
					double orig = r.getSample(x, y, b);
					// The coefficients are indexed by band, so the filter needs at least as many
					// coefficients as the raster has bands.
					double after = coefs[b] * orig;
					data[x][y][b] = after;
					// update max values, needed for rescaling values
					maxOrig = orig > maxOrig ? orig : maxOrig;
					maxAfter = after > maxAfter ? after : maxAfter;
				}
			}
		}
		// correct samples and place them into destination raster
		double coef = enhanceContrast ? 255.0 / maxAfter : maxOrig / maxAfter;
		for (int b = 0; b < nb; b++) {
			for (int x = 0; x < w; x++) {
				for (int y = 0; y < h; y++) {
					dst.setSample(x, y, b, coef * data[x][y][b]);
				}
			}
		}

		return dst;
	}

	/**
	 * Method for applying the argumented formula on given image raster sets
	 *
	 * @param cells Cells whose rasters serve as a base for getting the CIE picture
	 */
	public static WritableRaster applyCIE(List<ImageCell> cells) {
		// get rasters
		int numPic = cells.size();
		Raster[] rasters = new Raster[numPic];
		for (int i = 0; i < numPic; i++) {
			rasters[i] = cells.get(i).getImage().getRaster();
		}
		// check if there are all images on the same dimensions and number of bands
		int w = rasters[0].getSampleModel().getWidth();
		int h = rasters[0].getSampleModel().getHeight();
		int nb = rasters[0].getSampleModel().getNumBands();
		for (int i = 1; i < numPic; i++) {
			if ((rasters[i].getSampleModel().getWidth() != w)
					|| (rasters[i].getSampleModel().getHeight() != h)
					|| (rasters[i].getSampleModel().getNumBands() != nb)) {
				// A null result means the image sizes or band counts differ.
				return null;
			}
		}
		// get sample model
		WritableRaster img = rasters[0].createCompatibleWritableRaster();
		// transform value of each sample
		int[][][] data = new int[w][h][nb];
		int maxVal = -1;
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				for (int b = 0; b < nb; b++) {
					int sxyb = 0;
					for (int i = 0; i < numPic; i++) {
						sxyb += rasters[i].getSample(x, y, b);
					}
					data[x][y][b] = sxyb;
					maxVal = sxyb > maxVal ? sxyb : maxVal;
				}
			}
		}
		// place corrected data into destination raster
		double coef = 255.0 / maxVal;
		for (int b = 0; b < nb; b++) {
			for (int x = 0; x < w; x++) {
				for (int y = 0; y < h; y++) {
					img.setSample(x, y, b, coef * data[x][y][b]);
				}
			}
		}
		return img;
	}
}
