package ludo;

import java.util.List;

/**
 * Eine benutzerdefinierte Strategie muss
 * dieses Interface implementieren.
 * Es besteht nur eine Methode, die die Aktion
 * auswählt, die am Ende eines zulässige Aktionen
 * enthaltenden Feldes ausgeführt werden soll.
 */
public interface IStrategy {
	
	/**
	 * Auswählen einer zulässigen Aktion. Diese Methode
	 * wird vom Simulator bereitgestellt. Die Strategie sollte
	 * anhand einer, im allgemeinen nicht aber leeren, Liste von
	 * Aktionen <code>actions</code> entscheiden, welche Aktion
	 * als Folgeaktion stattfinden soll. Die Puppen werden dabei in
	 * <code>tokens</code> als Liste übergeben, der aktuelle Spieler
	 * wird in der fehlenden Farbliste aus <code>player</code> kodiert,
	 * der Würfelergebnis wird in <code>die</code> übergeben.
	 * 
	 * Die Strategie kann aktuell keine Seiteneffekte bedingen. Es ist nur
	 * die Auswahl einer zulässigen Aktion möglich.
	 * 
	 * @param tokens Puppen im Spiel
	 * @param player Aktueller Spieler
	 * @param die Würfelergebnis
	 * @param actions Aktionen, zwischen denen gewählt wird
	 * 
	 * @exception Wenn die Strategie einen Wert außerhalb 
	 * des Feldes <code>actions</code> zurückgibt, zum Beispiel negativ
	 * oder größer als die Länge der Liste, kommt es zu einem 
	 * ArraysOutOfBound Laufzeitfehler
	 */
	public int chooseAction(List<Token> tokens, int player, int die, List<AbstractAction> actions);
}
