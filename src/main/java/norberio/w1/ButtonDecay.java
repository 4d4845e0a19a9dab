package norberio.w1;

import java.awt.Rectangle;

/*
 * Generate the string to send to the W1 from the DECAY button,
 * which cycles amongst three primary settings and returns a
 * constant (fixed) secondary setting.
 */
public class ButtonDecay extends Button {
	/**
	 * Create a Button with the name button and geometry
	 * (x,y, width, height).
	 */
	ButtonDecay (String name, int x, int y, int width, int height) {
		this.name = name;
		geometry = new Rectangle (x, y, width, height);

		primary = 'M';
		secondary = 'L';
		pstr = "MED";
		sstr = "";
		return;
	}

	/*
	 * On a push, we cycle through three settings:
	 * MEDIUM->FAST->SLOW->MEDIUM->etc. Returns the string
	 * to send to the W1 on the serial port.
	 */
	public String getTapFn () {
		String s = null;

		// Any other primary, which parseState can copy in from the W1, changes nothing and returns
		// null, so nothing is sent.
		switch (primary) {
		case 'F':
			primary = 'S';
			pstr = "SLO";
			s = "4";
			break;
		case 'M':
			primary = 'F';
			pstr = "FAST";
			s = "6";
			break;
		case 'S':
			primary = 'M';
			pstr = "MED";
			s = "5";
			break;
		}
		return s;
	}

	/**
	 * The secondary never changes, and a hold always sends L.
	 */
	public String getHoldFn () { return "L"; }
}
