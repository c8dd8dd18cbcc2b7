/*
 * Boots the M MIDlet once and polls the display to catch the LogoCanvas and then the MainCanvas
 * that replaces it. Both are kept in static fields, which the jobs and LogoCanvasTest (through
 * startOnce) then use. The jobs run in name order: the intro's pixels and the handover come first,
 * then pause and resume, then the key press that ends the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** The suite's jobs, with M started by MicroEmulator's headless mode; the exit runs last. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MidletTest {

	static LogoCanvas logo;
	static MainCanvas main;

	/** Starts M once for the test JVM and waits until the logo intro has handed over to the main canvas. */
	@BeforeClass
	public static synchronized void startOnce() throws Exception {
		// A set main means an earlier call already saw the handover; synchronized stops two test
		// classes from booting the emulator twice.
		if (main != null) {
			return;
		}
		// Set before Headless.main loads any AWT class, so no window system is needed.
		System.setProperty("java.awt.headless", "true");
		// The system class loader makes the app share the test's classes, so the instanceof checks
		// below can match.
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "M"});
		long deadline = System.currentTimeMillis() + 20000;
		// Polls every 10 ms for up to 20 s; main is only taken once a LogoCanvas was seen, so a
		// MainCanvas shown before the intro does not count.
		while (main == null && System.currentTimeMillis() < deadline) {
			Displayable current = M.display == null ? null : M.display.getCurrent();
			if (current instanceof LogoCanvas) {
				logo = (LogoCanvas) current;
			} else if (current instanceof MainCanvas && logo != null) {
				main = (MainCanvas) current;
			}
			Thread.sleep(10);
		}
	}

	@Test
	public void job1StartPlaysLogoIntroThenShowsMainCanvas() {
		assertNotNull("the logo intro was never current", logo);
		assertNotNull("the main canvas did not follow the intro", main);
		int[] pixel = new int[1];
		logo.buffer.getRGB(pixel, 0, 1, 0, 0, 1, 1);
		assertEquals("top-left mask cell", 0xFF9900, pixel[0] & 0xFFFFFF);
		int h = logo.canvasHeight;
		// Centres a 160 by 30 area, then raises it by h/60; on 176 by 208 this gives x 8 and y 89
		// - 3 = 86.
		logo.buffer.getRGB(pixel, 0, 1, (logo.canvasWidth - 160) / 2, (h - 30) / 2 - h / 60, 1, 1);
		assertEquals("first logo cell", 0xFFFFFF, pixel[0] & 0xFFFFFF);
	}

	@Test
	public void job2PauseAndResumeDoNotReplayIntro() throws Exception {
		MIDletBridge.getMIDletAccess().pauseApp();
		MIDletBridge.getMIDletAccess().startApp();
		// Gives a replayed intro time to become current, which assertSame would then catch.
		Thread.sleep(500);
		assertSame(main, M.display.getCurrent());
	}

	@Test
	public void job3KeyPressOnMainCanvasExits() throws Exception {
		MIDlet midlet = MIDletBridge.getCurrentMIDlet();
		assertTrue(midlet instanceof M);
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(Canvas.KEY_NUM5);
		long deadline = System.currentTimeMillis() + 5000;
		// Waits up to 5 s for the emulator to drop the MIDlet after the key press.
		while (MIDletBridge.getCurrentMIDlet() == midlet && System.currentTimeMillis() < deadline) {
			Thread.sleep(10);
		}
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}
