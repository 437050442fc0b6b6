package selrinor.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RulesTest {

	private final Board board = new Board(10, 4);
	private final Rules rules = new Rules(board);

	private Move move(int r1, int c1, int r2, int c2) {
		return new Move(board.getSquare(r1, c1), board.getSquare(r2, c2));
	}

	@Test
	public void stepsAndJumpsFollowTheSixDirections() {
		assertTrue(rules.isMoveLegal(move(0, 3, 0, 4), Player.Red));	// along the row
		assertTrue(rules.isMoveLegal(move(0, 3, 1, 3), Player.Red));	// along the column
		assertTrue(rules.isMoveLegal(move(6, 3, 5, 4), Player.Green));	// along the diagonal
		assertTrue(rules.isMoveLegal(move(0, 2, 0, 4), Player.Red));	// jump over (0, 3)
		assertFalse(rules.isMoveLegal(move(0, 3, 1, 4), Player.Red));	// (1, 1) offset is no neighbour
		assertFalse(rules.isMoveLegal(move(0, 3, 0, 5), Player.Red));	// jump over an empty square
		assertFalse(rules.isMoveLegal(move(0, 3, 3, 3), Player.Red));	// too far
		assertFalse(rules.isMoveLegal(move(0, 2, 0, 3), Player.Red));	// onto a chip
		assertFalse(rules.isMoveLegal(move(0, 4, 0, 5), Player.Red));	// from an empty square
		assertFalse(rules.isMoveLegal(move(0, 3, 0, 4), Player.Green));	// someone else's chip
	}

	@Test
	public void turnPassesRedGreenBlueOnlyOnLegalMoves() {
		Game game = new Game(board, Player.Red);
		// Green moving first is refused, and the turn stays with red.
		assertFalse(game.play(move(6, 0, 5, 0)));
		assertEquals(Player.Red, game.getPlayerToMove());
		assertTrue(game.play(move(0, 3, 0, 4)));
		assertEquals(Player.Green, game.getPlayerToMove());
		assertTrue(game.play(move(6, 0, 5, 0)));
		assertEquals(Player.Blue, game.getPlayerToMove());
		// After blue the turn wraps back to red.
		assertTrue(game.play(move(0, 6, 0, 5)));
		assertEquals(Player.Red, game.getPlayerToMove());
	}

	@Test
	public void aFullZoneWinsOnlyWithAnOwnChip() {
		Board small = new Board(5, 2);
		Rules smallRules = new Rules(small);
		// The red zone starts full of green chips.
		assertNull(smallRules.getWinner(Player.Red));
		assertFalse(smallRules.isGameOver(Player.Red));
		// One red chip in the full zone makes red the winner, whichever player is to move.
		small.getSquare(4, 0).setChip(Chip.Red);
		assertEquals(Player.Red, smallRules.getWinner(Player.Green));
		assertTrue(smallRules.isGameOver(Player.Green));
	}

	@Test
	public void aStuckPlayerToMoveEndsTheGameForTheNextPlayer() {
		// Board size 3 with zone size 1 gives each player one chip, in its own corner.
		Board small = new Board(3, 1);
		Rules smallRules = new Rules(small);
		// The green chip on (2, 0) has both neighbours taken and both jumps blocked.
		small.getSquare(1, 0).setChip(Chip.Red);
		small.getSquare(1, 1).setChip(Chip.Red);
		assertTrue(smallRules.getLegalMoves(Player.Green).isEmpty());
		assertTrue(smallRules.isGameOver(Player.Green));
		// The player after the stuck one wins.
		assertEquals(Player.Blue, smallRules.getWinner(Player.Green));
		// Red can still move, so the game is not over when red is to move.
		assertFalse(smallRules.isGameOver(Player.Red));
	}
}
