/*
 * Priority weights added up in evaluateActions; filterActions keeps only the actions with the
 * highest total.
 */
package ludo;

public abstract class MoveWeight {

	public final static int SKIP = 0, MOVE = 1, MOVE_OUT = 2;
	public final static int FORWARD_THROW_OUT = 0;
	public final static int BACKWARD_THROW_OUT = 0;
	public final static int LEAVE_START = 2;
	
}
