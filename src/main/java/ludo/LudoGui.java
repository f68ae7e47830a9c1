/*
 * Starts the JavaFX game with four players, each using AlwaysFirstStrategy; strategies are set
 * before launch, which blocks until the application exits.
 */
package ludo;

import strategy.AlwaysFirstStrategy;

public class LudoGui {

	public static void main(String[] args) {
		AbstractStrategy red = new AlwaysFirstStrategy();
		AbstractStrategy blue = new AlwaysFirstStrategy();
		AbstractStrategy green = new AlwaysFirstStrategy();
		AbstractStrategy orange = new AlwaysFirstStrategy();
		LudoApp.setStrategies(red, blue, green, orange);
		LudoApp.launch(LudoApp.class, args);
	}
	
}
