package selrinor.game;

/**
 * A square has a fixed position, an optional zone color (null when neutral), and an optional chip
 * (null when empty).
 */
public class Square {
	/**
	 * This class represents a specific square on the board.
	 */
	private PlayerColor playerColor;
	private Chip chip;
	private int row;
	private int column;
	
	public Square(int row, int column, PlayerColor pColor, Chip c){
		setRow(row);
		setColumn(column);
		setPlayerColor(pColor);
		setChip(c);
	}
	
	public Square(int row, int column){
		this(row, column, null, null);
	}
	
	/**
	 * A shallow copy: the chip and color constants are shared, and the copy's chip can be changed
	 * on its own.
	 */
	public Square(Square square){
		// Sets up a copy of square
		setRow(square.getRow());
		setColumn(square.getColumn());
		setPlayerColor(square.getPlayerColor());
		setChip(square.getChip());
	}
	
	public boolean isEmpty(){
		return (chip == null);
	}
	
	public Chip getChip(){
		return chip;
	}
	
	public Square setChip(Chip chip){
		// If a null reference is passed as new chip value,
		// the chip will be considered to be removed from
		// the Square.
		this.chip = chip;
		return this;
	}
	
	public Square removeChip(){
		
		setChip(null);
		return this;
	}
	
	public PlayerColor getPlayerColor(){
		return this.playerColor;
	}
	
	public Square setPlayerColor(PlayerColor pColor){
		// If a null reference is passed as new playerColor value,
		// the Square will be considered to have no owner (neutral
		// square).
		this.playerColor = pColor;
		return this;
	}
	
	public int getRow(){
		return row;
	}

	public int getColumn(){
		return column;
	}

	public Player getOwner(){
		// This method checks whether there is an owner defined
		// for this square, and if so returns that owner.
		if (this.playerColor != null){
			if (this.isRed()){
				return Player.Red;
			}else if(this.isGreen()){
				return Player.Green;
			}else if(this.isBlue()){
				return Player.Blue;
			}
		}
		return null;
	}
	
	public boolean isOwnedBy(Player p){
		// Checks whether a Square belongs to specified player.
		// If the Square is a neutral (field without owner),
		// no player is an owner of that specified field.
		if (this.playerColor == null){
			return false;
		}else{
			return this.playerColor.equals(p.getPlayerColor());
		}
	}
	
	public boolean isRed(){
		return (this.playerColor != null) && this.playerColor.equals(PlayerColor.Red);
	}
	
	public boolean isGreen(){
		return (this.playerColor != null) && this.playerColor.equals(PlayerColor.Green);
	}
	
	public boolean isBlue(){
		return (this.playerColor != null) && this.playerColor.equals(PlayerColor.Blue);
	}
	
	/**
	 * Equality uses only row and column, ignoring chip and color; hashCode is not overridden, so
	 * HashSet treats equal squares as distinct.
	 */
	public boolean equals(Object other){
		if ((other != null) && other instanceof Square){
			Square square = (Square) other;
			if(this.row == square.row && this.column == square.column){
				return true;
			}
		}
		return false;
	}
	
	public String toString(){
		StringBuilder s = new StringBuilder("");
		s.append("( " + row + ", " + column + " ) [");
		// The first letter shows the zone color and the second the chip, so "( 0, 0 ) [br]" is a
		// blue-zone square holding a red chip.
		if(this.isRed()){
			s.append("r");
		}else if(this.isGreen()){
			s.append("g");
		}else if(this.isBlue()){
			s.append("b");
		}else{
			s.append(" ");
		}
		
		if (this.isEmpty()){
			s.append(" ");
		}else if(this.chip.isRed()){
			s.append("r");
		}else if(this.chip.isGreen()){
			s.append("g");
		}else if(this.chip.isBlue()){
			s.append("b");
		}
		s.append("]");
		return s.toString();
	}	

	private Square setRow(int row){
		this.row = row;
		return this;
	}
	
	private Square setColumn(int column){
		this.column = column;
		return this;
	}
	
}
