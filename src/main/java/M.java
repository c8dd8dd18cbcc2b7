/*
 * Acts as the MIDlet entry point: the constructor stores the singleton, reads the manifest version
 * and shows a MainCanvas. Start and pause forward to the canvas, and exitApp shuts down through
 * the stored instance.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class M extends MIDlet {

	private static M instance;
	public static Display display = null;
	public static String appVersion;
	
	private MainCanvas mainCanvas = new MainCanvas();

	public M() {
		instance = this;
		appVersion = instance.getAppProperty("MIDlet-Version"); // get version number from the MIDlet manifest
		display = Display.getDisplay(this);
		display.setCurrent(mainCanvas);
	}

	public void startApp() {
		if (mainCanvas != null) {
			// startApp also runs again after each pause, so the canvas resumes here.
			mainCanvas.showNotify();
		}
	}

	public void pauseApp() {
		if (mainCanvas != null) {
			mainCanvas.hideNotify();
		}
	}

	public void destroyApp(boolean unconditional) {
	}

	public static void exitApp() {
		instance.destroyApp(true);
		// The platform does not call destroyApp after notifyDestroyed, hence the explicit call
		// just before it.
		instance.notifyDestroyed();
		instance = null;
	}

}
