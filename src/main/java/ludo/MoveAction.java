/*
 * Candidate move offered to a strategy: the token to move and the field it would reach.
 * isMovingOut is true only for a token going from its start area onto the track.
 */
package ludo;

public class MoveAction extends AbstractAction {
	
	private Token token;
	private Field destination;
	
	public MoveAction(final Token token, final Field destination) {
		this.token = token;
		this.destination = destination;
	}
	
	public Token token() { return token; }
	public Field destination() { return destination; }
	
	public boolean isMovingOut() {
		if (token.field().inStartArea() && destination.inTrackArea()) {
			return true;
		}
		return false;
	}

}
