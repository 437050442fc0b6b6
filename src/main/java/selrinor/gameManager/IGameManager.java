package selrinor.gameManager;

import selrinor.game.Game;
import selrinor.game.Move;
import selrinor.game.Player;

/**
 * An IGameManager manages a halma game and notifies all the halma players
 * participating in the game of changes to the manager's game state. Halma
 * players register with the game manager according to the Player the halma
 * player wishes to play. They are told about changes by the game manager
 * calling their update method, and can retrieve the current state by calling
 * getGame.
 * <p>
 * To initiate a game, call newGame. This will notify all registered players
 * of the new game.
 */
public interface IGameManager {

	/**
	 * Register the player to the manager under a given Player value. No
	 * other player may be already registered there. If you just want to watch,
	 * pass null for the Player. Returns true iff the register was successful.
	 */
	public boolean register(IPlayer player, Player playerRole);
	
	/**
	 * Unregister the player from the given Player value. No update
	 * notification is made.
	 */
	public boolean unregister(IPlayer player, Player playerRole);
	
	/**
	 * Unregister all active players from the game manager.
	 * @return true iff the call was successful
	 */
	public boolean unregisterAll();
	
	/**
	 * Play the given move for the given player. Returns whether
	 * the play was valid.
	 */
	public boolean play(IPlayer player, Move move);
	
	/**
	 * Return the current state of the game.
	 */
	public Game getGame();

	/**
	 * Restart the game to a new game with a given board size and zone size,
	 * then notify the registered players of the new state.
	 */
	public boolean newGame(int boardSize, int zoneSize);
	
	/**
	 * Return a game archive of this game manager.
	 */
	public GameArchive getGameArchive();

	/**
	 * Restore a game from a game archive. Returns whether
	 * the restoration was successful.
	 */
	public boolean restoreGame(GameArchive gameArchive);
}
