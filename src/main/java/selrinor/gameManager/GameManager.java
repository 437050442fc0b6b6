package selrinor.gameManager;

import selrinor.game.Board;
import selrinor.game.Game;
import selrinor.game.Move;
import selrinor.game.Player;
import selrinor.game.Square;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * An IGameManager that manages a shared game of halma for
 * multiple IPlayer participants. This manager only permits playing
 * moves on its internal game board, it does not support other
 * game board operations. See IGameManager for how to use it.
 * 
 * In the game, this manager represents the referee that enforces the rules.
 * It sets up a new game and informs IPlayer objects of changes to it.
 * At first, no game has been initialized and nobody has
 * registered with the game manager as an IPlayer.
 * 
 * <p>Rules of engagement:
 * <ol>
 * <li>only one IPlayer may be registered for any given Player
 * <li>no IPlayer may play chips other than its assigned Player's
 * <li>no IPlayer may play out of turn (when it is not that IPlayer's turn
 * to play, as directed by the retrieved Game's getPlayerToMove method)
 * </ol>
 *
 */
public class GameManager implements IGameManager {

	/**
	 * The game we are managing in this code.
	 */
	private Game game;

	/**
	 * The map of the registered players, assigning each Player
	 * the IPlayer that plays it.
	 */
	private Map<Player, IPlayer> playerToIPlayerMap = new HashMap<Player, IPlayer>();
	
	/**
	 * The set of registered IPlayers.
	 */
	private Set<IPlayer> listeners = new HashSet<IPlayer>();
	
	/**
	 * The list of moves played.
	 */
	private GameMoves gameMoves;
	
	public GameManager() {
	}
	
	@Override
	public synchronized boolean register(IPlayer listener, Player player) {
		// A null Player registers a watcher that gets updates but can never pass the turn check.
		if (player != null && !isPlayerFree(player)) {
			return false;
		}
		listeners.add(listener);
		if (player != null) {
			playerToIPlayerMap.put(player, listener);
		}
		return true;
	}

	@Override
	public synchronized boolean unregister(IPlayer listener, Player player) {
		if (player != null) {
			// Only the listener's own seat is freed; a Player held by another listener keeps it.
			playerToIPlayerMap.remove(player, listener);
		}
		// A listener that still plays another Player stays registered and keeps getting updates.
		if (!playerToIPlayerMap.containsValue(listener)) {
			listeners.remove(listener);
		}
		return true;
	}

	@Override
	public synchronized boolean unregisterAll() {
		// recreate all structures from scratch
		playerToIPlayerMap = new HashMap<Player, IPlayer>();
		listeners = new HashSet<IPlayer>();
		return true;
	}

	@Override
	/**
	 * The passed in move is converted to the squares of the
	 * manager's own board before it is checked and played.
	 */
	public synchronized boolean play(IPlayer player, Move move) {
		// Conversion happens before any check, so a game must already exist; the ownership and
		// turn checks then look at this board's chips, not the caller's copy.
		Move localMove = convertMoveToLocalBoard(move);
		if (isGameOver()) {
			return false;
		}
		if (!isIPlayerToMove(player)) {
			return false;
		}
		if (!isIPlayersChip(player, localMove)) {
			return false;
		}
		boolean isValid = game.play(localMove);
		if (isValid) {
			// Only moves the game accepted are recorded, keeping the move list replayable by
			// restoreGame.
			gameMoves.push(localMove);
			notifyPlayers(localMove);
		}
		return isValid;
	}

	@Override
	public synchronized Game getGame() {
		// Callers get a copy, so they cannot change the managed game except through play.
		return new Game(game);
	}

	/**
	 * Creates a new game. In addition, it notifies each registered
	 * IPlayer about the new game by calling its update() method;
	 * the new game is retrievable by a call to getGame().
	 */
	public synchronized boolean newGame(int boardSize, int zoneSize) {
		setNewGame(boardSize, zoneSize);
		notifyPlayers();
		return true;
	}

	/**
	 * Returns a new archive copy of the shared game's state.
	 */
	public synchronized GameArchive getGameArchive() {
		return new GameArchive(game, gameMoves);
	}

	/**
	 * Restores a game from an archived game and notifies the
	 * registered players. The game is not restored unless all
	 * the archived moves are successful. I.e. either all moves
	 * work in game or the previous game is kept.
	 */
	public synchronized boolean restoreGame(GameArchive gameArchive) {
		// The old game and move list are kept so a failed replay can put them back unchanged;
		// listeners are not notified on failure.
		Game tmpGame = game;
		GameMoves tmpGameMoves = gameMoves;
		setNewGame(gameArchive.getBoardSize(), gameArchive.getZoneSize());
		for (Move move : gameArchive.getGameMoves()) {
			// perform all moves; a square off the board fails the replay as an illegal move does
			Move localMove;
			try {
				localMove = convertMoveToLocalBoard(move);
			} catch (ArrayIndexOutOfBoundsException e) {
				localMove = null;
			}
			if (localMove == null || !game.play(localMove)) {
				game = tmpGame;
				gameMoves = tmpGameMoves;
				return false;
			}
			gameMoves.push(localMove);
		}
		notifyPlayers();
		return true;
	}
	
	private Move convertMoveToLocalBoard(Move move) {
		Board localBoard = game.getBoard();
		Square startSquare = localBoard.getSquare(move.getStartSquare());
		Square endSquare = localBoard.getSquare(move.getEndSquare());
		return new Move(startSquare, endSquare);
	}

	private void setNewGame(int boardSize, int zoneSize) {
		game = new Game(new Board(boardSize, zoneSize), Player.Red);
		gameMoves = new GameMoves();
	}
	
	/**
	 * Notify all the registered IPlayers of a new game state
	 * by calling their update() methods without a move.
	 */
	private void notifyPlayers() {
		notifyPlayers(null);
	}

	/**
	 * Notify all the registered IPlayers of the played move by
	 * calling their update() methods, each in its own thread.
	 */
	private synchronized void notifyPlayers(final Move move) {
		for (final IPlayer ip : listeners) {
			Move innerMove;
			if (move != null) {
				// Each listener gets its own copy so none can alter what another receives; null
				// stays null for new or restored games.
				innerMove = new Move(move);
			}
			else {
				innerMove = move;
			}
			final Move listenerMove = innerMove;
			// Updates run on separate threads so a listener calling back into this synchronized
			// manager does not block notification of the others; the order in which they arrive is
			// not fixed.
			new Thread() {
				public void run() {
					ip.update(GameManager.this, listenerMove);
				}
			}.start();
		}
	}

	private boolean isIPlayerToMove(IPlayer ip) {
		Player playerToMove = game.getPlayerToMove();
		// Compared by identity, so it must be the very IPlayer instance that registered.
		return ip == playerToIPlayerMap.get(playerToMove);
	}

	private boolean isIPlayersChip(IPlayer ip, Move move) {
		Square startSquare = move.getStartSquare();
		// Moving from an empty square is refused here before the chip's owner is looked up.
		if (startSquare.isEmpty()) {
			return false;
		}
		Player chipOwner = startSquare.getChip().getOwner();
		return ip == playerToIPlayerMap.get(chipOwner);
	}

	private boolean isPlayerFree(Player player) {
		return !playerToIPlayerMap.containsKey(player);
	}
	
	private boolean isGameOver() {
		return game.isGameOver();
	}
	
}
