import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Starts the MIDlet in MicroEmulator as the phone's host does, drives its canvas by keys and taps,
 * and reads what the canvas paints. Colours are those of the placeholder art.
 */
abstract class Host {
    static final int MENU_BG = 0x285a3c, GAME_BG = 0x78b4e6, BAND = 0x782878, RELEASED = 0x3c3cc8, PRESSED = 0xe6781e;
    static final int TICK = 0x00ff00, CROSS = 0xff0000;
    static final int[] PROMPTS = {0x0000ff, 0x00c800, 0xff0000, 0xff00ff}; // up, down, left, right
    static final int[] MESSAGES = {0xff9600, 0x0096ff, 0x9600ff};
    static final int UP = 50, DOWN = 56, SELECT = 53, BACK = -7;

    PotShotMidlet midlet;
    PotShotCanvas canvas;

    void start() {
        // The 320 by 240 screen matches the images that shot() and shows() build, so every
        // coordinate in these tests assumes it.
        Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "320", "240", "PotShotMidlet"});
        midlet = (PotShotMidlet) MIDletBridge.getCurrentMIDlet();
        // The canvas is read only once the MIDlet has put something on the display.
        waitFor(() -> Display.getDisplay(midlet).getCurrent() != null);
        canvas = (PotShotCanvas) Display.getDisplay(midlet).getCurrent();
    }

    void startToMenu() {
        start();
        waitFor(() -> px(150, 200) == MENU_BG);
    }

    /** Play, then the tap that leaves the hint. */
    void startToPlay() {
        startToMenu();
        tap(259, 42);
        // The band marks the screen before play. Taps then go on until a prompt colour shows.
        waitFor(() -> px(40, 60) == BAND);
        tapUntil(() -> prompt() >= 0);
    }

    @After
    public void stopGameThread() {
        // canvas is still null if start() failed before setting it.
        if (canvas != null) {
            canvas.gameThread = null;
        }
    }

    Image shot() {
        Image img = Image.createImage(320, 240);
        // Each call paints a fresh frame off screen, so every px() sees the state at that moment.
        canvas.paint(img.getGraphics());
        return img;
    }

    int px(int x, int y) {
        return rgb(shot(), x, y);
    }

    static int rgb(Image img, int x, int y) {
        int[] p = new int[1];
        img.getRGB(p, 0, 1, x, y, 1, 1);
        // The alpha byte is masked off so values compare with the 0xRRGGBB constants.
        return p[0] & 0xffffff;
    }

    /** Whether the screen shows text as the canvas writes it at x,y in the small font over bg. */
    boolean shows(String text, int x, int y, int bg) {
        Image want = Image.createImage(320, 240);
        Graphics g = want.getGraphics();
        g.setColor(bg);
        g.fillRect(0, 0, 320, 240);
        g.setFont(TextRenderer.smallFont);
        g.setColor(0);
        g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
        // Only a strip 110 pixels wide from x is compared, so longer text is checked only in part.
        return shows(want, x, y, 110, TextRenderer.smallFont.getHeight());
    }

    /** Whether the screen matches want in the given rectangle. */
    boolean shows(Image want, int x, int y, int width, int height) {
        Image got = shot();
        for (int i = x; i < x + width; i++) {
            for (int j = y; j < y + height; j++) {
                if (rgb(got, i, j) != rgb(want, i, j)) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Presses a key and waits for the game thread to handle it. */
    void key(int code) {
        canvas.keyPressed(code);
        // The key counts as handled once pendingKey is back to 0.
        waitFor(() -> (Integer) field(canvas, "pendingKey") == 0);
    }

    /** A private field, read only where the screen doesn't show it. */
    static Object field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    void tap(int x, int y) {
        canvas.pointerPressed(x, y);
        // Press and release at the same point, so a button under it sees a full click.
        canvas.pointerReleased(x, y);
    }

    /** Taps the middle of the screen until the condition holds; result screens wait a while. */
    void tapUntil(BooleanSupplier condition) {
        // A tap is sent on every poll, every 20 ms for up to 10 s, not just once.
        waitFor(() -> {
            tap(160, 120);
            return condition.getAsBoolean();
        });
    }

    int prompt() {
        int c = px(80, 110);
        for (int i = 0; i < PROMPTS.length; i++) {
            if (PROMPTS[i] == c) {
                return i;
            }
        }
        return -1;
    }

    void hit(int potButton) {
        // Pot buttons are 38 pixels apart. Button 0 is at x 19 and button 3 is at x 133.
        tap(19 + 38 * potButton, 219);
    }

    int brokenMessage() {
        int c = px(70, 70);
        for (int m : MESSAGES) {
            if (m == c) {
                return m;
            }
        }
        return -1;
    }

    /**
     * Hits the prompted button times times; the prompt must stay until the last hit, which breaks
     * the pot.
     */
    void breakPot(int times) {
        // Hits 1 to times-1 must leave a prompt showing. Only the last one may clear it.
        for (int i = 1; i < times; i++) {
            hit(prompt());
            assertTrue("broke after " + i, prompt() >= 0);
        }
        hit(prompt());
        assertEquals(-1, prompt());
    }

    static void waitFor(BooleanSupplier condition) {
        // A condition still false after 10 s fails the test.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
