/*
 * MIDlet whose constructor stores itself statically, reads its version property, and shows and
 * starts a MainCanvas; the static shutdown later ends the app through that stored instance.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Launcher extends MIDlet {
	private static Launcher instance;
	public static Display display = null;
	public MainCanvas screen;
	public static String version;

	public Launcher() {
		instance = this;
		version = instance.getAppProperty("MIDlet-Version");
		display = Display.getDisplay(this);
		screen = new MainCanvas();
		display.setCurrent(screen);
		screen.start();
	}

	public void startApp() { }
	public void pauseApp() { }
	public void destroyApp(boolean unconditional) { }

	/**
	 * Requires a constructed Launcher, and clears the stored instance afterwards.
	 */
	public static void shutdown() {
		instance.destroyApp(true);
		instance.notifyDestroyed();
		instance = null;
	}
}
