/*
 * Keeps the six status labels of a meter display (range, drop, power mode, peak, decay and LED) as
 * text, each with its own drawing position, and paints them all in one color and a small font.
 * Labels arrive either as ready strings or as one-character codes that the char overloads turn
 * into text; setLabelPrimary and setLabelSecondary route a value to one label of three pairs by a
 * key. Color and positions should be set before display is called, since meterColor starts null
 * and every coordinate starts at zero.
 */
package norberio.w1;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

public class W1State {
    private Color meterColor;
    private Font font = new Font("SansSerif", Font.PLAIN, 9);
    private String range;
    private String drop;
    private String pwr;
    private String peak;
    private String decay;
    private String led;
    /**
     * Scale ceiling of the selected range, set only by setRange(char); 0 goes with AUTO.
     */
    private double max;
    private int rangex, rangey;
    private int dropx, dropy;
    private int pwrx, pwry;
    private int peakx, peaky;
    private int decayx, decayy;
    private int ledx, ledy;

    /**
     * Labels start empty rather than null so display can run before any label is set, as
     * drawString rejects a null string.
     */
    W1State() {
	led = "";
	decay = pwr = drop = range = peak = "";
    }

    public Color getMeterColor() { return meterColor; }

    public void setMeterColor(Color color) {
	meterColor = color;
    }

    public String getRange() { return range; }

    public void setRange(String range) {
	this.range = new String(range);
    }

    public void setRange(char range) {
	// Codes other than '0' to '3' leave both the label and max unchanged, unlike setDrop, which
	// blanks its label.
	switch(range) {
	case '0':
	    max = 0;
	    this.range = "AUTO";
	    break;
	case '1':
	    max = 1.4;
	    this.range = "LO";
	    break;
	case '2':
	    max = 14;
	    this.range = "MED";
	    break;
	case '3':
	    max = 140;
	    this.range = "HI";
	    break;
	}
    }

    public void setRangeLocation(int x, int y) {
	rangex = x;
	rangey = y;
    }

    public double getRangeMax() { return max; }

    /**
     * Returns the smallest fixed ceiling that holds the reading, whatever the current range: 5.0
     * gives 14, while 200 still gives 140.
     */
    public double getNextRangeMax(double reading) {
	if(reading <= 1.4) return 1.4;
	else if(reading <= 14) return 14;
	else return 140;
    }

    public String getDrop() { return drop; }

    public void setDrop(String drop) {
	this.drop = new String(drop);
    }

    public void setDrop(char drop) {
	switch(drop) {
	case 'S':
	    this.drop = "SLO";
	    break;
	case 'M':
	    this.drop = "MED";
	    break;
	case 'F':
	    this.drop = "FAST";
	    break;
	default:
	    this.drop = "";
	    break;
	}
    }

    public void setDropLocation(int x, int y) {
	dropx = x;
	dropy = y;
    }

    public String getPwr() { return pwr; }

    public void setPwr(String pwr) {
	this.pwr = new String(pwr);
    }

    public void setPwr(char type) {
	switch(type) {
	case 'A':
	    pwr = "AVG";
	    break;
	case 'P':
	    pwr = "PEP";
	    break;
	default:
	    pwr = "";
	    break;
	}
    }

    public void setPwrLocation(int x, int y) {
	pwrx = x;
	pwry = y;
    }

    public String getPeak() { return peak; }

    public void setPeak(String peak) {
	this.peak = new String(peak);
    }

    public void setPeak(char peak) {
	// 'R' clears a shown HOLD; any other code leaves the label as it was.
	switch(peak) {
	case 'R':
	    this.peak = "";
	    break;
	case 'H':
	    this.peak = "HOLD";
	    break;
	}
    }

    public void setPeakLocation(int x, int y) {
	peakx = x;
	peaky = y;
    }

    public String getDecay() { return decay; }

    public void setDecay(String decay) {
	this.decay = new String(decay);
    }

    public void setDecay(char decay) {
	switch(decay) {
	case 'S':
	    this.decay = "SLO";
	    break;
	case 'M':
	    this.decay = "MED";
	    break;
	case 'F':
	    this.decay = "FAST";
	    break;
	default:
	    this.decay = "";
	    break;
	}
    }

    public void setDecayLocation(int x, int y) {
	decayx = x;
	decayy = y;
    }

    public String getLED() { return led; }

    public void setLED(String led) {
	this.led = new String(led);
    }

    public void setLEDLocation(int x, int y) {
	ledx = x;
	ledy = y;
    }

    /**
     * The key names a label pair and this sets its first member through the string setters;
     * unknown keys are ignored.
     */
    public void setLabelPrimary(String which, String value) {
	if(which.equals("range/drop")) setRange(value);
	else if(which.equals("pwr/peak")) setPwr(value);
	else if(which.equals("decay/led")) setDecay(value);
    }

    /**
     * Same keys as setLabelPrimary, but sets the second member of the pair.
     */
    public void setLabelSecondary(String which, String value) {
	if(which.equals("range/drop")) setDrop(value);
	else if(which.equals("pwr/peak")) setPeak(value);
	else if(which.equals("decay/led")) setLED(value);
    }

    /**
     * Each label is drawn at its own stored point; an empty label draws nothing visible.
     */
    public void display(Graphics g) {
	g.setFont(font);
	g.setColor(meterColor);
	g.drawString(range, rangex, rangey);
	g.drawString(drop, dropx, dropy);
	g.drawString(pwr, pwrx, pwry);
	g.drawString(peak, peakx, peaky);
	g.drawString(decay, decayx, decayy);
	g.drawString(led, ledx, ledy);
    }
}
