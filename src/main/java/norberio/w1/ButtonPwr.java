package norberio.w1;

import java.awt.Rectangle;

/*
 * Create the string to send to the W1 when the PWR button
 * is pushed.  Cycles between two primary functions.  On a hold,
 * this button toggles peak hold on and off.
 */

public class ButtonPwr extends Button {

	/**
	 * Create a Button with a name and a geometry (x,y,width,height).
	 */
	ButtonPwr (String name, int x, int y, int width, int height) {
		this.name = name;
		geometry = new Rectangle (x, y, width, height);

		primary = 'A';
		secondary = 'N';
		pstr = "AVG";
		sstr = "";
		return;
	}


	/*
	 * Toggle the displayed mode (AVG or PEP); the string sent
	 * to the W1 is the same in both modes.
	 */
	public String getTapFn () {
		// Primary function is either AVG or PEP, meaning
		// that the other function is available via the
		// PWR button.

		switch (primary) {
		case 'A':
			primary = 'P';
			pstr = "PEP";
			break;
		case 'P':
			primary = 'A';
			pstr = "AVG";
			break;
		}
		// The toggle only changes local state and label. An unknown primary is left as is, and MN
		// is still sent.
		return "MN";
	}


	/*
	 * Also has a secondary function (PEAK HOLD).  On a hold,
	 *  toggle the peak hold state.
	 */

	public String getHoldFn () {
		// N and R both turn the HOLD label on, and O and P both turn it off. Any other value is
		// left alone, but P is still sent.
		switch (secondary) {
		case 'N':
		case 'R':
			secondary = 'O';
			sstr = "HOLD";
			break;
		case 'O':
		case 'P':
			secondary = 'N';
			sstr = "";
			break;
		}

		return "P";
	}
}
