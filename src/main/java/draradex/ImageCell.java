package draradex;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * One image tab: zoom, fit, filter, contrast, save and close controls around a scrolled image.
 * myImg is what is shown and saved; origImg stays the image read from the file.
 */
public class ImageCell extends JPanel {

	private ImagePanel myImg; // transformed image
	private ImagePanel origImg; // original file
	private DefaultComboBoxModel flModel; // model for filter
	private Start myStart; // reference for start panel
	// button
	private JButton closeB;
	// checkbox
	private JCheckBox contrast;
	// panel
	private JPanel controlPanel;
	// combo box
	private JComboBox filterL;
	// button
	private JButton fitB;
	// checkbox
	private JCheckBox forCIE;
	// button
	private JButton origB;
	// button
	private JButton saveB;
	// Scrollpane
	private JScrollPane scrollPane;
	// button
	private JButton ziB;
	// button
	private JButton zoB;

	/**
	 * Constructor of ImageCell
	 *
	 * @param s Reference for the main panel
	 * @param f Image to show in panel
	 * @param width Width of the file
	 * @param height Height of the file
	 */
	public ImageCell(Start s, File f, int width, int height) {
		// init gui
		initComponents();
		// scale image - original scale
		myImg = new ImagePanel(f, width, height);
		// Both start as the same panel. Filters are always computed from origImg, so picking a new
		// filter never stacks on top of the previous one.
		origImg = myImg;
		// display image
		scrollPane.setViewportView(myImg);
		// set model for filter combo box
		flModel = new DefaultComboBoxModel();
		// Must run after flModel exists and before it is set on the combo box. It replaces the
		// placeholder items set in initComponents.
		refreshFilterList();
		filterL.setModel(flModel);
		// get my parent
		myStart = s;
		// set icons
		ImageIcon saveI = new ImageIcon(ImageCell.class.getResource("images/save.png"));
		saveB.setIcon(saveI);
		ImageIcon closeI = new ImageIcon(ImageCell.class.getResource("images/close.png"));
		closeB.setIcon(closeI);
		ImageIcon zinI = new ImageIcon(ImageCell.class.getResource("images/zin.png"));
		ziB.setIcon(zinI);
		ImageIcon zoutI = new ImageIcon(ImageCell.class.getResource("images/zout.png"));
		zoB.setIcon(zoutI);
	}

	/**
	 * Method for refreshing the filter list after adding or removing some
	 * filters
	 */
	public final void refreshFilterList() {
		// Index 0 is always the String "Original image" and every later item is a Filter. The
		// selection handlers rely on this: a String selection means no filter.
		flModel.removeAllElements();
		flModel.addElement("Original image");
		// add elements
		for (Filter f : Start.conf.filters) {
			flModel.addElement(f);
		}
	}

	// generated code
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		scrollPane = new JScrollPane();
		controlPanel = new JPanel();
		ziB = new JButton();
		zoB = new JButton();
		fitB = new JButton();
		origB = new JButton();
		filterL = new JComboBox<>();
		contrast = new JCheckBox();
		forCIE = new JCheckBox();
		saveB = new JButton();
		closeB = new JButton();

		setBorder(new SoftBevelBorder(BevelBorder.RAISED));
		setLayout(new BorderLayout());

		scrollPane.setFocusTraversalPolicyProvider(true);
		add(scrollPane, java.awt.BorderLayout.CENTER);

		controlPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		controlPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

		ziB.setMnemonic('+');
		ziB.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				ziBActionPerformed(evt);
			}

		});
		// Each button also repeats its click action when Enter is pressed while it has focus.
		ziB.addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent evt) {
				ziBKeyPressed(evt);
			}
		});
		controlPanel.add(ziB);

		zoB.setMnemonic('-');
		zoB.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				zoBActionPerformed(evt);
			}

		});
		zoB.addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent evt) {
				zoBKeyPressed(evt);
			}
		});
		controlPanel.add(zoB);

		fitB.setMnemonic('f');
		fitB.setText("   Fit   ");
		fitB.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				fitBActionPerformed(evt);
			}

		});
		fitB.addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent evt) {
				fitBKeyPressed(evt);
			}
		});
		controlPanel.add(fitB);

		origB.setMnemonic('1');
		origB.setText(" 1 : 1 ");
		origB.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				origBActionPerformed(evt);
			}

		});
		origB.addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent evt) {
				origBKeyPressed(evt);
			}
		});
		controlPanel.add(origB);

		// Placeholder items; the constructor swaps in flModel.
		filterL.setModel(new DefaultComboBoxModel<String>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
		filterL.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent evt) {
				filterLItemStateChanged(evt);
			}

		});
		controlPanel.add(filterL);

		contrast.setText("contrast");
		contrast.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				contrastActionPerformed(evt);
			}

		});
		controlPanel.add(contrast);

		// forCIE has no listener. Its state is only read through forCIE().
		forCIE.setText("for CIE");
		controlPanel.add(forCIE);

		saveB.setMnemonic('s');
		saveB.setText(" Save ");
		saveB.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				saveBActionPerformed(evt);
			}

		});
		saveB.addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent evt) {
				saveBKeyPressed(evt);
			}
		});
		controlPanel.add(saveB);

		closeB.setMnemonic('c');
		closeB.setText("Close");
		closeB.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				closeBActionPerformed(evt);
			}

		});
		closeB.addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent evt) {
				closeBKeyPressed(evt);
			}
		});
		controlPanel.add(closeB);

		add(controlPanel, java.awt.BorderLayout.PAGE_START);

	}// </editor-fold>//GEN-END:initComponents

	/**
	 * Method for refresh the GUI after some change - e.g zoom, fit etc
	 */
	private void refreshGUI() {
		// Setting the view again lets the scroll pane pick up a changed preferred size or a
		// replaced myImg.
		scrollPane.setViewportView(myImg);
		this.repaint();
	}

	// event handlers
	private void origBActionPerformed(ActionEvent evt) {
		myImg.scaleOrig();
		refreshGUI();
	}

	private void origBKeyPressed(KeyEvent evt) {
		if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
			myImg.scaleOrig();
			refreshGUI();
		}
	}

	private void fitBActionPerformed(ActionEvent evt) {
		// Fits to the scroll pane size minus 3 pixels. Width and height are set independently, so
		// the aspect ratio is not kept.
		myImg.scaleFit(scrollPane.getWidth() - 3, scrollPane.getHeight() - 3);
		refreshGUI();
	}

	private void fitBKeyPressed(KeyEvent evt) {
		if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
			myImg.scaleFit(scrollPane.getWidth() - 3, scrollPane.getHeight() - 3);
			refreshGUI();
		}
	}

	private void zoBActionPerformed(ActionEvent evt) {
		myImg.zoomOut();
		refreshGUI();
	}

	private void zoBKeyPressed(KeyEvent evt) {
		if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
			myImg.zoomOut();
			refreshGUI();
		}
	}

	private void ziBActionPerformed(ActionEvent evt) {
		myImg.zoomIn();
		refreshGUI();
	}

	private void ziBKeyPressed(KeyEvent evt) {
		if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
			myImg.zoomIn();
			refreshGUI();
		}
	}

	private void filterLItemStateChanged(ItemEvent evt) {
		// A combo box change fires DESELECTED for the old item and SELECTED for the new one.
		// Handling only SELECTED applies the filter once per change.
		if (evt.getStateChange() == ItemEvent.SELECTED) {
			Object sel = flModel.getSelectedItem();
			if (sel instanceof String) {
				// the shown size carries back to the original image
				origImg.scaleFit(myImg.w, myImg.h);
				myImg = origImg;
				refreshGUI();
			} else { // apply selected filter
				Filter f = (Filter) sel;
				WritableRaster dst = ImageTransform.applyFilter(origImg.getRaster(), f, contrast.isSelected());
				// The filtered panel reuses origImg's color model and the display size of the shown
				// panel, so the zoom level carries over to the filtered image.
				myImg = new ImagePanel(new BufferedImage(origImg.getCModel(), dst, origImg.isAlphaPremultiplied(), null), myImg.w, myImg.h);
				refreshGUI();
			}
		}
	}

	private void saveBActionPerformed(ActionEvent evt) {
		save();
	}

	private void saveBKeyPressed(KeyEvent evt) {
		if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
			save();
		}
	}

	/**
	 * Re-applies the current selection with the new checkbox state, using the same steps as the
	 * filter handler. With "Original image" selected, toggling just shows origImg again.
	 */
	private void contrast() {
		Object sel = flModel.getSelectedItem();
		if (sel instanceof String) {
			myImg = origImg;
			refreshGUI();
		} else { // apply selected filter
			Filter f = (Filter) sel;
			WritableRaster dst = ImageTransform.applyFilter(origImg.getRaster(), f, contrast.isSelected());
			myImg = new ImagePanel(new BufferedImage(origImg.getCModel(), dst, origImg.isAlphaPremultiplied(), null), myImg.w, myImg.h);
			refreshGUI();
		}
	}

	private void closeBActionPerformed(ActionEvent evt) {
		closeTab();
	}

	private void closeBKeyPressed(KeyEvent evt) {
		if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
			closeTab();
		}
	}

	private void contrastActionPerformed(ActionEvent evt) {
		contrast();
	}

	/**
	 * Method for inner closing this panel. Panl will be removed from tab panel
	 */
	private void closeTab() {
		myStart.removeImageCell(this);
	}

	/**
	 * Method for saving current image to the file
	 */
	private void save() {
		JFileChooser fc = new JFileChooser();
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.setFileFilter(new FileNameExtensionFilter("JPEG images", "jpeg", "jpg"));
		fc.setMultiSelectionEnabled(false);
		// browse dialog
		int returnVal = fc.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			try {
				// get file, normalize extension
				File fts = fc.getSelectedFile();
				String fn = fts.getName();
				// The check ignores case. "scan" gets ".jpg" appended, while "scan.JPG", "scan.jpg"
				// and "scan.jpeg" are kept as is.
				if ((!fn.toLowerCase().endsWith(".jpg")) && (!fn.toLowerCase().endsWith(".jpeg"))) {
					fn += ".jpg";
				}
				// Rebuilds the file in the chosen directory under the adjusted name. The JPEG is
				// written to it, replacing any existing file.
				fts = new File(fts.getParentFile(), fn);
				// save image; false means no JPEG writer takes this image, e.g. one with alpha
				if (!ImageIO.write(myImg.getBufferedImage(), "jpeg", fts)) {
					throw new IOException();
				}
			} catch (IOException ex) {
				// A failed write and an image that cannot be written as JPEG are reported alike;
				// the dialog stays modal over this panel.
				JOptionPane.showMessageDialog(this, "Cannot save the image!", "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Method for testing if the cheks box for CIE is checked
	 *
	 * @return
	 */
	public boolean forCIE() {
		return forCIE.isSelected();
	}

	/**
	 * Method for getting current imge from this cell
	 *
	 * @return
	 */
	public ImagePanel getImage() {
		// Returns the displayed panel, which may be filtered. ImageTransform.applyCIE reads its
		// rasters through here.
		return myImg;
	}

	/**
	 * Main method for testing purposes. Starts simple JFrame.
	 *
	 * @param args
	 */
	public static void main(String[] args) {
		JFrame f = new JFrame("Load Image Sample");
		File file = new File("/home/jdoe/stolice.jpg");

		f.addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		f.setLocationRelativeTo(null);
		// Test frame only: the Start reference is null here.
		// conf gets the empty Settings that Start gives it before loading.
		Start.conf = new Settings();
		f.add(new ImageCell(null, file, 400, 400));
		f.pack();

		f.setVisible(true);
	}
}
