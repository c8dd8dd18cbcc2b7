/*
 * Calls LogoCanvas helpers directly on a canvas made with a null controller, after
 * MidletTest.startOnce has brought up the emulator these LCDUI calls run in. Each test builds
 * small grids or one-row images and compares whole arrays, or pixels read back with the alpha byte
 * dropped, so any stray change fails.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules that the logo intro rests on, on a LogoCanvas of the running emulator. */
public class LogoCanvasTest {

	static LogoCanvas canvas;

	@BeforeClass
	public static void startEmulator() throws Exception {
		MidletTest.startOnce();
		// A null controller is enough, since no test here starts the intro thread.
		canvas = new LogoCanvas(null);
	}

	@Test
	public void replaceColorIndexChangesOnlyCellsOfTheSourceIndex() {
		// 600 cells, so a per of 0 that let a 1% chance through would show
		byte[][] grid = new byte[20][30];
		byte[][] unchanged = new byte[20][30];
		byte[][] replaced = new byte[20][30];
		for (int y = 0; y < 20; y++) {
			for (int x = 0; x < 30; x++) {
				// Values repeat 0, 1, 2 along each diagonal, so about a third of the cells hold
				// index 0; for example x 2, y 1 gives 0.
				grid[y][x] = unchanged[y][x] = (byte) ((x + y) % 3);
				// Expected result of a full replacement: each 0 becomes 3 and cells holding 1 or 2
				// keep their value.
				replaced[y][x] = grid[y][x] == 0 ? 3 : grid[y][x];
			}
		}
		canvas.replaceColorIndex(grid, (byte) 0, (byte) 3, 0);
		assertArrayEquals(unchanged, grid);
		// With 100 every index-0 cell must change, while no cell holding 1 or 2 may.
		canvas.replaceColorIndex(grid, (byte) 0, (byte) 3, 100);
		assertArrayEquals(replaced, grid);
	}

	@Test
	public void drawIndexedGridDrawsLowerHalfOnlyWithDrawAllAndEachRemovedCellOnce() {
		int[] palette = {0x111111, 0x222222, 0x333333, 0x444444};
		byte[][] grid = {{1, 3}};
		Image image = Image.createImage(2, 1);
		canvas.drawIndexedGrid(image.getGraphics(), grid, 0, 0, 1, 0, palette, false, true);
		// A new mutable image starts white, so 0xFFFFFF marks an undrawn pixel: index 1 is skipped
		// and index 3 is drawn with palette entry 3.
		assertArrayEquals(new int[] {0xFFFFFF, 0x444444}, pixels(image));
		// The cell that was drawn is set to -1, which marks it as removed.
		assertArrayEquals(new byte[][] {{1, -1}}, grid);

		image = Image.createImage(2, 1);
		canvas.drawIndexedGrid(image.getGraphics(), grid, 0, 0, 1, 0, palette, true, true);
		// With the eighth argument true, index 1 is drawn as well, but the cell already at -1 is
		// not drawn again.
		assertArrayEquals(new int[] {0x222222, 0xFFFFFF}, pixels(image));
		assertArrayEquals(new byte[][] {{1, -1}}, grid);
	}

	@Test
	public void rgbPacksChannelsAndGivesBlackWhenTheGuardDoesNotMatch() {
		// 255 << 16 | 153 << 8 | 0 packs to 0xFF9900.
		assertEquals(0xFF9900, LogoCanvas.rgb(255, 153, 0));
		int guard = LogoCanvas.guardProcess;
		// The guard is a static field that every LogoCanvas in the JVM shares, so the finally
		// block must restore it for the other tests.
		LogoCanvas.guardProcess = guard + 1;
		try {
			assertEquals(0, LogoCanvas.rgb(255, 153, 0));
		} finally {
			LogoCanvas.guardProcess = guard;
		}
	}

	@Test
	public void loadLogoDataReadsTheShippedGridsAndMakesTheMask() {
		canvas.loadLogoData();
		assertEquals(80, LogoCanvas.dataWidth);
		assertEquals(10, LogoCanvas.dataHeight);
		assertArrayEquals(new byte[10][80], LogoCanvas.logoData);
		assertEquals(88, LogoCanvas.urlWidth);
		assertEquals(8, LogoCanvas.urlHeight);
		assertArrayEquals(new byte[8][88], LogoCanvas.urlData);
		// The mask has the width of the URL grid but only 5 rows.
		assertArrayEquals(new byte[5][88], LogoCanvas.maskData);
	}

	/**
	 * Reads only the first row, and masks off alpha so colors compare as plain 0xRRGGBB.
	 */
	private static int[] pixels(Image image) {
		int[] rgb = new int[image.getWidth()];
		image.getRGB(rgb, 0, rgb.length, 0, 0, rgb.length, 1);
		for (int i = 0; i < rgb.length; i++) {
			rgb[i] &= 0xFFFFFF;
		}
		return rgb;
	}
}
