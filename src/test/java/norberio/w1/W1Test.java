/*
 * Drives the W1 window's panel with no frame shown. setUp calls the private buildUI by reflection,
 * with MeterLine as the serial line. It then keeps the label panel and its holdTimer, and stops
 * the timer so that tests advance it only through tick. Taps and holds are mouse events at y 199
 * on a button's x, and each returns the command bytes MeterLine recorded. Jobs that end the
 * program run through main in a JVM of their own.
 */
package norberio.w1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.Timer;

import org.junit.Before;
import org.junit.Test;

/*
 * The jobs of the W1 window, through its panel as createAndShowGUI
 * builds it, with MeterLine answering on the serial line.
 */
public class W1Test {
	MeterLine line = new MeterLine();
	W1 w1;
	JLabel panel;
	Timer timer;
	boolean started;

	@Before
	public void setUp () throws Exception {
		w1 = new W1();
		// The line is set before buildUI, so any serial traffic during the build reaches
		// MeterLine.
		w1.sport = line;
		JPanel box = new JPanel();
		Method buildUI = W1.class.getDeclaredMethod("buildUI", Container.class, ImageIcon.class);
		buildUI.setAccessible(true);
		buildUI.invoke(w1, box, new ImageIcon(W1.class.getResource(W1.w1pic)));
		panel = (JLabel) box.getComponent(0);
		timer = (Timer) get(panel, "holdTimer");
		// Whether buildUI left the timer running is recorded before stopping it, for the first
		// test to check.
		started = timer.isRunning();
		timer.stop(); // the tests tick it by hand
	}

	static Object get (Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	W1State state () throws Exception { return (W1State) get(w1, "ws"); }

	VUMeter meter (String name) throws Exception { return (VUMeter) get(w1, name); }

	void tick () {
		// Fires the first listener directly, with no event, standing for one timer period.
		timer.getActionListeners()[0].actionPerformed(null);
	}

	void mouse (Component c, int id, int x, int y) {
		c.dispatchEvent(new MouseEvent(c, id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
	}

	void press (int x, int y) {
		mouse(panel, MouseEvent.MOUSE_PRESSED, x, y);
		// The timer is stopped after every press, so only explicit ticks advance it.
		timer.stop();
	}

	/* What a tap or a hold of the button at x sends. */
	String tap (int x) {
		// Cleared so the result holds only this gesture's bytes.
		line.sent.setLength(0);
		press(x, 199);
		mouse(panel, MouseEvent.MOUSE_RELEASED, x, 199);
		return line.sent.toString();
	}

	/**
	 * Two ticks between press and release make the gesture a hold. Each tick also polls F, R and
	 * S, so those are stripped from the result.
	 */
	String hold (int x) {
		line.sent.setLength(0);
		press(x, 199);
		tick();
		tick();
		mouse(panel, MouseEvent.MOUSE_RELEASED, x, 199);
		return line.sent.toString().replace("FRS", "");
	}

	void choosePort () throws Exception {
		JPopupMenu menu = (JPopupMenu) get(panel, "spMenu");
		// A press on menu item index 2, which these tests rely on to choose the port from
		// line.ports.
		mouse(menu.getComponent(2), MouseEvent.MOUSE_PRESSED, 5, 5);
	}

	BufferedImage paint () {
		// The panel is never laid out, so it takes its preferred size before painting into an RGB
		// image.
		panel.setSize(panel.getPreferredSize());
		BufferedImage img = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
		panel.paint(img.getGraphics());
		return img;
	}

	/* The lit width of the bar meter at y. */
	static int bar (BufferedImage img, int y) {
		// Counts pixels of the lit colour rightward from x 88, where the bars start.
		int x = 88;
		while (img.getRGB(x, y) == 0xffdbfffd) x++;
		return x - 88;
	}

	@Test
	public void startShowsThePanelAndPollsEachTick () throws Exception {
		assertEquals(420, panel.getIcon().getIconWidth());
		assertTrue(started);
		paint();
		tick();
		assertEquals("FRS", line.sent.toString());
	}

	@Test
	public void choosingThePortRecallsTheSettings () throws Exception {
		line.stored = "P2SF";
		choosePort();
		assertEquals("/dev/ttyW1", line.port);
		// The two L bytes toggle the LED twice, so it ends "ON " as first set.
		assertEquals("U0LLV", line.sent.toString());
		W1State ws = state();
		assertEquals("PEP", ws.getPwr());
		assertEquals("SLO", ws.getDecay());
		assertEquals("FAST", ws.getDrop());
		assertEquals("AUTO", ws.getRange());
		assertEquals("ON ", ws.getLED());
		assertEquals("FW 1.00", get(w1, "fw"));
		assertEquals("5", tap(286)); // the next tap goes on from the recalled decay
	}

	@Test
	public void readingsFillTheBarsOnTheAutoScale () throws Exception {
		choosePort();
		line.fwd = 100;
		line.refl = 5;
		line.swr = 1.58;
		// Ten polls let the auto range settle. The widths follow from the readings: 100/140 × 262
		// = 187.1 gives 187, 5/140 × 262 = 9.4 gives 9, and (1.58 − 1)/9 × 262 = 16.9 gives 16.
		for (int i = 0; i < 10; i++) tick();
		BufferedImage img = paint();
		assertEquals(187, bar(img, 54)); // 100 of 140 W over 262 pixels
		assertEquals(9, bar(img, 76));
		assertEquals(16, bar(img, 98)); // 1.58:1 on 1 to 10
	}

	@Test
	public void rclTapRecallsAndHoldStores () throws Exception {
		choosePort();
		line.stored = "P0FS";
		assertEquals("U", tap(99));
		assertEquals("PEP", state().getPwr());
		assertEquals("SLO", state().getDrop());
		line.decay = 'M';
		// Setting line.decay directly makes the reply to W carry M as the decay.
		assertEquals("W", hold(99));
		assertEquals("MED", state().getDecay()); // from the reply to W
	}

	@Test
	public void rangeTapSetsTheScaleAndHoldTheDrop () throws Exception {
		choosePort();
		assertEquals("1", tap(160));
		assertEquals("LO", state().getRange());
		assertEquals(1.4, meter("fwdMeter").getMax(), 0);
		assertEquals("9", hold(160));
		assertEquals("FAST", state().getDrop());
	}

	@Test
	public void pwrTapTogglesPepAndHoldThePeakHold () throws Exception {
		choosePort();
		assertEquals("MN", tap(224));
		assertEquals("PEP", state().getPwr());
		assertEquals("P", hold(224));
		assertEquals("HOLD", state().getPeak());
		assertTrue(meter("fwdMeter").isPeakHold() && meter("reflMeter").isPeakHold());
		assertEquals("P", hold(224));
		assertEquals("", state().getPeak());
		assertFalse(meter("fwdMeter").isPeakHold());
	}

	@Test
	public void decayTapCyclesAndHoldTogglesTheLed () throws Exception {
		choosePort();
		assertEquals("6", tap(286));
		assertEquals("FAST", state().getDecay());
		assertEquals("L", hold(286));
		assertEquals("OFF", state().getLED());
	}

	@Test
	public void offTapSendsNothingAndHoldEndsTheProgram () throws Exception {
		choosePort();
		assertEquals("", tap(350));
		// In the child, the hold on the off button must end the program with code 0 before main
		// reaches exit 3.
		assertEquals(0, run("off"));
	}

	@Test
	public void noSerialPortEndsTheStart () throws Exception {
		// With no ports, the child must print the message and exit with 255.
		assertEquals(255, run("noports"));
	}

	/* Run a job that ends the program in a JVM of its own; its exit code. */
	int run (String job) throws Exception {
		// The child uses the same Java and classpath, headless, with standard error merged into
		// standard output so the message is read.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=true",
			"-cp", System.getProperty("java.class.path"), W1Test.class.getName(), job)
			.redirectErrorStream(true).start();
		// Output is read to the end before waitFor, so the child never stalls on a full pipe.
		String printed = new String(p.getInputStream().readAllBytes());
		if (job.equals("noports")) assertEquals("Can't find any serial ports!\n", printed);
		return p.waitFor();
	}

	public static void main (String[] args) throws Exception {
		W1Test t = new W1Test();
		// ports is nulled before setUp, so the build finds no serial port.
		if (args[0].equals("noports")) t.line.ports = null;
		t.setUp();
		t.hold(350);
		// Reached only if the hold did not end the program, so code 3 fails both checks.
		System.exit(3);
	}
}
