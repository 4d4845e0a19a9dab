package norberio.w1;

import java.awt.Rectangle;

/*
 * Generate the string to send to the W1 when the
 * ON/OFF button is pressed.
 */

public class ButtonOff extends Button {

	/**
	 * Create a Button with a name and a geometry (x,y,width,height).
	 */
	ButtonOff (String name, int x, int y, int width, int height) {
		// No functions are overridden: a tap sends nothing and a hold ends the program.
		this.name = name;
		geometry = new Rectangle (x, y, width, height);
		return;
	}
}
