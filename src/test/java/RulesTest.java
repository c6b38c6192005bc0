/*
 * Checks the rules beneath the jobs one by one: button hit boxes and press state, the wrapping of
 * text by TextRenderer, level targets and prompt sequences from startLevel, the reset of the
 * streak after a wrong hit, and focus wrapping in the paused menu. Most tests call start first so
 * that the emulator and canvas exist; private members are read through reflection.
 */
import java.lang.reflect.Method;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The rules that the jobs rest on. */
public class RulesTest extends Host {

    @Test
    public void buttonPressesOnlyInsideWhileReleasedAndReleasesOnlyOverIt() {
        start();
        Button play = new Button(10, 20, "/res/play0.png", "/res/play1.png");
        // press accepts only points strictly inside the button: (10,30) on the left edge and
        // (40,20) on the top edge fail, (70,30) and (40,50) fail, while (69,49) and (11,21) pass.
        assertFalse(play.press(10, 30));
        assertFalse(play.press(70, 30));
        assertFalse(play.press(40, 20));
        assertFalse(play.press(40, 50));
        // release before any press gives false, and so does a second press while the button is
        // held.
        assertFalse(play.release(40, 30));
        assertTrue(play.press(69, 49));
        assertFalse(play.press(40, 30));
        // Releasing outside the button gives false but still returns its state to 0.
        assertFalse(play.release(100, 30));
        assertEquals(0, play.state);
        assertTrue(play.press(11, 21));
        assertTrue(play.release(40, 30));
        assertEquals(0, play.state);
        // When the second image cannot be loaded, the button reuses the first image for it, and
        // its width comes from that image.
        Button noReleaseImage = new Button(0, 0, "/res/play0.png", "/res/none.png");
        assertSame(noReleaseImage.images[0], noReleaseImage.images[1]);
        assertEquals(60, noReleaseImage.width);
    }

    @Test(timeout = 60000)
    public void textWrapsAtSpacesAndNewlinesSplitsLongWordsAndCountLinesAgrees() {
        start();
        Font font = TextRenderer.mediumFont;
        // The width fits "one two" with 2 pixels to spare, so "one two three" takes exactly two
        // lines.
        int width = font.stringWidth("one two") + 2;
        assertEquals(2, drawnLines("one two three", width));
        assertEquals(2, drawnLines("one\ntwo", 300));
        assertEquals(1, drawnLines("one two", width));
        assertTrue(drawnLines("WWWWWWWWWWWWWWWWWWWW", width) > 2);
        assertTrue(drawnLines("one WWWWWWWWWWWWWWWWWWWW\ntwo", width) > 3);
        // Empty and null text draw nothing and count as zero lines.
        assertEquals(0, drawnLines("", width));
        assertEquals(0, drawnLines(null, width));
    }

    /** Lines of ink that drawWrappedText leaves; all lie within width and countLines agrees. */
    private static int drawnLines(String text, int width) {
        Font font = TextRenderer.mediumFont;
        Image img = Image.createImage(320, 240);
        Graphics g = img.getGraphics();
        g.setFont(font);
        g.setColor(0);
        TextRenderer.drawWrappedText(text, g, 0, 0, width, Graphics.TOP | Graphics.LEFT);
        int[] pixels = new int[320 * 240];
        img.getRGB(pixels, 0, 320, 0, 0, 320, 240);
        int lines = 0;
        for (int i = 0; i < pixels.length; i++) {
            if ((pixels[i] & 0xffffff) != 0xffffff) {
                assertTrue("ink past the width", i % 320 < width);
                // Each inked pixel's row divided by the font height gives its line, so lines ends
                // as the last inked line plus 1.
                lines = i / 320 / font.getHeight() + 1;
            }
        }
        assertEquals(lines, TextRenderer.countLines(text, font, width));
        return lines;
    }

    @Test
    public void levelTargetsRiseAndNoSequenceRepeatsANeighbour() throws Exception {
        start();
        Method startLevel = PotShotCanvas.class.getDeclaredMethod("startLevel", int.class);
        startLevel.setAccessible(true);
        int[] targets = new int[9];
        for (int level = 1; level <= 9; level++) {
            // startLevel is private and called through reflection for levels 1 to 9, and each
            // level's targetCount is compared with the list at the end.
            startLevel.invoke(canvas, level);
            targets[level - 1] = (Integer) field(canvas, "targetCount");
            int[] sequence = (int[]) field(canvas, "sequence");
            for (int i = 1; i < sequence.length; i++) {
                assertNotEquals(sequence[i - 1], sequence[i]);
            }
        }
        assertArrayEquals(new int[] {4, 5, 6, 7, 8, 13, 13, 14, 14}, targets);
    }

    @Test
    public void aWrongHitResetsTheStreak() {
        startToPlay();
        for (int i = 0; i < 3; i++) {
            hit(prompt());
        }
        // After three right hits the wrong hit must reset the streak; if it kept it, the next
        // right hit would reach 4 and break the pot, and breakPot's check that the prompt stays
        // would fail.
        hit((prompt() + 1) % 4);
        breakPot(4);
    }

    @Test
    public void pausedMenuFocusWrapsThroughContinue() {
        startToPlay();
        key(BACK);
        assertEquals(PRESSED, px(259, 22));
        key(UP);
        // In the paused menu UP from Continue wraps to (259,222), not to the (259,214) of the main
        // menu.
        assertEquals(PRESSED, px(259, 222));
        key(DOWN);
        assertEquals(PRESSED, px(259, 22));
    }
}
