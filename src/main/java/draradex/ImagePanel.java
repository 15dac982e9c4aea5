package draradex;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.imageio.ImageIO;
import javax.swing.JComponent;

/**
 * Shows a BufferedImage stretched to w x h. These are display sizes, not pixel sizes. Dragging
 * scrolls the enclosing viewport.
 */
public class ImagePanel extends JComponent implements MouseMotionListener {

	private BufferedImage img;
	public int w, h; // width and height of the image

	/**
	 * Constructor of ImagePanel. Creates buffered image from a given file.
	 *
	 * @param imageFile File that sould be readed
	 * @param width
	 * @param height
	 */
	public ImagePanel(File imageFile, int width, int height) {
		w = width;
		h = height;

		try {
			// ImageIO.read returns null when no reader handles the file. Together with the ignored
			// IOException, img can stay null, and getPreferredSize then falls back to 100 x 100.
			img = ImageIO.read(imageFile);
		} catch (IOException e) {
		}

		setAutoscrolls(true);
		addMouseMotionListener(this);

		debug();
	}

	/**
	 * Constructor of ImagePane. Creates panel from a given buffered image and width and height are used for showing the image after user paint
	 * transformation.
	 *
	 * @param bimg Image to show
	 * @param width Image width for displaying
	 * @param height Image height for displaying
	 */
	public ImagePanel(BufferedImage bimg, int width, int height) {
		img = bimg;
		w = width;
		h = height;

		setAutoscrolls(true);
		addMouseMotionListener(this);
	}

	/**
	 * Method for displaying the image on the screen
	 */
	public void paint(Graphics g) {
		// Zooming and fitting change only w and h; the pixel data is never rescaled.
		g.drawImage(img, 0, 0, w, h, null);
	}

	/**
	 * Method returning image size in the scroll pane.
	 */
	public Dimension getPreferredSize() {
		if (img == null) {
			return new Dimension(100, 100);
		} else {
			return new Dimension(w, h);
		}
	}

	// unused method, necessary for implementation of MouseMotionListener interface
	public void mouseMoved(MouseEvent e) {
	}

	public void mouseDragged(MouseEvent e) {
		// A 1 x 1 rectangle under the cursor makes the viewport follow the drag. This works with
		// setAutoscrolls(true).
		Rectangle r = new Rectangle(e.getX(), e.getY(), 1, 1);
		scrollRectToVisible(r);
	}

	/**
	 * Metoda koja vraca sliku u njenoj originalnog velicini rezolucije
	 */
	public void scaleOrig() {
		w = img.getWidth(null);
		h = img.getHeight(null);
	}

	/**
	 * Method for setting the image size to a given size
	 *
	 * @param ww
	 * @param hh
	 */
	public void scaleFit(int ww, int hh) {
		w = ww;
		h = hh;
	}

	/**
	 * Method for zooming in
	 */
	public void zoomIn() {
		// The cast truncates to int, so zooming in and then out does not return exactly. For
		// example, 400 becomes 440, then 396. Below 10 a size grows by 1, so it cannot get stuck.
		w = Math.max(w + 1, (int) (w * 1.1));
		h = Math.max(h + 1, (int) (h * 1.1));
	}

	/**
	 * Method for zooming out
	 */
	public void zoomOut() {
		w *= 0.9;
		h *= 0.9;
	}

	/**
	 * Method for getting image raster
	 */
	public Raster getRaster() {
		// BufferedImage.getData returns a copy, so callers cannot change img through this raster.
		return img.getData();
	}

	/**
	 * Method for getting color model of current image
	 *
	 * @return
	 */
	public ColorModel getCModel() {
		return img.getColorModel();
	}

	/**
	 * Method for getting whether the alpha of the current image is premultiplied
	 *
	 * @return
	 */
	public boolean isAlphaPremultiplied() {
		return img.isAlphaPremultiplied();
	}

	/**
	 * Method for getting the buffered image
	 *
	 * @return
	 */
	public BufferedImage getBufferedImage() {
		return img;
	}

	/**
	 * Method for getting image metadata
	 *
	 * @return
	 */
	public String getImgMetaData() {
		StringBuilder b = new StringBuilder();
		b.append(img.getColorModel().toString()).append("\n");
		b.append(img.getSampleModel().toString());
		return b.toString();
	}

	/**
	 * Writes every sample band by band to a fixed file, with one image column per line. Any
	 * failure, including a null img, is swallowed.
	 */
	public void debug() {
		// <editor-fold defaultstate="collapsed" desc="debug method">
		// write image data in the file; the writer is closed at the end, also after a failure
		try (PrintWriter out = new PrintWriter(new FileWriter("/home/jdoe/test.out"))) {

			Raster r = img.getData();
			int nb = r.getNumBands();
			int ws = r.getSampleModel().getWidth();
			int hs = r.getSampleModel().getHeight();
			for (int b = 0; b < nb; b++) {
				out.println("Band " + b + "\n");
				for (int x = 0; x < ws; x++) {
					for (int y = 0; y < hs; y++) {
						out.print(r.getSample(x, y, b) + " ");
					}
					out.println();
				}
				out.println("\n\n");
			}
		} catch (Exception e) {
		}
		// </editor-fold>
	}
}
