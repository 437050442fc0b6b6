package selrinor.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

//##############################################################################
//##############################################################################

class GameSettingsDialog implements ActionListener
{
//#############################
// Class attributes
//#############################
	
	private Controller controller;
	private JFrame frame;
	private JFormattedTextField fieldBoardSize;
	private JFormattedTextField fieldZoneSize;
	private ButtonGroup redPlayer;
	private ButtonGroup greenPlayer;
	private ButtonGroup bluePlayer;

//#############################
// Constructors
//#############################
	
	public GameSettingsDialog(Controller controller)
	{
		this.controller = controller;
		frame = new JFrame("Selrinor - New Game");
		frame.setLocation(200, 200);
		// Closing this window only dismisses it; the main window and any running game stay.
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		initializeFrameContent();
		frame.pack();
		frame.setVisible(true);
	}
	
//############################
// Methods
//############################
	
	// traite l'événement de pression du bouton
	// il agit comme système de acceptation de la fenêtre de dialogue
	public void actionPerformed(ActionEvent ev)
	{
		// getValue holds the last committed value, so text still being edited may not be read yet.
		int boardSize = getBoardSize();
		int zoneSize = getZoneSize();	
		if (areSizesOk(boardSize, zoneSize))
		{
			Settings se = new Settings();
			se.boardSize = boardSize;
			se.zoneSize = zoneSize;
			setPlayersType(se);
			frame.setVisible(false);
			// The window is only hidden and not disposed. Each New opens another dialog.
			controller.newGame(se);
		}
	}

//#############################
// Private methods
//#############################
	
	// retourne la valeur saisie pour la taille du board
	private int getBoardSize()
	{
		return getFieldIntegerValue(fieldBoardSize);
	}
	
	// retourne la valeur saisie pour le 'zone size'
	private int getZoneSize()
	{
		return getFieldIntegerValue(fieldZoneSize);
	}
	
	// retourne la valeur entière de la zone de texte qui a un type entier
	private int getFieldIntegerValue(JFormattedTextField field)
	{
		// Unboxing an Integer set at construction. A field whose value becomes null would throw
		// here.
		return (Integer) field.getValue();
	}
	
	// détermine les types de joueurs (via les groupes de boutons)
	private void setPlayersType(Settings se)
	{
		se.isRedHuman = isPlayerTypeHuman(redPlayer);
		se.isGreenHuman = isPlayerTypeHuman(greenPlayer);
		se.isBlueHuman = isPlayerTypeHuman(bluePlayer);
	}
	
	// détermine si le type de joueur est "Humain" à l'aide du groupe de boutons
	private boolean isPlayerTypeHuman(ButtonGroup bg)
	{
		// getSelection is null when no button in the group is selected. In addHumanComputerLine
		// both buttons start selected, and the group keeps only the one added first, Human.
		return bg.getSelection().getActionCommand().equals("human");
	}
	
	// détermine si les tailes spécifiées par l'utilisateur sont OK
	// affiche un message d'erreur si nécessaire
	private boolean areSizesOk(int boardSize, int zoneSize)
	{
		// Accepted values are 1 <= board <= 50, zone >= 1 and 2*zone < board. The defaults 10 and
		// 4 pass because 8 < 10.
		if (boardSize < 1)
		{
			boardSizeMinError();
			return false;
		}
		if (boardSize > 50)
		{
			boardSizeMaxError();
			return false;
		}
		if (zoneSize < 1)
		{
			zoneSizeMinError();
			return false;
		}
		if (2 * zoneSize >= boardSize)
		{
			zoneSizeMaxError();
			return false;
		}
		
		return true;
	}
	
	/*************************** Métodes s'occuppent l'interface graphique ************************************************/	
	
	// ajoute le Component dans le container spécifié tout en employant les contraintes
	// fournies
	private void addComponent(Component c,
							  Container cont,
							  GridBagConstraints cnst,
							  int ncol, int nrow)
	{
		cnst.gridx = ncol;
		cnst.gridy = nrow;
		cont.add(c, cnst);		
	}
	
	// Gere les message 
	private void boardSizeMinError()
	{
		// This text describes the zone ratio, but it is shown when the board size is below 1.
		JOptionPane.showMessageDialog(frame,
				"The size of the board must be greater than twice the size of the zone.",
				"Incorrect board size",
				JOptionPane.WARNING_MESSAGE);
	}
	
	private void boardSizeMaxError()
	{
		JOptionPane.showMessageDialog(frame,
				"The board size cannot be greater than 50.",
				"Incorrect board size",
				JOptionPane.WARNING_MESSAGE);
	}
	
	private void zoneSizeMinError()
	{
		JOptionPane.showMessageDialog(frame,
				"Incorrect zone size.",
				"Incorrect zone size",
				JOptionPane.WARNING_MESSAGE);
	}
	
	private void zoneSizeMaxError()
	{
		JOptionPane.showMessageDialog(frame,
				"Incorrect zone size.", 
				"Incorrect zone size",
				JOptionPane.WARNING_MESSAGE);
	}
		
	// initialise le contenu de la fenêtre
	private void initializeFrameContent()
	{
		Container c = frame.getContentPane();
		c.setLayout(new GridBagLayout());
		GridBagConstraints cnst = new GridBagConstraints();
		cnst.fill = GridBagConstraints.NONE;
		cnst.ipadx = 0;
		cnst.ipady = 0;
		cnst.insets = new Insets(10,10,10,10);

		JPanel sizes = getSizesPanel();
		JPanel players = getPlayersPanel();
		JButton okstart = getStartButton();
		
		addComponent(sizes, c, cnst, 0, 0);
		addComponent(players, c, cnst, 0, 1);
		addComponent(okstart, c, cnst, 0, 2);		
	}
	
	// panneau de sélection de tailles
	private JPanel getSizesPanel()
	{
		JPanel p = new JPanel();
		p.setLayout(new GridLayout(2,2));
		p.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(), "Sizes", TitledBorder.RIGHT, TitledBorder.BOTTOM));
		int labelalign = JLabel.LEFT;
		p.add(new JLabel("Board size:", labelalign));
		// The Integer values make the fields integer-typed, so getFieldIntegerValue can cast them.
		p.add(fieldBoardSize = new JFormattedTextField(new Integer(10)));
		p.add(new JLabel("Zone size:", labelalign));
		p.add(fieldZoneSize = new JFormattedTextField(new Integer(4)));
		return p;
	}
	
	// panneau de sélection du type de joueur
	private  JPanel getPlayersPanel()
	{
		redPlayer = new ButtonGroup();
		greenPlayer = new ButtonGroup();
		bluePlayer = new ButtonGroup();
		JPanel p = new JPanel();
		// Four rows of three: a header row, then one row per colour with label, Human and
		// Computer.
		p.setLayout(new GridLayout(4,3));
		p.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(), "Players", TitledBorder.RIGHT, TitledBorder.BOTTOM));
		int labalign = JLabel.CENTER;
		p.add(new JLabel("", labalign));
		p.add(new JLabel("Human", labalign));
		p.add(new JLabel("Computer", labalign));
		addHumanComputerLine(p, "Red", redPlayer);
		addHumanComputerLine(p, "Green", greenPlayer);
		addHumanComputerLine(p, "Blue", bluePlayer);
		return p;
	}
	
	// ajoute une ligne dans le panneau
	private void addHumanComputerLine(JPanel p, String label, ButtonGroup bg)
	{
		p.add(new JLabel(label, JLabel.LEFT));
		JRadioButton rbHuman;
		// Both buttons are created selected. A ButtonGroup keeps only the first one, so Human is
		// the default.
		p.add(rbHuman = new JRadioButton("", true));
		rbHuman.setActionCommand("human");
		bg.add(rbHuman);
		JRadioButton rbComputer;
		p.add(rbComputer = new JRadioButton("", true));
		rbComputer.setActionCommand("computer");
		bg.add(rbComputer);		
	}
	
	// créé le bouton "Start"
	private JButton getStartButton()
	{
		JButton b = new JButton("Start");
		b.setActionCommand("Start");
		b.addActionListener(this);
		return b;
	}
	
//##############################################################################
//############################### End of GameSettingsDialog ################################
//##############################################################################
}
