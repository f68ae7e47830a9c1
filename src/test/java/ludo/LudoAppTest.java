/*
 * Drives the Ludo window end to end from the JUnit thread. A daemon thread starts the GUI once for
 * all tests, and each test opens its own stage through LudoApp and closes it afterwards. Every
 * read or press of a control goes through fx, which runs it on the JavaFX thread and blocks for
 * the result. Controls are found by id lookups on the scene, and the drawn tokens are collected as
 * "x y fill" strings so that board states can be compared with equals.
 */
package ludo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.Labeled;
import javafx.scene.control.Slider;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Circle;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The window's jobs through LudoGui.main, LudoApp, main.fxml and LudoAppController. Needs a
 * screen: run under xvfb-run.
 */
class LudoAppTest {

	/** The window that LudoGui.main opened. */
	private static Stage guiStage;

	/** A fresh window per test, opened by LudoApp with the strategies LudoGui.main handed on. */
	private Stage stage;

	@BeforeAll
	static void startGui() throws Exception {
		// main runs on its own thread so the test thread is not held by it; the daemon flag lets
		// the JVM exit when the tests end.
		Thread gui = new Thread(() -> LudoGui.main(new String[0]));
		gui.setDaemon(true);
		gui.start();
		// The first listed window is taken as the GUI's stage; while none is showing the check
		// gives null, so waitFor keeps polling.
		guiStage = waitFor(() -> Window.getWindows().isEmpty() ? null : (Stage) Window.getWindows().get(0));
	}

	@BeforeEach
	void openWindow() throws Exception {
		// A Stage must be built on the JavaFX thread, so both creation and start run inside fx.
		stage = fx(() -> {
			Stage stage = new Stage();
			new LudoApp().start(stage);
			return stage;
		});
	}

	@AfterEach
	void closeWindow() throws Exception {
		fx(() -> {
			stage.close();
			return null;
		});
	}

	/**
	 * Queues the task with Platform.runLater and waits at most 30 seconds. An Error thrown inside,
	 * such as a failed assertion, is rethrown as itself, so JUnit reports the assertion rather
	 * than an ExecutionException; other causes stay wrapped.
	 */
	private static <T> T fx(Callable<T> task) throws Exception {
		FutureTask<T> future = new FutureTask<>(task);
		Platform.runLater(future);
		try {
			return future.get(30, TimeUnit.SECONDS);
		} catch (ExecutionException e) {
			if (e.getCause() instanceof Error) {
				throw (Error) e.getCause();
			}
			throw e;
		}
	}

	/**
	 * Runs check on the JavaFX thread until it gives neither null nor false.
	 */
	private static <T> T waitFor(Callable<T> check) throws Exception {
		// 1500 tries with a 20 ms sleep give roughly 30 seconds, plus the time each call takes.
		// Before the toolkit starts, Platform.runLater throws IllegalStateException, which only
		// counts as one more failed try.
		for (int i = 0; i < 1500; i++) {
			try {
				T result = fx(check);
				// Null and false keep the loop waiting, while true or any other object ends it, so
				// one helper serves both yes/no conditions and calls that return a value.
				if (result != null && !Boolean.FALSE.equals(result)) {
					return result;
				}
			} catch (IllegalStateException e) {
				// The JavaFX toolkit is not started yet.
			}
			Thread.sleep(20);
		}
		// fail always throws; its generic return type only satisfies the method's signature.
		return fail("timed out");
	}

	private static Node node(Stage stage, String id) {
		return stage.getScene().lookup("#" + id);
	}

	private static String text(Stage stage, String id) {
		return ((Labeled) node(stage, id)).getText();
	}

	private static void fire(Stage stage, String id) {
		((ButtonBase) node(stage, id)).fire();
	}

	private static void slide(Stage stage, String id, double value) {
		((Slider) node(stage, id)).setValue(value);
	}

	/**
	 * Adds up the number shown by each label in hbStats. For example, counters reading 1, 0, 1 and
	 * 0 give 2.
	 */
	private static int wins(Stage stage) {
		int wins = 0;
		for (Node counter : ((HBox) node(stage, "hbStats")).getChildren()) {
			wins += Integer.parseInt(((Labeled) counter).getText());
		}
		return wins;
	}

	/**
	 * The board is the first LudoControl among vbGame's children; get throws if there is none.
	 */
	private static Node board(Stage stage) {
		return ((VBox) node(stage, "vbGame")).getChildren().stream()
				.filter(n -> n instanceof LudoControl).findFirst().get();
	}

	/**
	 * The tokens the board draws (the circles of radius 0.26), as position and colour.
	 */
	private static List<String> tokens(Stage stage) {
		List<String> tokens = new ArrayList<>();
		// Breadth-first walk of the board's subtree. Only circles whose radius is exactly 0.26 are
		// counted, and the list keeps tree order, so equals compares both the positions and their
		// order.
		List<Node> nodes = new ArrayList<>(List.of(board(stage)));
		while (!nodes.isEmpty()) {
			Node node = nodes.remove(0);
			if (node instanceof Circle && ((Circle) node).getRadius() == 0.26) {
				Circle token = (Circle) node;
				tokens.add(token.getCenterX() + " " + token.getCenterY() + " " + token.getFill());
			} else if (node instanceof Parent) {
				nodes.addAll(((Parent) node).getChildrenUnmodifiable());
			}
		}
		return tokens;
	}

	/**
	 * Presses Next until the board shows a token away from where it stood.
	 */
	private static void nextUntilATokenMoves(Stage stage, List<String> before) throws Exception {
		// The tokens are read again before every press. Because turn starts at 1, at most 199
		// presses are made before the test fails.
		for (int turn = 1; before.equals(fx(() -> tokens(stage))); turn++) {
			assertTrue(turn < 200, "no token moved");
			fx(() -> {
				fire(stage, "btNext");
				return null;
			});
			assertTrue(fx(() -> text(stage, "lbDie")).matches("Die [1-6]"));
			Thread.sleep(100);
		}
	}

	@Test
	void windowOpensWithBoardTurnDieAndCounters() throws Exception {
		waitFor(() -> tokens(guiStage).size() == 16);
		fx(() -> {
			assertEquals("Ludo", guiStage.getTitle());
			assertEquals("Turn 0", text(guiStage, "lbTurn"));
			assertTrue(text(guiStage, "lbDie").matches("Die [1-6]"));
			assertEquals(4, ((HBox) node(guiStage, "hbStats")).getChildren().size());
			assertEquals(0, wins(guiStage));
			return null;
		});
	}

	@Test
	void nextPlaysOneTurn() throws Exception {
		// Any list, even an empty one, ends the wait at once, so this only reads the starting
		// layout on the JavaFX thread.
		List<String> start = waitFor(() -> tokens(stage));
		assertEquals("Turn 1", fx(() -> {
			fire(stage, "btNext");
			return text(stage, "lbTurn");
		}));
		nextUntilATokenMoves(stage, start);
	}

	@Test
	void playRunsTurnsAtTheSpeedAndPauseStopsThem() throws Exception {
		fx(() -> {
			slide(stage, "sldRound", 4);
			fire(stage, "btPlay");
			return null;
		});
		Thread.sleep(1100);
		// Closing the window while playing must end the program, so the timer's thread is a daemon.
		List<Thread> timers = Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.getName().startsWith("Timer-")).toList();
		assertFalse(timers.isEmpty());
		assertTrue(timers.stream().allMatch(Thread::isDaemon), timers.toString());
		fx(() -> {
			fire(stage, "btPlay");
			return null;
		});
		// Read after a turn that the timer had already queued.
		String paused = fx(() -> text(stage, "lbTurn"));
		// Speed 5 plays a turn every 200 ms.
		int turns = Integer.parseInt(paused.substring(5));
		// At one turn per 200 ms, about 1100 / 200 = 5 turns are expected; the range 2 to 8 allows
		// for timer delay at both ends.
		assertTrue(turns >= 2 && turns <= 8, paused);
		Thread.sleep(500);
		assertEquals(paused, fx(() -> text(stage, "lbTurn")));

		fx(() -> {
			// At the slider's maximum, playing hides the board and the turn and die labels, and
			// pausing shows them again.
			slide(stage, "sldSpeed", ((Slider) node(stage, "sldSpeed")).getMax());
			assertEquals("Speed ULTRA", text(stage, "lbSpeed"));
			fire(stage, "btPlay");
			assertFalse(board(stage).isVisible() || node(stage, "lbTurn").isVisible() || node(stage, "lbDie").isVisible());
			return null;
		});
		Thread.sleep(100);
		fx(() -> {
			fire(stage, "btPlay");
			assertTrue(board(stage).isVisible() && node(stage, "lbTurn").isVisible() && node(stage, "lbDie").isVisible());
			return null;
		});
	}

	@Test
	void stopResetsTheBoardAndStopAgainTheCounters() throws Exception {
		List<String> start = waitFor(() -> tokens(stage));
		fx(() -> {
			slide(stage, "sldRound", 1);
			// All presses run in one JavaFX call, with no redraw in between. The loop stops after
			// two wins or fails at 100000 presses.
			for (int i = 0; wins(stage) < 2; i++) {
				assertTrue(i < 100000, "no two wins");
				fire(stage, "btNext");
			}
			return null;
		});
		nextUntilATokenMoves(stage, start);
		fx(() -> {
			fire(stage, "btStop");
			return null;
		});
		waitFor(() -> tokens(stage).equals(start));
		// The first Stop only resets the board and the turn, keeping the win counters and the
		// round. The second Stop clears the counters, returns to round 1 and enables the rounds
		// slider again.
		fx(() -> {
			assertEquals("Turn 0", text(stage, "lbTurn"));
			assertEquals(2, wins(stage));
			assertEquals("Round 2 of 10", text(stage, "lbRound"));
			assertTrue(node(stage, "sldRound").isDisabled());
			fire(stage, "btStop");
			assertEquals(0, wins(stage));
			assertEquals("Round 1 of 10", text(stage, "lbRound"));
			assertFalse(node(stage, "sldRound").isDisabled());
			return null;
		});
	}

	@Test
	void roundsSliderSetsTheRoundsAndEachWinCounts() throws Exception {
		fx(() -> {
			slide(stage, "sldRound", 1);
			assertEquals("Round 1 of 10", text(stage, "lbRound"));
			slide(stage, "sldSpeed", ((Slider) node(stage, "sldSpeed")).getMax());
			fire(stage, "btPlay");
			return null;
		});
		// Here a disabled Play button marks the end of all ten rounds. The wait is bounded by
		// waitFor's roughly 30 seconds.
		waitFor(() -> node(stage, "btPlay").isDisabled());
		fx(() -> {
			assertEquals(10, wins(stage));
			assertEquals("Round 10 of 10", text(stage, "lbRound"));
			assertTrue(node(stage, "btNext").isDisabled());
			return null;
		});
	}
}
