package norberio.w1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/*
 * The rules the jobs rest on: the state set from the W1's reply
 * bytes, the buttons' tap and hold cycles, and the bar meters'
 * auto range, peak hold and decay.
 */
public class RulesTest {

	/* What n taps (or holds) send, and the label they leave. */
	static String taps (Button b, int n) {
		String s = "";
		for (int i = 0; i < n; i++) s += b.getTapFn();
		return s + " " + b.getPrimaryLabel();
	}

	static String holds (Button b, int n) {
		String s = "";
		for (int i = 0; i < n; i++) s += b.getHoldFn();
		return s + " " + b.getSecondaryLabel();
	}

	@Test
	public void replyBytesSetTheStateLabelsAndScale () {
		W1State ws = new W1State();
		ws.setRange('2');
		ws.setRange('x'); // unknown: label and scale kept
		assertEquals("MED 14.0", ws.getRange() + " " + ws.getRangeMax());
		assertEquals(14, ws.getNextRangeMax(1.41), 0);
		assertEquals(140, ws.getNextRangeMax(500), 0);
		ws.setPwr('P');
		ws.setDecay('S');
		ws.setDrop('F');
		ws.setPeak('H');
		ws.setPwr('?');
		ws.setDecay('?');
		ws.setDrop('?');
		ws.setPeak('N'); // unknown: all blanked but the peak
		assertEquals("|||HOLD", ws.getPwr() + "|" + ws.getDecay() + "|" + ws.getDrop() + "|" + ws.getPeak());
		ws.setPeak('R');
		assertEquals("", ws.getPeak());
	}

	@Test
	public void buttonsCycleTheirSettings () {
		Button range = new ButtonRange("range/drop", 138, 188, 46, 22);
		assertEquals("123 HI", taps(range, 3));
		assertEquals("0 AUTO", taps(range, 1));
		assertEquals("97 SLO", holds(range, 2));
		assertEquals("8 MED", holds(range, 1));
		range.setPrimary('x');
		range.setSecondary('x');
		assertNull(range.getTapFn());
		assertNull(range.getHoldFn());

		Button decay = new ButtonDecay("decay/led", 264, 188, 46, 22);
		assertEquals("645 MED", taps(decay, 3));
		assertEquals("LL ", holds(decay, 2));
		decay.setPrimary('A');
		assertNull(decay.getTapFn());

		Button pwr = new ButtonPwr("pwr/peak", 202, 188, 46, 22);
		assertEquals("MNMN AVG", taps(pwr, 2));
		assertEquals("P HOLD", holds(pwr, 1));
		assertEquals("P ", holds(pwr, 1));
		pwr.setSecondary('R');
		assertEquals("P HOLD", holds(pwr, 1));
	}

	@Test
	public void autoRangeChangesOnEveryDropCountedCall () {
		VUMeter m = new VUMeter("FWD", 88, 46, 262, 16);
		m.setDropRate('M'); // every 3rd call, once the 10 counted at the start are done
		for (int i = 0; i < 9; i++) m.setNextMax(140);
		assertEquals(0, m.getMax(), 0);
		m.setNextMax(14);
		assertEquals(14, m.getMax(), 0);
		m.setNextMax(140);
		m.setNextMax(140);
		assertEquals(14, m.getMax(), 0);
		m.setNextMax(1.4);
		assertEquals(1.4, m.getMax(), 0);
	}

	@Test
	public void peakHoldRisesAtOnceAndDecaysATenthOfMax () throws Exception {
		VUMeter m = new VUMeter("FWD", 88, 46, 262, 16);
		m.setMax(100);
		m.setMeasurement(80);
		assertEquals(0.0, W1Test.get(m, "hold")); // no peak hold
		m.setPeakHold('H');
		m.setDecayRate('F'); // every 3rd reading
		m.setMeasurement(80);
		m.setMeasurement(30);
		m.setMeasurement(30);
		assertEquals(80.0, W1Test.get(m, "hold"));
		m.setMeasurement(30);
		assertEquals(70.0, W1Test.get(m, "hold"));
		m.setMeasurement(90);
		assertEquals(90.0, W1Test.get(m, "hold"));
		m.setMeasurement(85);
		m.setMeasurement(85);
		m.setMeasurement(85);
		assertEquals(85.0, W1Test.get(m, "hold")); // never below the reading
	}
}
