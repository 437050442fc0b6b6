/*
 * Keeps a search tree of the current player's candidate moves on its own Board and Rules, and
 * picks the best one by score. The constructor makes one node per legal move and sorts them so
 * index 0 holds the highest score for nextPlayer. increaseTreeDepth deepens every node, pass after
 * pass, until the deadline and then re-sorts. realizeFirstMove makes the subtree of the move
 * actually played the new root and plays that move on this board. A null node list means no legal
 * moves and counts as game over, so getBestMove must not be called then.
 */
package selrinor.computerPlayer;

import selrinor.game.Board;
import selrinor.game.Move;
import selrinor.game.Player;
import selrinor.game.Rules;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AnalysisTree {

	private List<AnalysisTreeNode> nextMoveNodes;
	private Player nextPlayer;
	private Board board;
	private Rules rules;

	public AnalysisTree(Player player, Board board) {
		this.nextPlayer = player;
		// Every node plays and unplays its moves on this board and on the Rules built over it.
		this.board = new Board(board);
		this.rules = new Rules(this.board);
		initializeNextMoveNodes();
	}

	/**
	 * Valid only after a sort, which keeps index 0 as the best node for nextPlayer.
	 */
	public Move getBestMove() {
		return nextMoveNodes.get(0).getMove();
	}

	/**
	 * lastMove must equal one of the current root moves.
	 */
	public void realizeFirstMove(Move lastMove) {
		AnalysisTreeNode newRootNode = null;
		for (AnalysisTreeNode node : nextMoveNodes) {
			if (node.getMove().equals(lastMove)) {
				newRootNode = node;
				break;
			}
		}
		// A root move the search never reached has no children yet, so they are built before it
		// becomes the root. If that move ends the game, the list stays null and isGameOver becomes
		// true.
		if (newRootNode.getNextMoveNodes() == null) {
			newRootNode.buildAndSetNextMoveNodes();
		}
		nextMoveNodes = newRootNode.getNextMoveNodes();
		// Runs after the new nodes are adopted, so the board and nextPlayer now match the new
		// root.
		play(lastMove);
	}

	public void increaseTreeDepth(long deadline) {
		if (isGameOver()) {
			return;
		}
		while (System.currentTimeMillis() < deadline) {
			for (AnalysisTreeNode node : nextMoveNodes) {
				// A false result means the deadline passed partway through a pass, so the partly
				// deepened nodes are sorted and the search stops.
				if ( ! node.increaseTreeDepth(deadline)) {
					sortNextMoveNodes();
					return;
				}
			}
			sortNextMoveNodes();
		}
	}

	public boolean isGameOver() {
		return nextMoveNodes == null;
	}

	public Player getNextPlayer() {
		return nextPlayer;
	}

	private void play(Move move) {
		board.play(move);
		nextPlayer = rules.getNextPlayer(nextPlayer);
	}

	private void sortNextMoveNodes() {
		if (isGameOver()) {
			return;
		}
		Comparator<AnalysisTreeNode> comparator
			= new ScoreComparator(nextPlayer);
		Collections.sort(nextMoveNodes, comparator);
	}

	private void initializeNextMoveNodes() {
		nextMoveNodes = null;
		Collection<Move> moves = rules.getLegalMoves(nextPlayer);
		if ( ! moves.isEmpty()) {
			nextMoveNodes = new ArrayList<AnalysisTreeNode>();
			for (Move move : moves) {
				AnalysisTreeNode node
					= new AnalysisTreeNode(null, move, board, rules);
				nextMoveNodes.add(node);
			}
			sortNextMoveNodes();
		}
	}
}
