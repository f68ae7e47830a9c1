/*
 * A token the model can move: setStartField puts it back on the start field at its own index, and
 * toPlayerToken converts track positions through model.toPlayer while other fields are copied
 * unchanged.
 */
package ludo;

class InternalToken extends Token {

	private int index;
	
	private Model model;

	public InternalToken(Model model, int player, int index, Field field) {
		super(player, field);
		
		this.model = model;
		this.index = index;
	}
	
	public void setField(Field field) {
		this.field = field;
	}

	public void setStartField() {
		field = Field.createStartField(index);
	}

	public Token toPlayerToken() {
		if (field.inTrackArea()) {
			int position = model.toPlayer(this);
			return new Token(index(), Field.createTrackField(position));
		}
		else {
			return new Token(index(), field);
		}
	}
}
