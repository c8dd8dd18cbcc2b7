/*
 * Full-screen canvas that shows the logo intro on its own thread, takes the screen back in
 * logoFinished, then paints itself black and ends the app on any key. Because start is
 * synchronized and checks logo, repeated showNotify calls can never start a second intro.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * The main canvas that the MIDlet shows. It starts the logo intro once and takes the screen back
 * when the intro ends. The game proper is not part of these files.
 */
public class MainCanvas extends FullCanvas implements GameController {

	private LogoCanvas logo;

	// Only the first call plays the intro, so resuming keeps the screen.
	public synchronized void start() {
		if (logo != null) {
			return;
		}
		logo = new LogoCanvas(this);
		M.display.setCurrent(logo);
		// The intro runs off the caller's thread, so showNotify returns at once.
		new Thread(logo).start();
	}

	public void showNotify() {
		start();
	}

	// Nothing of the main canvas runs in the background, so there is nothing to stop.
	public void hideNotify() {
	}

	public void logoFinished() {
		M.display.setCurrent(this);
	}

	public void paint(Graphics g) {
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, getWidth(), getHeight());
	}

	/**
	 * Every key code gives the same result.
	 */
	protected void keyPressed(int keyCode) {
		M.exitApp();
	}
}
