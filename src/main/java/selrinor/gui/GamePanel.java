package selrinor.gui;

import selrinor.game.Board;
import selrinor.game.Chip;
import selrinor.game.Game;
import selrinor.game.Move;
import selrinor.game.Player;
import selrinor.game.Square;
import selrinor.gameManager.IGameManager;
import selrinor.gameManager.IPlayer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

//##############################################################################
//##############################################################################

class GamePanel extends JPanel implements IPlayer, MouseListener
{
//#############################
// Class attributes
//#############################
	private IGameManager gameManager;
	/**
	 * Null until the first full update; paint skips drawing the board while it is null.
	 */
	private Game game;
	private Square selectedSquare = null;
	
//#############################
// Constructor
//#############################
	GamePanel()
	{
		super();
		setGame(null);
		addMouseListener(this);
		setPreferredSize(new Dimension(600, 600));
		setSize(600, 600);
	}
	
//############################
// Methods
//############################

	// si m est null il faut repeindre tout le board, sinon juste les squares selon Move
	public void update(IGameManager igm, Move m)
	{
		// A null move means a whole new game state, so the panel takes the game again from the
		// manager. Otherwise the move is applied to the panel's own game, which must already be
		// set.
		if (m == null)
		{
			setGame(gameManager.getGame());
		}
		else
			updateBoard(m);
		updateBoardDisplay(m);
		// Checked after every update, so the winner dialog shows when the move that ends the game
		// is applied.
		if (getGame().isGameOver())
			showWinner(getGame().getWinner());
	}	
	
	// spécifie l'IGameManager à enregistrer
	public void setIGameManager(IGameManager igm)
	{
		this.gameManager = igm;
	}
	
	//#############################
	// Graphics methods
	//#############################
		
	public void paint(Graphics g)
	{
		Graphics2D g2 = (Graphics2D) g;
		clearBackground(g2);
		if (getGame() != null)
		{	
			drawSquares(g2);
			drawBorders(g2);
		}	
	}	

	
	//#############################
	// MouseListener methods
	//#############################
		
	public void mouseClicked(MouseEvent ev)
	{		
		// Clicks depend on the board being laid out; getBoard needs a game to be set first.
		Square targetsq = getSquareFromPoint(ev.getPoint());
		if (!isSetSelectedSquare())	// no selected square
		{
			if (targetsq == null)
				return;		// targetted square was not found
			selectedSquare = targetsq;
			repaintSquare(targetsq);
		}
		else	// a selected square exists
		{
			// A click outside the board clears the current selection.
			if (targetsq == null)
			{
				Square s = selectedSquare;
				unsetSelectedSquare();
				repaintSquare(s);
				return;
			}
			
			// both targetsq and selectedSquare are not null at this point
			Move m;
			// Clicking an occupied square after selecting one builds the move with the clicked
			// square as the start. An empty target builds the move from the selection to the
			// target.
			if (!targetsq.isEmpty())
				m = new Move(targetsq, selectedSquare);	// jump
			else
				m = new Move(selectedSquare, targetsq);	// normal move	
			Square s = selectedSquare;
			unsetSelectedSquare();
			repaintSquare(s);
			// The move is sent to the manager without being checked here. The board changes only
			// when the manager calls update back.
			gameManager.play(this, m);
		}			
	}
	public void mouseEntered(MouseEvent ev)
	{
		
	}
	public void mouseExited(MouseEvent ev)
	{
		
	}
	public void mousePressed(MouseEvent ev)
	{
		
	}
	public void mouseReleased(MouseEvent ev)
	{
		
	}

//#############################
// Private methods
//#############################
	
	//#############################
	// Dimension & Images
	//#############################
	
	private Color getBackgroundColor(){return new Color(255, 255, 128);}
	private Color getSquareColorBorder(Square s){  if (s.equals(selectedSquare)) return new Color(255, 255, 0); else return Color.black;}
	private Color getSquareColorBack(Square s){if (s.isRed()) return new Color(255, 175, 175); else if (s.isGreen()) return new Color(175, 255, 175); else if (s.isBlue()) return new Color(150, 200, 255); else return Color.white;}
	private Color getChipColor(Chip c){if (c.isRed()) return new Color(255, 0, 0); else if (c.isGreen()) return new Color(50, 200, 50); else if (c.isBlue()) return new Color(0, 0, 255); else return null;}
	private Color getExternalBorderColor(){return Color.black;}
	private int getExternalBorderWidth(){return 3;}
	private int getInternalBorderWidth(){return 1;}
	private int getMinSize(){return Math.min(getSize().width,getSize().height);}
	private int getMaxSize(){return Math.max(getSize().width,getSize().height);}
	
	//#############################
	// Selected square manipulation
	//#############################
	
	private boolean isSetSelectedSquare(){return selectedSquare != null;}
	private void unsetSelectedSquare(){selectedSquare = null;}
	
	//#############################
	// Accessors and Updates
	//#############################
	
	private void setGame(Game game){this.game = game;}
	private Game getGame(){return game;}
	private Board getBoard(){return getGame().getBoard();}
	private int getBoardSize(){return getBoard().getBoardSize();}
	//prend le numéro de rangé et retourne le nombre de colonnes pour celle-ci;
	private int getNbColumns(int nrow) {return getBoardSize() - nrow;}
	
	//#############################
	// Graphics methods
	//#############################
	
	private void updateBoard(Move m)
	{
		getBoard().play(m);
	}

	//repeint tout le board si m est null,
	//sinon seulement les squares de Move m
	private void updateBoardDisplay(Move m)
	{
		if (m == null)
		{
			repaint();
		}	
		else
		{
			repaintSquare(m.getStartSquare());	
			repaintSquare(m.getEndSquare());
		}	
	}
	
	//trouver le top left coin basé sur un certain square;
	//chaque rangée est centrée horizontalement, les rangées montent depuis le bas,
	//et le board est centré dans la plus grande dimension du component
	private Point getTopLeftPointFromSquare(Square s)
	{
		int nrow = s.getRow();
		int ncol = s.getColumn();
		int minsize = getMinSize();
		int sSize = getSquareSize();
		// Each step up a row moves the row half a square to the right. A column adds a full
		// square. Worked example: minsize 600, sSize 59, row 0, column 0 gives x = (600 - 10*59)/2
		// = 5.
		int x = (minsize - (getNbColumns(nrow) - 2 * ncol) * sSize) / 2;
		// Rows stack upward from the bottom border. With minsize 600, sSize 59, row 0 gives y =
		// 600 - 3 - 59 = 538.
		int y = minsize - getExternalBorderWidth() - (nrow + 1) * sSize;
		int width = getSize().width;
		int height = getSize().height;
		// The triangle fits in a square of the smaller side. It is shifted by half the extra
		// length along the longer side.
		if (width > height)
			x += (width - height) / 2;
		else
			y += (height - width) / 2;
		return new Point(x, y);
	}
	
	//retourne le square qui contient le point, ou null si aucun
	private Square getSquareFromPoint(Point p)
	{	
		Board b = getBoard();
		int bsize = getBoardSize();
		int sSize = getSquareSize();
		for (int nrow = 0; nrow < bsize; nrow++)
		{
			for (int ncol = 0; ncol < getNbColumns(nrow); ncol++)
			{
				Square s = b.getSquare(nrow, ncol);
				Point tlPoint = getTopLeftPointFromSquare(s);
				// The test is a linear scan over every square, with the right and bottom edges
				// excluded, so neighbouring squares never both match.
				if (p.x >= tlPoint.x && p.x < tlPoint.x + sSize && p.y >= tlPoint.y && p.y < tlPoint.y + sSize)
					return s;
			}
		}
		return null;
	}
	
	private int getChipSize()
	{
		return (int)(0.8 * getSquareSize());
	}
			
	//je fais math min le taille de X et Y du component
	//et le soustrait 2 fois le ExternalBorderWitdh
	//divisé le total par la taille du board pour obtenir la taille d'un square
	private int getSquareSize()
	{
		int bsize = getBoardSize();
		// Example: with a 600-pixel side, a border of 3 and a board size of 10, (600 - 6) / 10 =
		// 59 pixels. Integer division leaves a few unused pixels.
		return (getMinSize() - 2 * getExternalBorderWidth()) / bsize;
	}
		
	//dessiner tous les squares du board
	private void drawSquares(Graphics2D g2)
	{
		int bsize = getBoardSize();
		for (int nrow = 0; nrow < bsize; nrow++)
		{
			for (int ncol  = 0; ncol < bsize - nrow; ncol++)
			{
				drawSquare(g2, nrow, ncol);
			}
		}
	}
	
	private void clearBackground(Graphics2D g2)
	{
		g2.setPaint(getBackgroundColor());
		g2.fillRect(0, 0, getSize().width, getSize().height);
	}
	
	private void drawSquare(Graphics2D g2, int nrow, int ncol)
	{
		Square sq = getBoard().getSquare(nrow, ncol);
		Point tlp = getTopLeftPointFromSquare(sq);
		int sSize = getSquareSize();
		Color c1 = getSquareColorBorder(sq);
		Color c2 = getSquareColorBack(sq);
		g2.setPaint(c1);
		// The outer fill is the border colour. The inner fill, inset by the internal width, covers
		// it and leaves a 1-pixel frame.
		g2.fill(new Rectangle2D.Double(tlp.x, tlp.y, sSize, sSize));
		int inBorder = getInternalBorderWidth();
		tlp.x += inBorder;
		tlp.y += inBorder;
		int wSize = sSize - 2 * inBorder;
		g2.setPaint(c2);
		g2.fill(new Rectangle2D.Double(tlp.x, tlp.y, wSize,wSize));
		if (!sq.isEmpty())
		{
			drawChip(g2, nrow, ncol);
		}
	}
	
	//dessine un cercle de couleur selon le color du chip
	private void drawChip(Graphics2D g2, int nrow, int ncol)
	{
		Square sq = getBoard().getSquare(nrow, ncol);
		Color c = getChipColor(sq.getChip());
		Point tlp = getTopLeftPointFromSquare(sq);
		int sSize = getSquareSize();
		int cSize = getChipSize();
		int border = (sSize - cSize) / 2;
		g2.setPaint(c);
		g2.fill(new Ellipse2D.Double(tlp.x + border, tlp.y + border, cSize, cSize));
	}
	
	//prend les coordonnees du point du square en question et lui applique le rectangle repaint
	private void repaintSquare(Square s)
	{
		if (s != null)
		{
			Point tlPoint = getTopLeftPointFromSquare(s);
			int sSize = getSquareSize();
			// Rectangle takes a width and a height, but here the corner coordinates plus size are
			// passed. The area repainted is larger than the square.
			repaint(new Rectangle(tlPoint.x, tlPoint.y, tlPoint.x+sSize, tlPoint.y+sSize));
		}
	}
	
	//draw the bottom border, then the side and top borders of each row
	private void drawBorders(Graphics2D g2)
	{
		Board b = getBoard();
		int bsize = getBoardSize();
		Square ref = b.getSquare(0, 0);
		Point tlp = getTopLeftPointFromSquare(ref);
		int extBorder = getExternalBorderWidth();
		int sSize = getSquareSize();
		g2.setPaint(getExternalBorderColor());
		drawBottomBorder(g2);
		for (int nrow = 0; nrow < bsize; nrow++)
		{
			int nb = getNbColumns(nrow);
			//retrouve le top left coin
			//basé sur la valeur du NB
			Point tl = getTopLeftPointFromSquare(b.getSquare(nrow, 0));
			int startLeft = tl.x - extBorder;
			int startTop = tl.y - extBorder;
			int middle = tl.x + sSize / 2;
			int bottom = tl.y + sSize;
			// The top edge is split around the row above it. The left part runs to the middle of
			// the first square, and the right part starts at the middle of the last square.
			int endRight = tl.x + (nb - 1) * sSize + sSize / 2;
			int endLeft = tl.x + nb * sSize;
			//hauteur de la rangée, du bas vers le top
			int h = bottom - startTop;
			//dessine les 4 coté
			g2.fillRect(startLeft, startTop, extBorder, h);
			g2.fillRect(startLeft, startTop, middle - startLeft, extBorder);
			g2.fillRect(endRight, startTop, endLeft - endRight, extBorder);
			g2.fillRect(endLeft, startTop, extBorder, h);
		}
	}
	
	private void drawBottomBorder(Graphics2D g2)
	{
		g2.setPaint(getExternalBorderColor());
		int extBorder = getExternalBorderWidth();
		int sSize = getSquareSize();
		int bsize = getBoardSize();
		Point tl = getTopLeftPointFromSquare(getBoard().getSquare(0, 0));
		// The strip runs under row 0, from the left border to the right one.
		g2.fillRect(tl.x - extBorder, tl.y + sSize, 2 * extBorder + bsize * sSize, extBorder);
	}
	
	private void showWinner(Player winner)
	{
		JOptionPane.showMessageDialog(this, winner + " is the winner.", "Game over", JOptionPane.INFORMATION_MESSAGE);
	}
	
//##############################################################################
//############################### End of GamePanel ################################
//##############################################################################
}
