package draradex;

import java.io.Serializable;

/**
 * A wavelength filter kept in the settings. Its coefficients weigh raster bands 0, 1 and 2 (red,
 * green, blue) by the share of the CIE 1931 colour matching functions x-bar, y-bar and z-bar that
 * lies between low and high.
 */
public class Filter implements Serializable {

	public String name;
	public double low; // wavelength in nm, 360 to 830
	public double high; // wavelength in nm, 360 to 830, above low

	public Filter(String name, double low, double high) {
		this.name = name;
		this.low = low;
		this.high = high;
	}

	/**
	 * Method for getting the coefficients of bands 0, 1 and 2: the part of the area of each colour
	 * matching function over 360-830 nm that lies between low and high
	 *
	 * @return
	 */
	public double[] getCieCoefs() {
		double[] coefs = new double[3];
		for (int b = 0; b < coefs.length; b++) {
			coefs[b] = integrate(b, low, high) / integrate(b, 360, 830);
		}
		return coefs;
	}

	// trapezoidal rule in steps of at most 0.1 nm
	private static double integrate(int band, double from, double to) {
		int n = Math.max(1, (int) Math.ceil((to - from) / 0.1));
		double step = (to - from) / n;
		double sum = (cmf(band, from) + cmf(band, to)) / 2;
		for (int i = 1; i < n; i++) {
			sum += cmf(band, from + i * step);
		}
		return sum * step;
	}

	// piecewise-Gaussian fit of the CIE 1931 2-degree functions (Wyman, Sloan and Shirley, 2013)
	private static double cmf(int band, double l) {
		switch (band) {
			case 0:
				return 1.056 * g(l, 599.8, 37.9, 31.0) + 0.362 * g(l, 442.0, 16.0, 26.7) - 0.065 * g(l, 501.1, 20.4, 26.2);
			case 1:
				return 0.821 * g(l, 568.8, 46.9, 40.5) + 0.286 * g(l, 530.9, 16.3, 31.1);
			default:
				return 1.217 * g(l, 437.0, 11.8, 36.0) + 0.681 * g(l, 459.0, 26.0, 13.8);
		}
	}

	private static double g(double l, double m, double s1, double s2) {
		double t = (l - m) / (l < m ? s1 : s2);
		return Math.exp(-0.5 * t * t);
	}

	@Override
	public String toString() {
		return name;
	}
}
