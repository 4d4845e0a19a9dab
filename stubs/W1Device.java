/*
 * A stand-in for the W1 pwr/SWR meter, a device this machine lacks.
 * It is not the meter: it answers the program's command bytes on
 * standard input with the replies that W1.java reads, on standard
 * output, and logs each command and reply on standard error.
 *
 * Run: java stubs/W1Device.java [FWD:REFL ...]
 * Each argument is a pair of readings in watts; the next pair is
 * reported after every 10 F polls, round and round.
 */
import java.io.IOException;
import java.util.Locale;

public class W1Device {
	static final int POLLS_PER_PAIR = 10;

	double[][] readings;
	int pair, polls;

	// Settings, as the meter starts: range AUTO, AVG, peak hold off,
	// decay MED, drop MED.
	char range = '0', pwr = 'A', peak = 'N', decay = 'M', drop = 'M';
	String led = "ON ";
	String stored = "A0MM"; // pwr, range, decay, drop

	W1Device (String[] args) {
		if (args.length == 0) args = new String[] { "0:0" };
		readings = new double[args.length][2];
		for (int i = 0; i < args.length; i++) {
			String[] p = args[i].split(":");
			readings[i][0] = Double.parseDouble(p[0]);
			readings[i][1] = Double.parseDouble(p[1]);
		}
	}

	/*
	 * A reading in 4 characters that Double.valueOf reads.
	 */
	static String value (double v) {
		return String.format(Locale.ROOT, "%.2f", v).substring(0, 4);
	}

	static double swr (double fwd, double refl) {
		if (fwd <= 0) return 1.0;
		if (refl >= fwd) return 99.9;
		double r = Math.sqrt(refl / fwd);
		return (1 + r) / (1 - r);
	}

	/*
	 * The reply to one command byte, "" for none.
	 */
	String answer (char c) {
		double fwd = readings[pair][0], refl = readings[pair][1];
		switch (c) {
		case 'F':
			if (++polls >= POLLS_PER_PAIR) {
				polls = 0;
				pair = (pair + 1) % readings.length;
			}
			return "F" + value(fwd);
		case 'R': return "R" + value(refl);
		case 'S': return "S" + value(swr(fwd, refl));
		case 'V': return "V1.00";
		case 'M':
			pwr = pwr == 'A' ? 'P' : 'A';
			return "";
		case 'N': return "N" + pwr;
		case 'P':
			peak = peak == 'N' ? 'H' : 'N';
			return "P " + peak;
		case '0': case '1': case '2': case '3':
			range = c;
			return "A" + range;
		case '4': case '5': case '6':
			decay = "SMF".charAt(c - '4');
			return "H" + decay;
		case '7': case '8': case '9':
			drop = "SMF".charAt(c - '7');
			return "Y" + drop;
		case 'L':
			led = led.equals("ON ") ? "OFF" : "ON ";
			return "L" + led;
		case 'U':
			pwr = stored.charAt(0);
			range = stored.charAt(1);
			decay = stored.charAt(2);
			drop = stored.charAt(3);
			return "U" + stored;
		case 'W':
			stored = "" + pwr + range + decay + drop;
			return "X" + stored;
		}
		return "";
	}

	public static void main (String[] args) throws IOException {
		W1Device device = new W1Device(args);
		int c;
		while ((c = System.in.read()) != -1) {
			String reply = device.answer((char) c);
			System.out.write(reply.getBytes());
			System.out.flush();
			System.err.println("got '" + (char) c + "' sent '" + reply + "'");
		}
	}
}
