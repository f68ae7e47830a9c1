/*
 * Holds the state of one Ludo game and advances it one die cast at a time. Each token's position
 * is recorded in several places that must stay in step: the token's own field, the track table
 * keyed by absolute position, the per-player home slots, and startCounts for tokens still waiting.
 * processTurn gets the current player's candidates from getActions and hands a player-relative
 * copy to a strategy. It then applies the chosen move through processAction and advances turn,
 * player and die.
 */
package ludo;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

class Model {
	
	/**
	 * Shared by all models; it picks the first player and every die value.
	 */
	private static Random random = new Random();
	private int playerCount, turn, player, die, tries;
	private int trackLength, startField;
	/**
	 * Number of each player's tokens still in the start area.
	 */
	private int startCounts[];
	/**
	 * Absolute track position to the token standing there, so at most one token per position.
	 */
	private Dictionary<Integer, InternalToken> track;
	/**
	 * home[player][slot], null when empty; slot 0 is the one reached first from the track.
	 */
	private InternalToken home[][];
	private InternalToken tokens[][];
	private List<AbstractAction> actions;
	
	public Model(int playerCount) {
		this.playerCount = playerCount;
		reset();
	}
	
	public void reset() {
		turn = 0;
		actions = null;
		// The first player is random, and the die is cast before the first turn.
		player = random.nextInt(playerCount);
		nextDie();
		tries = Rules.TRY_COUNT;
		startCounts = new int[playerCount];
		for (int i = 0; i < startCounts.length; i++) {
			startCounts[i] = Rules.TOKEN_COUNT;
		}
		track = new Hashtable<>();
		home = new InternalToken[playerCount][Rules.TOKEN_COUNT];
		for (int i = 0; i < home.length; i++) {
			for (int j = 0; j < home[i].length; j++) {
				home[i][j] = null;
			}
		}
		tokens = new InternalToken[playerCount][Rules.TOKEN_COUNT];
		for (int i = 0; i < tokens.length; i++) {
			for (int j = 0; j < tokens[i].length; j++) {
				tokens[i][j] = new InternalToken(this, i, j, Field.createStartField(j));
			}
		}
		// Each player owns 3·TOKEN_COUNT = 12 track positions beginning at player·startField; with
		// 4 players trackLength is 48.
		startField = 3*Rules.TOKEN_COUNT;
		trackLength = playerCount*startField;
	}
	
	public int turn() { return turn; }
	public int player() { return player; }
	public int playerCount() { return playerCount; }
	public int tokenCount() { return Rules.TOKEN_COUNT; }	
	public int trackLength() { return trackLength; }
	public int startField() { return startField; }
	public int startOffset() { return 7; }
	public int die() { return die; }
	
	public InternalToken[][] getInternalTokens() { return tokens; }
	
	/**
	 * Computed once per turn; nextTurn and reset clear it.
	 */
	public List<AbstractAction> getActions() { 
		if (actions == null) {
			actions = evaluateActions(player, die);
		}
		return actions;
	}
		
	public boolean processTurn(IStrategy strategy) {
		getActions();
		// Strategies receive a copy whose track destinations are counted from the current player's
		// start; the order matches actions, so the returned index selects the same internal
		// action.
		List<AbstractAction> cloned = new ArrayList<>(actions.size());
		for (AbstractAction action: actions) {
			if (action instanceof InternalMoveAction) {
				InternalMoveAction move = (InternalMoveAction)action;
				Field dst;
				if (move.destination().inTrackArea()) {
					dst = Field.createTrackField(toPlayer(new Token(player, move.destination())));
				} else {
					dst = move.destination();
				}
				cloned.add(new MoveAction(move.token().toPlayerToken(), dst));
			} else {
				cloned.add(action);
			}
		}
		int actionIndex = strategy.chooseAction(getTokensFor(player), player, die, cloned);
		// An index outside the list is rejected before any state changes.
		if (actionIndex < 0 || actionIndex >= actions.size()) {
			throw new IndexOutOfBoundsException();
		}
		AbstractAction action = actions.get(actionIndex);
		if (action instanceof InternalMoveAction) {
			InternalMoveAction move = (InternalMoveAction)action;
			processAction(move);
			// A winning move ends the game without advancing turn or die, and the caller receives
			// false.
			if (isWinner(player)) {
				return false;
			}
			// A six keeps the same player for another cast.
			if (die != Rules.CAST_REPEAT) {
				nextPlayer();
			}
		} else if (action instanceof SkipAction) {
			if (die != Rules.CAST_REPEAT) {
				nextPlayer();
			}
		} else {
			// Any other action is a NoneAction and uses one of TRY_COUNT tries: tries fall 3, 2,
			// 1, and at 0 the turn passes and nextPlayer resets the count.
			tries--;
			if (tries <= 0) {
				nextPlayer();
			}
		}
		nextTurn();
		nextDie();
		return true;
	}
	
	private void nextTurn() {
		turn = turn + 1;
		// Clearing the cache makes the next getActions evaluate the new player and die.
		actions = null;
	}
	
	private void nextPlayer() {
		player = (player + 1) % playerCount;
		tries = Rules.TRY_COUNT;
	}
	
	private void nextDie() {
		die = 1 + random.nextInt(6);
	}
	
	private List<AbstractAction> evaluateActions(int player, int die) {
		List<WeightedAction> actions = new LinkedList<WeightedAction>();
		for (InternalToken token: tokens[player]) {
			if (token.field().inStartArea()) {
				// A start token can leave only on a six, onto the player's own entry square; if
				// the player's own token already stands there, this token gets no action.
				if (die == Rules.CAST_MOVE_OUT) {
					int w = MoveWeight.MOVE_OUT;
					InternalToken other = track.get(player*startField);
					if (other == null) {
						Field dst = Field.createTrackField(startField*player); 
						actions.add(new WeightedAction(w, new InternalMoveAction(token, dst)));
					} else if (other.index() != player) {
						w += MoveWeight.FORWARD_THROW_OUT;
						actions.add(new WeightedAction(w, new InternalMoveAction(token, other.field())));
					}
				}
			} else if (token.field().inTrackArea()) {
				int w = MoveWeight.MOVE;
				// A token still on its own entry square while others wait in start gets
				// LEAVE_START, so clearing the entry outranks other moves.
				if (token.field().position() == startField*player && startCounts[player] > 0) {
					w += MoveWeight.LEAVE_START;
				}
				// progress is the distance from the player's start after the cast; trackLength or
				// more means entering home.
				int progress = toPlayer(token) + die;
				if (progress < trackLength) {					
					List<WeightedAction> tmpActions = new LinkedList<WeightedAction>();
					int forwardWeight = w;
					int forwardPosition = (token.field().position() + die) % trackLength;
					InternalToken other = track.get(forwardPosition);
					if (other == null) {
						Field dst = Field.createTrackField(forwardPosition);					
						tmpActions.add(new WeightedAction(forwardWeight, new InternalMoveAction(token, dst)));
					} else if (other.index() != player) {
						forwardWeight += MoveWeight.FORWARD_THROW_OUT;
						tmpActions.add(new WeightedAction(forwardWeight, new InternalMoveAction(token, other.field())));
					}
					int backwardWeight = w;
					// Moving back by the die value is offered only when it captures an opponent.
					int backPosition = (token.field().position() + trackLength - die) % trackLength;
					InternalToken back = track.get(backPosition);
					if (back != null) {
						if (back.index() != player) {
							backwardWeight += MoveWeight.BACKWARD_THROW_OUT;
							tmpActions.add(new WeightedAction(backwardWeight, new InternalMoveAction(token, back.field())));
						}
					}
					// A token that can neither advance nor capture backward yields a skip.
					if (tmpActions.isEmpty()) {
						actions.add(new WeightedAction(MoveWeight.SKIP, new SkipAction()));
					} else {
						actions.addAll(tmpActions);
					}
				} else {
					// With trackLength 48, relative position 45 and die 5 give home slot 2,
					// allowed only if slots 0 to 2 are all empty; slot 4 or beyond overshoots and
					// yields a skip.
					int homePosition = progress - trackLength;
					boolean homeFree = true;
					if (homePosition < home[player].length) {
						for (int j = 0; j <= homePosition; j++) {
							if (home[player][j] != null) {
								homeFree = false;
								break;
							}
						}
					} else {
						homeFree = false;
					}
					if (homeFree) {
						Field dst = Field.createHomeField(homePosition);
						actions.add(new WeightedAction(w, new InternalMoveAction(token, dst)));
					} else {
						actions.add(new WeightedAction(MoveWeight.SKIP, new SkipAction()));
					}
				}
			} else if (token.field().inHomeArea()) {
				int homePosition = token.field().position();
				int freeCount = 0;
				// freeCount is the run of empty slots directly past this token; occupiedCount is
				// nonzero exactly when the last slot is filled.
				for (int j = homePosition + 1; j < home[player].length && home[player][j] == null; j++) {
					freeCount++;
				}
				int occupiedCount = 0;
				for (int j = home[player].length - 1; j >= homePosition && home[player][j] != null; j--) {
					occupiedCount++;					
				}
				// With no free slot ahead the token gets no action if the last slot is filled,
				// otherwise a skip. With a token in slot 1 and slots 2 and 3 empty, a die of 2
				// moves it to slot 3 and a die of 3 yields a skip.
				if (freeCount == 0) {
					if (occupiedCount != 0) {						
						continue;
					}
				} else if (die <= freeCount) {
					Field dst = Field.createHomeField(homePosition + die);
					actions.add(new WeightedAction(MoveWeight.MOVE, new InternalMoveAction(token, dst)));
					continue;
				}
				actions.add(new WeightedAction(MoveWeight.SKIP, new SkipAction()));
			}
		}		
		return filterActions(actions);
	}
	
	private List<AbstractAction> filterActions(List<WeightedAction> actions) {
		List<AbstractAction> filtered = new LinkedList<>();
		if (actions.size() != 0) {
			// Only actions of the highest weight survive; since SKIP is 0 and every move weighs at
			// least 1, a skip survives only when all candidates are skips.
			int weightMax = actions.get(0).weight();
			for (int i = 1; i < actions.size(); i++) {
				if (actions.get(i).weight() > weightMax) {
					weightMax = actions.get(i).weight();
				}
			}
			List<AbstractAction> movedOut = new LinkedList<>();
			List<AbstractAction> skipped = new LinkedList<>();
			for (int i = 0; i < actions.size(); i++) {
				if (weightMax <= actions.get(i).weight()) {
					AbstractAction action = actions.get(i).action();
					if (action instanceof InternalMoveAction) {
						InternalMoveAction move = (InternalMoveAction)action;
						if (move.isMovingOut()) {
							movedOut.add(action);
						} else {
							filtered.add(action);
						}
					} else if (action instanceof SkipAction) {
						skipped.add(action);
					}
				}
			}
			// Of the top-weight actions, every plain move is kept in order, then at most one
			// move-out, because all start tokens reach the same square, and at most one skip.
			if (movedOut.size() > 0) {
				filtered.add(movedOut.get(0));
			}
			if (skipped.size() > 0) {
				filtered.add(skipped.get(0));
			}			
		} else {
			// No token produced any candidate, so the only choice is a NoneAction.
			filtered.add(new NoneAction());
		}
		return filtered;
	}
	
	private void processAction(InternalMoveAction move) {
		int player = move.token().index();
		InternalToken token = move.token();
		Field src = move.token().field();
		Field dst = move.destination();
		// The token leaves its source container before being placed, keeping track, home and
		// startCounts in step with its field.
		if (src.inStartArea()) {
			startCounts[player] -= 1;
		} else if (src.inTrackArea()) {
			track.remove(src.position());
		} else if (src.inHomeArea()) {
			home[player][src.position()] = null;
		}
		if (dst.inStartArea()) {
			startCounts[player] += 1;
		} else if (dst.inTrackArea()) {
			InternalToken other = track.get(dst.position());
			if (other == null) {
				track.put(dst.position(), token);
			} else if (other.index() != player) {
				track.put(dst.position(), token);
				startCounts[other.index()] += 1;
				other.setStartField();
			}
		} else if (dst.inHomeArea()) {
			home[player][dst.position()] = token;
		}
		token.setField(dst);
	}
	
	private boolean isWinner(int player) {
		for (int i = 0; i < tokens[player].length; i++) {
			if (!tokens[player][i].field().inHomeArea()) {
				return false;
			}
		}
		return true;
	}
	
	public int toPlayer(Token token) {
		// Distance from the owner's start, with Java's negative remainder lifted; on a 48-field
		// track player 3 (start 36) at position 5 gives -31, then 17.
		int res = (token.field().position() - token.index()*startField) % trackLength;
		return (res < 0) ? res+trackLength : res;
	}
	
	private int toPlayer(int player, Token other) {
		// Same distance, but measured from the given player's start.
		int res = (other.field().position() - player*startField) % trackLength;
		return (res < 0) ? res+trackLength : res;
	}
	
	private List<Token> getTokensFor(int player) {
		List<Token> res = new ArrayList<>();
		for (InternalToken[] playerTokens: tokens) {
			for (InternalToken token: playerTokens) {
				Field field;
				// Track positions of every player's tokens are re-expressed from the requesting
				// player's start, so a strategy sees the board relative to itself.
				if (token.field().inTrackArea()) {
					field = Field.createTrackField(toPlayer(player, token));
				} else if (token.field().inHomeArea()) {
					field = Field.createHomeField(token.field().position());
				} else {
					field = Field.createStartField(token.field().position());
				}
				res.add(new Token(token.index(), field));
			}
		}
		return res;
	}

}
