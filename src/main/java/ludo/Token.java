package ludo;

/**
 * A token owned by a player index and standing on a field; the field is protected so subclasses
 * can reassign it.
 */
public class Token {
	
	private Player player;
	protected Field field;
	
	public Token(int player, Field field) {
		this.player = new Player(player);
		this.field = field;		
	}
	
	public int index() { return player.index(); }
	public String name() { return player.name(); }
	public Field field() { return field; }

	@Override public String toString() {
		return String.format("Token(%s; %s)", name(), field());
	}
	
}
