package selrinor.gameManager;

import selrinor.game.Move;

/**
 * An IPlayer is a participant in a game of halma. It receives update notifications
 * from an IGameManager as consequence of a new game or another move played.
 */
public interface IPlayer {
	
	/**
	 * Called by the game manager when its game changed. The move is the
	 * move that was played, or null for a new or restored game. The current
	 * state of the game can be retrieved through the manager's getGame method.
	 * 
	 * It is up to each IPlayer implementation to filter what it won't accept.
	 */
	public void update(IGameManager manager, Move move);
}
