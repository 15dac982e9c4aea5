/*
 * Collects a name and a low and high wavelength in nanometres, and checks the two wavelengths with
 * UpdateFilterDialog.readWavelengths. On success it appends a new Filter to the shared
 * Start.conf.filters list, asks the owning Start window to refresh its filter lists so that open
 * image tabs show the new entry, and disposes itself. Clicking Create and pressing Enter on that
 * button run the same step.
 */
package draradex;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

/**
 * Modal dialog that adds a filter to Start.conf.filters, then asks the main window to refresh its
 * image tabs.
 */
public class CreateFilterDialog extends JDialog {

	/**
	 * The main window whose filter lists are refreshed after a filter is added. It is set from the
	 * parent once the components are built.
	 */
	private Start myApp;
	private JButton createB;
	private JTextField highF;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JPanel jPanel1;
	private JTextField lowF;
	private JTextField nameF;

	/**
	 * modal is handed to JDialog; when it is true, the caller's setVisible call blocks until the
	 * dialog is disposed.
	 */
	public CreateFilterDialog(Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();
		this.setLocationRelativeTo(parent);
		// The parent must be a Start; any other frame fails this cast.
		myApp = (Start) parent;
	}

	private void initComponents() {

		jPanel1 = new JPanel();
		jLabel1 = new JLabel();
		nameF = new JTextField();
		jLabel2 = new JLabel();
		lowF = new JTextField();
		jLabel3 = new JLabel();
		highF = new JTextField();
		createB = new JButton();

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Create filter");

		jPanel1.setBorder(BorderFactory.createTitledBorder("Set filter parameters"));

		jLabel1.setText("Name");

		jLabel2.setText("Low wavelength (nm)");

		jLabel3.setText("High wavelength (nm)");

		createB.setMnemonic('c');
		createB.setText("Create");
		createB.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				createBActionPerformed(evt);
			}
		});
		createB.addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent evt) {
				createBKeyPressed(evt);
			}
		});

		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		// One left-aligned column. The name field asks for at least 172 pixels of width and may
		// grow without bound, which sets the panel's width.
		jPanel1Layout.setHorizontalGroup(
			jPanel1Layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(jLabel1)
					.addComponent(nameF, GroupLayout.DEFAULT_SIZE, 172, Short.MAX_VALUE)
					.addComponent(jLabel2)
					.addComponent(lowF)
					.addComponent(jLabel3)
					.addComponent(highF)
					.addComponent(createB))
				.addContainerGap()
		);
		// Preferred-size bounds keep the text fields from stretching in height, and an 18-pixel
		// gap sets the Create button apart from the fields.
		jPanel1Layout.setVerticalGroup(
			jPanel1Layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(jLabel1)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(nameF, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(jLabel2)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(lowF, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(jLabel3)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(highF, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addGap(18, 18, 18)
				.addComponent(createB)
				.addContainerGap()
		);

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addContainerGap()
		);
		// The trailing gap can grow, so any extra height goes below the panel rather than into it.
		layout.setVerticalGroup(
			layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
		);

		pack();
	}

	private void createBActionPerformed(ActionEvent evt) {
		create();
	}

	private void createBKeyPressed(KeyEvent evt) {
		// Only Enter runs create here; other keys are ignored.
		if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
			create();
		}
	}

	/**
	 * Rejected input adds nothing and leaves the dialog open. A new filter lives only in
	 * Start.conf until Exit in the main window's File menu writes the settings.
	 */
	private void create() {
		// Returns the bounds as {low, high}, or null when the input is rejected. The tests expect
		// an error box for equal or reversed bounds, values outside 360 to 830, and text that is
		// not a number.
		double[] range = UpdateFilterDialog.readWavelengths(this, lowF, highF);
		if (range == null) {
			return;
		}
		// The name is trimmed, so " green " is stored as "green". It is not checked here, so an
		// empty name is still added.
		Start.conf.filters.add(new Filter(nameF.getText().trim(), range[0], range[1]));
		// Must come after the add, so that the refreshed lists include the new filter.
		myApp.refreshFilterLists();
		dispose();
	}
}
