/*
 * Maps a player index to a display name and colour. The dark variant is used for tokens and the
 * light one for fields. Both arrays hold six entries, so valid indices run from 0 to 5.
 */
package ludo;

import javafx.scene.paint.Color;

public class Player {

	private static final Color[] PLAYER_COLORS = { 
		Color.RED, Color.BLUE, Color.GREEN, Color.ORANGE, Color.BROWN, Color.VIOLET 
	};
	private static final String[] PLAYER_NAMES = {
		"RED", "BLUE", "GREEN", "ORANGE", "BROWN", "VIOLET"
	};
	
	private int index;
	
	public Player(int index) {
		this.index = index;
	}
	
	public String name() {
		return PLAYER_NAMES[index];
	}
	
	public int index() {
		return index;
	}
	
	public static Color toPlayerColor(int player) {
		return PLAYER_COLORS[player].darker();
	}
	
	public static Color toPlayerLightColor(int player) {
		return PLAYER_COLORS[player];
	}
	
}
