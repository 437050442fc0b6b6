/*
 * Holds one move in the search tree with its Score, and shares one Board and Rules with the whole
 * tree. Children are built on demand, one per legal reply, by playing this move on the shared
 * board, creating the nodes and reversing the move, so each method leaves the board as it found
 * it. After each expansion or deepening the children are sorted for the replying player, and the
 * node takes the best child's score. A null child list means either not yet expanded or game over
 * after this move.
 */
package selrinor.computerPlayer;

import selrinor.game.Board;
import selrinor.game.Move;
import selrinor.game.Player;
import selrinor.game.Rules;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class AnalysisTreeNode {

	private Score score;
	private Move move;
	private Player nextPlayer;
	private List<AnalysisTreeNode> nextMoveNodes;
	private Board board;
	private Rules rules;

	public AnalysisTreeNode(
		AnalysisTreeNode parent,
		Move move,
		Board board,
		Rules rules
	) {
		this.move = move;
		this.board = board;
		this.rules = rules;
		this.nextMoveNodes = null;
		Player playerMoving = this.move.getPlayer();
		// The player who replies to this move; its children are ranked by this player's score.
		this.nextPlayer = this.rules.getNextPlayer(playerMoving);
		Score previousScore = null;
		// Root nodes have no parent, so their Score is computed from the whole board; other nodes
		// update their parent's score.
		if (parent != null) {
			previousScore = parent.getScore();
		}
		this.score = evaluateInitialScore(previousScore);
	}

	public void buildAndSetNextMoveNodes() {
		// A move that ends the game keeps null children and its game-over score.
		if (moveLeadsToGameOver()) {
			nextMoveNodes = null;
			return;
		}
		nextMoveNodes = new ArrayList<AnalysisTreeNode>();
		// Each child Score tests its own move against the position after this move, so this move
		// stays on the board until every child is built.
		playMove();
		for (Move nextMove : rules.getLegalMoves(nextPlayer)) {
			AnalysisTreeNode nextMoveNode = new AnalysisTreeNode(
				this,
				nextMove,
				board,
				rules
			);
			nextMoveNodes.add(nextMoveNode);
		}
		unplayMove();
		updateScore();
	}

	public boolean increaseTreeDepth(long deadline) {
		// Returns false once the deadline is passed. A leaf grows one level, and an inner node
		// recurses into each child with its move played.
		if (System.currentTimeMillis() > deadline) {
			return false;
		} else if (nextMoveNodes == null) {
			buildAndSetNextMoveNodes();
		} else {
			playMove();
			for (AnalysisTreeNode node : nextMoveNodes) {
				if ( ! node.increaseTreeDepth(deadline)) {
					// Even on an early stop the move is undone and the score refreshed, so the
					// shared board and the scores stay consistent.
					unplayMove();
					updateScore();
					return false;
				}
			}
			unplayMove();
			updateScore();
		}
		return true;
	}

	public Score getScore() {
		return score;
	}

	public Move getMove() {
		return move;
	}

	public List<AnalysisTreeNode> getNextMoveNodes() {
		return nextMoveNodes;
	}

	private void updateScore() {
		// Terminal nodes have no children, so they keep their game-over score.
		if (moveLeadsToGameOver()) {
			return;
		}
		sortNextMoveNodes();
		// For example, child scores of 5, -2 and 7 for nextPlayer sort to 7, 5, -2, and this node
		// takes the whole Score of the 7 child.
		score = nextMoveNodes.get(0).getScore();
	}

	private void sortNextMoveNodes() {
		Comparator<AnalysisTreeNode> comparator
			= new ScoreComparator(nextPlayer);
		Collections.sort(nextMoveNodes, comparator);
	}

	private Score evaluateInitialScore(Score previousNodeScore) {
		return new Score(previousNodeScore, move, board);
	}

	private void playMove() {
		board.play(move);
	}

	private void unplayMove() {
		board.play(move.getReverseMove());
	}

	/**
	 * Tests game over in the position after this move, for the player who would reply.
	 */
	private boolean moveLeadsToGameOver() {
		playMove();
		boolean isGameOver = rules.isGameOver(nextPlayer);
		unplayMove();
		return isGameOver;
	}
}
