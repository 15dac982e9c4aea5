/*
 * Shows a modal dialog that edits or removes filters in the shared Start.conf.filters list. The
 * combo box model is filled from that list and rebuilt after each update. Picking an entry copies
 * its name and wavelengths into the text fields and into selectedFilter. Update checks the fields
 * through readWavelengths, writes the values into the chosen Filter object in place, then asks the
 * main window to refresh every image's filter list. Delete removes the filter from both the list
 * and the model. The parent must be the Start frame, since it is cast to reach refreshFilterLists.
 */
package draradex;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

public class UpdateFilterDialog extends JDialog {

	/**
	 * Holds the same Filter objects as Start.conf.filters, but it is a separate model, so every
	 * change to the list has to be repeated here.
	 */
	private DefaultComboBoxModel flModel;
	/**
	 * The filter the fields describe; it is null when there are no filters or the last one was
	 * deleted, and then update and delete do nothing.
	 */
	private Filter selectedFilter;
	private Start myApp;
	private JButton deleteB;
	private JComboBox filtersCb;
	private JTextField highF;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JTextField lowF;
	private JTextField nameF;
	private JButton updateB;

	public UpdateFilterDialog(Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();
		this.setLocationRelativeTo(parent);
		// The cast runs after initComponents; any parent that is not a Start throws
		// ClassCastException here.
		myApp = (Start) parent;
		flModel = new DefaultComboBoxModel();
		for (Filter f : Start.conf.filters)
			flModel.addElement(f);
		filtersCb.setModel(flModel);
		selectedFilter = null;
		// The model already selects the first filter when it is added, so setSelectedIndex(0)
		// picks the current item and fires no item event; the fields are therefore filled here
		// directly. A low of 450 is shown as 450.0.
		if (Start.conf.filters.size() > 0) {
			filtersCb.setSelectedIndex(0);
			selectedFilter = (Filter) flModel.getSelectedItem();
			nameF.setText(selectedFilter.name);
			lowF.setText("" + selectedFilter.low);
			highF.setText("" + selectedFilter.high);
		}
	}

	private void initComponents() {

		jPanel1 = new JPanel();
		nameF = new JTextField();
		jLabel1 = new JLabel();
		jLabel2 = new JLabel();
		lowF = new JTextField();
		highF = new JTextField();
		jLabel3 = new JLabel();
		updateB = new JButton();
		deleteB = new JButton();
		jPanel2 = new JPanel();
		filtersCb = new JComboBox<>();
		jLabel4 = new JLabel();

		// Closing frees the dialog; Start builds a new one each time the menu item is used.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Update/delete filter");

		jPanel1.setBorder(BorderFactory.createTitledBorder("Set filter parameters"));

		jLabel1.setText("Name");

		jLabel2.setText("Low wavelength (nm)");

		jLabel3.setText("High wavelength (nm)");

		updateB.setMnemonic('u');
		updateB.setText("Update");
		updateB.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				updateBActionPerformed(evt);
			}
		});
		updateB.addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent evt) {
				updateBKeyPressed(evt);
			}
		});

		deleteB.setMnemonic('d');
		deleteB.setText("Delete");
		deleteB.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				deleteBActionPerformed(evt);
			}
		});
		deleteB.addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent evt) {
				deleteBKeyPressed(evt);
			}
		});

		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(
			jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(jPanel1Layout.createSequentialGroup()
					.addContainerGap()
					.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(jLabel3)
						.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
							.addGroup(GroupLayout.Alignment.LEADING, jPanel1Layout.createSequentialGroup()
								.addComponent(updateB)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(deleteB))
							.addComponent(lowF, GroupLayout.Alignment.LEADING)
							.addComponent(highF, GroupLayout.Alignment.LEADING)
							.addComponent(nameF, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 172, Short.MAX_VALUE)
							.addComponent(jLabel1, GroupLayout.Alignment.LEADING)
							.addComponent(jLabel2, GroupLayout.Alignment.LEADING)))
					.addContainerGap(14, Short.MAX_VALUE))
		);
		jPanel1Layout.setVerticalGroup(
			jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(jPanel1Layout.createSequentialGroup()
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
					.addGap(10, 10, 10)
					.addComponent(highF, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addGap(18, 18, 18)
					.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(updateB)
						.addComponent(deleteB))
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);

		jPanel2.setBorder(BorderFactory.createTitledBorder("Choose filter"));

		filtersCb.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent evt) {
				filtersCbItemStateChanged(evt);
			}
		});

		jLabel4.setText("Name");

		GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
		jPanel2.setLayout(jPanel2Layout);
		jPanel2Layout.setHorizontalGroup(
			jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(jPanel2Layout.createSequentialGroup()
					.addContainerGap()
					.addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(jLabel4)
						.addComponent(filtersCb, GroupLayout.PREFERRED_SIZE, 176, GroupLayout.PREFERRED_SIZE))
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		jPanel2Layout.setVerticalGroup(
			jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(jPanel2Layout.createSequentialGroup()
					.addComponent(jLabel4)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
					.addComponent(filtersCb, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addContainerGap(23, Short.MAX_VALUE))
		);

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addContainerGap()
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
						.addComponent(jPanel1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addComponent(jPanel2, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		// The chooser panel sits above the parameter panel, and the gap between them grows when
		// the dialog is made taller.
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addContainerGap()
					.addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 10, Short.MAX_VALUE)
					.addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addContainerGap())
		);

		pack();
	}

	private void updateBActionPerformed(ActionEvent evt) {
		update();
	}

	private void updateBKeyPressed(KeyEvent evt) {
		if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
			update();
		}
	}

	private void deleteBActionPerformed(ActionEvent evt) {
		delete();
	}

	private void deleteBKeyPressed(KeyEvent evt) {
		if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
			delete();
		}
	}

	private void filtersCbItemStateChanged(ItemEvent evt) {
		// Only SELECTED events are handled; the DESELECTED event of the previous item is ignored,
		// so each change of choice fills the fields once.
		if (evt.getStateChange() == ItemEvent.SELECTED) {
			selectedFilter = (Filter) flModel.getSelectedItem();
			nameF.setText(selectedFilter.name);
			lowF.setText("" + selectedFilter.low);
			highF.setText("" + selectedFilter.high);
		}
	}

	private void update() {
		if (selectedFilter == null) {
			return;
		}
		// The name is only trimmed; an empty name is stored as it is.
		String name = nameF.getText().trim();
		double[] range = readWavelengths(this, lowF, highF);
		// When readWavelengths returns null it has already shown its message, so the filter is
		// left unchanged.
		if (range == null) {
			return;
		}
		// The Filter is changed in place, so every holder of this object, including
		// Start.conf.filters, sees the new values; the list order stays the same.
		selectedFilter.name = name;
		selectedFilter.high = range[1];
		selectedFilter.low = range[0];
		// Rebuilding the model makes the combo box redraw the changed entry; refreshFilterLists
		// then has each tab refresh its own list.
		resetList(selectedFilter);
		myApp.refreshFilterLists();
	}

	/**
	 * Reads low and high from the two fields. Bad input is shown over parent and gives null; the
	 * Create filter dialog makes the same checks through here.
	 */
	static double[] readWavelengths(Component parent, JTextField lowF, JTextField highF) {
		double low;
		try {
			// The throw below sends out-of-range values to the same catch as text that does not
			// parse, so one message covers both; the bounds 360 and 830 themselves are accepted.
			low = Double.parseDouble(lowF.getText().trim());
			if (low < 360 || low > 830) {
				throw new Exception();
			}
		}
		catch (Exception ex) {
			JOptionPane.showMessageDialog(parent, "Wavelength must be double between 360 and 830!", "Error", JOptionPane.ERROR_MESSAGE);
			return null;
		}
		double high;
		try {
			high = Double.parseDouble(highF.getText().trim());
			if (high < 360 || high > 830) {
				throw new Exception();
			}
		}
		catch (Exception ex) {
			JOptionPane.showMessageDialog(parent, "Wavelength must be double between 360 and 830!", "Error", JOptionPane.ERROR_MESSAGE);
			return null;
		}
		// Equal values fail too: low 500 with high 500 is rejected, as is low 500 with high 450.
		if (low >= high) {
			JOptionPane.showMessageDialog(parent, "Low must be lower than High :)", "Error", JOptionPane.ERROR_MESSAGE);
			return null;
		}
		// The order is low then high; update reads range[0] as low and range[1] as high.
		return new double[]{low, high};
	}

	private void resetList(Filter f) {
		// Emptying the model and adding back the first filter selects that filter, which fires the
		// item listener; setSelectedItem(f) then reselects f, so selectedFilter and the fields end
		// on the edited filter. If f is first, the first event has already done this.
		flModel.removeAllElements();
		for (Filter ff : Start.conf.filters)
			flModel.addElement(ff);
		filtersCb.setSelectedItem(f);
	}

	private void delete() {
		if (selectedFilter == null) {
			return;
		}
		// It is removed from the shared list first, so a later Exit no longer writes it.
		Start.conf.filters.remove(selectedFilter);
		// Removing the selected entry makes the model select a neighbour, the previous one or the
		// next if it was first, and the listener fills the fields for it. Deleting B from A, B, C
		// selects A; deleting A selects B.
		flModel.removeElement(selectedFilter);
		// This is null only when the list has become empty, and then the fields are cleared here
		// by hand.
		selectedFilter = (Filter) flModel.getSelectedItem();
		if (selectedFilter == null) {
			nameF.setText("");
			lowF.setText("");
			highF.setText("");
		}
		// Every tab is told to refresh its filter list after the removal.
		myApp.refreshFilterLists();
	}
}
