/*
 * Action meaning no token can move; choosing it uses up one try.
 */
package ludo;

public class NoneAction extends AbstractAction {

	public NoneAction() {
		super();
	}
	
}
