package draradex;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Stored as a whole in draradex.bin through Java serialization, so every Filter in the list must be
 * serializable as well.
 */
public class Settings implements Serializable {

	public List<Filter> filters;

	/**
	 * Method for reading serialized settings from the file
	 *
	 * @return Settings instance with read filter list
	 * @throws Exception
	 */
	public static Settings loadSettings() throws Exception {
		// Throws if the file is missing or cannot be read back as Settings. Callers choose the
		// fallback.
		// The file is closed also when reading throws, even from the ObjectInputStream constructor.
		try (FileInputStream in = new FileInputStream(Start.srcFolder + "/draradex.bin");
				ObjectInputStream ois = new ObjectInputStream(in)) {
			return (Settings) ois.readObject();
		}
	}

	public Settings() {
		// A new instance starts with an empty filter list, never null.
		filters = new ArrayList<>();
	}

	/**
	 * Method for writing filter list to the file
	 *
	 * @throws Exception
	 */
	public void writeSettings() throws Exception {
		ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(Start.srcFolder + "/draradex.bin"));
		oos.writeObject(this);
		oos.close();
	}
}
