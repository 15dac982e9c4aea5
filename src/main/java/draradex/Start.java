/*
 * Runs the main window, where each opened JPEG or GIF becomes an ImageCell tab and the menus lead
 * to the filter dialogs, a CIE view and an About box. The static conf holds the filter settings.
 * The constructor loads conf from draradex.bin in the home folder, UpdateFilterDialog reads and
 * changes it, and exit() writes it back before the process ends. The tabs in wall and the cells
 * list are changed together by openImages, close and removeImageCell. After filters change,
 * refreshFilterLists asks every tab to redraw its filter list.
 */
package draradex;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileNameExtensionFilter;

public class Start extends JFrame {

	/**
	 * Home folder, taken from the user.home property; the settings file and its .bak copy are
	 * named against it.
	 */
	public static final String srcFolder = System.getProperties().getProperty("user.home");
	/**
	 * Static so that dialogs reach the same Settings through Start.conf without a reference to the
	 * frame; a successful load replaces the object rather than changing it.
	 */
	public static Settings conf;
	/**
	 * Holds the same ImageCell objects as the tabs of wall, in the order they were added; cie()
	 * reads this list instead of the tabs.
	 */
	private List<ImageCell> cells;
	private JMenuItem aboutMI;
	private JMenu cieMenu;
	private JMenuItem cieMenuItem;
	private JMenuItem closeMI;
	private JMenuItem createFMI;
	private JMenuItem exitMI;
	private JMenu fileMenu;
	private JMenu helpM;
	private JMenuBar jMenuBar1;
	private JPopupMenu.Separator jSeparator1;
	private JMenuItem openMI;
	private JMenu toolsM;
	private JMenuItem updateFMI;
	private JTabbedPane wall;

	public Start() {
		try {
			// Set before initComponents so the components are built with the system look; if it
			// cannot be set, the default look stays.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception ignored) {
		}
		initComponents();
		// Centres the frame on the screen; it already has its packed size from initComponents.
		this.setLocationRelativeTo(null);
		// The empty default is assigned first, so conf is never null, even when loadSettings
		// throws and its result is never assigned.
		conf = new Settings();
		try {
			// Loading is tried only when draradex.bin exists in the user's home folder.
			if (new File(srcFolder + "/draradex.bin").exists()) {
				conf = Settings.loadSettings();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// The unreadable file is kept aside, so that Exit does not write the empty settings over
			// the saved filters.
			new File(srcFolder + "/draradex.bin").renameTo(new File(srcFolder + "/draradex.bin.bak"));
			JOptionPane.showMessageDialog(null, "Cannot read the saved filters! The file was kept as draradex.bin.bak.", "Error", JOptionPane.ERROR_MESSAGE);
		}
		cells = new ArrayList<ImageCell>();
	}

	private void initComponents() {

		wall = new JTabbedPane();
		jMenuBar1 = new JMenuBar();
		fileMenu = new JMenu();
		openMI = new JMenuItem();
		closeMI = new JMenuItem();
		jSeparator1 = new JPopupMenu.Separator();
		exitMI = new JMenuItem();
		toolsM = new JMenu();
		createFMI = new JMenuItem();
		updateFMI = new JMenuItem();
		cieMenu = new JMenu();
		cieMenuItem = new JMenuItem();
		helpM = new JMenu();
		aboutMI = new JMenuItem();

		// The window's close button ends the program directly, so conf is written only when the
		// Exit item runs exit().
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		setTitle("DraraDex");

		fileMenu.setMnemonic('f');
		fileMenu.setText("   File");
		fileMenu.setActionCommand("  File");

		openMI.setMnemonic('o');
		openMI.setText("Open");
		// Each item gets both an action listener and a key listener; the key handlers below act
		// only on Enter and call the same private method as the action.
		openMI.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				openMIActionPerformed(evt);
			}
		});
		openMI.addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent evt) {
				openMIKeyPressed(evt);
			}
		});
		fileMenu.add(openMI);

		closeMI.setMnemonic('c');
		closeMI.setText("Close");
		closeMI.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				closeMIActionPerformed(evt);
			}
		});
		closeMI.addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent evt) {
				closeMIKeyPressed(evt);
			}
		});
		fileMenu.add(closeMI);
		fileMenu.add(jSeparator1);

		exitMI.setMnemonic('e');
		exitMI.setText("Exit");
		exitMI.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				exitMIActionPerformed(evt);
			}
		});
		exitMI.addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent evt) {
				exitMIKeyPressed(evt);
			}
		});
		fileMenu.add(exitMI);

		jMenuBar1.add(fileMenu);

		toolsM.setMnemonic('t');
		toolsM.setText("Filters");

		createFMI.setMnemonic('c');
		createFMI.setText("Create filter");
		createFMI.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				createFMIActionPerformed(evt);
			}
		});
		createFMI.addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent evt) {
				createFMIKeyPressed(evt);
			}
		});
		toolsM.add(createFMI);

		updateFMI.setMnemonic('u');
		updateFMI.setText("Update/delete filter");
		updateFMI.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				updateFMIActionPerformed(evt);
			}
		});
		updateFMI.addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent evt) {
				updateFMIKeyPressed(evt);
			}
		});
		toolsM.add(updateFMI);

		jMenuBar1.add(toolsM);

		cieMenu.setMnemonic('c');
		cieMenu.setText("Cie");

		cieMenuItem.setMnemonic('a');
		cieMenuItem.setText("Apply CIE");
		cieMenuItem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				cieMenuItemActionPerformed(evt);
			}
		});
		cieMenuItem.addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent evt) {
				cieMenuItemKeyPressed(evt);
			}
		});
		cieMenu.add(cieMenuItem);

		jMenuBar1.add(cieMenu);

		helpM.setMnemonic('h');
		helpM.setText("Help");

		aboutMI.setMnemonic('a');
		aboutMI.setText("About");
		aboutMI.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				aboutMIActionPerformed(evt);
			}
		});
		helpM.add(aboutMI);

		jMenuBar1.add(helpM);

		setJMenuBar(jMenuBar1);

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// wall has a preferred size of 665 by 384 and grows with the window without limit.
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addContainerGap()
					.addComponent(wall, GroupLayout.DEFAULT_SIZE, 665, Short.MAX_VALUE)
					.addContainerGap())
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addGap(18, 18, 18)
					.addComponent(wall, GroupLayout.DEFAULT_SIZE, 384, Short.MAX_VALUE)
					.addContainerGap())
		);

		pack();
	}

	private void aboutMIActionPerformed(ActionEvent evt) {
		new AboutDialog(this, true).setVisible(true);
	}

	private void openMIActionPerformed(ActionEvent evt) {
		openImages();
	}

	private void openMIKeyPressed(KeyEvent evt) {
		if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
			openImages();
		}
	}

	private void createFMIActionPerformed(ActionEvent evt) {
		createFilter();
	}

	private void createFMIKeyPressed(KeyEvent evt) {
		if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
			createFilter();
		}
	}

	private void exitMIActionPerformed(ActionEvent evt) {
		exit();
	}

	private void exitMIKeyPressed(KeyEvent evt) {
		if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
			exit();
		}
	}

	private void updateFMIActionPerformed(ActionEvent evt) {
		updateFilter();
	}

	private void updateFMIKeyPressed(KeyEvent evt) {
		if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
			updateFilter();
		}
	}

	private void closeMIActionPerformed(ActionEvent evt) {
		close();
	}

	private void closeMIKeyPressed(KeyEvent evt) {
		if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
			close();
		}
	}

	private void cieMenuItemActionPerformed(ActionEvent evt) {
		cie();
	}

	private void cieMenuItemKeyPressed(KeyEvent evt) {
		if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
			cie();
		}
	}

	/**
	 * Each chosen file that can be read becomes its own tab and cell, shown at 400 by 400. The last
	 * added tab is selected afterwards.
	 */
	private void openImages() {
		JFileChooser fc = new JFileChooser();
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);

		fc.setFileFilter(new FileNameExtensionFilter("JPEG or GIF images", "jpeg", "jpg", "gif"));
		fc.setMultiSelectionEnabled(true);
		// The dialog is modal; the loop below runs only after the user confirms one or more files.
		int returnVal = fc.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			for (File f : fc.getSelectedFiles()) {
				ImageCell ic = new ImageCell(this, f, 400, 400);
				// A file that cannot be read or decoded leaves the image null; it gets no tab.
				if (ic.getImage().getBufferedImage() == null) {
					JOptionPane.showMessageDialog(this, "Cannot open " + f.getName() + "!", "Error", JOptionPane.ERROR_MESSAGE);
					continue;
				}
				wall.addTab(f.getName(), ic);
				cells.add(ic);
			}
			// If every chosen file failed and no tab existed before, the index is -1, which
			// JTabbedPane takes as no selection; if earlier tabs exist, the last of them is
			// selected.
			wall.setSelectedIndex(wall.getTabCount() - 1);
		}
	}

	private void createFilter() {
		new CreateFilterDialog(this, true).setVisible(true);
	}

	private void updateFilter() {
		new UpdateFilterDialog(this, true).setVisible(true);
	}

	private void exit() {
		try {
			// Errors while writing are only printed; the finally block ends the process in every
			// case, with status -1 even after a good write.
			conf.writeSettings();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			System.exit(-1);
		}
	}

	private void close() {
		// Tabs and list are emptied together so that cie() and refreshFilterLists find no cell
		// that is no longer shown.
		wall.removeAll();
		cells.clear();
	}

	public void removeImageCell(ImageCell ic) {
		// Removes one cell from both the tabs and the list, keeping the two in step; a cell that
		// is not present changes neither.
		wall.remove(ic);
		cells.remove(ic);
	}

	private void cie() {
		// Only cells whose forCIE() returns true take part, in the order they were opened; when
		// there are none, the method returns and nothing is shown.
		List<ImageCell> cList = new ArrayList<>();
		for (ImageCell c : cells) {
			if (c.forCIE()) {
				cList.add(c);
			}
		}
		if (cList.isEmpty()) {
			return;
		}
		WritableRaster cieImage = ImageTransform.applyCIE(cList);
		// A null raster is taken to mean the chosen images differ in size or band count.
		if (cieImage == null) {
			JOptionPane.showMessageDialog(null, "All opened images must have same dimensions!", "Error", JOptionPane.ERROR_MESSAGE);
		} else {
			final JFrame f = new JFrame("CIE Image Window");
			// The CIE frame is only disposed when closed, so the main window and the program stay
			// open.
			f.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					f.dispose();
				}
			});
			// The picture reuses the colour model and premultiplied-alpha flag of the first chosen
			// cell, so the new raster is read in that image's pixel format.
			BufferedImage bi = new BufferedImage(cList.get(0).getImage().getCModel(), cieImage, cList.get(0).getImage().isAlphaPremultiplied(), null);
			f.setLocationRelativeTo(this);
			f.add(new CieCell(bi, 400, 400));
			f.pack();
			f.setVisible(true);
		}
	}

	public void refreshFilterLists() {
		// Every tab component is cast to ImageCell, which holds because openImages adds only
		// ImageCells as tabs.
		for (Component c : wall.getComponents())
			((ImageCell) c).refreshFilterList();
	}

	public static void main(String[] args) {
		// The frame is built and shown on the Swing event thread.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				new Start().setVisible(true);
			}
		});
	}
}
