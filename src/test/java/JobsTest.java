/*
 * Each test starts the MIDlet through Host in a headless emulator, drives the canvas with key
 * codes and taps, and checks the outcome by sampling pixel colours of a fresh paint or by reading
 * private fields through reflection. Input is handled and screens advance on the game thread, so
 * the tests poll with waitFor and tapUntil rather than checking at once. Tests share no state
 * apart from the emulator each one starts, and Host's @After method clears the game thread so it
 * stops between tests.
 */
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** One test for each job in ../shared/JOBS.md, in its order. */
public class JobsTest extends Host {

    @Test
    public void startShowsLogoThenSplashThenMenu() {
        // start returns once the canvas is current, so the first frame seen at (5,5) is white, and
        // the waits then prove the splash colour comes before the menu background.
        start();
        assertEquals(0xffffff, px(5, 5));
        waitFor(() -> px(5, 5) == 0xc87828);
        waitFor(() -> px(150, 200) == MENU_BG);
    }

    @Test
    public void menuFocusWrapsSkippingContinueAndSelectOrTapOpens() {
        startToMenu();
        // The menu opens with focus on the button at (259,42), the same button startToPlay taps to
        // begin a game.
        assertEquals(PRESSED, px(259, 42));
        // UP from the first button wraps to the bottom button at (259,214).
        key(UP);
        assertEquals(PRESSED, px(259, 214));
        assertEquals(RELEASED, px(259, 42));
        // DOWN from the bottom wraps straight to (259,42), so the Continue slot at (259,22) is not
        // in the cycle while no game is paused.
        key(DOWN);
        assertEquals(PRESSED, px(259, 42));
        key(DOWN);
        assertEquals(PRESSED, px(259, 85));
        // SELECT on the second button opens the screen that the options test also checks at
        // (160,95).
        key(SELECT);
        assertEquals(0x78f078, px(160, 95));
        key(BACK);
        assertEquals(MENU_BG, px(150, 200));
        // The button at (259,171) is the fourth one, which the about test reaches by pressing DOWN
        // three times, so tapping it opens the same screen.
        tap(259, 171);
        assertEquals(0xc83c3c, px(160, 115));
    }

    @Test
    public void playBreaksAPotWhenTheStreakReachesTheTarget() {
        startToPlay();
        assertTrue(shows("Level: 1", 5, 2, GAME_BG));
        int first = prompt();
        waitFor(() -> prompt() != first);
        // After the prompt has changed once, this picks a button that is not prompted: 3, or 2
        // when the prompt is 3.
        int wrong = prompt() == 3 ? 2 : 3;
        hit(wrong);
        // A wrong hit draws a cross above its button at y=189, and a right hit draws a tick there.
        assertEquals(CROSS, px(19 + 38 * wrong, 189));
        assertEquals(0xffffff, px(19 + 38 * wrong, 219));
        int right = prompt();
        hit(right);
        assertEquals(TICK, px(19 + 38 * right, 189));
        // The right hit made after the wrong one counts as 1, and three more hits make 4, the
        // level 1 target that RulesTest also checks.
        breakPot(3);
        waitFor(() -> brokenMessage() >= 0);
        assertTrue(shows("Broken: 1", 5, 25, GAME_BG));
        // The broken count is kept when the next pot is prompted.
        tapUntil(() -> prompt() >= 0);
        assertTrue(shows("Broken: 1", 5, 25, GAME_BG));
    }

    @Test
    public void tenBrokenPotsCompleteTheLevelAndTheNextNeedsMore() {
        startToPlay();
        // Nine pots at the level 1 target of 4; the tenth is broken outside the loop, because
        // after it the level ends instead of prompting again.
        for (int pot = 1; pot < 10; pot++) {
            breakPot(4);
            tapUntil(() -> prompt() >= 0);
        }
        breakPot(4);
        waitFor(() -> px(70, 80) == 0x00a0a0);
        tapUntil(() -> px(40, 60) == BAND);
        assertTrue(shows("Level: 2", 5, 2, GAME_BG));
        tapUntil(() -> prompt() >= 0);
        assertTrue(shows("Broken: 0", 5, 25, GAME_BG));
        // Level 2 needs 5 hits, so breakPot(5) fails if the pot breaks on the fourth.
        breakPot(5);
    }

    @Test
    public void menuButtonSoftKeyOrHidingPausesAndContinueKeepsLevelAndCount() {
        startToPlay();
        breakPot(4);
        tapUntil(() -> prompt() >= 0);
        // BACK during play pauses into the menu with focus on Continue at (259,22), and SELECT
        // returns to the same game.
        key(BACK);
        assertEquals(PRESSED, px(259, 22));
        key(SELECT);
        assertEquals(BAND, px(40, 60));
        tapUntil(() -> prompt() >= 0);
        assertTrue(shows("Broken: 1", 5, 25, GAME_BG));
        // A tap at (295,224) also leaves play for the menu, and tapping Continue at (259,22)
        // resumes.
        tap(295, 224);
        assertEquals(MENU_BG, px(150, 200));
        tap(259, 22);
        tapUntil(() -> prompt() >= 0);
        // hideNotify is called directly, as the host calls it when the canvas is hidden, and it
        // pauses the game in the same way.
        canvas.hideNotify();
        assertEquals(MENU_BG, px(150, 200));
        assertEquals(PRESSED, px(259, 22));
    }

    @Test
    public void optionsToggleSoundAndVibrationByKeysAndTaps() {
        startToMenu();
        key(DOWN);
        assertEquals(PRESSED, px(259, 85));
        key(SELECT);
        assertEquals(0x78f078, px(160, 95));
        // SELECT on the sound row switches sound off and greys the row; a tap on the row later
        // switches it back on.
        key(SELECT);
        assertFalse(canvas.soundOn);
        assertEquals(0xc8c8c8, px(160, 95));
        key(DOWN);
        assertEquals(0x78f078, px(160, 148));
        key(SELECT);
        assertFalse(canvas.vibrationOn);
        tap(160, 95);
        assertTrue(canvas.soundOn);
        tap(160, 148);
        assertTrue(canvas.vibrationOn);
        assertEquals(0x78f078, px(160, 148));
        tap(295, 224);
        assertEquals(MENU_BG, px(150, 200));
    }

    @Test
    public void helpShowsTheTextWrappedInThePanelAndBackReturns() {
        startToMenu();
        tap(259, 128);
        // The help text is drawn the same way onto a menu-coloured image, so the 290 by 150 region
        // can be compared pixel for pixel.
        TextLabel panel = (TextLabel) field(canvas, "helpPanel");
        Image want = Image.createImage(320, 240);
        Graphics g = want.getGraphics();
        g.setColor(MENU_BG);
        g.fillRect(0, 0, 320, 240);
        g.setColor(0);
        g.setFont(TextRenderer.mediumFont);
        TextRenderer.drawWrappedText(panel.label, g, 15, 55, 290, Graphics.TOP | Graphics.LEFT);
        assertTrue(shows(want, 15, 55, 290, 150));
        // The text fits this panel, so keys and drags leave it at the top.
        key(DOWN);
        canvas.pointerPressed(100, 150);
        canvas.pointerDragged(100, 80);
        canvas.pointerReleased(100, 80);
        assertTrue(shows(want, 15, 55, 290, 150));
        key(BACK);
        assertEquals(MENU_BG, px(150, 200));
    }

    @Test
    public void aboutShowsTheLogoAndBackReturns() {
        startToMenu();
        key(DOWN);
        key(DOWN);
        key(DOWN);
        key(SELECT);
        assertEquals(0xc83c3c, px(160, 115));
        key(BACK);
        assertEquals(MENU_BG, px(150, 200));
    }

    @Test
    public void exitEndsTheMidlet() {
        startToMenu();
        key(UP);
        assertEquals(PRESSED, px(259, 214));
        key(SELECT);
        // Exit works once the emulator's current MIDlet is no longer this one.
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
    }

    @Test
    public void hitsPlayTheirClipsThroughPlayersBuiltOnceOnlyWhenSoundIsOn() {
        startToPlay();
        // With sound off, a right hit and a wrong hit build no player; (prompt() + 1) % 4 always
        // names a button other than the prompted one.
        canvas.soundOn = false;
        hit(prompt());
        hit((prompt() + 1) % 4);
        assertNull(player("correctSound"));
        assertNull(player("wrongSound"));
        canvas.soundOn = true;
        hit(prompt());
        Object right = player("correctSound");
        assertNotNull(right);
        hit((prompt() + 1) % 4);
        assertNotNull(player("wrongSound"));
        hit(prompt());
        // A later right hit reuses the player built by the first one instead of building another.
        assertSame(right, player("correctSound"));
        assertNull(player("potHitSound"));
        // The right hit at the line above started a new streak of 1, so three more hits break the
        // pot and play potHitSound.
        breakPot(3);
        waitFor(() -> brokenMessage() >= 0);
        assertNotNull(player("potHitSound"));
    }

    private Object player(String name) {
        // Reads a private player field of the MIDlet, which null means has not been built.
        return field(midlet, name);
    }

    @Test
    public void aBrokenPotVibratesOnlyWhenVibrationIsOn() {
        // System.out is captured because the DeviceControl stub prints each call it gets; the
        // finally block restores it even when an assertion fails.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            startToPlay();
            canvas.vibrationOn = false;
            breakPot(4);
            waitFor(() -> brokenMessage() >= 0);
            assertFalse(printed.toString().contains("startVibra"));
            tapUntil(() -> prompt() >= 0);
            canvas.vibrationOn = true;
            breakPot(4);
            waitFor(() -> brokenMessage() >= 0);
            assertTrue(printed.toString().contains("DeviceControl.startVibra(100, 1000)"));
        } finally {
            System.setOut(out);
        }
    }
}
