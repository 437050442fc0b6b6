/*
 * Keeps a board, the player whose turn it is and a Rules object built over that same board. Play
 * asks the rules whether a move is legal for the current player, applies it to the board and then
 * hands the turn on, while the game-over and winner queries pass the current player to the rules.
 */
package selrinor.game;

public class Game {
	private Board board;
	private Player playerToMove;
	private Rules rules;

	public Game (Board board, Player p){
		setBoard(board);
		setPlayerToMove(p);
		setRules(new Rules(board));
	}
	
	/**
	 * Copying the board gives the new game its own squares and a Rules object bound to them, so
	 * moves in one game leave the other unchanged.
	 */
	public Game(Game g){
		// Initialize current game to be duplicate of game given as
		// argument g.
		this(new Board(g.getBoard()),g.playerToMove);
	}

	public Player getPlayerToMove(){
		return this.playerToMove;
	}

	/**
	 * An illegal move changes neither board nor turn; after a legal one the turn passes Red to
	 * Green to Blue to Red.
	 */
	public boolean play(Move move){
		if (rules.isMoveLegal(move, playerToMove)){
			board.play(move);
			this.updatePlayerToMove();
			return true;
		}else{
			return false;
		}
	}
	
	public boolean isGameOver(){
		return rules.isGameOver(playerToMove);
	}
	
	public Player getWinner(){
		return rules.getWinner(playerToMove);
	}
	
	public boolean isMoveLegal(Move move){
		return rules.isMoveLegal(move,playerToMove);
	}
	
	public Board getBoard(){
		return this.board;
	}
	public Rules getRules(){
		return this.rules;
	}
	
	private Game setBoard(Board b){
		this.board = b;
		return this;
	}
	
	private Game setPlayerToMove(Player p){
		this.playerToMove = p;
		return this;
	}
	
	private Game setRules(Rules rules){
		this.rules=rules;
		return this;
	}

	private Game updatePlayerToMove(){
		setPlayerToMove(this.rules.getNextPlayer(this.playerToMove));
		return this;
	}
}
