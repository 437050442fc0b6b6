package selrinor.game;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class Rules {

	private Board board;
	
	public Rules(Board gameBoard){
		setBoard(gameBoard);
	}
	
	/*
	 * Note:
	 * The game has ended as soon as a player manages to fill his danger
	 * zone OR as soon as the player to move is not permitted to move any
	 * of his chips.
	 */
	
	public boolean isGameOver(Player p){
		// If the player to move has no legal move, the game is over.
		if (getLegalMoves(p).isEmpty()){
			return true;
		}else{
			// At this point we do have legal moves. So return value is
			// only depending on whether someone won.
			return getWinner(p)!= null;
		}
	}
	
	public Player getWinner(Player p){
		// With several winners at once, the first in this order (red, blue, green) is returned.
		for (Player color : new Player[] {Player.Red, Player.Blue, Player.Green} ){
			if(wins(color)){
				return color;
			}
		}
		
		// A stuck player to move hands the win to the next player in turn order.
		if (getLegalMoves(p).isEmpty()){
			// The player to move is stuck, so the next player
			// is declared the winner.
			return getNextPlayer(p);
		}else{
			return null;
		}
	}
	
	/**
	 * Only squares' stored chips are checked; a move built from board squares reflects the board
	 * at construction time.
	 */
	public boolean isMoveLegal(Move move, Player player){
		Square startSquare=move.getStartSquare();
		Square endSquare =move.getEndSquare();
		
		// At step 1 we determine whether pre-conditions met,
		// which is if
		//	1. startSquare has a chip
		//  2. endSquare is empty
		if(startSquare.isEmpty() || !endSquare.isEmpty()){
			return false;
		}
		
		// 3. Determine whether startSquare chip is of same player as player
		if(!startSquare.getChip().isOwnedBy(player)){
			return false;
		}
		
		// Determine whether move is single advance
		if(areNeighbours(startSquare, endSquare)){
			return true;
		}
		
		// A jump is only two steps in one of the six directions, and only one chip is jumped over.
		if( !areSecondNeighbours(startSquare,endSquare)){
			return false;
		}
		
		// Make sure middle chip is there to be jumped over
		Square middle = getMiddleSquare(startSquare,endSquare);
		if (middle.isEmpty()){
			return false;
		}
		return true;
	}
	
	/**
	 * Moves contain copies of board squares; Move has no hashCode, so equal moves are not
	 * deduplicated by the set.
	 */
	public Set<Move> getLegalMoves(Player target){
		Set<Move> moves;
		
		// determine discs belonging to current player:
		moves = new HashSet<Move>();
		for( Square s1 : board.getSquaresByChipOwner(target)){
			// Determine all valid destination squares:
			Set<Square> sNbrs = new HashSet<Square>();
			for (Square s2: getNeighbours(s1))	sNbrs.add(s2);
			for (Square  s2: getSecondNeighbours(s1)) sNbrs.add(s2);
			
			// See whether those lead to legal moves:
			for(Square sdest : sNbrs){
				Move move = new Move(s1, sdest);
				if (isMoveLegal(move, target)){
					moves.add(move);
				}
			}
		}
		return moves;
	}
	
	public Player getNextPlayer(Player current){
		if(current.isRed()){
			return Player.Green;
		}else if(current.isGreen()){
			return Player.Blue;
		}else if(current.isBlue()){
			return Player.Red;
		}else{
			return null;
		}
	}
	
	/**
	 * Inverse of getNextPlayer; any other player yields null.
	 */
	public Player getPreviousPlayer(Player current){
		if(current.isRed()){
			return Player.Blue;
		}else if(current.isGreen()){
			return Player.Red;
		}else if(current.isBlue()){
			return Player.Green;
		}else{
			return null;
		}
	}
	
	private Board getBoard(){
		return board;
	}
	
	private Rules setBoard(Board board){
		this.board=board;
		return this;
	}
	
	/**
	 * A zone filled only with opponents' chips is no win; an empty zone set also returns false.
	 */
	private boolean wins(Player target){
		// A player wins as soon as his danger zone is completely filled
		// and contains at least one of his own chips
		Set<Square> zoneSquares = this.board.getZoneSquaresByPlayer(target);
		boolean isZoneFull = true;
		boolean hasOwnPiece = false;
		for (Square s: zoneSquares){
			if (s.isEmpty()){
				isZoneFull = false;
				break;
			}else if(s.getChip().isOwnedBy(target)){
				hasOwnPiece = true;
			}
		}
		return isZoneFull && hasOwnPiece;
	}
	
	private boolean areNeighbours(Square origin, Square dest){
		return areNthNeighbours(origin, dest, 1);
	}
	
	private boolean areSecondNeighbours(Square origin, Square dest){
		return areNthNeighbours(origin, dest, 2);
	}
	
	private boolean areNthNeighbours(Square origin, Square dest, int distance){
		// we consider a square n'th neighbour of another if it can be 
		// reached from the other by progressing n squares in one of six
		// directions.
		int rOrig = origin.getRow();
		int cOrig = origin.getColumn();
		int rDest = dest.getRow();
		int cDest = dest.getColumn();
		
		int rDiff = rOrig-rDest;
		int cDiff = cOrig-cDest;
		
		// Only these three axes count; (1,1) offsets are not adjacent in this triangular layout,
		// while (1,-1) offsets are.
		if (cDiff == 0 && Math.abs(rDiff)==distance){
			// along columns
			return true;
		}
		if (rDiff== 0 && Math.abs(cDiff) == distance){
			// along rows
			return true;
		}
		if ((cDiff+rDiff == 0) && (Math.abs(cDiff) == distance)){
			// along the diagonal, where row and column change at the
			// same time in opposite directions.
			return true;
		}
		
		// No other case can be.
		return false;
	}
	
	private Square getMiddleSquare(Square origin, Square dest){
		// Precondition:
		// Square orign and dest are distinct 2'nd neighbours
		int rOrig = origin.getRow();
		int cOrig = origin.getColumn();
		int rDest = dest.getRow();
		int cDest = dest.getColumn();
		
		int rMid = (rOrig + rDest)/2;
		int cMid = (cOrig + cDest)/2;
		return this.board.getSquare(rMid, cMid);
	}

	private Set<Square> getNeighbours(Square s){
		return getNthNeighbours(s, 1);
	}
	
	private Set<Square> getSecondNeighbours(Square s){
		return getNthNeighbours(s, 2);
	}
	
	private Set<Square> getNthNeighbours(Square s, int n){
		// Maps coordinates of Square s to coordinates of all of its 
		// n'th neighbours defined as all points accessible in n steps
		// when progressing in a straight line (changing one of row/column
		// or both, at the same time).
		HashSet<Square> nthNeighbours = new HashSet<Square>();
		
		int sRow = s.getRow();
		int sColumn = s.getColumn();

		// The six offsets match the axes in areNthNeighbours: along the row, along the column, and
		// the anti-diagonal.
		addIfOnBoard(sRow,sColumn + n, nthNeighbours);
		addIfOnBoard(sRow-n, sColumn + n, nthNeighbours);
		addIfOnBoard(sRow-n, sColumn, nthNeighbours);
		addIfOnBoard(sRow+n, sColumn, nthNeighbours);
		addIfOnBoard(sRow, sColumn-n, nthNeighbours);
		addIfOnBoard(sRow+n, sColumn-n, nthNeighbours);
		
		return nthNeighbours;
	}
	
	private void addIfOnBoard(int row, int column, Collection<Square> neighbors ){
		// If the specified coordinates lie on the board, the square there is added
		// to the specified collection. Otherwise, the collection is not modified.
		if(areCoordinatesOnBoard(row, column)){
			neighbors.add(board.getSquare(row, column));
		}
	}
	
	/**
	 * Valid squares satisfy 0 <= row < boardSize and 0 <= column < boardSize - row, matching the
	 * row lengths in Board.
	 */
	private boolean areCoordinatesOnBoard(int row, int column){
		if (row < 0 || column < 0){
			return false;
		}else{
			int boardSize = this.board.getBoardSize();
			
			if (row >= boardSize){
				return false;
			}else if(column >= boardSize - row){
				return false;
			}else{
				return true;
			}
		}
	}
}
