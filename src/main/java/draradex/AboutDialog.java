/*
 * Shows a dialog with the program's name in large bold type, a one-line description and an OK
 * button. The constructor builds and packs the components, then centres the dialog over its
 * parent. Clicking OK, pressing Enter while the button has focus, or using the window's close box
 * all dispose the dialog.
 */
package draradex;

import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

/**
 * Modal dialog with the program's name and what it does.
 */
public class AboutDialog extends JDialog {

	private JLabel jLabel1;
	private JLabel jLabel2;
	private JButton okB;

	public AboutDialog(Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();
		// Centring uses the size that pack() set at the end of initComponents, so it has to come
		// after that call.
		this.setLocationRelativeTo(parent);
	}

	private void initComponents() {

		jLabel1 = new JLabel();
		jLabel2 = new JLabel();
		okB = new JButton();

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("About");

		// Keeps the label's own font family and only changes it to bold at 18 points.
		jLabel1.setFont(jLabel1.getFont().deriveFont(Font.BOLD, 18f));
		jLabel1.setText("DraraDex");

		jLabel2.setText("Shows JPEG and GIF images through CIE wavelength filters.");

		okB.setMnemonic('o');
		okB.setText("OK");
		okB.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				okBActionPerformed(evt);
			}
		});
		okB.addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent evt) {
				okBKeyPressed(evt);
			}
		});

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// All three components share one centred column between the container gaps, so the widest
		// label sets the dialog's width.
		layout.setHorizontalGroup(
			layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
					.addComponent(jLabel1)
					.addComponent(jLabel2)
					.addComponent(okB))
				.addContainerGap()
		);
		// Top to bottom: the title, a larger gap for unrelated items, the description, a fixed
		// 18-pixel gap, then the button.
		layout.setVerticalGroup(
			layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(jLabel1)
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addComponent(jLabel2)
				.addGap(18, 18, 18)
				.addComponent(okB)
				.addContainerGap()
		);

		pack();
	}

	private void okBActionPerformed(ActionEvent evt) {
		dispose();
	}

	private void okBKeyPressed(KeyEvent evt) {
		// Only Enter closes the dialog from here; other keys pressed on the button are ignored.
		if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
			dispose();
		}
	}
}
