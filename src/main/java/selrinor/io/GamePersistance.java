package selrinor.io;

import selrinor.gameManager.GameArchive;

import java.io.File;

/**
 * This class abstracts saving and restoring of the persistency of a game.
 * In fact you'll find all functions this is static class
 *
 */
public class GamePersistance {
	/**
	 * This functions saves a GameArchive in a file.
	 * @param archive Object which provides the game configuration which has to be serialized
	 * @param filename which should have that image
	 * @return True if serializing was successfully, otherwise false
	 */
	public static boolean save(GameArchive archive, String filename) {
		File file = new File(filename);
		if (isWritable(file)) {
			return XMLPersistance.save(file, archive);
		}
		return false;
	}
	
	/**
	 * This function loads a GameArchive out of a file.
	 * @param filename File with data of a GameArchive object
	 * @return Pointer to the GameArchive which has been recreated by parsing the given file,
	 * or null if the file is not readable or could not be parsed
	 */
	public static GameArchive load(String filename) {
		File file = new File(filename);
		if (isReadable(file)) {
			// A fresh archive is filled, so a failed or partial parse is discarded and the caller
			// gets null, not a half-loaded archive.
			GameArchive result = new GameArchive();
			if (XMLPersistance.load(file, result)) {
				return result;
			}
		}
		return null;
	}
	
	private static boolean isWritable(File file) {
		if (file.exists()) {
			// An existing directory is rejected even when writable.
			if (file.canWrite() && file.isFile()) {
				return true;
			}
		} else {
			// The absolute form gives a bare relative name such as "game.xml" the working directory
			// as its parent.
			File parent = file.getAbsoluteFile().getParentFile();
			if (parent != null && parent.canWrite()) {
				return true;
			}
		}
		return false;
	}

	private static boolean isReadable(File file) {
		if (file.canRead() && file.isFile()) {
			return true;
		}
		return false;
	}
}
