package selrinor.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

//##############################################################################
//##############################################################################

class GameFrame implements ActionListener
{
//#############################
// Class attributes
//#############################
	Controller controller;
	/**
	 * Used as the parent for file choosers and error dialogs so they center on the main window.
	 */
	JFrame frame;
	
//#############################
// Constructors
//#############################
	public GameFrame(Controller controller, GamePanel gp)
	{
		this.controller = controller;		
		frame = new JFrame("Selrinor");
		initializeFrame(frame, gp);		
	}
	
//############################
// Methods
//############################
	public void actionPerformed(ActionEvent ae)
	{
		// The commands match the item labels, because createMenuFile passes each label as both
		// text and command.
		String action = ae.getActionCommand();
		if (action.equals("New"))
		{
			newGame();
			return;
		}	
		if (action.equals("Load"))
		{
			loadGame();
			return;
		}
		if (action.equals("Save"))
		{
			saveGame();
			return;
		}
		if (action.equals("Quit"))
		{
			// Ends the whole process, the same as closing the window with EXIT_ON_CLOSE.
			System.exit(0);
			return;
		}
	}

//#############################
// Private methods
//#############################
	
	// initialise la frame principale
	private void initializeFrame(JFrame f, GamePanel gp)
	{
		setMenuBar(f);
		f.setLocation(151, 0);
		f.add(gp);
		f.validate();
		// pack sizes the frame from the panel's preferred size of 600 by 600 plus the menu bar.
		f.pack();
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.setVisible(true);
	}

	// créé et place la barre de menu sur la frame spécifiée
	private void setMenuBar(JFrame f)
	{
		f.setJMenuBar(createMenuBar());
	}

	// créé et retourne la barre de menu
	private JMenuBar createMenuBar()
	{
		List<JMenu> ml = createMenuList();
		JMenuBar mb = new JMenuBar();
		for (JMenu menu : ml)
		{
			mb.add(menu);
		}	
		return mb;
	}

	// créé et retourne la liste de JMenu de la barre de menu principale
	private List<JMenu> createMenuList()
	{
		List<JMenu> list = new ArrayList<JMenu>();
		list.add(createMenuFile());
		return list;
	}	
		
	// créé et retourne le menu File du JMenuBar
	private JMenu createMenuFile()
	{
		JMenu file = new JMenu("File");
		// The loop order sets the menu order. The separator is added just before Quit, so it sits
		// between Save and Quit.
		for (String item : new String[]{"New", "Load", "Save", "Quit"})
		{			
			if (item.equals("Quit"))
			{
				file.addSeparator();
			}
			file.add(createMenuItem(item, item, this));
		}
		return file;
	}
	
	// créé et retourne un JMenuItem à partir des paramètres
	private JMenuItem createMenuItem(String text, String action, ActionListener l)
	{
		JMenuItem mitem = new JMenuItem(text);
		mitem.setActionCommand(action);
		mitem.addActionListener(l);
		return mitem;
	}
			
	// traite New (dans le menu File)
	private void newGame()
	{
		// Controller.newGame only opens the settings dialog and always returns true, so this error
		// is never shown for now.
		if (!controller.newGame())
		{
			showErrorDialog("Cannot start a new game.", "Operation failed");
		}	
	}
	
	// traite Save (dans le menu File)
	private void saveGame()
	{
		JFileChooser fc = new JFileChooser();
		// A cancelled or closed chooser does nothing, and no error is shown.
		if (fc.showSaveDialog(frame) == JFileChooser.APPROVE_OPTION)
		{
			String path = fc.getSelectedFile().getPath();
			if (!controller.saveGame(path))
			{
				showErrorDialog("The game could not be saved.", "Operation failed");
			}
		}		
	}
		
	// traite Load (dans le menu File)
	private void loadGame()
	{
		JFileChooser fc = new JFileChooser();
		// The load result is false both when the file cannot be read and when the manager rejects
		// the archive.
		if (fc.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION)
		{
			String path = fc.getSelectedFile().getPath();
			if (!controller.loadGame(path))
			{
				showErrorDialog("The game could not be loaded.", "Operation failed");
			}
		}
	}
	
	// affiche une erreur de dialogue
	private void showErrorDialog(String text, String title)
	{
		JOptionPane.showMessageDialog(frame, text, title, JOptionPane.ERROR_MESSAGE);		
	}
	
	
//##############################################################################
//############################### End of GameFrame ################################
//##############################################################################
}
