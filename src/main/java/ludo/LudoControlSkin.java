/*
 * Draws a Ludo board for a Model as a JavaFX scene graph. Geometry is built in board units, one
 * unit per field spacing, centred on the origin. setModel derives the arm spacing and board
 * extent. resize rebuilds the start, home and track position lists and the pixel scale, and redraw
 * replaces every node. drawBoard maps each token's model field onto those lists through
 * getPosition and overlays the current player's possible moves as arcs. setModel must run before
 * resize, and resize before any redraw made while a model is set.
 */
package ludo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javafx.geometry.Point2D;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.control.Skin;
import javafx.scene.paint.Color;
import javafx.scene.shape.Arc;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Polyline;
import javafx.scene.shape.Rectangle;
import javafx.scene.transform.Rotate;
import javafx.scene.transform.Transform;

class LudoControlSkin implements Skin<LudoControl> {

	private final LudoControl control;
	private double scale = 1, cx = 0, cy = 0;
	private Model model;
	private Group rootNode;
	private final double MOVE_SIZE = 0.16, TOKEN_SIZE = 0.26, FIELD_SIZE = 0.36;
	private final Color BACKGROUND_COLOR = Color.GRAY, STROKE_COLOR = Color.BLACK, FIELD_COLOR = Color.WHITE;
	private final double CENTER_X = 0, CENTER_Y = 0;
	private double xOffset, maxDiameter, playerAngle, tokenAngle;
	/**
	 * Board-unit positions rebuilt by resize, stored player by player; getPosition and drawBoard
	 * index them by player block plus slot.
	 */
	private List<Point2D> startFields, trackFields, homeFields;
	
	public LudoControlSkin(LudoControl control) {
		this.control = control;		
	}
	
	public void setModel(Model model) {
		this.model = model;
		
		// xOffset is cot(180°/playerCount), the distance from the centre at which arms of
		// half-width 1 stop overlapping; with 4 players r² = 0.5 and xOffset = 1.
		double r = Math.sin(Math.toRadians(360.0/model.playerCount()/2.0));
		xOffset = Math.sqrt(1/(r*r) - 1);
		tokenAngle = 360.0/model.tokenCount();
		playerAngle = 360.0/model.playerCount();
		// Board extent in units that resize fits into the shorter side; with 4 players and 4
		// tokens it is 2·6·√2 ≈ 16.97.
		maxDiameter = 2*(xOffset + model.tokenCount() + 1)*Math.sqrt(2);
	}
			
	@Override
	public LudoControl getSkinnable() {
		return control;
	}

	@Override
	public Node getNode() {
		// The root group is created on first request; redraw adds nothing while no model is set.
		if (rootNode == null) {
			rootNode = new Group();
			redraw(control.getWidth(), control.getHeight());
		}
		return rootNode;
	}
	
	protected void resize(double width, double height) {
		createStartFields();
		createHomeFields();
		createTrackFields();
		// Pixels per board unit; a 600×400 control with 4 players and 4 tokens gives 400/16.97 ≈
		// 23.6.
		scale = Math.min(width, height)/maxDiameter;
		cx = width*0.5;
		cy = height*0.5;
		redraw(width, height);
	}
	
	protected void redraw(double width, double height) {
		if (model != null) {
			// Each redraw rebuilds all nodes from the model state; nothing is updated in place.
			rootNode.getChildren().clear();
			List<Node> children = new LinkedList<>();
			children.add(drawBackground(width, height));
			children.add(drawBoard(width, height));
			rootNode.getChildren().setAll(children);
		}
	}

	@Override
	public void dispose() {
		
	}
	
	private Node drawBackground(double width, double height) {
		// The background sits outside the scaled board group, so its size is in pixels.
		Rectangle background = new Rectangle(CENTER_X, CENTER_Y, width, height);
		background.setFill(BACKGROUND_COLOR);
		return background;
	}

	private Node drawPath() {
		Group group = new Group();
		// Outline of one arm: out along y = 1, across the tip, back along y = -1; the -90°
		// rotation points arm 0 up, and each following arm is turned by a further playerAngle.
		double[] PLAYER_FIELD_PATH = {
			xOffset, 1.0, 
			xOffset + model.tokenCount() + 1.0, 1.0,
			xOffset + model.tokenCount() + 1.0, -1.0,
			xOffset, -1.0
		};
		for (int i = 0; i < model.playerCount(); i++) {
			Polyline path = new Polyline(PLAYER_FIELD_PATH);
			path.setFill(null);
			path.setStroke(STROKE_COLOR);
			// Stroke widths are divided by scale so they keep a fixed pixel width after drawBoard
			// scales the group.
			path.setStrokeWidth(4/scale);
			Transform playerRot = new Rotate(-90 + i*playerAngle, CENTER_X, CENTER_Y);
			path.getTransforms().add(playerRot);
			group.getChildren().add(path);
		}
		return group;
	}
	
	private void createStartFields() {
		double r = Math.sin(Math.toRadians(360.0/model.tokenCount()/2.0));
		// Radius of each player's ring of start fields; with 4 tokens r² = 0.5 and the radius is
		// √1.75/2 ≈ 0.66.
		double tokenOffset = Math.sqrt(1/(r*r) - 1/4.0)/2.0;		
		startFields = new ArrayList<>(model.tokenCount()*model.playerCount());
		for (int i = 0; i < model.playerCount(); i++) {
			// The extra half playerAngle places each start ring between two arms.
			Transform playerRot = new Rotate(-90 + i*playerAngle + playerAngle/2.0, CENTER_X, CENTER_Y);
			for (int j = 0; j < model.tokenCount(); j++) {
				Point2D pos = new Point2D(xOffset + model.tokenCount() + 2.0, CENTER_Y);
				// Each start field is the ring's inner point turned by j·tokenAngle about a centre
				// tokenOffset further out; its list index is player·tokenCount + j.
				Transform tokenRot = new Rotate(j*tokenAngle, xOffset + model.tokenCount() + 2.0 + tokenOffset, CENTER_Y);
				pos = tokenRot.transform(pos);
				pos = playerRot.transform(pos);
				startFields.add(pos);
			}
		}
	}

	private void createHomeFields() {
		homeFields = new ArrayList<>(model.tokenCount()*model.playerCount());
		for (int i = 0; i < model.playerCount(); i++) {
			Transform playerRot = new Rotate(-90 + i*playerAngle, CENTER_X, CENTER_Y);
			// Added outermost first, so home slot 0 is at x = xOffset + tokenCount near the arm
			// tip and the last slot is nearest the centre.
			for (int j = model.tokenCount()-1; j >= 0; j--) {
				Point2D pos = new Point2D(xOffset + j + 1.0, CENTER_Y);
				pos = playerRot.transform(pos);
				homeFields.add(pos);
			}
		}
	}
	
	private void createTrackFields() {
		trackFields = new ArrayList<>(model.trackLength());
		for (int i = 0; i < model.playerCount(); i++) {
			Transform playerRot = new Rotate(-90 + i*playerAngle, CENTER_X, CENTER_Y);
			// Each arm adds tokenCount+1 fields along one side, 3 across the tip and tokenCount
			// back along the other side; with 4 tokens that is 12, equal to model.startField(),
			// which drawBoard uses as the per-arm stride.
			for (int j = 0; j < model.tokenCount() + 1; j++) {
				Point2D pos = new Point2D(xOffset + j, -1);
				pos = playerRot.transform(pos);
				trackFields.add(pos);
			}
			for (int j = 0; j < 3; j++) {
				Point2D pos = new Point2D(xOffset + model.tokenCount() + 1.0, j - 1);
				pos = playerRot.transform(pos);
				trackFields.add(pos);
			}
			for (int j = model.tokenCount(); j > 0; j--) {
				Point2D pos = new Point2D(xOffset + j, 1);
				pos = playerRot.transform(pos);
				trackFields.add(pos);
			}
		}
	}
	
	private Node drawCircle(Point2D pos, double radius, Color color) {
		Circle circle = new Circle(pos.getX(), pos.getY(), radius);
		circle.setFill(color);
		circle.setStroke(STROKE_COLOR);
		circle.setStrokeWidth(2.0/scale);
		return circle;
	}

	private Node drawField(Point2D pos, Color color) {
		return drawCircle(pos, FIELD_SIZE, color);
	}

	private Node drawToken(Point2D pos, Color color) {
		return drawCircle(pos, TOKEN_SIZE, color);
	}
	
	private Node drawMoveSource(Point2D pos) {
		return drawCircle(pos, MOVE_SIZE, Color.BLACK);
	}
	
	private Node drawMoveDestination(Point2D pos, Color color) {
		return drawCircle(pos, MOVE_SIZE, color);
	}
	
	private Node drawMove(Point2D src, Point2D dst, Color color) {
		Group group = new Group();
		// The reference lies one unit along +x when dst is lower on screen and along -x otherwise,
		// so the unsigned angle from Point2D.angle, used as a Rotate, lays the arc's flat side on
		// the src–dst line.
		Point2D ref = new Point2D(src.getX() + ((src.getY() < dst.getY()) ? 1.0 : -1.0), src.getY());
		Point2D center = src.midpoint(dst);
		double r = src.distance(dst)/2.0;
		double angle = src.angle(dst, ref);
		// Half-ellipse whose width is the src–dst distance and whose bulge is a fixed 0.5 units.
		Arc path = new Arc(center.getX(), center.getY(), r, 0.5, 0, 180);
		path.getTransforms().add(new Rotate(angle, center.getX(), center.getY()));
		path.setStroke(STROKE_COLOR);
		path.setFill(null);
		path.setStrokeWidth(3.0/scale);
		group.getChildren().add(path);
		group.getChildren().add(drawMoveSource(src));
		group.getChildren().add(drawMoveDestination(dst, color));
		return group;
	}

	private Point2D getPosition(Field field, int offset) {
		if (field.inTrackArea()) {
			// Model track positions are shifted by startOffset to index trackFields and wrap
			// modulo trackLength, so model position 0 is drawn on the eighth field of arm 0.
			return trackFields.get((field.position() + model.startOffset()) % model.trackLength());
		} else if (field.inHomeArea()) {
			// Start and home positions are per-player slots; offset is that player's block start,
			// player·tokenCount.
			return homeFields.get(offset + field.position());
		} else {
			return startFields.get(offset + field.position());
		}
	}
	
	private Node drawBoard(double width, double height) {
		Group group = new Group();
		group.getChildren().add(drawPath());
		for (int i = 0; i < model.playerCount(); i++) {
			int tokenOffset = i * model.tokenCount();
			int trackOffset = i * model.startField();
			Color lightColor = Player.toPlayerLightColor(i);			
			for (int j = 0; j < model.tokenCount(); j++) {
				group.getChildren().add(drawField(startFields.get(tokenOffset + j), lightColor));
				group.getChildren().add(drawField(homeFields.get(tokenOffset + j), lightColor));
			}
			for (int j = 0; j < model.startField(); j++) {
				// The highlighted field per arm is where getPosition draws model position
				// i·startField, that player's entry square.
				Color color = (j == model.startOffset()) ? lightColor : FIELD_COLOR;
				group.getChildren().add(drawField(trackFields.get(trackOffset + j), color));
			}
		}
		InternalToken tokens[][] = model.getInternalTokens();
		for (int i = 0; i < model.playerCount(); i++) {
			Color color = Player.toPlayerColor(i);
			int offset = i * model.tokenCount();
			for (int j = 0; j < model.tokenCount(); j++) {
				Field field = tokens[i][j].field();
				Point2D pos = getPosition(field, offset);
				group.getChildren().add(drawToken(pos, color));
			}
		}
		// Move arcs use the current player's slot offset for both ends, since only that player's
		// actions are drawn.
		int offset = model.player() * model.tokenCount();
		Color color = Player.toPlayerColor(model.player());
		List<AbstractAction> actions = model.getActions();
		for (AbstractAction action: actions) {
			if (action instanceof InternalMoveAction) {
				InternalMoveAction move = (InternalMoveAction)action;
				Field src = move.token().field();
				Field dst = move.destination();
				Point2D srcPos = getPosition(src, offset);
				Point2D dstPos = getPosition(dst, offset);
				group.getChildren().add(drawMove(srcPos, dstPos, color));
			}
		}
		
		// Translation and scale map board units to pixels around the control's centre.
		group.setTranslateX(cx);
		group.setTranslateY(cy);
		group.setScaleX(scale);
		group.setScaleY(scale);
		return group;
	}
	
}
