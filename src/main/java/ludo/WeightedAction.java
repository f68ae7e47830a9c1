package ludo;

/**
 * Pairs an action with its priority weight while a turn's candidates are evaluated and filtered.
 */
class WeightedAction {
	
	private int weight;
	private AbstractAction action;
	
	public WeightedAction(int weight, AbstractAction action) {
		this.weight = weight;
		this.action = action;
	}
	
	public int weight() { return weight; }
	public AbstractAction action() { return action; }
	
}
