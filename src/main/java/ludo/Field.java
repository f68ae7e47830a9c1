package ludo;

/**
 * Ein Feld auf dem Brett. Startfeld,
 * Spielfeld oder Zielfeld.
 */
public class Field {
	
	/**
	 * Bereich in dem sich das Feld befindet.
	 * Sollte eins der definierten Enum-Werte sein.
	 */
	private Area area;
	
	/**
	 * Aktuelle Position auf dem Feld.
	 * <code>area</code> beschreibt,
	 * auf die sich diese Position bezieht.
	 * 
	 * Es findet keine Überprüfung dahingehend
	 * statt, ob ein Feld sich innerhalb
	 * des Bereichs befindet.
	 */
	private int position;
	
	/**
	 * Normaler Konstruktor.
	 * 
	 * @param area Bereich, in dem sich das Feld befindet.
	 * @param position Zu <code>area</code> relative Position des Feldes.
	 */
	private Field(Area area, int position) {
		// Only the three factory methods call this constructor, so area is never null and the
		// switch in toString always has a value.
		this.area = area;
		this.position = position;
	}
	
	/**
	 * Fabrikmethode, die ein Feld im Startbereich erzeugt.
	 * 
	 * @param position Position des Feldes im Startbereich.
	 * 
	 * @return Erzeugtes Startfeld
	 */
	public static Field createStartField(int position) {
		// The position is stored unchecked; start fields are numbered by token index, so token 2
		// gets Field(Start, 2).
		return new Field(Area.START, position);
	}

	/**
	 * Fabrikmethode, die ein Feld im Bereich Strecke für eine Position erzeugt.
	 * 
	 * @param position Position des Feldes auf der Strecke.
	 * 
	 * @return Erzeugtes Streckenfeld
	 */
	public static Field createTrackField(int position) {
		return new Field(Area.TRACK, position);
	}
	
	/**
	 * Fabrikmethode, die ein Feld im Zielbereich erzeugt.
	 * 
	 * @param position Position des Feldes im Zielbereich.
	 * 
	 * @return Erzeugtes Zielfeld
	 */
	public static Field createHomeField(int position) {
		return new Field(Area.HOME, position);
	}
	
	/**
	 * Position des Feldes
	 * relativ zu seinem Bereich.
	 * 
	 * @return Relative Position des Feldes
	 */
	public int position() {
		return position;
	}
	
	/**
	 * Boolescher Getter, um zu überprüfen,
	 * ob das Feld im Bereich Start liegt.
	 * 
	 * @return Wahr, falls das Feld im Startbereich liegt.
	 */
	public boolean inStartArea() {
		// Field does not override equals, so two fields with the same area and position are
		// different objects; compare area and position instead.
		if (area == Area.START) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Boolescher Getter, um zu überprüfen,
	 * ob das Feld im Bereich Strecke liegt.
	 * 
	 * @return Wahr, falls das Feld im Streckenbereich liegt.
	 */
	public boolean inTrackArea() {
		if (area == Area.TRACK) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Boolescher Getter, um zu überprüfen,
	 * ob das Feld im Zielbereich liegt.
	 * 
	 * @return Wahr, falls das Feld im Zielbereich liegt.
	 */
	public boolean inHomeArea() {
		if (area == Area.HOME) {
			return true;
		}
		
		return false;
	}

	/**
	 * Gibt eine prägnante textuelle Beschreibung zurück.
	 * 
	 * @return Textuelle Beschreibung
	 */
	@Override
	public String toString() {
		// START shares the default branch, so any further Area constant would also print as Start.
		switch (area) {
		case TRACK:
			return String.format("Field(Track, %d)", position);
		case HOME:
			return String.format("Field(Home, %d)", position);
		case START:
		default:
			return String.format("Field(Start, %d)", position);
		}
	}

	/**
	 * Enum, der die definierten 
	 * Feldbereiche kodiert.
	 */
	enum Area {
		START, /** Bereich außerhalb des Spiels **/
			   /** Nur durch entsprechenden Wurf **/
			   /** erreichbar **/
		
		TRACK, /** Spielfeld **/
		
		HOME   /** Zielbereich des Spielers **/
	}
}
