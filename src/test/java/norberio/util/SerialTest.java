/*
 * Checks Serial against two kinds of port. A name that can't be opened must print a message
 * carrying the owner on standard error, after which writes return at once and reads leave the
 * buffer alone. A pseudo-terminal that socat links to cat must echo written bytes back, so the
 * second test needs socat on the path.
 */
package norberio.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

public class SerialTest {

	@Test
	public void withNoPortOpenWriteAndReadDoNothing () {
		Serial s = new Serial();
		PrintStream err = System.err;
		ByteArrayOutputStream said = new ByteArrayOutputStream();
		// The autoflushing stream catches the message in said, and the finally block restores the
		// real stream even if the call throws.
		System.setErr(new PrintStream(said, true));
		try {
			s.setSerialPort("W1", "/dev/no-such-port");
		} finally {
			System.setErr(err);
		}
		assertTrue(said.toString().contains("W1"));
		long t = System.nanoTime();
		s.serialWrite(new byte[] { 'F' }, 1000);
		// Half the 1000 ms delay asked for, so passing shows the sleep was skipped.
		assertTrue(System.nanoTime() - t < 500000000L);
		byte[] b = { 1, 2, 3 };
		s.serialRead(b);
		assertArrayEquals(new byte[] { 1, 2, 3 }, b);
	}

	@Test
	public void aChosenPortCarriesBytesBothWays () throws Exception {
		File link = new File(Files.createTempDirectory("serial").toFile(), "tty");
		Process echo = new ProcessBuilder("socat", "PTY,link=" + link + ",raw,echo=0", "EXEC:cat").start();
		try {
			// socat makes the link only after it starts, so this waits up to 50 × 100 ms = 5 s.
			for (int i = 0; i < 50 && !link.exists(); i++) Thread.sleep(100);
			Serial s = new Serial();
			s.setSerialPort("W1", link.getPath());
			s.serialWrite(new byte[] { 'F', 'R' }, 200);
			byte[] b = new byte[8];
			s.serialRead(b);
			assertEquals("FR", new String(b, 0, 2));
			// A zero here shows the read took only the two bytes that arrived.
			assertEquals(0, b[2]);
		} finally {
			echo.destroy();
		}
	}
}
