/*
 * Orders nodes by one player's relative score, highest first, so sorting puts that player's best
 * node at index 0.
 */
package selrinor.computerPlayer;

import selrinor.game.Player;

import java.util.Comparator;

public class ScoreComparator implements Comparator<AnalysisTreeNode> {

	private Player player;

	public ScoreComparator(Player player) {
		this.player = player;
	}

	@Override
	public int compare(AnalysisTreeNode o1, AnalysisTreeNode o2) {
		Score s1 = o1.getScore();
		Score s2 = o2.getScore();
		// Comparing values instead of subtracting them means MIN_VALUE and MAX_VALUE scores cannot
		// overflow. A score of 7 against 5 returns -1, which puts 7 first.
		if (s1.getScore(player) < s2.getScore(player)) {
			return 1;
		} else if (s1.getScore(player) == s2.getScore(player)) {
			return 0;
		}
		return -1;
	}

	@Override
	public boolean equals(Object object) {
		// Two comparators are equal when they rank for the same player.
		if (object == null || ! (object instanceof ScoreComparator)) {
			return false;
		}
		ScoreComparator comparator = (ScoreComparator) object;
		if (this.player.equals(comparator.player)) {
			return true;
		}
		return false;
	}
}
