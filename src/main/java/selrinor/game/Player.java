package selrinor.game;

/**
 * Only the three constants exist; equality is by color. hashCode is not overridden.
 */
public class Player {

	private Player(PlayerColor pColor){
		setPlayerColor(pColor);
	}
	
	public PlayerColor getPlayerColor(){
		return this.playerColor;
	}
	
	public boolean isRed(){
		// Determine whether the Player
		// is specified as red player.
		return this.playerColor.equals(PlayerColor.Red);
	}
	
	public boolean isGreen(){
		// Determine whether the Player
		// is specified as green player.
		return this.playerColor.equals(PlayerColor.Green);
	}
	
	public boolean isBlue(){
		// Determine whether the Player
		// is specified as blue player.
		return this.playerColor.equals(PlayerColor.Blue);
	}
	
	public boolean equals(Object obj){
		if(!(obj == null)){
			if(obj instanceof Player){
				Player p = (Player) obj;
				if (this.playerColor.equals(p.playerColor)){
					return true;
				}else{
					return false;
				}
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
	
	public String toString(){
		return this.playerColor.toString();
	}
	
	public static final Player Red = new Player(PlayerColor.Red);
	public static final Player Green = new Player(PlayerColor.Green);
	public static final Player Blue = new Player(PlayerColor.Blue);
	
	private PlayerColor playerColor;
	
	private Player setPlayerColor(PlayerColor pColor){
		this.playerColor = pColor;
		return this;
	}
}
