package norberio.w1;

import java.awt.Rectangle;

/*
 * Generate the string to send to the W1 when the
 * RCL/STORE button is pushed.
 */

public class ButtonRcl extends Button {

	/**
	 * Create a Button with a name and a geometry (x,y,width,height).
	 */
	ButtonRcl (String name, int x, int y, int width, int height) {
		this.name = name;
		geometry = new Rectangle (x, y, width, height);
		return;
	}


	/*
	 * On a tap, recall a memory location.
	 */
	public String getTapFn () {
		// No state is kept, so every tap sends U.
		return "U";
	}


	/*
	 * On a hold, change the memory location.
	 */
	public String getHoldFn () {
		// w1cmd waits 50 ms rather than 25 after U and W.
		return "W";
	}
}
