package norberio.util;

import com.fazecast.jSerialComm.SerialPort;
import com.fazecast.jSerialComm.SerialPortInvalidPortException;

/*
 * The serial line to a device, over jSerialComm.  Until a
 * port is chosen, writes and reads do nothing.
 */
public class Serial {
	private SerialPort port;

	public Serial () {}

	/*
	 * Return the system paths of the serial ports on this
	 * machine, or null when there are none.
	 */
	public String[] getSerialPortNames () {
		SerialPort[] ports = SerialPort.getCommPorts();
		if (ports.length == 0) {
			return null;
		}
		String[] names = new String[ports.length];
		for (int i = 0; i < ports.length; i++) {
			names[i] = ports[i].getSystemPortPath();
		}
		return names;
	}

	/*
	 * Close the port open before, if any, and open the port
	 * portName for owner.
	 */
	public void setSerialPort (String owner, String portName) {
		if (port != null) {
			port.closePort();
		}
		try {
			port = SerialPort.getCommPort(portName);
			if (port.openPort()) return;
		} catch (SerialPortInvalidPortException e) {}
		System.err.println (owner + ": can't open serial port " + portName);
		port = null;
	}

	/*
	 * Write b, then pause delay ms for the reply.
	 */
	public void serialWrite (byte[] b, int delay) {
		if (port == null) return;
		port.writeBytes(b, b.length);
		try {
			Thread.sleep(delay);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/*
	 * Read what has arrived, up to b.length bytes, without
	 * waiting.  b is left as it was where nothing came.
	 */
	public void serialRead (byte[] b) {
		if (port == null) return;
		int n = Math.min(port.bytesAvailable(), b.length);
		if (n > 0) {
			port.readBytes(b, n);
		}
	}
}
