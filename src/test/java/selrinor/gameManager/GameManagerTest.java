/*
 * Tests the game manager's seat checks, turn order, refusal of play after the game ends, and
 * replay of archived games. Three lambda players that ignore what they are passed hold red, green
 * and blue on a 3-by-1 board. Every test starts from the new game set up in setUp, and each move
 * is built from the squares of the manager's current board.
 */
package selrinor.gameManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import selrinor.game.Board;
import selrinor.game.Game;
import selrinor.game.Move;
import selrinor.game.Player;
import selrinor.game.Square;

public class GameManagerTest {

	private final GameManager manager = new GameManager();
	/**
	 * Each player ignores both of its arguments, so only the test's own calls drive the play.
	 */
	private final IPlayer red = (m, move) -> {};
	private final IPlayer green = (m, move) -> {};
	private final IPlayer blue = (m, move) -> {};

	@Before
	public void setUp() {
		manager.register(red, Player.Red);
		manager.register(green, Player.Green);
		manager.register(blue, Player.Blue);
		manager.newGame(3, 1);
	}

	/**
	 * Squares are looked up on the given game's board, so each move refers to that game's own
	 * square objects.
	 */
	private static Move move(Game game, int r1, int c1, int r2, int c2) {
		Board b = game.getBoard();
		return new Move(b.getSquare(r1, c1), b.getSquare(r2, c2));
	}

	private boolean play(IPlayer ip, int r1, int c1, int r2, int c2) {
		return manager.play(ip, move(manager.getGame(), r1, c1, r2, c2));
	}

	@Test
	public void refusesOutOfTurnOthersChipsAndPlayAfterGameOver() {
		// Red's seat is already taken, so green can't take it, and unregistering green from a seat
		// it does not hold leaves the seat with red.
		assertFalse(manager.register(green, Player.Red));
		manager.unregister(green, Player.Red);	// not green's seat
		assertFalse(manager.register(green, Player.Red));
		assertFalse(play(green, 2, 0, 1, 0));	// out of turn
		assertFalse(play(red, 0, 2, 0, 1));		// blue's chip
		assertTrue(play(red, 0, 0, 0, 1));
		assertEquals(Player.Green, manager.getGame().getPlayerToMove());
		assertTrue(play(green, 2, 0, 1, 0));
		// On this board each zone is one square, so blue's jump to (0, 0) over red's chip ends the
		// game with blue as winner.
		assertTrue(play(blue, 0, 2, 0, 0));		// blue fills its zone
		assertTrue(manager.getGame().isGameOver());
		assertEquals(Player.Blue, manager.getGame().getWinner());
		assertFalse(play(red, 0, 1, 1, 1));
	}

	@Test
	public void restoreGameReplaysAllMovesOrKeepsTheCurrentGame() {
		assertTrue(play(red, 0, 0, 0, 1));
		String before = manager.getGame().getBoard().toString();

		Game fresh = new Game(new Board(3, 1), Player.Red);
		GameMoves moves = new GameMoves();
		moves.push(move(fresh, 0, 0, 1, 0));
		moves.push(move(fresh, 2, 0, 1, 0));	// onto the red chip
		// The second move lands on an occupied square, so the replay fails; the board, the one
		// archived move and green's turn stay as they were after red's move.
		assertFalse(manager.restoreGame(new GameArchive(fresh, moves)));
		assertEquals(before, manager.getGame().getBoard().toString());
		assertEquals(1, manager.getGameArchive().getGameMoves().size());
		assertEquals(Player.Green, manager.getGame().getPlayerToMove());

		moves = new GameMoves();
		moves.push(move(fresh, 0, 0, 1, 0));
		// These squares belong to no board, and row 3 lies beyond a board of size 3.
		moves.push(new Move(new Square(2, 0, null, null), new Square(3, 0, null, null)));	// off the board
		assertFalse(manager.restoreGame(new GameArchive(fresh, moves)));
		assertEquals(before, manager.getGame().getBoard().toString());

		moves = new GameMoves();
		moves.push(move(fresh, 0, 0, 1, 0));
		moves.push(move(fresh, 2, 0, 1, 1));
		// Both moves are legal, so the manager now holds the replayed game, with blue to move and
		// exactly those two moves archived.
		assertTrue(manager.restoreGame(new GameArchive(fresh, moves)));
		assertEquals(Player.Blue, manager.getGame().getPlayerToMove());
		assertTrue(manager.getGame().getBoard().getSquare(1, 1).getChip().isGreen());
		assertEquals(2, manager.getGameArchive().getGameMoves().size());
	}
}
