package selrinor.game;

import java.util.HashSet;
import java.util.Set;

/**
 * The board is triangular: row r holds boardSize - r squares, so row 0 is the longest and the last
 * row has a single square.
 */
public class Board {
	private Square[][] squares;
	private int boardSize;
	private int zoneSize;
	
	public Board(int boardSize, int zoneSize){
		setBoardSize(boardSize);
		setZoneSize(zoneSize);
		initializeSquares();
	}
	
	public Board(Board b){
		this(b.boardSize, b.zoneSize);
		
		// Each square is replaced by a copy, so moves played on the copy leave the source board's
		// squares unchanged; Chip instances are shared constants.
		for(int row=0; row<boardSize; row++){
			for(int i=0; i<boardSize-row; i++){
				squares[row][i] = new Square(b.squares[row][i]);
			}
		}
	}
	
	public Square getSquare(int row, int column){
		return squares[row][column];
	}
	
	public Square getSquare(Square s){
		return getSquare(s.getRow(), s.getColumn());
	}
	
	/**
	 * No legality check happens here; callers such as Game.play validate first. The squares in the
	 * move are copies, so the board's own squares are looked up by row and column.
	 */
	public Board play(Move m){
		// Moves the chip from the start square to the end square of the move.
		Square start = getSquare(m.getStartSquare());
		// The chip is placed on the end square before the start square is cleared; reversing this
		// order would move null.
		getSquare(m.getEndSquare()).setChip(start.getChip());
		start.removeChip();
		return this;
	}

	public int getBoardSize(){
		return this.boardSize;
	}
	
	public int getZoneSize(){
		return this.zoneSize;
	}
	
	/**
	 * Scans every square, so the cost grows with the square count; the returned set is new on each
	 * call.
	 */
	public Set<Square> getZoneSquaresByPlayer(Player p){
		Set<Square> s = new HashSet<Square>();
		for (Square[] row : squares){
			for (Square c : row){
				if(c.isOwnedBy(p)){
					s.add(c);
				}
			}
		}
		return s;
	}
	
	public Set<Square> getSquaresByChipOwner(Player p){
		Set<Square> s = new HashSet<Square>();
		for (Square[] row : squares){
			for (Square c : row){
				if((!c.isEmpty()) && c.getChip().isOwnedBy(p)){
					s.add(c);
				}
			}
		}
		return s;
	}
	
	public String toString(){
		StringBuilder b = new StringBuilder("");
		
		for (Square[] row: squares){
			for(Square s: row){
				b.append(s.toString());
			}
			b.append("\n");
		}
		return b.toString();
	}
	
	private Board setBoardSize(int boardSize){
		// The board size is accepted without any checks being performed. If
		// board size is too small, however, a runtime error might be thrown
		// at board initialization.
		this.boardSize = boardSize;
		return this;
	}
	
	
	private Board setZoneSize(int zoneSize){
		// The zone size is accepted without any checks being performed.
		this.zoneSize = zoneSize;
		return this;
	}
	
	private void initializeSquares(){
		squares = new Square[boardSize][];
		for (int r=0; r<boardSize; r++){
			squares[r] = new Square[boardSize-r];
		}
		
		for (int r=0; r<squares.length; r++){
			for(int i=0; i < squares[r].length; i++){
				squares[r][i]=initialSquare(r, i);
			}
		}
	}
	
	private Square initialSquare(int row, int column){
		// Determine whether row/column index lands Square in danger zone of any player
		// and if yes, determine the player.
		Chip c = null;
		PlayerColor pColor = null;
		
		// The last zoneSize rows form one corner and hold green chips in the red zone. With
		// boardSize 5 and zoneSize 2, rows 3 and 4 qualify.
		if(row >= boardSize-zoneSize){
			c = Chip.Green;
			pColor = PlayerColor.Red;
		}else if(row < zoneSize){
			// In the first zoneSize rows, the leading zoneSize - row columns form the blue zone.
			// With zoneSize 2, row 0 gives columns 0 and 1 and row 1 gives column 0.
			if (column < zoneSize-row ){
				c = Chip.Red;
				pColor = PlayerColor.Blue;
			}else if(column >= boardSize-zoneSize){
				c = Chip.Blue;
				pColor = PlayerColor.Green;
			}
		}
		
		return new Square(row,column,pColor,c);
	}
}
