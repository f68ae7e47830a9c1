/*
 * Pairs a player with a win count; both are fixed at construction.
 */
package ludo;

public class PlayerStats {
	
	private Player player;
	private int wins;
	
	public PlayerStats(Player player, int wins) {
		this.player = player;
		this.wins = wins;
	}
	
	public Player player() { return player; }
	public int wins() { return wins; }
	
}
