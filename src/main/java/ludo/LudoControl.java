package ludo;

import javafx.scene.control.Control;

/**
 * Kontrollelement des Ludoboards
 */
class LudoControl extends Control {

	private Model model;
	    
    /**
     * Erzeugt ein neues Ludoboard
     */
    public LudoControl() {
    	setMinSize(200, 200);
    	setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);
    	
    	// setModel and resize cast getSkin() to LudoControlSkin, so the skin must stay of that
    	// type.
    	setSkin(new LudoControlSkin(this));
    }

    public void setModel(int playerCount) {
    	// Each call replaces the model and discards the running game.
    	this.model = new Model(playerCount);
    	((LudoControlSkin)getSkin()).setModel(this.model);
    }

    public void reset() {
    	// Without a model, the getters return 0 and processTurn returns false, the same value that
    	// marks a finished game.
    	if (model != null) {
	    	model.reset();
	    	// This requests a new layout so the skin redraws the reset board.
	    	setNeedsLayout(true);
	    }
    }

    /**
     * Getter der im model gespeicherten Anzahl durchgeführter Spielzüge
     * @return Anzahl der Spielzüge, 0 ohne model
     */
    public int turn() {
    	if (model != null) {
    		return model.turn();
    	}
    	return 0;
    }

    /**
     * Getter des im model gespeicherten aktuellen Spielers
     * @return Aktueller Spieler, 0 ohne model
     */
    public int player() {
    	if (model != null) {
    		return model.player();
    	}
    	return 0;
    }

    public int playerCount() {
    	if (model != null) {
    		return model.playerCount();
    	}
    	return 0;
    }

    public int die() {
    	if (model != null) {
    		return model.die();
    	}
    	return 0;
    }

    public boolean processTurn(IStrategy strategy) {
    	if (model != null) {
	    	return model.processTurn(strategy);
    	}
    	return false;
    }
    
    /**
     * Das Kontrollelement ist in der Größe veränderbar.
     */
    @Override public boolean isResizable() {
        return true;
    }

    /**
     * Reicht die Größenänderung an den Skin weiter.
     */
    @Override public void resize(double width, double height) {
    	((LudoControlSkin)getSkin()).resize(width, height);
    }
       
    /**
     * Setzt die bevorzugte Breite gleich der übergebenen Höhe,
     * damit das Board quadratisch bleibt.
     * @param height
     * @return
     */
    @Override protected double computePrefWidth(double height) {
        return height;
    }
    
    /**
     * Setzt die bevorzugte Höhe gleich der übergebenen Breite,
     * damit das Board quadratisch bleibt.
     * @param width
     * @return 
     */
    @Override protected double computePrefHeight(double width) {
        return width;
    }
}
