package ludo;

import java.util.List;

/**
 * Abstrakte Strategie, die von den simulierten Strategien
 * genutzt wird. Findet bei jeder Zugmöglichkeit durch einen Spieler
 * ein Methodenaufruf statt. Zusätzlich zur Methode
 * <code>chooseAction</code> führt die Strategie eine 
 * Buchhaltung über die Ergebnisse der einzelnen Runden.
 * Diese Buchhaltung kann für heuristische Bewertungen 
 * der Aktionen weiterverwendet werden.
 */
public abstract class AbstractStrategy implements IStrategy {
	
	/**
	 * Methode, die am Ende der Runde aufgerufen wird.
	 * Wird nutzerseitig implementiert. Die Implementierung
	 * kann dafür genutzt werden, ein Logging oder Sammeln von 
	 * Spielstatistiken zu realisieren.
	 * 
	 * @param winner Gewinner der Runde
	 * @param turns Anzahl von Zügen, die in der Runde benötigt wurden
	 */
	protected void onRoundOver(Player winner, int turns) {
		// Default behaviour
	}
	
	/**
	 * Methode, die am Ende des gesamten Simulationslaufs aufgerufen wird.
	 * Wird nutzerseitig implementiert. Die Implementierung
	 * kann dafür genutzt werden, ein Logging oder Schreiben von 
	 * Simulationsstatistiken zu realisieren.
	 * 
	 * @param results Statistik der Spieler
	 * @param rounds Anzahl der Runden
	 */
	protected void onGameOver(List<PlayerStats> results, int rounds) {
		// Default behaviour
	}
}
