package draradex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives the program as a user does, on the event dispatch thread. Actions that open a modal
 * dialog are started with clickLater() and the dialog is answered from the test thread; every
 * window is disposed after each test.
 */
abstract class GuiTest {

	static final File BIN = new File(Start.srcFolder, "draradex.bin");
	static CountDownLatch pending;

	@TempDir
	Path dir;

	@BeforeEach
	void freshHome() {
		// never the real home folder: pom.xml points user.home at target/home
		assertEquals("target", new File(Start.srcFolder).getParentFile().getName());
		new File(Start.srcFolder).mkdirs();
		BIN.delete();
	}

	@AfterEach
	void disposeWindows() {
		edt(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
		BIN.delete();
	}

	static void edt(Runnable r) {
		edt(() -> {
			r.run();
			return null;
		});
	}

	static <T> T edt(Callable<T> c) {
		AtomicReference<T> result = new AtomicReference<>();
		try {
			SwingUtilities.invokeAndWait(() -> {
				try {
					result.set(c.call());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return result.get();
	}

	static Window window(String title) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			Window w = showing(title);
			if (w != null) {
				return w;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no window " + title);
	}

	static Window showing(String title) {
		for (Window w : Window.getWindows()) {
			String t = w instanceof Frame ? ((Frame) w).getTitle() : w instanceof Dialog ? ((Dialog) w).getTitle() : null;
			if (w.isShowing() && title.equals(t)) {
				return w;
			}
		}
		return null;
	}

	/** The message of the message box with this title, which is then closed. */
	static String message(String title) throws Exception {
		Window w = window(title);
		String m = (String) find(w, JOptionPane.class).getMessage();
		edt(w::dispose);
		awaitPending();
		return m;
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	static <T extends Component> T find(Container c, Class<T> type) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k)) {
				return type.cast(k);
			}
			if (k instanceof Container) {
				T t = find((Container) k, type);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	static void click(Object o, String button) {
		edt(() -> ((AbstractButton) field(o, button)).doClick());
	}

	/** Clicks without waiting, for an action that shows a modal dialog; see pending. */
	static void clickLater(Object o, String button) {
		CountDownLatch done = new CountDownLatch(1);
		pending = done;
		SwingUtilities.invokeLater(() -> {
			((AbstractButton) field(o, button)).doClick();
			done.countDown();
		});
	}

	/** Waits until the action last started by clickLater has ended. */
	static void awaitPending() throws Exception {
		if (!pending.await(10, TimeUnit.SECONDS)) {
			throw new AssertionError("action still running");
		}
	}

	/** Runs the action that shows a file chooser, chooses these files in it and waits for the end. */
	static void choose(Object o, String button, File... files) throws Exception {
		clickLater(o, button);
		answer(files);
		awaitPending();
	}

	/** Chooses these files in the file chooser that is showing. */
	static void answer(File... files) throws Exception {
		JFileChooser fc = find(window("Open"), JFileChooser.class);
		edt(() -> {
			fc.setSelectedFiles(files);
			fc.approveSelection();
		});
	}

	/** Starts the program as its main method does. */
	static Start start() throws Exception {
		Start.main(new String[0]);
		return (Start) window("DraraDex");
	}

	static ImageCell tab(Start s, int i) {
		return edt(() -> (ImageCell) ((JTabbedPane) field(s, "wall")).getComponentAt(i));
	}

	static File jpeg(Path dir, String name, int w, int h, int rgb) throws Exception {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				img.setRGB(x, y, rgb);
			}
		}
		File f = dir.resolve(name).toFile();
		ImageIO.write(img, "jpeg", f);
		return f;
	}

	static void keep(Filter... filters) throws Exception {
		Settings s = new Settings();
		for (Filter f : filters) {
			s.filters.add(f);
		}
		s.writeSettings();
	}
}
