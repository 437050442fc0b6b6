/*
 * Checks that one computer player seated as both red and green, once a 5-by-2 game starts, plays
 * both turns itself, so that blue is to move within ten seconds.
 */
package selrinor.computerPlayer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import selrinor.game.Player;
import selrinor.gameManager.GameManager;

public class ComputerPlayerTest {

	@Test
	public void playsLegalMovesForEachOfItsColoursInTurn() throws Exception {
		GameManager manager = new GameManager();
		ComputerPlayer cp = new ComputerPlayer(manager);
		cp.addPlayer(Player.Red);
		cp.addPlayer(Player.Green);
		manager.register(cp, Player.Red);
		manager.register(cp, Player.Green);
		manager.newGame(5, 2);
		// The manager only accepts legal moves, so the turn reaching blue means both were legal.
		long deadline = System.currentTimeMillis() + 10000;
		// Polls every 100 ms until blue is to move or the deadline passes; the assertion below
		// then turns a timeout into a failure.
		while (!manager.getGame().getPlayerToMove().isBlue() && System.currentTimeMillis() < deadline) {
			Thread.sleep(100);
		}
		assertEquals(Player.Blue, manager.getGame().getPlayerToMove());
	}
}
