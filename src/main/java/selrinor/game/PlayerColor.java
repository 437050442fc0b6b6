package selrinor.game;

/**
 * Package-private; equality compares the names "red", "green" and "blue".
 */
class PlayerColor {
	private PlayerColor(String playerColorName){
		setPlayerColorName(playerColorName);
	}
	
	public  String getPlayerColorName(){
		return playerColorName;
	}
	
	public boolean equals(Object other){
		if ((other != null) && (other instanceof PlayerColor)){
			PlayerColor pColor = (PlayerColor) other;
			return playerColorName.equals(pColor.playerColorName);
		}else{
			return false;
		}
	}
	
	public String toString(){
		return this.playerColorName;
	}
	
	public static final PlayerColor Red = new PlayerColor("red");
	public static final PlayerColor Green = new PlayerColor("green");
	public static final PlayerColor Blue = new PlayerColor("blue");
	
	/**
	 * The constants above restrict player color to belong to one of the
	 * following domain elements: "red", "green" or "blue".
	 */
	private String playerColorName;
	
	private PlayerColor setPlayerColorName(String playerColorName){
		this.playerColorName = playerColorName;
		return this;
	}
}
