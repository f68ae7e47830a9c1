/*
 * Drives the JavaFX simulation: setStrategies builds the model and win counters, a Timer posts
 * next() to the FX thread while playing, and each next() asks the current player's strategy for
 * one turn. When a turn ends a match, onWin counts the win and notifies every strategy, and the
 * board is reset. After roundCount matches, onFinish cancels the timer and hands the totals to
 * onGameOver. The state field, together with the play and stop toggle buttons, decides what
 * onPlay, onNext and onStop do.
 */
package ludo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Slider;
import javafx.scene.control.ToggleButton;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

public class LudoAppController {
	
	/**
	 * STOP also covers the finished simulation; a stop press while already in STOP clears the
	 * counters.
	 */
	private enum MainState {
		PLAY,
		
		PAUSE,
		
		STOP
	}
	
	@FXML
	private ToggleButton btPlay;
	
	@FXML
	private Button btNext;
	
	@FXML
	private ToggleButton btStop;
	
	@FXML
	private Label lbTurn;
	
	@FXML
	private Label lbDie;
	
	@FXML
	private Label lbRound;
	
	@FXML
	private Label lbSpeed;
	
	@FXML
	private Slider sldRound;
	
	@FXML
	private Slider sldSpeed;
	
	@FXML
	private HBox hbStats;
	
	@FXML
	private VBox vbGame;

	// Custom control that shows Ludo board
	LudoControl ludoControl;
	
	/**
	 * True when the speed slider is at its maximum; turns then run in batches, and the board and
	 * turn and die labels are hidden while playing.
	 */
	private boolean ultra;
	
	/**
	 * Number of matches finished so far, which is also the zero-based index of the match being
	 * played.
	 */
	private int round;
	
	/**
	 * Matches to play, ten to the power of the round slider value.
	 */
	private int roundCount;
	
	/**
	 * Turns per second for the timer, copied from the speed slider.
	 */
	private int speedCount;
	
	private Label[] lbStats;
	
	/**
	 * Wins per player index, parallel to lbStats and strategies.
	 */
	private int[] statsCounter;
	
	private Timer timer;
	
	private Image icnPlay;
	
	private Image icnPause;
	
	private Image icnNext;
	
	private Image icnStop;
	
	private Image icnReset;
	
	private MainState state; 
	
	private List<AbstractStrategy> strategies;
	
	/**
	 * Must run after initialize, which creates ludoControl. Null entries are skipped, so indices
	 * close up: with (a, null, b), a is player 0, b is player 1, and the model gets two players.
	 * Player index i always uses strategies.get(i).
	 */
	public void setStrategies(AbstractStrategy... strategies) {
		this.strategies = new ArrayList<AbstractStrategy>();
		
		for (AbstractStrategy strategy: strategies) {
			if (strategy != null) {
				this.strategies.add(strategy);
			}
		}
		
		// An empty or all-null argument leaves no player to run, so it is rejected.
		if (this.strategies.size() <= 0) {
			throw new NullPointerException("At least one strategy should be not null.");
    	}
		
		ludoControl.setModel(this.strategies.size());
    	
    	// Rebuilt here because initialize ran before any model existed, when playerCount()
    	// returned 0 and produced no labels.
    	this.lbStats = new Label[ludoControl.playerCount()];
    	this.statsCounter = new int[lbStats.length];
    	
    	for (int i = 0; i < lbStats.length; ++i) {
    		lbStats[i] = new Label();
    		
    		statsCounter[i] = 0;
    		lbStats[i].setText("0");
    		
    		lbStats[i].setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);
        	lbStats[i].setAlignment(Pos.CENTER);
        	// The color's hashCode is written as eight hex digits to form the CSS background
        	// color.
        	lbStats[i].setStyle(String.format("-fx-background-color: #%08X;", Player.toPlayerColor(i).hashCode()));
        	lbStats[i].setTextFill(Color.WHITE);
        	
        	HBox.setHgrow(lbStats[i], Priority.ALWAYS);
        }
    	
    	hbStats.getChildren().addAll(lbStats);
    	
    	update();
	}
	
	// Initializes the controller class
	@FXML
	protected void initialize() {
		// FXMLLoader calls this after injecting the @FXML fields; the defaults are one round,
		// speed 5 and state STOP.
		this.ultra = false;
		this.round = 0;
		this.roundCount = 1;
		this.speedCount = 5;
		this.state = MainState.STOP;
		
		// Create custom control
		this.ludoControl = new LudoControl();
		VBox.setVgrow(ludoControl, Priority.ALWAYS);
		vbGame.getChildren().addAll(ludoControl);
		
		// Load icons from assets
		this.icnPlay = new Image(getClass().getResourceAsStream("/img/play.png"));
		this.icnPause = new Image(getClass().getResourceAsStream("/img/pause.png"));
		this.icnNext = new Image(getClass().getResourceAsStream("/img/next.png"));
		this.icnStop = new Image(getClass().getResourceAsStream("/img/stop.png"));
		this.icnReset = new Image(getClass().getResourceAsStream("/img/reset.png"));
		
    	ImageView togglePlay = new ImageView();
    	// The play button shows the pause icon while selected and the play icon otherwise; the
    	// stop button below swaps stop for reset in the same way.
    	togglePlay.imageProperty().bind(
    			Bindings.when(btPlay.selectedProperty())
    			.then(icnPause)
    			.otherwise(icnPlay));
        btPlay.setText("");
        btPlay.setGraphic(togglePlay);
        
        btNext.setText("");
        btNext.setGraphic(new ImageView(icnNext));
        
    	ImageView toggleStop = new ImageView();
    	toggleStop.imageProperty().bind(
    			Bindings.when(btStop.selectedProperty())
    			.then(icnReset)
    			.otherwise(icnStop));
        btStop.setText("");
        btStop.setGraphic(toggleStop);
        
        // Set init values of main control
        sldSpeed.valueProperty().addListener(new ChangeListener<Number>() {
            @Override
            public void changed(ObservableValue<? extends Number> ov, Number old_val, Number new_val) {
            	speedCount = new_val.intValue();
            	// The slider maximum switches to ULTRA mode instead of a higher turn rate.
            	if (speedCount < sldSpeed.getMax()) {
            		lbSpeed.setText(String.format("Speed %d", speedCount));
            		ultra = false;
            	}
            	else {
            		lbSpeed.setText("Speed ULTRA");
            		ultra = true;
            	}
            }
       });
        
        sldRound.valueProperty().addListener(new ChangeListener<Number>() {
            @Override
            public void changed(ObservableValue<? extends Number> ov, Number old_val, Number new_val) {
            	// Slider value n gives 10^n matches; for example, 3 gives 1000. intValue drops any
            	// fraction first.
            	roundCount = (int)Math.pow(10, new_val.intValue());
            	lbRound.setText(String.format("Round %d of %d", round + 1, roundCount));
            }
       });
    	
    	// Without a model, playerCount() is 0, so these arrays stay empty until setStrategies
    	// replaces them.
    	this.lbStats = new Label[ludoControl.playerCount()];
    	this.statsCounter = new int[lbStats.length];
    	
    	for (int i = 0; i < lbStats.length; ++i) {
    		lbStats[i] = new Label();
    		
    		statsCounter[i] = 0;
    		lbStats[i].setText("0");
    		
    		lbStats[i].setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);
        	lbStats[i].setAlignment(Pos.CENTER);
        	lbStats[i].setStyle(String.format("-fx-background-color: #%08X;", Player.toPlayerColor(i).hashCode()));
        	lbStats[i].setTextFill(Color.WHITE);
        	
        	HBox.setHgrow(lbStats[i], Priority.ALWAYS);
        }
    	
    	hbStats.getChildren().addAll(lbStats);
    	
    	update();
	}
	
	@FXML
	private void onPlay() {
		// Taken before the state flips: starting play disables next, stop and the speed slider,
		// and pausing enables them again.
		boolean disable = MainState.PLAY != state;
		
		if (MainState.PLAY == state) {
			this.state = MainState.PAUSE;
			
			if (this.timer != null) {
				// Cancelling ends further ticks; the board and labels are shown again in case
				// ULTRA had hidden them.
				this.timer.cancel();
				this.timer = null;
			}
			
			ludoControl.setVisible(true);
			lbTurn.setVisible(true);
			lbDie.setVisible(true);
		}
		else {
			this.state = MainState.PLAY;
			// A daemon timer does not keep the JVM running; its tasks hand next() to
			// Platform.runLater because controls may only be changed on the FX thread.
			this.timer = new Timer(true);
			if (this.speedCount != this.sldSpeed.getMax()) {
				// The period is 1000 / speedCount ms; for example, speed 5 gives one turn every
				// 200 ms.
				this.timer.schedule(new TimerTask() {
			        @Override
			        public void run() {
			                        Platform.runLater(new Runnable() {
			                            @Override
			                            public void run() {
			                            	next();
			                            }
			                        });
			                }
			        }, 0, (long)(1000.0 / this.speedCount));
			}
			else {//We can run ten turns per millisecond to offer nearly 10k turns per second
				// ULTRA ticks every millisecond and runs ten turns per tick.
				this.timer.schedule(new TimerTask() {
			        @Override
			        public void run() {
			                        Platform.runLater(new Runnable() {
			                            @Override
			                            public void run() {
			                            	for (int i = 0; i < 10; ++i) {
			                            		next();
			                            	}
			                            }
			                        });
			                }
			        }, 0, 1);
			}
			
			ludoControl.setVisible(!ultra);
			lbTurn.setVisible(!ultra);
			lbDie.setVisible(!ultra);
		}
		
		btNext.setDisable(disable);
		btStop.setDisable(disable);
		sldSpeed.setDisable(disable);
		
		// The round count is locked once play starts; only a stop press made in state STOP unlocks
		// it.
		sldRound.setDisable(true);
		
		btStop.setSelected(false);
		
		update();
	}
	
	@FXML
	private void onNext() {
		// A single step runs only outside PLAY; the button is disabled while playing.
		if (MainState.PLAY != state) {
			next();
			
			sldRound.setDisable(true);
			
			btStop.setSelected(false);
		}
		
		this.state = MainState.PAUSE;
	}
	
	@FXML
	private void onStop() {
		// A press in STOP (the reset icon) clears the round and win counters and unlocks the round
		// slider; a press from PLAY or PAUSE only resets the board and keeps the counters.
		if (MainState.STOP == state) {
			round = 0;
			lbRound.setText(String.format("Round %d of %d", round + 1, roundCount));
			
			for (int i = 0; i < statsCounter.length; ++i) {
				statsCounter[i] = 0;
				lbStats[i].setText(String.format("%d", statsCounter[i]));
			}
			sldRound.setDisable(false);
		}
		else {
			sldRound.setDisable(true);
		}
		
		// The board is reset in both cases, so the current match is dropped without a win being
		// counted.
		reset();
		
		ludoControl.setVisible(true);
		lbTurn.setVisible(true);
		lbDie.setVisible(true);
		
		btPlay.setDisable(false);
		btPlay.setSelected(false);
		btNext.setDisable(false);
		sldSpeed.setDisable(false);
        
        btStop.setSelected(true);
        
        state = MainState.STOP;
        
        update();
    }

    /**
     * The current player's label gets its light player color as background with white text; every
     * other label gets dark gray with the player color as text. Skipped while lbStats is null.
     */
    private void highlightPlayer(int player) {
    	Color backColor;
		Color textColor;
    	
		if (lbStats != null) {
	        for (int i = 0; i < ludoControl.playerCount(); ++i) {
	        	if (i == player) {
	        		backColor = Player.toPlayerLightColor(i);
	        		textColor = Color.WHITE;
	        	}
	        	else {
	        		backColor = Color.DARKGRAY;
	        		textColor = Player.toPlayerLightColor(i);
	        	}
	        	
	        	lbStats[i].setStyle(String.format("-fx-background-color: #%08X;", backColor.hashCode()));
	        	lbStats[i].setTextFill(textColor);
	        }
		}
    }
    
    /**
     * Must run before the board reset, so that player() and turn() still describe the finished
     * match. The round label uses round + 1 before the increment, which is the number of the match
     * just finished.
     */
    private void onWin(int player) {
    	++statsCounter[player];
    	lbStats[player].setText(String.format("%d", statsCounter[player]));
    	
    	lbRound.setText(String.format("Round %d of %d", round + 1, roundCount));
    	
    	for (AbstractStrategy strategy: strategies) {
    		strategy.onRoundOver(new Player(ludoControl.player()), ludoControl.turn());
    	}
    	
    	++round;
    	// After the last match, for example when round reaches 10 with roundCount 10, the
    	// simulation ends.
    	if (round >= roundCount) {
    		onFinish();
    	}
    }
    
    private void update() {
    	lbTurn.setText(String.format("Turn %d", ludoControl.turn()));
        
        highlightPlayer(ludoControl.player());
        
        lbDie.setText(String.format("Die %d", ludoControl.die()));
    }

    private void reset() {
    	ludoControl.reset();
    	update();
    }

    /**
     * The guard ignores calls after the last match, such as the rest of a ten-turn ULTRA batch or
     * ticks already queued with runLater when onFinish cancelled the timer.
     */
    private void next() {
		if (round < roundCount) {
	        // processTurn returns false when the turn ended the match; player() is then the
	        // winner.
	        if (!ludoControl.processTurn(strategies.get(ludoControl.player()))) {
	        	onWin(ludoControl.player());
	        	
	        	reset();
	        }
	        else {
	        	update();
	        }
		}
    }

    /**
     * Win totals are listed by player index, and round equals roundCount here. Afterwards only the
     * stop button stays enabled, and it is selected with state STOP, so its next press clears the
     * counters.
     */
    private void onFinish() {
    	if (this.timer != null) {
			this.timer.cancel();
			this.timer = null;
		}
    	
    	List<PlayerStats> stats = new LinkedList<PlayerStats>();
    	for (int i = 0; i < strategies.size(); ++i) {
    		stats.add(new PlayerStats(new Player(i), statsCounter[i]));
    	}
    	
    	for (AbstractStrategy strategy: strategies) {
    		strategy.onGameOver(stats, round);
    	}
		
    	btPlay.setDisable(true);
		btPlay.setSelected(false);
		btNext.setDisable(true);
		btStop.setDisable(false);
		btStop.setSelected(true);
		sldSpeed.setDisable(true);
		sldRound.setDisable(true);
		state = MainState.STOP;
    }

}
