package norberio.w1;

import norberio.util.Serial;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.net.URL;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.MouseInputAdapter;

/*
 * Driver for the Norberio W1 pwr/SWR meter.
 * 
 * The application consists of a window with the W1 panel 
 * and a series of bar meters:
 * (1) Fwd pwr
 * (2) Refl pwr
 * (3) SWR
 * 
 * The power meters support a held value that drops down as
 * the measurements change.
 * 
 */

public class W1 {

    /**
     * The timer ticks every TIMEOUT ms and polls on each tick. A press still held at the
     * HOLD_DELAY-th tick, about 200 ms, is a hold; an earlier release is a tap.
     */
    static final int TIMEOUT = 100; // ms

    static final int HOLD_DELAY = 2;
    static final int MSRT_DELAY = 1;

    static String w1pic = "images/w1panel.png"; // Picture of the W1 front panel

    private double pwrFwd;
    private double pwrRefl;
    private double nextF;
    private double nextR;
    private VUMeter fwdMeter;
    private VUMeter reflMeter;
    private VUMeter swrMeter;
    
    private W1State ws ;

    Font smallFont;
    Serial sport;
    
    private String fw = null;
    JLabel label;
    
    W1 () {
	// -1 means no range proposal is pending from that meter.
	nextR = -1;
	nextF = -1;
	smallFont = new Font("SansSerif", Font.BOLD, 10);
	
	sport = new Serial();
	
	fwdMeter = new VUMeter ("FWD", 88, 46, 262, 16);
	fwdMeter.setMin(0);
	fwdMeter.setUnits("W");
	fwdMeter.setLabelX(44);
	fwdMeter.setLabelY(60);
	fwdMeter.setUnitsLabelX(353);
	fwdMeter.setUnitsLabelY(60);
	
	reflMeter = new VUMeter ("REFL", 88, 68, 262, 16);
	reflMeter.setMin(0);
	reflMeter.setUnits("W");
	reflMeter.setLabelX(44);
	reflMeter.setLabelY(82);
	reflMeter.setUnitsLabelX(353);
	reflMeter.setUnitsLabelY(83);
	
	swrMeter = new VUMeter ("SWR", 88, 90, 262, 16);
	swrMeter.setMin(1.0);
	swrMeter.setMax(10.0);
	swrMeter.setUnits (":1");
	swrMeter.setLabelX(44);
	swrMeter.setLabelY(104);
	swrMeter.setUnitsLabelX(353);
	swrMeter.setUnitsLabelY(104);
	
	ws = new W1State();
	ws.setRangeLocation(88, 125);
	ws.setDropLocation(146, 125);
	ws.setPwrLocation(196, 125);
	ws.setPeakLocation(242, 125);
	ws.setDecayLocation(303, 125);
	ws.setLEDLocation(355, 125);
    }


    public static void main(String[] args) {
	SwingUtilities.invokeLater(new Runnable() {
	    public void run() {
		createAndShowGUI();
	    }
	});
    }

    private static void createAndShowGUI() {
	JFrame frame = new JFrame("W1");

	frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

	W1 t = new W1();
	URL url = t.getClass().getResource(w1pic);

	t.buildUI(frame.getContentPane(), new ImageIcon(url, ""));

	frame.pack();
	frame.setVisible(true);
    }

    private void buildUI(Container container, ImageIcon backgroundImage) {
	container.setLayout(new BoxLayout(container, BoxLayout.PAGE_AXIS));

	FrontPanelArea fpa = new FrontPanelArea(backgroundImage, this);
	container.add(fpa);
	
    }


    private class FrontPanelArea extends JLabel {
	W1 controller;
	JPopupMenu spMenu;
	int timerDivider;
	private Timer holdTimer;

	Button[] button;
	Button pushedButton;

	ButtonDecay buttonDecay;
	ButtonOff buttonOff;
	ButtonPwr buttonPwr;
	ButtonRange buttonRange;
	ButtonRcl buttonRcl;
	

	public FrontPanelArea(ImageIcon image, W1 ui) {
	    super(image);

	    controller = ui;

	    setOpaque(true);
	    setMinimumSize(new Dimension(10, 10));
	    
	    // Create the mouse listeners to handle button pushes.
	    
	    MyListener listener = new MyListener();
	    addMouseListener(listener);
	    addMouseMotionListener(listener);

	    button = listener.mkButtons();
	    pushedButton = null;

	    // Exits the program if no serial ports are found.
	    spMenu = createPopupMenu(sport.getSerialPortNames());
	    timerDivider = 0;

	    holdTimer = new Timer(TIMEOUT, listener.holdPerformer);
	    holdTimer.setRepeats(true);
	    holdTimer.start();
	}

	/*
	 * Inner class to handle mouse click events within the
	 * front panel JLabel.
	 */
	private class MyListener extends MouseInputAdapter implements 
	MouseMotionListener {


	    public void mouseMoved (MouseEvent e) {}

	    public void mouseDragged (MouseEvent e) {}


	    /*
	     * Record which button was pressed and restart the
	     * timer that detects a button HOLD.  A right-click
	     * shows the serial port menu instead.
	     */

	    @Override
	    public void mousePressed (final MouseEvent e) {
		int x = e.getX();
		int y = e.getY();
		// A right-click only opens the port menu, and no button is recorded.
		if (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3) {
		    spMenu.show(e.getComponent(), x, y);
		    return;
		}
		// A press outside every button leaves pushedButton unchanged. Overlapping buttons resolve
		// to the last match.
		for (int i = 0; i < button.length; i++) {
		    if (button[i].contains(x, y)) {
			pushedButton = button[i];
		    }
		}
		timerDivider = 0;
		// Restarting aligns the count with the press: the first tick polls and the second decides
		// a hold.
		holdTimer.restart();

		return;
	    }


	    /*
	     * Send the function associated with this button
	     * to the W1.
	     */

	    public void mouseReleased (MouseEvent e) {
		// After a hold has fired, pushedButton is null, so a long press never also sends the tap.
		if (pushedButton != null) {
		    String s = pushedButton.getTapFn();
		    // The labels are read after getTapFn, so the new setting is shown.
		    ws.setLabelPrimary(pushedButton.getName(), pushedButton.getPrimaryLabel());
		    w1cmd (s);
		    pushedButton = null;
		}
		return;
	    }



	    /*
	     * Create the front panel buttons.
	     */
	    public Button[] mkButtons () {
		
		// Each "instance" here is a slightly different button
		// push function:  the RANGE versus DROP rate.
		
		Button[] b = new Button[5];

		b[0] = new ButtonRcl("rcl/store", 76, 188, 46, 22);
		b[1] = new ButtonRange("range/drop", 138, 188, 46, 22);
		b[2] = new ButtonPwr("pwr/peak", 202, 188, 46, 22);
		b[3] = new ButtonDecay("decay/led", 264, 188, 46, 22);
		b[4] = new ButtonOff("on/off", 328, 188, 46, 22);

		buttonRcl = (ButtonRcl) b[0];	
		buttonRange = (ButtonRange) b[1];	
		buttonPwr = (ButtonPwr) b[2];	
		buttonDecay = (ButtonDecay) b[3];
		buttonOff = (ButtonOff) b[4];
		
		return b;
	    }


	    /*
	     * Timer action: detect a button HOLD, otherwise poll
	     * the W1 for new measurements.
	     */
	    public ActionListener holdPerformer = new ActionListener () {
		public void actionPerformed(ActionEvent e) {
		    timerDivider++;

		    if (timerDivider >= HOLD_DELAY && pushedButton != null) {
			String s = pushedButton.getHoldFn();
			
			ws.setLabelSecondary(pushedButton.getName(), pushedButton.getSecondaryLabel());
		
			// An empty hold function, as on the on/off button, ends the program.
			if (s == "") {
			    System.exit(0);
			}
			w1cmd(s);
			pushedButton = null;
		    } else if (timerDivider >= MSRT_DELAY) {
			w1cmd ("FRS"); // Ask for pwr & swr
			// Resetting on the second tick keeps the counter small between presses.
			if (timerDivider >= HOLD_DELAY) {
			    timerDivider = 0;
			}
		    }
		    repaint();
		}
	    };
	}

	/*
	 * Send a sequence of commands s to the W1 one character at a time.
	 * When the W1 responds, parse the response.
	 */
	private void w1cmd (String s) {
	    // Null comes from a button in an unknown state, and nothing is sent.
	    if (s == null) return;

	    byte[] wbuff = new byte[1]; // 1 cmd char

	    for (int i = 0; i < s.length(); i++) {
		// The cast keeps only the low byte, so commands must be single-byte characters.
		wbuff[0] = (byte) s.charAt(i);
		
		int delay = 25; // Default pause

		if (wbuff[0] == 'U' || wbuff[0] == 'W') {
		    delay = 50;
		}

		sport.serialWrite(wbuff, delay);

		// Parse the response:

		byte[] rbuff = new byte[8]; 
		// One reply of up to 8 bytes is read after each command character and dispatched on its
		// first byte.
		sport.serialRead(rbuff);

		switch ((char)rbuff[0]) {
		case 'N':
		    ws.setPwr((char)rbuff[1]);
		    break;
		case 'R':
		    // Display the reflected power:
		    String sr = new String(rbuff, 1, 4);
		    pwrRefl = Double.valueOf(sr);

		    reflMeter.setMeasurement(pwrRefl);
		    // Only when getRangeMax is 0: F and R each record a proposed max. Whichever arrives
		    // second gives the larger to both meters and clears both to -1. Example: F 100 and R
		    // 10 give both 100.
		    if (ws.getRangeMax() == 0) {
			nextR = ws.getNextRangeMax(pwrRefl);
			if (nextF != -1) {
			    double nextRange = nextF > nextR?nextF : nextR;
			    fwdMeter.setNextMax(nextRange);
			    reflMeter.setNextMax(nextRange);
			    nextR = nextF = -1;
			}
		    }
		    break;
		case 'F':
		    String sf = new String(rbuff, 1, 4);
		    pwrFwd = Double.valueOf(sf);

		    fwdMeter.setMeasurement(pwrFwd);
		    if (ws.getRangeMax() == 0) {
			nextF = ws.getNextRangeMax(pwrFwd);
		    
			// In AUTO, set the range so that all the meters
			// grow off the right-hand side at the same rate.
			if (nextR != -1) {
			    double nextRange = nextF > nextR?nextF : nextR;
			    fwdMeter.setNextMax(nextRange);
			    reflMeter.setNextMax(nextRange);
			    nextR = nextF = -1;
			}
		    }
		    
		    break;
		case 'S':
		    String ss = new String(rbuff, 1, 4);
		    double swr = Double.valueOf(ss);
		    swrMeter.setMeasurement(swr);
		    break;
		case 'V':
		    fw = "FW " + new String(rbuff, 1, 4);
		    break;
		case 'L': // LED decay, range, .. (3-chars)
		    ws.setLED(new String(rbuff, 1, 3));
		    break;
		case 'X':
		case 'U': 
		    parseState (rbuff);
		    break;
		case 'H': // This is the hold (DECAY)
		    // reset the decay time for both F and R meters
		    fwdMeter.setDecayRate((char)rbuff[1]);
		    reflMeter.setDecayRate((char)rbuff[1]);
		    break;
		case 'Y': // DROP rate
		    // reset the drop time for both F and R meters
		    fwdMeter.setDropRate((char)rbuff[1]);
		    reflMeter.setDropRate((char)rbuff[1]);
		    break;
		case 'P':
		    // The peak state is read from byte 2, not byte 1.
		    ws.setPeak((char)rbuff[2]);
		    fwdMeter.setPeakHold((char)rbuff[2]);
		    reflMeter.setPeakHold((char)rbuff[2]);
		    break;
		case 'A':
		    ws.setRange((char)rbuff[1]);
		    double range = ws.getRangeMax();
		    // A fixed range sets max directly, bypassing the drop counter in setNextMax.
		    fwdMeter.setMax(range);
		    reflMeter.setMax(range);
		    break;
		    
		}
	    }
	}

	/*
	 * Parse the "input" state reported from the W1
	 */
	private void parseState (byte[] rbuff) {
	    // Byte 1 feeds the PWR state, byte 3 decay and byte 4 drop; byte 2 is unused. Syncing the
	    // buttons makes the next tap advance from the W1's reported setting.
	    buttonPwr.setPrimary((char)rbuff[1]);
	    ws.setPwr((char)rbuff[1]);
	    ws.setDecay((char)rbuff[3]);
	    buttonDecay.setPrimary((char)rbuff[3]);
	    ws.setDrop((char)rbuff[4]);
	    buttonRange.setSecondary((char)rbuff[4]);  // Since we use HOLD for DROP
	} // parseState 

	@Override
		protected void paintComponent(Graphics g) {
		    super.paintComponent(g);
		    
		    	fwdMeter.display (g);
			reflMeter.display (g);
			swrMeter.display (g);
			ws.display(g);
			    
			// Display the Firmware revision
			if (fw != null) {
			    g.setColor(Color.white);
			    g.setFont(smallFont);
			    g.drawString (fw, 20, 257);
			}			
		} // paintComponent

	private void popupPressed (MouseEvent e) {
	    JMenuItem source = (JMenuItem)(e.getSource());
	    String choice = source.getText();
	    sport.setSerialPort ("W1", choice);
	    // Each character goes out as its own command, with its own reply read. The local range
	    // label is then set to AUTO.
	    w1cmd ("U0LLV");
	    ws.setRange("AUTO");
	}       

	/*
	 * Pop up a menu to displays serial port names on
	 * this system and allow us to choose the name
	 * of the W1 serial port.
	 */
	public JPopupMenu createPopupMenu (String[] ports) {
	    JMenuItem mi;
	    if (ports == null) {
		System.out.println ("Can't find any serial ports!");
		System.exit(-1);
	    }

	    JPopupMenu popup = new JPopupMenu();
	    popup.add(new JLabel ("Choose W1 serial port"));
	    popup.addSeparator();

	    for (int i = 0; i < ports.length; i++) {
		mi = new JMenuItem(ports[i]);
		mi.addMouseListener(new MouseAdapter () {
		    // The port is chosen on a mouse press on the item, not through an action listener.
		    public void mousePressed(MouseEvent e) {
			popupPressed (e);
		    }
		});

		popup.add(mi);
	    }

	    return popup;
	} // createPopupMenu

    } // FrontPanelArea
}
