package selrinor.gui;

import selrinor.computerPlayer.ComputerPlayer;
import selrinor.game.Player;
import selrinor.gameManager.GameArchive;
import selrinor.gameManager.GameManager;
import selrinor.gameManager.IGameManager;
import selrinor.io.GamePersistance;

import javax.swing.SwingUtilities;

//##############################################################################
//##############################################################################

public class Controller
{
//#############################
// Class attributes
//#############################
	
	private IGameManager gameManager = null;
	/**
	 * The single panel is created once and reused for every game; newGame only rebinds it to a
	 * fresh manager.
	 */
	private GamePanel gp = new GamePanel();
	private ComputerPlayer cp;	// computer player

//#############################
// Constructors
//#############################
	public Controller()
	{
		new GameFrame(this, gp);
		showSettingsDialog();
	}	
		
//############################
// Methods
//############################
	
	public boolean newGame()
	{
		new GameSettingsDialog(this);
		return true;
	}
	
	/**
	 * Builds a fresh manager for each game and drops the old one. The order matters: players are
	 * registered before the panel is registered as a null observer, and newGame on the manager
	 * runs last so every listener already exists when the board is created.
	 */
	public boolean newGame(Settings se)
	{
		// Earlier registrations are cleared so the previous game's panel and computer player stop
		// getting updates.
		if (gameManager != null)
		{
			gameManager.unregisterAll();
		}
		
		int boardSize = se.boardSize;
		int zoneSize = se.zoneSize;
		
		gameManager = new GameManager();
		gp.setIGameManager(gameManager);
		// A new computer player is bound to the new manager; the old one is not reused across
		// games.
		cp = new ComputerPlayer(gameManager);
		doRegistrations(se);
		
		gameManager.register(gp, null); // the Game Panel is a observer
		
		gameManager.newGame(boardSize, zoneSize);
		
		return true;
	}

	public boolean saveGame(String path)
	{
		// Returns the persistence result as is; false makes the frame show an error.
		return GamePersistance.save(gameManager.getGameArchive(), path);
	}
	
	public boolean loadGame(String path)
	{
		GameArchive ga = GamePersistance.load(path);
		// A null archive means loading failed, and the current game is left untouched.
		if (ga != null)
		{
			return gameManager.restoreGame(ga);
		}
		return false;
	}
	
//#############################
// Private methods
//#############################
	
	// permet de savoir s'il y a au moins un joueur qui est géré par ordinateur
	private boolean anyComputerPlayer(Settings se)
	{
		return (!se.isRedHuman || !se.isGreenHuman || !se.isBlueHuman);
	}
	
	// enregistre tous les joueurs sur le board
	private void doRegistrations(Settings se)
	{
		// initialisation des joueurs
		doCompleteRegistration(se.isRedHuman, Player.Red);
		doCompleteRegistration(se.isGreenHuman, Player.Green);
		doCompleteRegistration(se.isBlueHuman, Player.Blue);		
	}
	
	// s'occupe de tout ce qui est l'enregistrement tant de humain que d'ordi
	private void doCompleteRegistration(boolean isHuman, final Player p)
	{
		if (isHuman)
		{
			gameManager.register(gp, p);
		}
		else
		{
			cp.addPlayer(p);
			gameManager.register(cp, p);
		}	
	}
	
	// fait apparaitre un GameSettingsDialog
	private void showSettingsDialog()
	{
		// Opens the dialog on the event dispatch thread, since the constructor runs on the main
		// thread.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				new GameSettingsDialog(Controller.this);
			}
		});
	}
	
	
//#############################
// Main
//#############################
	public static void main(String[]args)
	{
		new Controller();
	}
	
//##############################################################################
//############################### End of Controller ################################
//##############################################################################
}
