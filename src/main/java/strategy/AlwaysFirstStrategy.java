/*
 * A strategy whose chooseAction always returns zero, ignoring tokens, player, dice and permissible
 * actions.
 */
package strategy;

import java.util.List;

import ludo.AbstractAction;
import ludo.AbstractStrategy;
import ludo.Token;

public class AlwaysFirstStrategy extends AbstractStrategy {
    @Override
    public int chooseAction(List<Token> tokens, int playerId, int dice, List<AbstractAction> permissibleActions) {
        // Zero is returned even when permissibleActions is empty.
        return 0;
    }
}
