/*
 * Stacks played moves in an ArrayList: push appends, peek and pop act on the newest, and iteration
 * runs oldest to newest for export and replay.
 */
package selrinor.gameManager;

import selrinor.game.Move;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A simple game move stack.
 */
class GameMoves implements Iterable<Move> {

	List<Move> moves = new ArrayList<Move>();

	public GameMoves() {
		// do nothing
	}

	@Override
	public Iterator<Move> iterator() {
		return moves.iterator();
	}

	public boolean push(Move move) {
		return moves.add(move);
	}

	public Move pop() {
		Move move = peek();
		moves.remove(getLastElementIndex());
		return move;
	}

	public Move peek() {
		return moves.get(getLastElementIndex());
	}

	public int size() {
		return moves.size();
	}
	
	/**
	 * When the list is empty this is -1, so peek and pop throw.
	 */
	private int getLastElementIndex() {
		return moves.size()-1;
	}

}
