/*
 * Scores a position for three players: red, green and blue. Each absolute score adds zone
 * occupation bonuses and distance bonuses over the occupied squares. A relative score is that
 * absolute score minus the best rival's. Root positions are scored from the whole board. Other
 * positions update their parent's totals by removing the moved chip's share at its start square
 * and adding it at its end square. A move that ends the game gives the mover MAX_VALUE and the
 * other two MIN_VALUE. The board is changed during scoring but restored before the constructor
 * returns.
 */
package selrinor.computerPlayer;

import selrinor.game.Board;
import selrinor.game.Chip;
import selrinor.game.Move;
import selrinor.game.Player;
import selrinor.game.Rules;
import selrinor.game.Square;

public class Score {

	// For player X we define: playerXScore = playerXAbsoluteScore
	// - max(otherPlayerAbsoluteScore)
	private int redScore;
	private int greenScore;
	private int blueScore;
	/**
	 * The absolute totals are carried into child scores for the incremental update.
	 */
	private int redAbsoluteScore;
	private int greenAbsoluteScore;
	private int blueAbsoluteScore;

	public Score(Score previousScore, Move move, Board board) {
		// On the game-over branch the absolute totals are never set, so they stay zero.
		resetAbsoluteScores();
		setScores(previousScore, move, board);
	}

	public int getScore(Player player) {
		if (player.isRed()) {
			return redScore;
		}
		if (player.isGreen()) {
			return greenScore;
		}
		if (player.isBlue()) {
			return blueScore;
		}
		// Any other player scores 0.
		return 0;
	}

	private void resetAbsoluteScores() {
		redAbsoluteScore = 0;
		greenAbsoluteScore = 0;
		blueAbsoluteScore = 0;
	}

	private int getAbsoluteScore(Player player) {
		if (player.isRed()) {
			return redAbsoluteScore;
		}
		if (player.isGreen()) {
			return greenAbsoluteScore;
		}
		if (player.isBlue()) {
			return blueAbsoluteScore;
		}
		return 0;
	}

	private void setAbsoluteScore(Player player, int absoluteScore) {
		if (player.isRed()) {
			redAbsoluteScore = absoluteScore;
		} else if (player.isGreen()) {
			greenAbsoluteScore = absoluteScore;
		} else if (player.isBlue()) {
			blueAbsoluteScore = absoluteScore;
		}
	}

	private void setAbsoluteScores(Score scoreFromWhichToCopy) {
		redAbsoluteScore = scoreFromWhichToCopy.redAbsoluteScore;
		greenAbsoluteScore = scoreFromWhichToCopy.greenAbsoluteScore;
		blueAbsoluteScore = scoreFromWhichToCopy.blueAbsoluteScore;
	}

	private void setScoresFromAbsoluteScores() {
		int r = redAbsoluteScore;
		int g = greenAbsoluteScore;
		int b = blueAbsoluteScore;
		// For example, r=10, g=7 and b=4 give red 3, green -3 and blue -6.
		redScore = r - Math.max(g, b);
		greenScore = g - Math.max(r, b);
		blueScore = b - Math.max(r, g);
	}

	private void setScores(Score previousScore, Move move, Board board) {
		Move reverseMove = move.getReverseMove();
		Rules rules = new Rules(board);
		Player nextPlayer = rules.getNextPlayer(move.getPlayer());
		// The move is played so game over can be tested for the replying player. The from-scratch
		// branch reads the board after the move and then reverses it. The incremental branch
		// reverses first, because setScoresFromMove expects the chip still on the start square.
		board.play(move);
		if (rules.isGameOver(nextPlayer)) {
			board.play(reverseMove);
			setScoresForGameOver(move.getPlayer());
		} else if (previousScore == null) {
			setScoresFromScratch(board);
			board.play(reverseMove);
		} else {
			board.play(reverseMove);
			setScoresFromMove(previousScore, move, board);
		}
	}

	private void setScoresForGameOver(Player player) {
		// Sorting puts the winning move first for any player, whether it is the mover's MAX_VALUE
		// or a rival's MIN_VALUE.
		redScore = Integer.MIN_VALUE;
		greenScore = Integer.MIN_VALUE;
		blueScore = Integer.MIN_VALUE;
		if (player.isRed()) {
			redScore = Integer.MAX_VALUE;
		} else if (player.isGreen()) {
			greenScore = Integer.MAX_VALUE;
		} else if (player.isBlue()) {
			blueScore = Integer.MAX_VALUE;
		}
	}

	private void setScoresFromScratch(Board board) {
		int boardSize = board.getBoardSize();
		for (int i = 0; i < boardSize; i++) {
			// Only squares with i + j < n are visited, so a board of size 4 gives 10 squares.
			for (int j = 0; j < boardSize - i; j++) {
				Square square = board.getSquare(i, j);
				updateAbsoluteScores(square, board);
			}
		}
		setScoresFromAbsoluteScores();
	}

	private void updateAbsoluteScores(Square square, Board board) {
		updateAbsoluteScores(square, board, false);
	}

	private void updateAbsoluteScores(
		Square square,
		Board board,
		boolean shouldSubtract
	) {
		// Both bonus methods read the square's chip, so empty squares are skipped.
		if (square.isEmpty()) {
			return;
		}
		updateAbsoluteScoresForZoneOccupation(square, board, shouldSubtract);
		updateAbsoluteScoresForDistanceToZone(square, board, shouldSubtract);
	}

	private int getZoneOccupationBonus(Square square, Board board) {
		// A square with no owning colour earns no occupation bonus.
		if (square.getOwner() == null) {
			return 0;
		}
		if (areChipAndSquareOfTheSameColor(square)) {
			return getSelfOccupyingBonus(square, board);
		}
		return getOtherOccupyingBonus(square, board);
	}

	private int getSelfOccupyingBonus(Square square, Board board) {
		return 3;
	}

	private int getOtherOccupyingBonus(Square square, Board board) {
		return 2;
	}

	private boolean areChipAndSquareOfTheSameColor(Square square) {
		return square.getChip().getOwner().equals(square.getOwner());
	}

	private void updateAbsoluteScoresForZoneOccupation(
		Square square,
		Board board,
		boolean shouldSubtract
	) {
		// The bonus goes to the square's colour, not the chip's: 3 when the square's colour
		// matches the chip's owner, 2 when it doesn't.
		int bonus = getZoneOccupationBonus(square, board);
		if (shouldSubtract) {
			if (square.isRed()) {
				redAbsoluteScore -= bonus;
			}
			if (square.isGreen()) {
				greenAbsoluteScore -= bonus;
			}
			if (square.isBlue()) {
				blueAbsoluteScore -= bonus;
			}
			return;
		}
		if (square.isRed()) {
			redAbsoluteScore += bonus;
		}
		if (square.isGreen()) {
			greenAbsoluteScore += bonus;
		}
		if (square.isBlue()) {
			blueAbsoluteScore += bonus;
		}
	}

	private void updateAbsoluteScoresForDistanceToZone(
		Square square,
		Board board
	) {
		updateAbsoluteScoresForDistanceToZone(square, board, false);
	}

	private void updateAbsoluteScoresForDistanceToZone(
		Square square,
		Board board,
		boolean shouldSubtract
	) {
		// Unlike the occupation bonus, this bonus goes to the chip's colour.
		int bonus = getDistanceBonus(square, board);
		Chip chip = square.getChip();
		if (shouldSubtract) {
			if (chip.isRed()) {
				redAbsoluteScore -= bonus;
			}
			if (chip.isGreen()) {
				greenAbsoluteScore -= bonus;
			}
			if (chip.isBlue()) {
				blueAbsoluteScore -= bonus;
			}
			return;
		}
		if (chip.isRed()) {
			redAbsoluteScore += bonus;
		}
		if (chip.isGreen()) {
			greenAbsoluteScore += bonus;
		}
		if (chip.isBlue()) {
			blueAbsoluteScore += bonus;
		}
	}

	private int getDistanceBonus(Square square, Board board) {
		Player owner = square.getChip().getOwner();
		int n = board.getBoardSize();
		int z = board.getZoneSize();
		int row = square.getRow();
		int column = square.getColumn();
		int bonus = 0;
		// For example, red with z=3, row 5 and column 4 gives 2*5 - 2*(4+1-3) = 6.
		if (owner.isRed()) {
			bonus += 2*row;
			if (column >= z) {
				bonus -= 2*(column + 1 - z);
			}
		} else if (owner.isGreen()) {
			bonus += n - 1 - row + column;
			if (row + column <= n - z - 2) {
				bonus -= 2*(n - z - 1 - row - column);
			}
		} else if (owner.isBlue()) {
			bonus += 2*(n - 1 - column - row);
			if (row >= z) {
				bonus -= 2*(row + 1 - z);
			}
		}
		return bonus;
	}

	private void setScoresFromMove(
		Score previousScore,
		Move move,
		Board board
	) {
		setAbsoluteScores(previousScore);
		Square start = move.getStartSquare();
		Square end = move.getEndSquare();
		// The start square is read with the chip still on it, so its share is subtracted.
		updateAbsoluteScores(start, board, true);
		// The chip is placed on the end square only for reading and removed again, which leaves
		// the board unchanged.
		end.setChip(start.getChip());
		updateAbsoluteScores(end, board, false);
		end.removeChip();
		setScoresFromAbsoluteScores();
	}
}
