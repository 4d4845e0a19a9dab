package norberio.w1;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

/*
 * Front panel bar meter. One for each W1 function.
 * We maintain a current measurement and an all-time
 * max that decays with time.
 */

public class VUMeter {
	private Rectangle geometry;
	private Color meterColor;
	private Color holdColor;
	private Font font = new Font("SansSerif", Font.PLAIN, 16);

	private String name;
	private int labelX;
	private int labelY;

	private String units;
	private int msrtX;
	private int msrtY;
	/**
	 * dropCounter counts setNextMax calls down from dropCounterMax, and the range may change when
	 * it reaches zero.
	 */
	private int dropCounter;
	private int dropCounterMax;

	private double min;
	private double max;
	private double nextMax;
	private double hold;
	private double measurement;
	/**
	 * holdCounter counts setMeasurement calls while peak hold is on.
	 */
	private int holdCounter;
	private int holdCounterMax;
	private boolean peakHold; // Do we display the held value

	/*
	 * Default constructor creates a placeholder meter that we
	 * can assign values to.  This support the simple case
	 * where all we need to do is to set the current
	 * measurement -- we take care of max, peak, and decay values.
	 */
	VUMeter() {
		this("Name Me", 0, 0, 10, 10);
	}

	/*
	 * Create a meter with a particular name at (x,y).
	 */
	VUMeter (String name, int x, int y, int width, int height) {
		this.name = name;
		geometry = new Rectangle(x, y, width, height);

		meterColor = new Color(219, 255, 253);
		holdColor = new Color(94, 129, 127);

		hold   = 0;
		measurement = 0;
		dropCounterMax = 10;
		dropCounter = dropCounterMax;
		// With holdCounterMax at 0, the hold value is recomputed on every reading until
		// setDecayRate is called.
		holdCounterMax = 0;
		holdCounter = holdCounterMax;
		peakHold = false;
	}

	/*
	 * Is peak hold currently active?
	 */

	public boolean isPeakHold() { return peakHold; }
	/**
	 * Any state other than 'N' turns peak hold on.
	 */
	public void setPeakHold(char state) { peakHold = state != 'N'; }

	public String getName () { return name; }

	public void setName (String name) { this.name = name; }

	/*
	 * Display the function name at (labelX, labelY).
	 */
	public int getLabelX () { return labelX; }
	public void setLabelX (int x) { labelX = x; }

	public int getLabelY () { return labelY; }
	public void setLabelY (int y) { labelY = y; }

	/*
	 * Display the current measurement at (msrtX, msrtY).
	 */
	public double getMeasurementX () { return msrtX; }
	public void setMeasurementX (int x) { msrtX = x; }

	public double getMeasurementY () { return msrtY; }
	public void setMeasurementY (int y) { msrtY = y; }

	/*
	 * Min value.  Also the baseline of the bar meter.
	 */
	public double getMin () { return min; }
	public void setMin (double min) {
		this.min = min;
		// Resets the reading to the new baseline, so the bar starts empty.
		measurement = this.min;
		return;
	}

	/*
	 * Max value.  Also the maximum value on the bar
	 * meter scale.
	 */

	public double getMax () { return max; }
	public void setMax (double max) { this.max = max; return; }
	/**
	 * Only every dropCounterMax-th call applies, using its value; the others are discarded. With
	 * dropCounterMax 3 and calls of 50, 100, 20, max becomes 20. A changed max restarts the hold
	 * at zero.
	 */
	public void setNextMax (double mx) {
		nextMax = mx;
		dropCounter--;
		if (dropCounter <= 0) {
			dropCounter = dropCounterMax;
			if (nextMax != max) {
				max = nextMax;
				hold = 0; // restart the peak hold
			}
		}
		return;
	}

	/*
	 * Units to display with the measurement.
	 */
	public String getUnits () { return units; }
	public void setUnits (String u) { units = new String (u); return; }

	/*
	 * Display the units at (msrtX, msrtY).
	 */
	public double getUnitsLabelX () { return msrtX; }
	/**
	 * The units label shares msrtX and msrtY with the measurement, so these setters move both.
	 */
	public void setUnitsLabelX (int x) { msrtX = x; }

	public double getUnitsLabelY () { return msrtY; }
	public void setUnitsLabelY (int y) { msrtY = y; }

	public Color getMeterColor () { return meterColor; }

	public void setMeterColor(Color c) { meterColor = c; }

	/*
	 * How fast does the peak hold value decrease with time?
	 */
	public void setDecayRate (char s) {
		// Other characters leave the rate unchanged. A new rate takes effect only at the next
		// counter reset.
		switch (s) {
		case 'F': holdCounterMax = 3; break;
		case 'M': holdCounterMax = 4; break;
		case 'S': holdCounterMax = 5; break;
		}
		return;
	}

	/*
	 * How fast does the range decrease with time?
	 */
	public void setDropRate (char s) {
		switch (s) {
		case 'F': dropCounterMax = 1; break;
		case 'M': dropCounterMax = 3; break;
		case 'S': dropCounterMax = 5; break;
		}
		return;
	}

	/*
	 * Feed an updated reading into the meter.
	 */
	public void setMeasurement (double d) {
		measurement = d;

		// The peak hold value drops with time...
		if (peakHold) {
			holdCounter--;
			// A higher reading lifts the hold at once. Otherwise, every holdCounterMax readings it
			// falls by a tenth of max, but never below the reading, and is then clamped to [min,
			// max]. Example: max 100, hold 80, reading 30 gives 70.
			if (holdCounter <= 0 || hold < measurement) {
				holdCounter = holdCounterMax;
				hold = Math.max(measurement, hold - 0.1*max);
				hold = hold < min? min: hold;
				hold = hold > max? max: hold;
			}
		}
		return;
	}



	/*
	 * Geometry is a bounding rectangle for a bit
	 * of screen real estate to display the bar meter.
	 */

	public Rectangle getGeometry() { return geometry; }
	public void setGeometry(Rectangle r) { geometry = r; return; }

	public void setGeometry(int x, int y, int width, int height) {
		geometry = new Rectangle(x, y, width, height);
		return;
	}


	/*
	 * Display a Bar/VU meter.
	 */
	public void display (Graphics g) {
		g.setFont (font);
		g.setColor (meterColor); // Text color

		g.drawString(name, labelX, labelY);

		// Clamp the displayed value on the min/max range
		if (measurement < min) {
			measurement = min;
		} else if (measurement > max) {
			measurement = max;
		}
		// Example: min 0, max 100, reading 25 and width 262 give 65 pixels. When max equals min
		// the ratio is NaN and the width cast is 0.
		int wid = (int) (((measurement - min)/(max - min))*geometry.getWidth());

		// Fill the meter rectangle to the right of
		// x = geometry.leftX.
		g.fillRect((int) geometry.getX(), (int) geometry.getY(), wid, (int) geometry.getHeight());

		// Draw the measurement to the right of the bar meter.

		String s = null;
		// units must be non-null here. SWR shows one decimal. Other readings show two decimals
		// below 10, one below 100, otherwise a truncated integer.
		if (units.equals(":1")) {
			s = String.format ("%4.1f", measurement);
		} else {
			if (measurement < 10) {
				s = String.format ("%4.2f", measurement);
			} else if (measurement < 100) {
				s = String.format ("%4.1f", measurement);
			} else {
				s = String.format ("%3d", (int)measurement);
			}
		}
		g.drawString (s + " " + units, msrtX, msrtY);

		// Draw the peak hold value

		if (peakHold) {
			g.setColor (holdColor);

			// Only draw the marker when it lies right of the meter's left edge
			int x2 = (int)(geometry.getX() + ((hold - min)/(max - min))*geometry.getWidth());
			// The marker is 3 pixels wide and ends at x2, so a hold at min puts x2 on the left
			// edge and nothing is drawn.
			if (x2 > geometry.getX()) {
				g.fillRect(x2-3, (int) geometry.getY(), 3, (int) geometry.getHeight());
			}
		}
		return;
	}
}
