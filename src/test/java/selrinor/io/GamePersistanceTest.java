/*
 * Tests saving a game archive to XML and loading it back. A 5-by-2 game with two moves must replay
 * into an identical board in a new manager, also when saved under a bare file name. Malformed,
 * incomplete or missing files must load as null, and saving to a directory must report failure.
 */
package selrinor.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import selrinor.game.Board;
import selrinor.game.Move;
import selrinor.game.Player;
import selrinor.gameManager.GameArchive;
import selrinor.gameManager.GameManager;
import selrinor.gameManager.IPlayer;

public class GamePersistanceTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void savedMovesReplayIntoTheSameGame() throws Exception {
		GameManager manager = new GameManager();
		IPlayer human = (m, move) -> {};
		manager.register(human, Player.Red);
		manager.register(human, Player.Green);
		manager.newGame(5, 2);
		Board b = manager.getGame().getBoard();
		assertTrue(manager.play(human, new Move(b.getSquare(1, 0), b.getSquare(2, 0))));
		b = manager.getGame().getBoard();
		// Green jumps from (3, 0) over red's chip, now on (2, 0), into (1, 0), the square red has
		// just left.
		assertTrue(manager.play(human, new Move(b.getSquare(3, 0), b.getSquare(1, 0))));

		String path = new File(folder.getRoot(), "game.xml").getPath();
		assertTrue(GamePersistance.save(manager.getGameArchive(), path));
		GameArchive loaded = GamePersistance.load(path);
		assertEquals(5, loaded.getBoardSize());
		assertEquals(2, loaded.getZoneSize());

		GameManager other = new GameManager();
		// The new manager has no registered players yet still restores the game; the two boards
		// are compared through toString.
		assertTrue(other.restoreGame(loaded));
		assertEquals(manager.getGame().getBoard().toString(), other.getGame().getBoard().toString());
		assertEquals(Player.Blue, other.getGame().getPlayerToMove());

		// A bare file name has no parent folder. The file lands outside the temporary folder, so
		// it is deleted afterwards.
		File bare = new File("selrinor-bare-name.xml");	// in the working directory
		try {
			assertTrue(GamePersistance.save(manager.getGameArchive(), bare.getName()));
			assertEquals(5, GamePersistance.load(bare.getName()).getBoardSize());
		} finally {
			bare.delete();
		}
	}

	@Test
	public void unreadableOrMalformedFilesLoadNothing() throws Exception {
		File malformed = folder.newFile("bad.xml");
		Files.writeString(malformed.toPath(), "<halma><board><boardSize>5</boardSize>");
		assertNull(GamePersistance.load(malformed.getPath()));
		File noMoves = folder.newFile("nomoves.xml");
		Files.writeString(noMoves.toPath(), "<halma><board><boardSize>5</boardSize><zoneSize>2</zoneSize></board></halma>");
		// A file with a board but no moves element is refused too.
		assertNull(GamePersistance.load(noMoves.getPath()));
		assertNull(GamePersistance.load(new File(folder.getRoot(), "missing.xml").getPath()));
		GameManager manager = new GameManager();
		manager.newGame(5, 2);
		// The path names a directory, so no file can be written there and save returns false.
		assertFalse(GamePersistance.save(manager.getGameArchive(), folder.getRoot().getPath()));
	}
}
