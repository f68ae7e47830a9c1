package ludo;

/**
 * Abstrakte Aktion symbolisiert
 * einen beliebigen Zug im Spiel.
 * Entsteht eine neue Zugmöglichkeit, sollte
 * eine neue konkrete Implementierung dieser
 * abstrakten Klasse angelegt werden.
 */
public abstract class AbstractAction {

}
