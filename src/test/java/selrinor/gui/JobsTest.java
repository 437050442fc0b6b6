/*
 * Drives the Swing program end to end. Each test opens a controller, finds windows by title, fills
 * in the settings dialog, clicks squares on the game panel and reads pixels of the panel painted
 * into an off-screen image. The helpers place squares with the same geometry the panel uses, so a
 * colour read at a square's centre tells which chip stands there. Moves are handled on the event
 * thread and a computer player thinks in the background, so checks poll against a ten-second
 * deadline instead of asserting at once. After each test every window is disposed, so the next
 * test's title searches see only its own windows.
 */
package selrinor.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives the real windows the way a user does; needs a display (Xvfb).
 */
public class JobsTest {

	/**
	 * colour() compares full RGB values, so these must equal the panel's chip colours exactly.
	 */
	private static final Color RED = new Color(255, 0, 0);
	private static final Color GREEN = new Color(50, 200, 50);
	private static final Color BLUE = new Color(0, 0, 255);

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void closeWindows() throws Exception {
		// Runs on the event thread and waits, so a dialog left open by a failed test is gone
		// before the next test starts.
		onEdt(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
	}

	@Test
	public void job1_startOpensTheMainWindowAndTheSettingsDialog() throws Exception {
		// Controller.main opens both the main window and the New Game dialog, and window() waits
		// until each of them shows.
		Controller.main(new String[0]);
		JFrame main = (JFrame) window("Selrinor");
		assertEquals("File", main.getJMenuBar().getMenu(0).getText());
		assertEquals(1, find(main, GamePanel.class).size());
		window("Selrinor - New Game");
	}

	@Test
	public void job2_startDrawsTheChipsInTheirCornersInsideTheBorder() throws Exception {
		GamePanel p = newGame(10, 4, false);
		assertEquals(GREEN, colour(p, 10, 9, 0));
		assertEquals(BLUE, colour(p, 10, 0, 9));
		assertEquals(Color.white, colour(p, 10, 5, 2));
		BufferedImage img = image(p);
		// This uses the same formula as centre(): the board's side is the panel's shorter side
		// less 6 pixels of border, split into 10 squares. For example, a 406-pixel side gives
		// 40-pixel squares.
		int squareSize = (Math.min(p.getWidth(), p.getHeight()) - 6) / 10;
		// The pixel one below each bottom-row centre plus half a square lies on the black border
		// line.
		for (int col = 0; col < 10; col++) {
			Point c = centre(p, 10, 0, col);
			// just under the bottom row
			assertEquals(Color.black, new Color(img.getRGB(c.x, c.y + squareSize / 2 + 1)));
		}
	}

	@Test
	public void job2_refusedSizesWarnAndStartNoGame() throws Exception {
		new Controller();
		GamePanel p = panel();
		BufferedImage empty = image(p);
		// Sizes 0 and 51 break the board-size bounds, and zone sizes 0 and 5 break the zone bounds
		// for a board of 10; the titles pair with them by index.
		int[][] sizes = {{0, 4}, {51, 4}, {10, 0}, {10, 5}};
		String[] titles = {"Incorrect board size", "Incorrect board size", "Incorrect zone size", "Incorrect zone size"};
		for (int i = 0; i < sizes.length; i++) {
			start(sizes[i][0], sizes[i][1], false);
			Object text = message(titles[i]);
			if (sizes[i][0] == 51) {
				assertEquals("The board size cannot be greater than 50.", text);
			}
		}
		// The settings dialog still shows after every refusal, and the panel is the same pixel for
		// pixel as before any attempt.
		window("Selrinor - New Game");
		assertTrue(same(empty, image(p)));
	}

	@Test
	public void job3_humanMovesChangeTheBoardAndTheTurn() throws Exception {
		GamePanel p = newGame(10, 4, false);
		assertTrue(move(p, 10, 0, 3, 0, 4));	// red steps
		refused(p, 10, 1, 2, 1, 3);				// red again: out of turn
		assertTrue(move(p, 10, 7, 2, 5, 2));	// green jumps over (6, 2)
		refused(p, 10, 1, 6, 1, 4);				// blue jumps over an empty square
	}

	@Test
	public void job4_theComputerPlaysItsColour() throws Exception {
		// Red is a computer player, so a change in the image with no click at all shows that it
		// moved.
		GamePanel p = newGame(5, 2, true);
		BufferedImage before = image(p);
		assertTrue(waitFor(() -> !same(before, image(p))));
	}

	@Test
	public void job5_aFullZoneEndsTheGame() throws Exception {
		GamePanel p = newGame(3, 1, false);
		// On a 3-by-1 board three moves end the game: red steps, green steps, and blue jumps into
		// its one-square zone.
		assertTrue(move(p, 3, 0, 0, 0, 1));
		assertTrue(move(p, 3, 2, 0, 1, 0));
		assertTrue(move(p, 3, 0, 2, 0, 0));
		assertEquals("blue is the winner.", message("Game over"));
		// Once the game-over message has been closed, clicks no longer change the board.
		refused(p, 3, 0, 1, 1, 1);
	}

	@Test
	public void job6_saveWritesTheGameAsXml() throws Exception {
		GamePanel p = newGame(3, 1, false);
		assertTrue(move(p, 3, 0, 0, 0, 1));
		File file = new File(folder.getRoot(), "game.xml");
		choose("Save", file);
		// The file may be written after the chooser closes, so the test waits until it has
		// content.
		assertTrue(waitFor(() -> file.length() > 0));
		String xml = Files.readString(file.toPath());
		// The XML has no whitespace between tags, so the expected fragments are matched as exact
		// substrings.
		assertTrue(xml, xml.contains("<halma><board><boardSize>3</boardSize><zoneSize>1</zoneSize></board>"));
		assertTrue(xml, xml.contains("<move n=\"1\"><startSquare><row>0</row><col>0</col></startSquare>"
				+ "<endSquare><row>0</row><col>1</col></endSquare></move>"));
		// The folder in this path does not exist, so the save fails and a warning appears in place
		// of a file.
		choose("Save", new File(folder.getRoot(), "missing/game.xml"));
		assertEquals("The game could not be saved.", message("Operation failed"));
	}

	@Test
	public void job7_loadReplaysTheSavedMoves() throws Exception {
		GamePanel p = newGame(5, 2, false);
		File file = folder.newFile("game.xml");
		// A 3-by-1 game with one red move is loaded over a 5-by-2 game; red showing at (0, 1)
		// under size-3 geometry shows that the panel switched boards.
		Files.writeString(file.toPath(), "<halma><board><boardSize>3</boardSize><zoneSize>1</zoneSize></board>"
				+ "<moves><move n=\"1\"><startSquare><row>0</row><col>0</col></startSquare>"
				+ "<endSquare><row>0</row><col>1</col></endSquare></move></moves></halma>");
		choose("Load", file);
		assertTrue(waitFor(() -> RED.equals(colour(p, 3, 0, 1))));
		BufferedImage loaded = image(p);
		File bad = folder.newFile("bad.xml");
		Files.writeString(bad.toPath(), "<halma>");
		// A truncated file fails to load and leaves the game that was loaded before on screen,
		// unchanged.
		choose("Load", bad);
		assertEquals("The game could not be loaded.", message("Operation failed"));
		assertTrue(same(loaded, image(p)));
		assertTrue(move(p, 3, 2, 0, 1, 0));	// green is to move in the loaded game
	}

	@Test
	public void job8_newGameFromTheMenuStopsTheOldComputerPlayer() throws Exception {
		GamePanel p = newGame(10, 4, true);
		menu("New");
		Window cancelled = window("Selrinor - New Game");
		// closing the dialog cancels it; the program and its game go on
		onEdt(() -> cancelled.dispatchEvent(new WindowEvent(cancelled, WindowEvent.WINDOW_CLOSING)));
		menu("New");
		start(5, 2, false);
		// Red at (0, 0) and green at (4, 0) under size-5 geometry show that the new board is
		// drawn.
		assertTrue(waitFor(() -> RED.equals(colour(p, 5, 0, 0)) && GREEN.equals(colour(p, 5, 4, 0))));
		BufferedImage fresh = image(p);
		// longer than the old computer player's 2.5 s of thought
		Thread.sleep(3500);
		// An unchanged image after the pause means the old computer player made no move in the new
		// game.
		assertTrue(same(fresh, image(p)));
	}

	@Test
	public void job9_quitEndsTheProgram() throws Exception {
		// Runs JobsTest.main in a JVM of its own with the same class path, so the test can watch
		// from outside as Quit ends that process: the child must exit within 30 s with status 0.
		Process java = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"-cp", System.getProperty("java.class.path"), JobsTest.class.getName()).inheritIO().start();
		try {
			assertTrue(java.waitFor(30, TimeUnit.SECONDS));
			assertEquals(0, java.exitValue());
		} finally {
			// Kills the child if it still runs, for example after a timeout, so no JVM outlives
			// the test.
			java.destroyForcibly();
		}
	}

	/** Run by job9 in a JVM of its own: starts the program and picks File > Quit. */
	public static void main(String[] args) throws Exception {
		Controller.main(args);
		window("Selrinor - New Game");
		menu("Quit");
	}

	/**
	 * Like a boolean supplier that may throw, so a check can paint images and wait on the event
	 * thread.
	 */
	interface Check {
		boolean ok() throws Exception;
	}

	/**
	 * Polls every 50 ms and returns false once ten seconds have passed; callers assert the result,
	 * so a timeout fails the test.
	 */
	private static boolean waitFor(Check check) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (!check.ok()) {
			if (System.currentTimeMillis() > deadline) {
				return false;
			}
			Thread.sleep(50);
		}
		return true;
	}

	/**
	 * invokeAndWait blocks until r has run on the event thread, so the caller sees its effects; it
	 * must not be called from the event thread itself.
	 */
	private static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/**
	 * The one-slot array lets the lambda hand back the window it found; only showing windows
	 * count, so disposed ones are skipped.
	 */
	private static Window window(Predicate<Window> which) throws Exception {
		Window[] found = new Window[1];
		assertTrue(waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && which.test(w)) {
					found[0] = w;
					return true;
				}
			}
			return false;
		}));
		return found[0];
	}

	/**
	 * Only frames and dialogs carry titles; other windows map to null, which never equals a title.
	 */
	private static Window window(String title) throws Exception {
		return window(w -> title.equals(w instanceof Frame ? ((Frame) w).getTitle()
				: w instanceof Dialog ? ((Dialog) w).getTitle() : null));
	}

	/**
	 * Depth-first search that lists a parent before its children, so the list follows component
	 * order, which start() relies on when it picks fields and buttons by index.
	 */
	private static <T extends Component> List<T> find(Component c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(c)) {
			found.add(type.cast(c));
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				found.addAll(find(child, type));
			}
		}
		return found;
	}

	/**
	 * Takes the first game panel in the main window; the main window holds exactly one, as job1
	 * checks.
	 */
	private static GamePanel panel() throws Exception {
		return find(window("Selrinor"), GamePanel.class).get(0);
	}

	/** Starts the program and a game, and waits for the panel to show it. */
	private static GamePanel newGame(int boardSize, int zoneSize, boolean redComputer) throws Exception {
		// Creating a Controller opens the windows. Waiting for red at (0, 0) afterwards confirms
		// that the panel shows the new game at this board size.
		new Controller();
		start(boardSize, zoneSize, redComputer);
		GamePanel p = panel();
		assertTrue(waitFor(() -> RED.equals(colour(p, boardSize, 0, 0))));
		return p;
	}

	/** Fills in the settings dialog and presses Start. */
	private static void start(int boardSize, int zoneSize, boolean redComputer) throws Exception {
		Window dialog = window("Selrinor - New Game");
		onEdt(() -> {
			// The first two formatted fields take the board size and the zone size; radio button 1
			// makes red a computer player, button 0 a human.
			List<JFormattedTextField> fields = find(dialog, JFormattedTextField.class);
			fields.get(0).setValue(boardSize);
			fields.get(1).setValue(zoneSize);
			find(dialog, JRadioButton.class).get(redComputer ? 1 : 0).setSelected(true);
		});
		// Start is clicked through invokeLater, because the click may open a modal message, which
		// would block a caller waiting on the event thread.
		SwingUtilities.invokeLater(() -> find(dialog, JButton.class).get(0).doClick());
	}

	/**
	 * Clicks the File-menu item with this text later on the event thread, so a modal dialog it
	 * opens does not block the caller.
	 */
	private static void menu(String item) throws Exception {
		JMenu file = ((JFrame) window("Selrinor")).getJMenuBar().getMenu(0);
		for (Component c : file.getMenuComponents()) {
			if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(item)) {
				SwingUtilities.invokeLater(((JMenuItem) c)::doClick);
			}
		}
	}

	private static void choose(String item, File file) throws Exception {
		menu(item);
		// Waits for any showing window that holds a file chooser, whatever its title.
		JFileChooser fc = find(window(w -> !find(w, JFileChooser.class).isEmpty()), JFileChooser.class).get(0);
		onEdt(() -> {
			// approveSelection closes the chooser as if its approve button were pressed with this
			// file chosen.
			fc.setSelectedFile(file);
			fc.approveSelection();
		});
	}

	/** Waits for the message dialog with this title, closes it and returns its message. */
	private static Object message(String title) throws Exception {
		Window dialog = window(title);
		// The message is read before the dialog is disposed, while the dialog is still there to be
		// read.
		Object message = find(dialog, JOptionPane.class).get(0).getMessage();
		onEdt(dialog::dispose);
		return message;
	}

	/** Centre of a square, placed as GamePanel places it. */
	private static Point centre(GamePanel p, int n, int row, int col) {
		// The board is drawn as a slanted grid. The side s is (min - 6) / n, row 0 is at the
		// bottom, each row up moves half a square right, each column a full square right, and the
		// larger dimension is centred. For example, a 406x406 panel with n = 10 gives s = 40, and
		// square (0, 0) at x = (406 - 400) / 2 + 20 = 23, y = 406 - 3 - 40 + 20 = 383.
		int w = p.getWidth(), h = p.getHeight(), min = Math.min(w, h), s = (min - 6) / n;
		int x = (min - (n - row - 2 * col) * s) / 2 + s / 2 + Math.max(0, (w - h) / 2);
		int y = min - 3 - (row + 1) * s + s / 2 + Math.max(0, (h - w) / 2);
		return new Point(x, y);
	}

	private static BufferedImage image(GamePanel p) throws Exception {
		// Paints on the event thread into an off-screen image, so the result shows the panel's
		// state at that moment without depending on the screen.
		BufferedImage img = new BufferedImage(p.getWidth(), p.getHeight(), BufferedImage.TYPE_INT_RGB);
		onEdt(() -> p.paint(img.getGraphics()));
		return img;
	}

	private static boolean same(BufferedImage a, BufferedImage b) {
		int w = a.getWidth(), h = a.getHeight();
		// Compares every pixel; b must be at least as large as a, or getRGB throws.
		return Arrays.equals(a.getRGB(0, 0, w, h, null, 0, w), b.getRGB(0, 0, w, h, null, 0, w));
	}

	private static Color colour(GamePanel p, int n, int row, int col) throws Exception {
		Point c = centre(p, n, row, col);
		return new Color(image(p).getRGB(c.x, c.y));
	}

	private static void click(GamePanel p, int n, int row, int col) throws Exception {
		Point c = centre(p, n, row, col);
		// dispatchEvent delivers the click to the panel's listeners at once, so they have handled
		// it when click() returns.
		onEdt(() -> p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_CLICKED, 0, 0, c.x, c.y, 1, false)));
	}

	/** Clicks a chip, then a square, and says whether the chip shows up there. */
	private static boolean move(GamePanel p, int n, int r1, int c1, int r2, int c2) throws Exception {
		// The chip's colour is read first, so success means that same colour now shows on the
		// target square.
		Color chip = colour(p, n, r1, c1);
		click(p, n, r1, c1);
		click(p, n, r2, c2);
		return waitFor(() -> chip.equals(colour(p, n, r2, c2)));
	}

	private static void refused(GamePanel p, int n, int r1, int c1, int r2, int c2) throws Exception {
		BufferedImage before = image(p);
		click(p, n, r1, c1);
		click(p, n, r2, c2);
		// A refused move gives nothing to wait for, so a fixed pause allows time for a wrongly
		// accepted move to be repainted.
		Thread.sleep(300);
		assertTrue(same(before, image(p)));
	}
}
