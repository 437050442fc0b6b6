package selrinor.game;

/**
 * Only the three shared constants exist because the constructor is private, so comparing by color
 * and by reference agree.
 */
public class Chip {
	/**
	 * This class models a chip of the game: there are
	 * red, green and blue chips.
	 */
	private Chip(PlayerColor pColor){
		setPlayerColor(pColor);
		// We want to only allow chips of valid instances
		// to be created.
	}
	
	public PlayerColor getPlayerColor(){
		return this.playerColor; 
	}
	
	public Player getOwner(){
		// Return the player that this chip belongs to
		// or null if no player color has been assigned
		// to this chip.
		if (isRed()){
			return Player.Red;
		}else if(isGreen()){
			return Player.Green;
		}else if(isBlue()){
			return Player.Blue;
		}else{
			return null;
		}
	}

	/**
	 * Throws NullPointerException if p is null.
	 */
	public boolean isOwnedBy(Player p){
		// Determine whether color of
		// this item equals color of p,
		// ie whether p owns this item.
		return this.playerColor.equals(p.getPlayerColor());
	}
	
	public boolean isRed(){
		// Determine whether the Chip
		// is specified as red chip.
		return this.playerColor.equals(PlayerColor.Red);
	}

	public boolean isGreen(){
		// Determine whether the Chip
		// is specified as green chip.
		return this.playerColor.equals(PlayerColor.Green);
	}
	
	public boolean isBlue(){
		// Determine whether the Chip
		// is specified as blue chip.
		return this.playerColor.equals(PlayerColor.Blue);
	}
	
	/**
	 * Equality depends only on the color; hashCode is not overridden.
	 */
	public boolean equals(Object other){
		// Determine whether two item instances are equal.
		// They are considered equal if they represent the
		// same chip color.
		if((other != null ) && (other instanceof Chip)){
			Chip otherChip = (Chip) other;
			return this.playerColor.equals(otherChip.playerColor);
		}
		return false;
	}
	
	public String toString(){
		return this.playerColor.toString();
	}
	
	// This is how a user of the class can get Chip
	// instances: Those will be shared among all who
	// use the class.
	public static final Chip Red = new Chip(PlayerColor.Red);
	public static final Chip Green = new Chip(PlayerColor.Green);
	public static final Chip Blue = new Chip(PlayerColor.Blue);
	
	private PlayerColor playerColor;
	
	private Chip setPlayerColor(PlayerColor pColor){
		// Assigning a color to the chip.
		this.playerColor = pColor;
		return this;
	}
}
