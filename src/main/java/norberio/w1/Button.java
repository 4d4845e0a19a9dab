package norberio.w1;

import java.awt.Rectangle;

/*
 * Base class that represents a generic front-panel button.
 */
public class Button {
	/**
	 * The no-argument form leaves geometry null, so setGeometry must be called before contains or
	 * getGeometry is used.
	 */
	Button () {}

	/*
	 * Instantiate a Button with a name, position, and size.
	 */
	Button (String name, int x, int y, int width, int height) {
		this.name = name;
		geometry = new Rectangle(x, y, width, height);
		return;
	}

	public String getName() { return name; }
	/**
	 * Stores a copy, so a null name throws NullPointerException here, whereas the constructor
	 * accepts null.
	 */
	public void setName (String name) { this.name = new String (name); return; }

	/*
	 * Return true if this button was pushed at (x,y).
	 */
	public boolean contains (int x, int y) {
		return geometry.contains(x, y);
	}

	/*
	 * The geometry is a rectangle describing the size and position of
	 * a button.
	 */
	public Rectangle getGeometry() { return geometry; }
	public void setGeometry (Rectangle geometry) { this.geometry = geometry; return; }
	public void setGeometry (int x, int y, int width, int height) {
		geometry = new Rectangle (x, y, width, height);
		return;
	}

	/*
	 * Each button has a primary and secondary function.  Here we
	 * create one setter per primary/secondary button state. The
	 * subclass is responsible for setting the button state as this
	 * class has no knowledge of the action associated with each state.
	 */
	public void setPrimary (char primary) { this.primary = primary; return; }
	public char getPrimary() { return primary; }
	public void setSecondary (char secondary) { this.secondary = secondary; return; }
	public char getSecondary() { return secondary; }
	/**
	 * The labels stay null unless a subclass sets them; ButtonOff and ButtonRcl never do.
	 */
	public String getPrimaryLabel() { return pstr;}
	public String getSecondaryLabel() { return sstr;}

	/*
	 * Return the string to send to the W1 on a button tap (and hold).
	 * Default is no function:  the subclass implements the function.
	 */
	public String getTapFn() { return ""; }
	/**
	 * In W1's hold timer, a hold that returns this empty string ends the program.
	 */
	public String getHoldFn() { return ""; }

	/*
	 * Instance variables:
	 */
	Rectangle geometry;
	char primary;
	char secondary;
	String name;

	String pstr;
	String sstr;
}
