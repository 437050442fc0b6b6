/*
 * Holds a board size, a zone size and a list of moves, and converts them to and from a DOM tree.
 * Export appends a "halma" element with two children. The "board" child holds boardSize and
 * zoneSize text elements. The "moves" child holds one numbered "move" per move, each with
 * startSquare and endSquare row/col elements. Import finds a "halma" child of the given node,
 * walks the same structure back and rebuilds the moves in move-number order. Import sets fields as
 * it parses, so a failed import can leave some fields already overwritten.
 */
package selrinor.gameManager;

import selrinor.game.Board;
import selrinor.game.Game;
import selrinor.game.Move;
import selrinor.game.Square;
import selrinor.io.IXml;

import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * GameArchive stores a game's board configuration and the
 * game's played moves in a form that is easy to save to a
 * file or string.
 */
public class GameArchive implements IXml {

	private int boardSize;
	private int zoneSize;
	/**
	 * Null after the default constructor until an import or the game constructor sets it; export
	 * iterates it, so it must be set before exporting.
	 */
	private GameMoves gameMoves;
	
	/**
	 * Construct a default, invalid-state GameArchive.
	 */
	public GameArchive() {
		// do nothing
	}
	
	/**
	 * Construct a gameArchive from a game and the moves played on that game.
	 * @param game
	 * @param gameMoves
	 */
	public GameArchive(Game game, GameMoves gameMoves) {
		// Only the board's two sizes are kept, not its chips. The moves object is stored by
		// reference, so later pushes to that same GameMoves show up in this archive.
		Board board = game.getBoard();
		setBoardSize(board.getBoardSize());
		setZoneSize(board.getZoneSize());
		setGameMoves(gameMoves);
	}

	/**
	 * Return the board size of this GameArchive.
	 */
	public int getBoardSize() {
		return boardSize;
	}
	
	/**
	 * Return the zone size of this GameArchive.
	 */
	public int getZoneSize() {
		return zoneSize;
	}
	
	/**
	 * return the game moves of this GameArchive.
	 */
	public GameMoves getGameMoves() {
		return gameMoves;
	}
	
	@Override
	public boolean exportStateToXml(Node node) {
		// The caller may pass a Document or any node inside one. Under DOM rules, appending to a
		// Document that already has a root element is rejected with an exception.
		Element halmaElm = getOwnerDocument(node).createElement("halma");
		node.appendChild(halmaElm);
		addBoard(halmaElm);
		addMoves(halmaElm);
		// DOM failures surface as exceptions, so this result is always true.
		return true;
	}

	@Override
	public boolean importStateFromXml(Node node) {
		// Only direct children are searched, so the caller passes the parent of "halma", such as
		// the Document itself. The first halma child decides the result.
		NodeList children = node.getChildNodes();
		for (int i=0; i<children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeName().equals("halma")) {
				return initializeFromHalmaDomTree(child);
			}
		}
		return false;
	}

	private GameArchive setBoardSize(int boardSize) {
		this.boardSize = boardSize;
		return this;
	}
	
	private GameArchive setZoneSize(int zoneSize) {
		this.zoneSize = zoneSize;
		return this;
	}
	
	private GameArchive setGameMoves(GameMoves gameMoves) {
		this.gameMoves = gameMoves;
		return this;
	}

	
	/**
	 * A Document node's own getOwnerDocument is null under DOM, so the node itself is used
	 * instead.
	 */
	private Document getOwnerDocument(Node aNode) {
		Document ownerDocument;
		if (aNode.getNodeType() == Node.DOCUMENT_NODE) {
			ownerDocument = (Document) aNode;
		}
		else {
			ownerDocument = aNode.getOwnerDocument();
		}
		return ownerDocument;
	}

	private void addBoard(Node parentNode) {
		Document ownerDocument = getOwnerDocument(parentNode);
		Element boardElm = ownerDocument.createElement("board");
		parentNode.appendChild(boardElm);
		addElementWithText(boardElm, "boardSize", String.valueOf(boardSize));
		addElementWithText(boardElm, "zoneSize", String.valueOf(zoneSize));
	}
	
	private void addElementWithText(Node parentNode,
			String nodeName, String text) {
		Document ownerDocument = getOwnerDocument(parentNode);
		Element newElm = ownerDocument.createElement(nodeName);
		parentNode.appendChild(newElm);
		Node textNode = ownerDocument.createTextNode(text);
		newElm.appendChild(textNode);
	}
	
	private void addSquare(Node parentNode, Square square,
			String squareNodeName) {
		Document ownerDocument = getOwnerDocument(parentNode);
		Element squareElm = ownerDocument.createElement(squareNodeName);
		parentNode.appendChild(squareElm);
		int row = square.getRow();
		int col = square.getColumn();
		addElementWithText(squareElm, "row", String.valueOf(row));
		addElementWithText(squareElm, "col", String.valueOf(col));
	}

	
	private void addMove(Node parentNode, Move move, int moveNb) {
		Document ownerDocument = getOwnerDocument(parentNode);
		Element moveElm = ownerDocument.createElement("move");
		// The 1-based position is stored in an attribute so import can restore order whatever
		// order the elements appear in.
		moveElm.setAttribute("n", String.valueOf(moveNb));
		parentNode.appendChild(moveElm);
		Square startSquare = move.getStartSquare();
		Square endSquare = move.getEndSquare();
		addSquare(moveElm, startSquare, "startSquare");
		addSquare(moveElm, endSquare, "endSquare");
	}
	
	private void addMoves(Node parentNode) {
		Document ownerDocument = getOwnerDocument(parentNode);
		Element movesElm = ownerDocument.createElement("moves");
		parentNode.appendChild(movesElm);
		// Numbering starts at 1: three moves get n="1", "2" and "3", which matches import's rule
		// of skipping numbers at or below zero.
		int moveNb = 0;
		for (Move move : gameMoves) {
			moveNb++;
			addMove(movesElm, move, moveNb);
		}
	}

	
	private boolean initializeFromHalmaDomTree(Node halmaNode) {
		// Both flags stay false unless the matching child appears; if a child repeats, the last
		// one's result counts. initMoves always reports success, so moves fail only when the
		// element is absent.
		boolean isBoardOk = false, isMovesOk = false;
		NodeList children = halmaNode.getChildNodes();
		for (int i=0; i<children.getLength(); i++) {
			Node child = children.item(i);
			String nodeName = child.getNodeName();
			if (nodeName.equals("board")) {
				isBoardOk = initBoard(child);
			}
			else if (nodeName.equals("moves")) {
				isMovesOk = initMoves(child);
			}
		}
		return isBoardOk && isMovesOk;
	}
	
	private boolean initBoard(Node boardNode) {
		// Both sizes must parse; the board and zone sizes are stored as soon as each one parses,
		// even if the other fails.
		boolean isBoardSizeOk = false, isZoneSizeOk = false;
		NodeList children = boardNode.getChildNodes();
		for (int i=0; i<children.getLength(); i++) {
			Node child = children.item(i);
			String nodeName = child.getNodeName();
			if (nodeName.equals("boardSize")) {
				isBoardSizeOk = initBoardSize(child);
			}
			else if (nodeName.equals("zoneSize")) {
				isZoneSizeOk = initZoneSize(child);
			}
		}
		return isBoardSizeOk && isZoneSizeOk;
	}
	
	private boolean initBoardSize(Node boardSizeNode) {
		Integer boardSize = getIntegerFromElement(boardSizeNode);
		if (boardSize != null) {
			setBoardSize(boardSize);
			return true;
		}
		return false;
	}
	
	private boolean initZoneSize(Node zoneSizeNode) {
		Integer zoneSize = getIntegerFromElement(zoneSizeNode);
		if (zoneSize != null) {
			setZoneSize(zoneSize);
			return true;
		}
		return false;
	}

	/**
	 * Serves both elements and attribute nodes. For an element, the first text child that decodes
	 * wins: " 12 " gives 12. Integer.decode also accepts 0x and # hex and a leading-zero octal, so
	 * "010" gives 8.
	 */
	private Integer getIntegerFromElement(Node elmNode) {
		NodeList children = elmNode.getChildNodes();
		for (int i=0; i<children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.TEXT_NODE) {
				String intString = child.getNodeValue();
				try {
					return Integer.decode(intString.trim());
				} catch (Exception e) {
					// do nothing
				}
			}
		}
		// For an attribute node, the value comes from here. For an element with no decodable text,
		// getNodeValue is null, trim throws, and the catch leads to null.
		String intString = elmNode.getNodeValue();
		try {
			return Integer.decode(intString.trim());
		} catch (Exception e) {
			// do nothing
		}
		return null;
	}

	private boolean initMoves(Node movesNode) {
		// A TreeMap orders moves by number, so n=2 listed before n=1 still replays 1 then 2. A
		// repeated number keeps the last move parsed.
		Map<Integer, Move> moveMap = new TreeMap<Integer, Move>();
		NodeList children = movesNode.getChildNodes();
		for (int i=0; i<children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() != Node.ELEMENT_NODE) continue;
			if (!child.getNodeName().equals("move")) continue;
			NumberedMove numberedMove = getNumberedMoveFromElement(child);
			if (numberedMove == null) continue;
			// Numbers at or below zero are dropped, and gaps are not checked: n=1 and n=3 yield
			// two consecutive moves.
			if (numberedMove.moveNb <= 0) continue;
			// store the move in the map, ordered by move number
			moveMap.put(numberedMove.moveNb, numberedMove.move);
		}
		
		// The previous list is replaced even when nothing parsed, so an empty or malformed moves
		// element gives an empty move list.
		gameMoves = new GameMoves();
		for (Move move : moveMap.values()) {
			if (move != null) {
				gameMoves.push(move);
			}
		}

		return true;
	}

	/**
	 * Pairs a parsed move with its n attribute until the TreeMap orders it.
	 */
	private class NumberedMove {
		Move move;
		int moveNb;
		public NumberedMove(Move move, int moveNb) {
			this.move = move;
			this.moveNb = moveNb;
		}
	}
	
	private NumberedMove getNumberedMoveFromElement(Node moveNode) {
		Square startSquare = null;
		Square endSquare = null;
		Integer moveNb = null;
		// Only element nodes reach here, so getAttributes is non-null. A missing or unreadable n
		// makes the whole move null, and initMoves skips it.
		Node moveNumberNode = moveNode.getAttributes().getNamedItem("n");
		if (moveNumberNode != null) {
			moveNb = getIntegerFromElement(moveNumberNode);
		}
		if (moveNb == null) return null;
		NodeList children = moveNode.getChildNodes();
		for (int i=0; i<children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() != Node.ELEMENT_NODE) continue;
			String nodeName = child.getNodeName();
			if (nodeName.equals("startSquare")) {
				startSquare = getSquareFromElement(child);
			}
			else if (nodeName.equals("endSquare")) {
				endSquare = getSquareFromElement(child);
			}
		}
		// A move needs both squares; if a square element repeats, the last one read is used.
		if (startSquare == null || endSquare == null) {
			return null;
		}
		Move move = new Move(startSquare, endSquare);
		return new NumberedMove(move, moveNb);
	}

	private Square getSquareFromElement(Node squareNode) {
		Integer row = null;
		Integer col = null;
		NodeList children = squareNode.getChildNodes();
		for (int i=0; i<children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() != Node.ELEMENT_NODE) continue;
			String nodeName = child.getNodeName();
			if (nodeName.equals("row")) {
				row = getIntegerFromElement(child);
			}
			else if (nodeName.equals("col")) {
				col = getIntegerFromElement(child);
			}
		}
		if (row == null || col == null) {
			return null;
		}
		// The square carries only coordinates. GameManager.convertMoveToLocalBoard later maps it
		// onto its own board, and restoreGame treats an out-of-range index as a failed replay.
		return new Square(row, col, null, null);
	}

}
