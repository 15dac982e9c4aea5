package draradex;

import java.awt.BorderLayout;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.SoftBevelBorder;

/**
 * Panel of the CIE Image Window: the combined image in a scroll pane, drawn at the given size.
 * Dragging scrolls it, as in an ImageCell.
 */
public class CieCell extends JPanel {

	private JScrollPane scrollPane;

	public CieCell(BufferedImage bi, int width, int height) {
		initComponents();
		scrollPane.setViewportView(new ImagePanel(bi, width, height));
	}

	private void initComponents() {

		scrollPane = new JScrollPane();

		setBorder(new SoftBevelBorder(BevelBorder.RAISED));
		setLayout(new BorderLayout());

		add(scrollPane, BorderLayout.CENTER);
	}
}
