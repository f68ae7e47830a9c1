/*
 * Action for a token with no legal move; a six still keeps the turn.
 */
package ludo;

public class SkipAction extends AbstractAction {

	public SkipAction() {
		super();
	}
	
}
