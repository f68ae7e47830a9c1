/*
 * Game constants: a six both brings a token out and grants another cast.
 */
package ludo;

public abstract class Rules {
	
	public static final int CAST_REPEAT = 6;
	public static final int CAST_MOVE_OUT = 6;
	public static final int TRY_COUNT = 3;
	public static final int TOKEN_COUNT = 4;
	
}
