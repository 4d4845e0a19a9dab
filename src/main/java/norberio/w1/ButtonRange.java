package norberio.w1;

import java.awt.Rectangle;

/*
 * Generate the string to send to the W1 when the
 * DROP/RANGE is pushed.  Range cycles amongst
 * four primary settings (LO->MED->HI->AUTO and back to LO).
 * On hold, DROP cycles amongst three settings
 * (FAST->SLOW->MED and back to FAST).
 */

public class ButtonRange extends Button {

	/**
	 * Create a Button with a name and a geometry (x,y,width,height).
	 */
	ButtonRange (String name, int x, int y, int width, int height) {
		this.name = name;
		geometry = new Rectangle (x, y, width, height);

		// Primary '0' to '3' means AUTO, LO, MED and HI, and a tap always sends the new primary
		// digit.
		primary = '0';
		secondary = 'M';
		pstr = "AUTO";
		sstr = "MED";
		return;
	}

	/*
	 * On a push, we cycle through four settings:
	 * LO->MED->HI->AUTO.  Returns the string
	 * to send to the W1 on the serial port.
	 */
	public String getTapFn () {
		String s = null;

		switch (primary) {
		case '0':
			primary = '1';
			pstr = "LO";
			s = "1";
			break;

		case '1':
			primary = '2';
			pstr = "MED";
			s = "2";
			break;

		case '2':
			primary = '3';
			pstr = "HI";
			s = "3";
			break;

		case '3':
			primary = '0';
			pstr = "AUTO";
			s = "0";
			break;

		// An unknown state returns null, so w1cmd sends nothing and the state stays put.
		default:
			System.out.println ("RANGE shouldn't be here!");
		}
		return s;
	}


	/*
	 * Also has a secondary setting (hold) to change the DROP
	 * rate.
	 */

	public String getHoldFn () {
		String s = null;

		// DROP cycles MED->FAST->SLO->MED, sending 9, 7 and 8. The starting value may be set by
		// parseState from the W1's reply.
		switch (secondary) {
		case 'F':
			secondary = 'S';
			sstr = "SLO";
			s = "7";
			break;
		case 'M':
			secondary = 'F';
			sstr = "FAST";
			s = "9";
			break;
		case 'S':
			secondary = 'M';
			sstr = "MED";
			s = "8";
			break;
		default:
			System.out.println ("DROP shouldn't be here!");
		}

		return s;
	}
}
