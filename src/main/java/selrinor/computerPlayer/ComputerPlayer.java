/*
 * Connects the game manager to an AnalysisTree and plays for a set of colours. An update with no
 * last move builds a fresh tree from the manager's game; otherwise it advances the tree by that
 * move. When the next player is one this object controls, it searches for 2.5 seconds and sends
 * the tree's best move to the manager.
 */
package selrinor.computerPlayer;

import selrinor.game.Game;
import selrinor.game.Move;
import selrinor.game.Player;
import selrinor.gameManager.IGameManager;
import selrinor.gameManager.IPlayer;

import java.util.HashSet;
import java.util.Set;

public class ComputerPlayer implements IPlayer {

	private Set<Player> players;
	private IGameManager gameManager;
	private AnalysisTree analysisTree;
	private Thread analyseThread;

	public ComputerPlayer(IGameManager gameManager) {
		this.gameManager = gameManager;
		this.players = new HashSet<Player>();
	}

	@Override
	public void update(IGameManager gameManager, Move lastMove) {
		if (lastMove != null) {
			// A tree must already exist, so the first update must come with a null move.
			analysisTree.realizeFirstMove(lastMove);
		} else {
			Game game = getGame();
			Player playerToMove = game.getPlayerToMove();
			analysisTree = new AnalysisTree(playerToMove, game.getBoard());
		}
		if (isMyTurn()) {
			play();
		}
	}

	public void addPlayer(Player player) {
		players.add(player);
	}

	public void removePlayer(Player player) {
		players.remove(player);
	}

	private Game getGame() {
		return gameManager.getGame();
	}

	private boolean isMyTurn() {
		// With no legal moves left, this player never moves.
		if (analysisTree.isGameOver()) {
			return false;
		}
		return players.contains(analysisTree.getNextPlayer());
	}

	private void play() {
		// The search budget is 2500 ms from now.
		long deadline = System.currentTimeMillis() + 2500;
		analysisTree.increaseTreeDepth(deadline);
		Move move = analysisTree.getBestMove();
		gameManager.play(this, move);
	}
}
