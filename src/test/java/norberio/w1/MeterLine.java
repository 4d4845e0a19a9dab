/*
 * Extends Serial without opening any port. Each write records its first byte in sent and works out
 * a reply with answer, and the next read copies that reply into the caller's buffer. The fields
 * hold the meter settings that the commands toggle or set. Tests put readings in fwd, refl and
 * swr, and saved settings in stored, directly.
 */
package norberio.w1;

import java.util.Locale;

import norberio.util.Serial;

/*
 * A Serial double for the tests: the meter's side of the line,
 * answering each command byte at once from the protocol table.
 */
class MeterLine extends Serial {
	String[] ports = { "/dev/ttyW1" };
	String port;
	StringBuilder sent = new StringBuilder();
	String reply = "";

	double fwd, refl, swr = 1.0;
	char range = '0', pwr = 'A', peak = 'N', decay = 'M', drop = 'M';
	String led = "ON ";
	String stored = "A0MM";

	public String[] getSerialPortNames () { return ports; }

	public void setSerialPort (String owner, String portName) { port = portName; }

	public void serialWrite (byte[] b, int delay) {
		char c = (char) b[0];
		sent.append(c);
		reply = answer(c);
	}

	public void serialRead (byte[] b) {
		byte[] r = reply.getBytes();
		// Only the reply's length is copied, so later bytes of b keep what they held.
		System.arraycopy(r, 0, b, 0, r.length);
	}

	static String value (double v) {
		// Two decimals cut to four characters: 100 gives "100.", 1.58 gives "1.58", 5 gives
		// "5.00".
		return String.format(Locale.ROOT, "%.2f", v).substring(0, 4);
	}

	String answer (char c) {
		switch (c) {
		case 'F': return "F" + value(fwd);
		case 'R': return "R" + value(refl);
		case 'S': return "S" + value(swr);
		case 'V': return "V1.00";
		case 'M': pwr = pwr == 'A' ? 'P' : 'A'; return "";
		case 'N': return "N" + pwr;
		case 'P': peak = peak == 'N' ? 'H' : 'N'; return "P " + peak;
		case 'L': led = led.equals("ON ") ? "OFF" : "ON "; return "L" + led;
		case 'U': return "U" + stored;
		case 'W': stored = "" + pwr + range + decay + drop; return "X" + stored;
		}
		if (c >= '0' && c <= '3') return "A" + (range = c);
		// For example, '5' picks "SMF".charAt(1), so decay becomes 'M' and the reply is "HM".
		if (c >= '4' && c <= '6') return "H" + (decay = "SMF".charAt(c - '4'));
		if (c >= '7' && c <= '9') return "Y" + (drop = "SMF".charAt(c - '7'));
		return "";
	}
}
