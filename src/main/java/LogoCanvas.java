/*
 * Plays a logo intro that dissolves pixel-art grids into their final colours. run waits for the
 * off-screen graphics, has loadLogoData read the byte grids from resources, then steps through
 * frameCount frames and calls game.logoFinished. Each frame, replaceColorIndex randomly moves
 * cells from a source colour index to a target index, and drawIndexedGrid paints the changed cells
 * into a 176x208 image that paint copies to the screen. Every method first compares a static guard
 * field with a GuardTable entry and returns without effect if they differ.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.DataInputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LogoCanvas extends FullCanvas implements Runnable {

	public GameController game;
	private static final int MODE_ONE = 1;
	private static final int MODE_TWO = 2;
	private static final int MODE_THREE = 3;
	private static final int MODE_FOUR = 4;
	private static final int MODE_FIVE = 5;

	// guard values checked against GuardTable before each method runs; set before the palettes are built
	public static int guardPrepare = 44460;
	public static int guardLoad = 11204;
	public static int guardProcess = 8486;
	public static int guardRun = 28821;
	public static int guardUnused = 45796;
	public static int guardPaint = 35072;
	
	/**
	 * With mode set to MODE_FOUR, isGenericMode is true and isModeOne is false, so frameCount is
	 * 44 and a 50 ms pause follows each frame.
	 */
	public static int mode = MODE_FOUR;
	public static int currentMode = mode;
	public static final boolean isGenericMode = currentMode != MODE_ONE && currentMode != MODE_TWO;
	public static final boolean isModeOne = currentMode == MODE_ONE;
	
	/**
	 * Palette entries are built by rgb during class initialisation, so they come out as 0 unless
	 * guardProcess already matches its GuardTable entry at that point.
	 */
	public static int[] darkPalette = new int[] {
		rgb(84,84,84),
		rgb(84,84,84),
		rgb(84,84,84),
		rgb(255,255,255),
		rgb(40,40,150),
		rgb(255,153,0)
	};
	
	public static int dataWidth;
	public static int dataHeight;
	public static byte[][] logoData;
	
	public static int[] lightPalette = new int[]{
		rgb(255,255,255),
		rgb(255,153,0)
	};
	
	public static final int maskWidth = 88;
	public static final int maskRows = 5;
	public static byte[][] maskData;
	
	public static int[] urlPalette = new int[]{
		rgb(255,255,255),
		rgb(255,255,255),
		rgb(255,255,255),
		rgb(255,153,0)
	};
	
	public static int urlWidth;
	public static int urlHeight;
	public static byte[][] urlData;
	
	/**
	 * 44 frames in generic modes, 20 in mode one, 30 otherwise.
	 */
	public static final int frameCount = (isGenericMode ? 44 : (isModeOne ? 20 : 30));
	
	public static int altWidth;
	public static int altHeight;
	public static byte[][] altData;
	
	public static final int STYLE_ONE = 1;
	public static final int STYLE_TWO = 2;
	public static final int STYLE_THREE = 3;
	private int style = STYLE_THREE;
	public static boolean debug = true;
	
	public boolean finished = false;
	public static final int STATE_READY = 1;
	private int state = STATE_READY;

	private String text = "";
	
	private Graphics bufferGraphics;
	public Image buffer;
	public int canvasHeight;
	public int canvasWidth;
	private Random random = new Random(System.currentTimeMillis());
	
	public LogoCanvas(GameController game){
		super();
		canvasHeight = getHeight();
		canvasWidth = getWidth();
		this.game = game;
		// The buffer is always 176x208, whatever the real canvas size is.
		buffer = Image.createImage(176, 208);
		bufferGraphics = buffer.getGraphics();
	}

	
	public void loadLogoData(){
		if(guardLoad != GuardTable.values[9]){
			return;
		}
		try {
			DataInputStream dataStream = new DataInputStream(getClass().getResourceAsStream("/lm.bin"));
			// Width and height are each one unsigned byte, so a grid is at most 255x255. On an
			// empty stream read() returns -1, the array allocation throws, and the catch below
			// logs it.
			dataWidth = dataStream.read();
			dataHeight = dataStream.read();
			
			logoData = new byte[dataHeight][dataWidth];
			for(int i = 0; i < dataHeight; i++){
				dataStream.readFully(logoData[i]);
			}
			dataStream.close();
			
			// altData is loaded only for STYLE_ONE and stays null otherwise, which is safe because
			// only the STYLE_ONE branch of drawFrame uses it.
			if(style == STYLE_ONE){
				dataStream = new DataInputStream(getClass().getResourceAsStream("/lm2.bin"));
				altWidth = dataStream.read();
				altHeight = dataStream.read();
				
				altData = new byte[altHeight][altWidth];
				for(int i = 0; i < altHeight; i++){
					dataStream.readFully(altData[i]);
				}
				dataStream.close();
			}
			
			// The mask starts with every cell at index 0, so it dissolves from lightPalette's
			// first colour to its second.
			maskData = new byte[maskRows][maskWidth];
			
			dataStream = new DataInputStream(getClass().getResourceAsStream("/url.bin"));
			urlWidth = dataStream.read();
			urlHeight = dataStream.read();
			
			urlData = new byte[urlHeight][urlWidth];
			for(int i = 0; i < urlHeight; i++){
				dataStream.readFully(urlData[i]);
			}
			dataStream.close();
		}catch (Exception ex) {
			if(debug) System.out.println("ex loading lm logo");
			ex.printStackTrace();
		}
	}
	
	public void playAnimation(Image[] imgs){
		if(guardPrepare != GuardTable.values[8]){
			return;
		}
		
		for(int f = 0; f < frameCount; f++){
			drawFrame(f);
		}
	}
	
	public void drawFrame(int frame){
		if(guardPrepare != GuardTable.values[8]){
			return;
		}
		
		if(frame < frameCount){
			
			// in mode one only every second late frame is drawn
			if(!isModeOne || frame < frameCount*2/3 || frame % 2 == 0){
			
				int vadj = canvasHeight / 60;
				// On frame 0 the buffer is cleared to white and the grids are drawn with drawAll
				// set, so every cell appears once in its source colour.
				if(frame == 0){
					bufferGraphics.setColor(255, 255, 255);
					bufferGraphics.fillRect(0, 0, getWidth(), getHeight());
				}

				final byte BG = 0;
				final byte BG_TO = 3;
				final byte TEXT = 1;
				final byte TEXT_TO = 4;
				final byte DOT = 2;
				final byte DOT_TO = 5;
				
				// For example, frame 22 of 44 gives per = 50, so about half of the cells still
				// unchanged switch on that frame. Frame 0 gives 0 and changes nothing.
				int per = (frame * 100) / frameCount;
				if(style == STYLE_ONE){
					replaceColorIndex(logoData, BG, BG_TO, per);
					replaceColorIndex(logoData, TEXT, TEXT_TO, per);
					replaceColorIndex(altData, BG, BG_TO, per);
					replaceColorIndex(altData, DOT, DOT_TO, per);
				}else{
					replaceColorIndex(logoData, BG, BG_TO, per);
					replaceColorIndex(logoData, TEXT, TEXT_TO, per);
					replaceColorIndex(logoData, DOT, DOT_TO, per);
				}
				// Each target index is the source index plus half the palette length: 0 to 1 for
				// the two-entry lightPalette, 0 to 2 and 1 to 3 for the four-entry urlPalette.
				replaceColorIndex(maskData, BG, (byte) 1, per);
				replaceColorIndex(urlData, BG, (byte) 2, per);
				replaceColorIndex(urlData, TEXT, (byte) 3, per);

				if(style == STYLE_TWO){
					drawIndexedGrid(bufferGraphics, logoData, (canvasWidth - 240) / 2, (canvasHeight - 30 - 10) / 2 - vadj, 2, 1, darkPalette, frame == 0, true);
							
					// The top strip is drawn without marking cells, and the bottom strip then
					// marks them -1. This order lets both strips show the same changes, and
					// swapping it would leave the top strip blank.
					drawIndexedGrid(bufferGraphics, maskData, 0, 0, 2, 1, lightPalette, false, false);
					// Five mask rows at a pitch of 3 pixels take 15 pixels, so the strip ends at
					// the bottom edge.
					drawIndexedGrid(bufferGraphics, maskData, 0, getHeight() - 3*maskRows, 2, 1, lightPalette, false, true);
				}else if(style == STYLE_THREE){
					// The x offset assumes a 160-pixel-wide image, 80 cells at a pitch of 2. On a
					// 176-wide screen that gives (176-160)/2 = 8.
					drawIndexedGrid(bufferGraphics, logoData, (canvasWidth - 160) / 2, (canvasHeight - 20 - 10) / 2 - vadj, 1, 1, darkPalette, frame == 0, true);
					
					drawIndexedGrid(bufferGraphics, maskData, 0, 0, 1, 1, lightPalette, false, false);
					drawIndexedGrid(bufferGraphics, maskData, 0, getHeight() - 2 * maskRows, 1, 1, lightPalette, false, true);
				}else if(style == STYLE_ONE){
					drawIndexedGrid(bufferGraphics, logoData, (canvasWidth - (14*9)) / 2, (canvasHeight - 20 - 10) / 2 - vadj, 1, 1, darkPalette, frame == 0, true);
					drawIndexedGrid(bufferGraphics, altData, (canvasWidth - (14*9)) / 2, (canvasHeight - 20 - 10) / 2 - 30 - vadj, 1, 1, darkPalette, frame == 0, true);

					drawIndexedGrid(bufferGraphics, maskData, 0, 0, 1, 1, lightPalette, false, false);
					drawIndexedGrid(bufferGraphics, maskData, 0, getHeight()-2*maskRows, 1, 1, lightPalette, false, true);
				}
				
				// A gap of 0 means a pitch of 1, so the text is centred using its own width in
				// pixels.
				drawIndexedGrid(bufferGraphics, urlData, (canvasWidth - urlWidth) / 2, (canvasHeight + 30 - 10) / 2 + vadj, 1, 0, urlPalette, false, true);
			}

			if(mode == MODE_THREE || mode == MODE_FOUR){
				try {
					Thread.sleep(50);
				} catch (Exception ex) {
				}
			}
		}
		
		// The repaint happens even for skipped or out-of-range frames, so the screen always shows
		// the buffer's latest state.
		repaint();
		serviceRepaints();
	}
	
	/**
	 * Each cell holding fromIndex switches to toIndex with a chance of about per/100. The grid is
	 * changed in place, so changes add up across frames.
	 */
	public void replaceColorIndex(byte[][] d, byte fromIndex, byte toIndex, int per){
		if(guardProcess != GuardTable.values[10]){
			return;
		}
		
		try {
			if(isModeOne){

				int[] t = new int[20]; // random thresholds shared by all cells
				int l = t.length;
			
				for(int i = 0; i < l; i++){
					// Each result falls in 0..99, so a cell passes the test below when its value
					// is below per.
					t[i] = Math.abs(random.nextInt()%100);
				}

				int w = d[0].length;
				int h = d.length;

				for(int y = 0; y < h; y++){
					for(int x = 0; x < w; x++){
						// Every cell in row 0 or column 0 uses t[0], so those cells switch
						// together.
						if(d[y][x] == fromIndex && t[(x*y % l)] < per){
							d[y][x] = toIndex;
						}
					}
				}
			}else{
				for(int i = 0; i < d.length; i++){
					// The width is taken from row 0, so the grid must be rectangular.
					for(int j = 0; j < d[0].length; j++){
						if(d[i][j] == fromIndex && Math.abs(random.nextInt()%100)<per){
							d[i][j] = toIndex;
						}
					}
				}
			}
		}catch (Exception ex) {
			if(debug) {
				System.out.println("ex processing logo");
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Palettes keep source colours in the lower half and targets at source + half. Only the upper
	 * half is drawn unless drawAll is set. Cells set to -1 are skipped later, so each change is
	 * painted once. Cells sit at a pitch of cellSize+gap pixels.
	 */
	public void drawIndexedGrid(Graphics g, byte[][] d, int sx, int sy, int cellSize, int gap, int[] palette, boolean drawAll, boolean removeDrawn){
		if(guardLoad != GuardTable.values[9]){
			return;
		}
		
		int rows = d.length;
		for(int j = 0; j < rows; j++){
			for(int i = 0; i < d[0].length; i++){
				// Cells already painted (-1) are skipped, and source colours (below
				// palette.length/2) are drawn only when drawAll is set.
				if(d[j][i] >= 0 && (drawAll || d[j][i] >= palette.length / 2)){
					g.setColor(palette[d[j][i]]);
					g.fillRect(sx+i*(cellSize+gap), sy+j*(cellSize+gap), cellSize, cellSize);
					if(removeDrawn && d[j][i] >= palette.length / 2){
						d[j][i] = -1;
					}
				}
			}
		}
	}
	
	public static final int rgb(int r, int g, int b){
		if(guardProcess != GuardTable.values[10]){
			return 0;
		}
		
	    // For example, rgb(255,153,0) gives 0xFF9900.
	    return ((r & 0xFF) << 16) + ((g & 0xFF) << 8) + (b & 0xFF);
	}


	public void paint(Graphics g){
		if(guardPaint != GuardTable.values[13]){
			return;
		}
		
		g.drawImage(buffer, 0, 0, Graphics.TOP|Graphics.LEFT);
	}


	public void run() {
		if(guardRun != GuardTable.values[11]){
			return;
		}
		
		// bufferGraphics is set in the constructor, so this loop runs only if it is still null.
		while(bufferGraphics==null){
			repaint();
			serviceRepaints();
		}
		
		loadLogoData();
		playAnimation(null);
		try{
			// Holds the finished logo for 600 ms before control goes back to the game.
			Thread.sleep(600);
		}catch(InterruptedException ex){}
		game.logoFinished();
		
	}
}
