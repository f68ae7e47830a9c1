package ludo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Random;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

class ModelTest {

	private static final IStrategy FIRST = (tokens, player, die, actions) -> 0;

	/**
	 * Model's own dice, a private static field: the rule tests script the rolls, and each test
	 * puts the real dice back.
	 */
	private java.lang.reflect.Field dice;
	private Object realDice;

	@BeforeEach
	void saveDice() throws ReflectiveOperationException {
		dice = Model.class.getDeclaredField("random");
		dice.setAccessible(true);
		realDice = dice.get(null);
	}

	@AfterEach
	void restoreDice() throws IllegalAccessException {
		dice.set(null, realDice);
	}

	/**
	 * A model whose player 0 starts and whose die then shows the given rolls in order.
	 */
	private Model scripted(int players, int... rolls) throws IllegalAccessException {
		dice.set(null, new Random() {
			private int next = -1;

			@Override
			public int nextInt(int bound) {
				// The first call picks the starting player, every later one rolls the die.
				int roll = (next < 0 || next >= rolls.length) ? 0 : rolls[next] - 1;
				next++;
				return roll;
			}
		});
		return new Model(players);
	}

	private static Field field(Model model, int player, int token) {
		return model.getInternalTokens()[player][token].field();
	}

	@Test
	void matchesInARowEnd() {
		// One player shows the ghost token of a kept action list at once: the match never ends.
		Model model = new Model(1);
		for (int match = 0; match < 5; match++) {
			int turns = 0;
			while (model.processTurn(FIRST)) {
				assertTrue(++turns < 10000, "match " + match + " does not end");
			}
			model.reset();
		}
	}

	@Test
	void strategyIsToldTheCurrentPlayer() {
		Model model = new Model(3);
		IStrategy strategy = (tokens, player, die, actions) -> {
			assertEquals(model.player(), player);
			return 0;
		};
		while (model.processTurn(strategy)) ;
	}

	@Nested
	class Rules {

		@Test
		void tokenLeavesStartOnlyOnSix() throws IllegalAccessException {
			Model model = scripted(2, 5, 6);
			assertInstanceOf(NoneAction.class, model.getActions().get(0));
			model.processTurn(FIRST);
			assertTrue(field(model, 0, 0).inStartArea());
			model.processTurn(FIRST);
			assertTrue(field(model, 0, 0).inTrackArea());
			assertEquals(0, field(model, 0, 0).position());
		}

		@Test
		void sixKeepsThePlayerOtherRollsPassIt() throws IllegalAccessException {
			Model model = scripted(2, 6, 1);
			model.processTurn(FIRST);
			assertEquals(0, model.player());
			model.processTurn(FIRST);
			assertEquals(1, model.player());
			assertEquals(1, field(model, 0, 0).position());
		}

		@Test
		void captureSendsTheOtherTokenBackToStart() throws IllegalAccessException {
			// Player 0 brings a token to player 1's entry (12), then player 1 moves out onto it.
			Model model = scripted(2, 6, 6, 6, 6, 1, 6);
			for (int i = 0; i < 5; i++) {
				model.processTurn(FIRST);
			}
			assertEquals(12, field(model, 0, 0).position());
			assertEquals(1, model.player());
			model.processTurn(FIRST);
			assertTrue(field(model, 0, 0).inStartArea());
			assertEquals(12, field(model, 1, 0).position());
		}

		@Test
		void tokenEntersOnlyFreeHomeSlotsAndAllFourHomeWin() throws IllegalAccessException {
			// One player: a 12-field track. Tokens 0 to 3 go home into slots 3, 2, 1, 0.
			Model model = scripted(1, 6, 5, 5, 5, 6, 5, 5, 5, 4, 6, 5, 5, 3, 6, 5, 5, 2);
			for (int i = 0; i < 7; i++) {
				model.processTurn(FIRST);
			}
			assertEquals(Field.createHomeField(3).toString(), field(model, 0, 0).toString());
			assertEquals(10, field(model, 0, 1).position());
			// A 5 would put token 1 onto the taken slot 3, so it can only skip.
			assertEquals(1, model.getActions().size());
			assertInstanceOf(SkipAction.class, model.getActions().get(0));
			model.processTurn(FIRST);
			assertEquals(10, field(model, 0, 1).position());
			for (int i = 0; i < 8; i++) {
				assertTrue(model.processTurn(FIRST));
			}
			assertFalse(model.processTurn(FIRST));
			for (int token = 0; token < 4; token++) {
				assertEquals(Field.createHomeField(3 - token).toString(), field(model, 0, token).toString());
			}
		}

		@Test
		void threeTriesWithNothingToMovePassTheTurn() throws IllegalAccessException {
			Model model = scripted(2, 1, 2, 3);
			model.processTurn(FIRST);
			model.processTurn(FIRST);
			assertEquals(0, model.player());
			model.processTurn(FIRST);
			assertEquals(1, model.player());
		}

		@Test
		void indexOutsideTheActionsThrows() {
			Model model = new Model(2);
			assertThrows(IndexOutOfBoundsException.class,
					() -> model.processTurn((tokens, player, die, actions) -> actions.size()));
			assertThrows(IndexOutOfBoundsException.class,
					() -> model.processTurn((tokens, player, die, actions) -> -1));
			assertEquals(0, model.turn());
		}
	}
}
