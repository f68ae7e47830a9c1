/*
 * Holds one candidate move, an internal token plus its destination field; isMovingOut is true only
 * from a start field onto the track, and clone copies it into a MoveAction.
 */
package ludo;

class InternalMoveAction extends AbstractAction {
	
	private InternalToken token;
	
	private Field dest;
	
	public InternalMoveAction(InternalToken token, Field dest) {
		this.token = token;
		this.dest = dest;
	}

	public InternalToken token() {
		return token;
	}

	public Field destination() {
		return dest;
	}
	
	public boolean isMovingOut() {
		if (token.field().inStartArea() && dest.inTrackArea()) {
			return true;
		}
		
		return false;
	}
	
	@Override
	public MoveAction clone() {
		return new MoveAction(new Token(token.index(), token.field()), dest);
	}
}
