/*
 * Pairs a start and an end square, each stored as a copy, so the chip a move records is the one
 * present when it was built. The owner of the move and its reverse are derived from those copies,
 * and equality looks only at coordinates.
 */
package selrinor.game;

public class Move {
	
	private Square startSquare;
	private Square endSquare;
	
	public Move(Square startSquare, Square endSquare){
		setStartSquare(startSquare);
		setEndSquare(endSquare);
	}
	
	public Move(Move m){
		this(m.getStartSquare(), m.getEndSquare());
	}
	public Square getStartSquare(){
		// The setters store copies of the given squares, so later
		// changes to the squares passed in don't affect this move.
		return this.startSquare;
	}
	
	public Move setStartSquare(Square startSquare){
		this.startSquare = new Square(startSquare);
		return this;
	}
	
	public Square getEndSquare(){
		return this.endSquare;
	}
	
	public Move setEndSquare(Square endSquare){
		this.endSquare = new Square(endSquare);
		return this;
	}
	
	/**
	 * Uses the chip recorded on the copied start square, not the board's current state; an empty
	 * start gives null.
	 */
	public Player getPlayer(){
		Square startSquare = getStartSquare();
		if( startSquare.isEmpty()){
			return null;
		}else{
			return startSquare.getChip().getOwner();
		}
	}
	
	/**
	 * Building the reverse copies both squares again, so the chip can be moved on the new copies
	 * without changing this move.
	 */
	public Move getReverseMove(){
		Move reverse = new Move(endSquare, startSquare);
		assert(reverse.startSquare != endSquare);
		assert(reverse.endSquare != startSquare);
		
		// The chip moves from the old start to the old end, matching the board after this move was
		// played.
		Chip chip = reverse.endSquare.getChip();
		reverse.endSquare.removeChip();
		reverse.startSquare.setChip(chip);
		return reverse;
	}
	
	/**
	 * Square equality compares only row and column, so chips and zone colours never affect whether
	 * two moves are equal.
	 */
	public boolean equals(Object other){
		if ((other != null) && (other instanceof Move)){
			Move m = (Move) other;			
			if( this.startSquare.equals(m.startSquare) && (this.endSquare.equals(m.endSquare))){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
	
	public String toString(){
		return new String( " ( " + this.startSquare + ", " + this.endSquare + " )");
	}
	
}
