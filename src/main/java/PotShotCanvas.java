/*
 * Runs a pot-breaking reflex game and its menus on one full-screen canvas, as a state machine
 * keyed by the integer screen. The values are 0 intro, 1 menu, 2 play, 3 level hint, 4 level
 * complete, 5 pot broken, 6 options, 7 help and 8 about. A game thread, run, advances the current
 * screen's state roughly every 50 ms and asks for a repaint; paint only draws, except that it
 * freezes the sprites on screens 3 to 5. Key presses are stored in pendingKey on the event thread
 * and consumed once per frame by handlePendingKey, which mostly turns them into synthetic
 * pointerPressed and pointerReleased calls, so keys and touch share one path. Screen changes go
 * through setScreen, which builds each screen's buttons and images the first time it is entered.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PotShotCanvas extends Canvas implements Runnable {
    private PotShotMidlet midlet;
    private Image aboutLogo;
    private Image menuBackground;
    private Image menuSide;
    private Image nameImage;

    /**
     * Set through setIntroDone; run leaves the intro only when this is true and more than 60 ticks
     * have passed.
     */
    private boolean introDone;
    private Image nextWaveLogo;
    private Image splashImage;
    /**
     * The four package-private images below are drawn in paint but never assigned in this file.
     */
    Image backgroundImage;
    Image hintImage;
    Image selectedImage;
    Image shadowImage;
    private Image levelCompleteImage;
    private Image hitImage;
    private Image levelImage;

    private Image upArrowImage;
    private Image downArrowImage;

    /**
     * Indexed by a sequence value, so it needs at least four entries, one per direction 0 to 3.
     */
    private Image[] indicatorImages;
    /**
     * Its length is the modulus for breakIndex, so it must hold at least one image before the
     * first pot breaks.
     */
    private Image[] breakImages;

    /**
     * Neither sprite is assigned in this file; run and paint use both without null checks on
     * screens 2 to 5.
     */
    AnimatedSprite playerSprite;
    AnimatedSprite potSprite;

    int playerX;
    int playerY;
    int potX;
    /**
     * -40 places the pot above the visible area; startLevel and setScreen restore it.
     */
    int potY = -40;
    /**
     * Incremented once per frame and reset to 0 on most screen changes, so each screen measures
     * its own delays in ticks.
     */
    private int tickCount;

    /**
     * Drives the pot's up and down bob during play; counts 0 to 59.
     */
    private byte bobTimer;
    /**
     * Count of correct presses in a row; a wrong press sets it back to 0 and reaching targetCount
     * starts the break animation.
     */
    private byte streak;
    /**
     * Pots broken in the current level; the level is complete when it equals brokenGoal. Only Play
     * and a completed level reset it.
     */
    private byte brokenCount;
    /**
     * Position of the current prompt in sequence; always kept below sequenceLength by wrapping to
     * 0.
     */
    private byte sequenceIndex;
    private byte sequenceLength;
    /**
     * Counts even ticks since the last answered prompt; with sequenceLength 10 the prompt moves on
     * every 20 counts, about 40 ticks.
     */
    private short idleCounter;
    /**
     * Correct presses in a row needed to break one pot, set per level by startLevel.
     */
    private int targetCount;
    /**
     * Pot frame during the break, 0 to 5; the hit image shows at 2 and reaching 5 counts the pot
     * as broken.
     */
    private int swingPhase = 0;
    /**
     * Player sprite frame; it loops while idle and runs once to the last frame during a break.
     */
    private int animFrame = 0;
    private int level = 0;
    private int brokenGoal;
    /**
     * Top-left of the tick or cross image, set in pointerPressed 5 pixels right of and 25 above
     * the pressed pot button.
     */
    private int feedbackX;
    private int feedbackY;

    /**
     * Ten random directions 0 to 3; the entry at sequenceIndex is the one the player must press
     * next.
     */
    private int[] sequence;

    /**
     * run loops only while the calling thread is this one, so replacing or clearing this field
     * stops the loop at its next check. It is created but not started here.
     */
    Thread gameThread;

    /**
     * Fixed in the constructor at 320 by 240 rather than read from the canvas; all layout is
     * computed from these.
     */
    private int width;
    /**
     * True after play is left mid-level; it adds the Continue button to the menu and lets menu
     * focus reach index 0.
     */
    private boolean paused;

    /**
     * Written by keyPressed on the event thread and cleared by handlePendingKey on the game
     * thread, so one key acts per frame and a later key before that frame replaces an earlier one.
     * 0 means none.
     */
    private int pendingKey = 0;
    int height;
    /**
     * Current screen number, read by run, paint and every input handler.
     */
    private int screen;
    /**
     * Soft key codes compared with the absolute key code, since keyPressed also accepts their
     * negatives.
     */
    private int leftSoftKey = 6;
    private int rightSoftKey = 7;
    /**
     * Holds the frame's start time, then is overwritten with the elapsed time to size the sleep.
     */
    private long frameStart;
    /**
     * Frames left to show the feedback image; set to 10 on each answer and counted down in run.
     */
    private byte feedbackTimer;
    private byte breakIndex;
    /**
     * -1 hides feedback; 0 and 1 index feedbackImages, cross and tick, and also enable the
     * highlight of the pressed pot button.
     */
    private byte feedbackState;

    /**
     * Flipped by the options screen through keys or touch.
     */
    public boolean soundOn = true;
    public boolean vibrationOn = true;

    private Image[] feedbackImages;
    /**
     * hintPrefix, targetCount and hintSuffix are joined into the level hint on screen 3, for
     * example "Hit the buttons 4 times consecutively..." on level 1.
     */
    private String hintPrefix = "Hit the buttons ";
    private TextLabel helpPanel;
    private Random random;
    private String hintSuffix = " times consecutively as indicated by the blue button to break the pot. Break 10 pots to complete the level.";
    private Button continueButton;
    private Button playButton;
    private Button optionButton;
    private Button helpButton;
    private Button aboutButton;
    private Button exitButton;
    private Button backButton;
    private Button soundOnButton;
    private Button soundOffButton;
    private Button vibrationOnButton;
    private Button vibrationOffButton;
    /**
     * Line count of the help text in the medium font, used to decide whether the down arrow shows.
     */
    private int textLineCount;
    /**
     * Keeps the win sound and vibration to once per pot; startLevel clears it before the next pot.
     */
    private boolean levelDone;
    /**
     * Shared by several screens with different meanings: menu button 0 to 5, options row 0 sound
     * or 1 vibration, and on the play screen the index of the pot button last pressed.
     */
    private int focusIndex;
    /**
     * Chooses selectedImage over hintImage on the level hint screen; set by Play and cleared when
     * that screen is dismissed.
     */
    private boolean replaySelected;
    /**
     * Index is the direction: 0 is pressed with key 2, 1 with 8, 2 with 4 and 3 with 6, and it is
     * compared with sequence values.
     */
    Button[] potButtons;

    /**
     * Starts on screen 0. Any failure in the image block leaves the later images null, and nothing
     * is logged. The game thread is only created here; the caller must start it.
     */
    public PotShotCanvas(PotShotMidlet midlet2) {
        this.midlet = midlet2;
        setFullScreenMode(true);
        this.random = new Random();
        this.width = 320;
        this.height = 240;
        this.screen = 0;
        try {
            this.nextWaveLogo = Image.createImage("/res/nextwavelogo.png");
            this.splashImage = Image.createImage("/res/splash.png");
            this.menuBackground = Image.createImage("/res/menuBg.png");
            this.menuSide = Image.createImage("/res/menuside.png");
            this.nameImage = Image.createImage("/res/name.png");
        } catch (Exception ex2) {
        }
        this.introDone = false;
        new AssetLoader(this).start();
        // startLevel runs before the sprites exist, which is why it checks playerSprite and
        // potSprite for null.
        startLevel(1);
        this.gameThread = new Thread(this);
        TextRenderer.loadFonts();
    }

    final void setIntroDone(boolean introDone) {
        this.introDone = introDone;
    }

    final void setLevelImage(Image levelImage) {
        this.levelImage = levelImage;
    }

    final void setHitImage(Image hitImage) {
        this.hitImage = hitImage;
    }

    final void setIndicatorImages(Image[] indicatorImages) {
        this.indicatorImages = indicatorImages;
    }

    final Image[] getIndicatorImages() {
        return this.indicatorImages;
    }

    final void setBreakImages(Image[] breakImages) {
        this.breakImages = breakImages;
    }

    final Image[] getBreakImages() {
        return this.breakImages;
    }


    /**
     * Builds what a screen needs before switching to it; buttons and images are created on first
     * entry and reused, except backButton, which is rebuilt every time because menu-side screens
     * and the play screen use different images in the same corner.
     */
    private void setScreen(int newScreen) {
        switch (newScreen) {
            case 1:
                //////////////// menu
                try {
                    this.backButton = new Button(this.width - 45, this.height - 28, "/res/back0.png", "/res/back1.png");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The menu buttons are created once; their positions are reassigned on every entry
                // because the layout depends on paused.
                if (this.continueButton == null) {
                    this.continueButton = new Button(0, 0, "/res/continue0.png", "/res/continue1.png");
                    this.playButton = new Button(0, 0, "/res/play0.png", "/res/play1.png");
                    this.optionButton = new Button(0, 0, "/res/option0.png", "/res/option1.png");
                    this.helpButton = new Button(0, 0, "/res/help0.png", "/res/help1.png");
                    this.aboutButton = new Button(0, 0, "/res/about0.png", "/res/about1.png");
                    this.exitButton = new Button(this.width - 53, this.height - 42, "/res/exit0.png", "/res/exit1.png");
                }
                if (this.paused) {
                    this.focusIndex = 0;
                    // Each button is centred in a 122-pixel column on the right edge: x is width -
                    // 122 + (122 - w) / 2, so a 100-pixel button at width 320 lands at 209.
                    // Paused, six buttons sit 40 apart from y 7.
                    this.continueButton.setPosition(this.width - 122 + ((122 - this.continueButton.width) >> 1), 7);
                    this.playButton.setPosition(this.width - 122 + ((122 - this.playButton.width) >> 1), this.continueButton.y + 40);
                    this.optionButton.setPosition(this.width - 122 + ((122 - this.optionButton.width) >> 1), this.playButton.y + 40);
                    this.helpButton.setPosition(this.width - 122 + ((122 - this.helpButton.width) >> 1), this.optionButton.y + 40);
                    this.aboutButton.setPosition(this.width - 122 + ((122 - this.aboutButton.width) >> 1), this.helpButton.y + 40);
                    this.exitButton.setPosition(this.width - 122 + ((122 - this.exitButton.width) >> 1), this.aboutButton.y + 40);
                } else {
                    // Without Continue, focus starts on Play and five buttons sit 43 apart from y
                    // 27, giving 27, 70, 113, 156 and 199.
                    this.focusIndex = 1;
                    this.playButton.setPosition(this.width - 122 + ((122 - this.playButton.width) >> 1), 27);
                    this.optionButton.setPosition(this.width - 122 + ((122 - this.optionButton.width) >> 1), this.playButton.y + 43);
                    this.helpButton.setPosition(this.width - 122 + ((122 - this.helpButton.width) >> 1), this.optionButton.y + 43);
                    this.aboutButton.setPosition(this.width - 122 + ((122 - this.aboutButton.width) >> 1), this.helpButton.y + 43);
                    this.exitButton.setPosition(this.width - 122 + ((122 - this.exitButton.width) >> 1), this.aboutButton.y + 43);
                }
                // The intro logo is only drawn on screen 0, so it is dropped once the menu
                // appears.
                this.nextWaveLogo = null;
                break;
            case 2:
                ///////////////// game
                try {
                    this.backButton = new Button(this.width - 45, this.height - 28, "/res/menu0.png", "/res/menu1.png");
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                // Guarded by levelCompleteImage, so the feedback images are also loaded only once.
                if (this.levelCompleteImage == null) {
                    try {
                        this.levelCompleteImage = Image.createImage("/res/levelcomplete.png");
                        this.feedbackImages = new Image[2];
                        this.feedbackImages[0] = Image.createImage("/res/wrong.png");
                        this.feedbackImages[1] = Image.createImage("/res/tick.png");
                    } catch (Exception e3) {
                    }
                }
                // Resets the potY field, not the sprite; the sprite is moved separately by the
                // caller on screen 3.
                this.tickCount = 0;
                this.potY = -40;
                break;
            case 3:
                // The level hint screen starts with the player on frame 0, the pot lifted away and
                // no feedback showing.
                this.animFrame = 0;
                this.swingPhase = 0;
                this.potY = -40;
                this.bobTimer = (byte) 0;
                this.feedbackState = (byte) -1;
                break;
            case 6:
                //////////////////// options
                this.focusIndex = 0;
                // Each on and off pair shares one spot, since paint draws only the one matching
                // the current setting. The constructor positions are replaced at once by
                // horizontally centred ones at y 75 and 128.
                if (this.soundOnButton == null) {
                    this.soundOnButton = new Button((this.width >> 1) - 65, (this.height >> 1) - 12, "/res/soundon0.png", "/res/soundon1.png");
                    this.soundOffButton = new Button((this.width >> 1) - 65, (this.height >> 1) - 12, "/res/soundoff0.png", "/res/soundoff1.png");
                    this.vibrationOnButton = new Button((this.width >> 1) - 65, (this.height >> 1) + 33, "/res/vibrationOn0.png", "/res/vibrationOn1.png");
                    this.vibrationOffButton = new Button((this.width >> 1) - 65, (this.height >> 1) + 33, "/res/vibrationOff0.png", "/res/vibrationOff1.png");
                    this.soundOnButton.setPosition((this.width - this.soundOnButton.width) >> 1, 75);
                    this.soundOffButton.setPosition((this.width - this.soundOffButton.width) >> 1, 75);
                    this.vibrationOnButton.setPosition((this.width - this.vibrationOnButton.width) >> 1, this.soundOnButton.y + 53);
                    this.vibrationOffButton.setPosition((this.width - this.vibrationOffButton.width) >> 1, this.soundOnButton.y + 53);
                }
                break;
            case 7:
                ///////////////////// help
                if (this.helpPanel == null) {
                    try {
                        this.upArrowImage = Image.createImage("/res/upArrow.png");
                        this.downArrowImage = Image.createImage("/res/downArrow.png");
                    } catch (Exception e4) {
                    }
                    // The help panel sits 15 pixels in from each side, 150 high, with its text
                    // starting at the panel top.
                    this.helpPanel = new TextLabel(15, 55, this.width - 30, 150, -1, -1);
                    this.helpPanel.labelX = 15;
                    this.helpPanel.labelY = 55;
                    this.helpPanel.label = "'Pot Shot' is an age old game practiced across India in different variation.\nIn this version you have to break the pot by using the arrows on your key board.\nThe blue arrow button indicates the arrow you must use next.\n\nControls:\n  Use navigation keys or 2,4,6,8.\n";
                    this.textLineCount = TextRenderer.countLines(this.helpPanel.label, TextRenderer.mediumFont, this.helpPanel.width);
                    // overflowHeight is how far the help text overflows the panel, measured with
                    // the large font plus one extra line, and is clamped to 0 when it fits; it
                    // bounds how far the text may scroll.
                    this.helpPanel.overflowHeight = (TextRenderer.countLines(this.helpPanel.label, TextRenderer.largeFont, this.helpPanel.width) + 1) * TextRenderer.lineHeight - this.helpPanel.height;
                    if (this.helpPanel.overflowHeight < 0) {
                        this.helpPanel.overflowHeight = 0;
                    } else {
                        // spareY starts at the panel height and loses one pixel per whole line of
                        // overflow; in the else branch the leftover pixels of a part line are
                        // added back.
                        this.helpPanel.spareY = this.helpPanel.height;
                        if (this.helpPanel.overflowHeight < this.helpPanel.spareY - 20) {
                            this.helpPanel.spareY -= this.helpPanel.overflowHeight / TextRenderer.lineHeight;
                        } else {
                            this.helpPanel.spareY -= this.helpPanel.overflowHeight / TextRenderer.lineHeight;
                            this.helpPanel.spareY += this.helpPanel.overflowHeight % TextRenderer.lineHeight;
                        }
                    }
                }
                // Re-entering help always starts the text scrolled to the top.
                this.helpPanel.labelY = 55;
                break;
            case 8:
                if (this.aboutLogo == null) {
                    try {
                        this.aboutLogo = Image.createImage("/res/aboutLogo.png");
                    } catch (Exception e5) {
                    }
                }
                break;
            default:
                break;
        }
        // Assigned last, after the screen's objects are built, because run, paint and the input
        // handlers branch on screen.
        this.screen = newScreen;
    }

    /**
     * Resets player, pot and streak for a level and draws a new sequence; playerSprite and
     * potSprite may still be null on first call because assets load on another thread.
     */
    private void startLevel(int level2) {
        // The player and pot share x 220; both sprites are moved only when already present.
        this.playerX = 220;
        this.playerY = 60;
        this.swingPhase = 0;
        this.animFrame = 0;
        this.sequenceIndex = (byte) 0;
        if (this.playerSprite != null) {
            this.playerSprite.setPosition(this.playerX, this.playerY);
        }
        this.potX = 220;
        this.potY = -40;
        if (this.potSprite != null) {
            this.potSprite.setPosition(this.potX, this.potY);
        }
        this.bobTimer = (byte) 0;
        this.idleCounter = (short) 0;
        this.streak = (byte) 0;
        this.feedbackState = (byte) -1;
        // The sequence array is allocated once with 10 slots and refilled for each pot.
        if (this.sequence == null) {
            this.sequenceLength = (byte) 10;
            this.sequence = new int[this.sequenceLength];
        }
        this.level = level2;
        // Ten pots per level; brokenCount is not reset here, so restarting a level after a broken
        // pot keeps the count.
        this.brokenGoal = 10;
        this.levelDone = false;
        // Levels 1 to 5 need 4 to 8 presses; later levels need 10 + level / 2, so level 6 and
        // level 7 both need 13.
        switch (level2) {
            case 1:
                this.targetCount = 4;
                break;
            case 2:
                this.targetCount = 5;
                break;
            case 3:
                this.targetCount = 6;
                break;
            case 4:
                this.targetCount = 7;
                break;
            case 5:
                this.targetCount = 8;
                break;
            default:
                this.targetCount = 10 + (level2 >> 1);
                break;
        }
        resetSequence();
    }

    /**
     * Refills sequence and restarts at its first prompt. nextInt() % 4 lies in -3..3, so the
     * absolute value is 0 to 3. A value equal to the one before it is bumped by one modulo 4, for
     * example 2, 2 becomes 2, 3 and 3, 3 becomes 3, 0, so two neighbours never match.
     */
    private void resetSequence() {
        for (int s = 0; s < this.sequenceLength; s++) {
            this.sequence[s] = Math.abs(this.random.nextInt() % 4);
            if (s > 0 && this.sequence[s] == this.sequence[s - 1]) {
                this.sequence[s] = (this.sequence[s] + 1) % 4;
            }
        }
        this.sequenceIndex = (byte) 0;
    }

    /**
     * One frame per pass: update the current screen, handle at most one pending key, repaint, then
     * sleep the rest of 50 ms. An exception inside a frame is printed and the loop carries on with
     * the next frame.
     */
    public final void run() {
        Thread currentThread = Thread.currentThread();
        while (currentThread == this.gameThread) {
            this.frameStart = System.currentTimeMillis();
            try {
                this.tickCount++;
                switch (this.screen) {
                    case 0:
                        // pendingKey is cleared so a key pressed during the intro does not act on
                        // the menu.
                        if (this.tickCount > 60 && this.introDone) {
                            this.pendingKey = 0;
                            this.tickCount = 0;
                            setScreen(1);
                        }
                        break;
                    case 1:
                    case 6:
                    case 7:
                    case 8:
                        if (this.pendingKey != 0) {
                            handlePendingKey();
                            break;
                        }
                        break;
                    case 2:
                        // The pot is earned, so the break animation plays and prompts stop.
                        if (this.streak == this.targetCount) {
                            if (this.animFrame < this.playerSprite.frames.length - 1) {
                                this.animFrame++;
                            }
                            // Frames 0 to 2 of the player's swing play before the pot breaks,
                            // and the win sound and vibration fire once, guarded by levelDone,
                            // when the last frame is reached.
                            if (this.animFrame > 2) {
                                if (this.animFrame == this.playerSprite.frames.length - 1 && !this.levelDone) {
                                    this.midlet.playSound(2);
                                    this.levelDone = true;
                                    this.midlet.vibrate();
                                }
                                // The pot advances one frame every second tick, so frames 1 to 5
                                // take about 10 ticks.
                                if (this.tickCount % 2 == 0) {
                                    this.swingPhase = (this.swingPhase + 1) % 6;
                                    if (this.swingPhase == 5) {
                                        this.brokenCount = (byte) (this.brokenCount + 1);
                                        // Picks the break image shown on screens 4 and 5 at
                                        // random.
                                        this.breakIndex = (byte) Math.abs(this.random.nextInt() % this.breakImages.length);
                                        if (this.brokenCount == this.brokenGoal) {
                                            // Screens 4 and 5 are set directly, without setScreen,
                                            // which has no setup for them; tickCount restarts
                                            // their display delays. With brokenGoal 10 the tenth
                                            // pot leads to 4 and earlier pots to 5.
                                            this.screen = 4;
                                            this.tickCount = 0;
                                        } else {
                                            this.screen = 5;
                                            this.tickCount = 0;
                                        }
                                    }
                                }
                            }
                        } else {
                            // Idle time counts only on even ticks, so with sequenceLength 10 an
                            // unanswered prompt moves on after 20 counts, about 40 ticks.
                            if ((this.tickCount & 1) == 0) {
                                this.idleCounter = (short) (this.idleCounter + 1);
                                if (this.idleCounter % (this.sequenceLength + 10) == 0) {
                                    this.sequenceIndex = (byte) ((this.sequenceIndex + 1) % this.sequenceLength);
                                    // Wrapping past the last prompt draws a fresh sequence, so
                                    // sequenceIndex always stays below sequenceLength when used to
                                    // index sequence.
                                    if (this.sequenceIndex == 0) {
                                        resetSequence();
                                    }
                                }
                            }
                            // Feedback stays for 10 frames after an answer, then feedbackState
                            // goes back to -1 and the image disappears.
                            if (this.feedbackTimer > (byte) 0) {
                                this.feedbackTimer = (byte) (this.feedbackTimer - 1);
                            } else {
                                this.feedbackState = (byte) -1;
                            }
                            // While idle, the player loops through all its frames, one step every
                            // third tick.
                            if (this.tickCount % 3 == 0) {
                                this.animFrame = (this.animFrame + 1) % this.playerSprite.frames.length;
                            }
                            // The pot bobs: up for 30 ticks and down for 29, then bobTimer
                            // restarts; bobTimer only advances while the pot is above -40.
                            if (this.potSprite.posY < -40) {
                                this.bobTimer = (byte) (this.bobTimer + 1);
                            }
                            if (this.bobTimer < 30) {
                                this.potSprite.posY--;
                            } else if (this.bobTimer < 59) {
                                this.potSprite.posY++;
                            }
                            if (this.bobTimer == 59) {
                                this.bobTimer = (byte) 0;
                            }
                        }
                        // Keys are handled after the frame's update, so a press acts on the state
                        // just computed.
                        if (this.pendingKey != 0) {
                            handlePendingKey();
                            break;
                        }
                        break;
                    case 3:
                    case 4:
                    case 5:
                        // On the overlay screens bobTimer is held at 0 so the bob starts fresh
                        // when play resumes.
                        this.bobTimer = (byte) 0;
                        if (this.pendingKey != 0) {
                            handlePendingKey();
                            break;
                        }
                        break;
                }

                // repaint only asks for a paint, which runs on the event thread. The sleep is 50
                // minus the frame's work time, for example 38 ms after 12 ms of work, and none
                // when the frame took 50 ms or more.
                repaint();
                this.frameStart = System.currentTimeMillis() - this.frameStart;
                if (this.frameStart < 50) {
                    Thread.sleep(50 - this.frameStart);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Leaving the canvas during play pauses the game and shows the menu with Continue; other
     * screens are left as they are.
     */
    public final void hideNotify() {
        if (this.screen == 2) {
            this.paused = true;
            setScreen(1);
        }
    }

    /**
     * Clears to black over the fixed 320 by 240 area, then draws the current screen. Anchor 20
     * places an image by its top-left corner and anchor 3 by its centre.
     */
    public final void paint(Graphics g) {
        g.setClip(0, 0, this.width, this.height);
        g.setColor(0);
        g.fillRect(0, 0, this.width, this.height);
        g.setFont(TextRenderer.mediumFont);
        switch (this.screen) {
            case 0:
                // For the first 40 ticks the logo is centred on white, shown only if it loaded;
                // after that the splash image fills the screen until run switches to the menu.
                if (this.tickCount < 40) {
                    if (this.nextWaveLogo != null) {
                        g.setColor(16777215);
                        g.fillRect(0, 0, this.width, this.height);
                        g.drawImage(this.nextWaveLogo, this.width >> 1, this.height >> 1, 3);
                    }
                    break;
                }
                g.drawImage(this.splashImage, 0, 0, 20);
                break;
            case 1:
                g.drawImage(this.menuBackground, 0, 0, 20);
                g.drawImage(this.menuSide, 0, 0, 20);
                g.drawImage(this.nameImage, 97, 40, 20);
                if (this.paused) {
                    this.continueButton.paint(g);
                }
                this.playButton.paint(g);
                this.optionButton.paint(g);
                this.helpButton.paint(g);
                this.aboutButton.paint(g);
                this.exitButton.paint(g);
                // The focused button is shown by drawing it a second time with state 1, then
                // restoring 0; a button already pressed is not redrawn.
                if (this.paused && this.focusIndex == 0 && this.continueButton.state == (byte) 0) {
                    this.continueButton.state = 1;
                    this.continueButton.paint(g);
                    this.continueButton.state = 0;
                }
                switch (this.focusIndex) {
                    case 1:
                        if (this.playButton.state == (byte) 0) {
                            this.playButton.state = 1;
                            this.playButton.paint(g);
                            this.playButton.state = 0;
                            break;
                        }
                        break;
                    case 2:
                        if (this.optionButton.state == (byte) 0) {
                            this.optionButton.state = 1;
                            this.optionButton.paint(g);
                            this.optionButton.state = 0;
                            break;
                        }
                        break;
                    case 3:
                        if (this.helpButton.state == (byte) 0) {
                            this.helpButton.state = 1;
                            this.helpButton.paint(g);
                            this.helpButton.state = 0;
                            break;
                        }
                        break;
                    case 4:
                        if (this.aboutButton.state == (byte) 0) {
                            this.aboutButton.state = 1;
                            this.aboutButton.paint(g);
                            this.aboutButton.state = 0;
                            break;
                        }
                        break;
                    case 5:
                        if (this.exitButton.state == (byte) 0) {
                            this.exitButton.state = 1;
                            this.exitButton.paint(g);
                            this.exitButton.state = 0;
                            break;
                        }
                        break;
                }
                break;

            case 2:
            case 3:
            case 4:
            case 5:
                g.drawImage(this.backgroundImage, 0, 0, 20);
                g.setFont(TextRenderer.smallFont);
                // The hit image shows only while swingPhase is 2, the frame where the pot is
                // struck.
                if (this.swingPhase > 1 && this.swingPhase < 3) {
                    g.drawImage(this.hitImage, this.potSprite.posX + 10, this.potSprite.posY + 100, 3);
                }
                // On the overlay screens the player is held on frame 0 and the pot at y 2, so the
                // scene behind the overlay stays still.
                if (this.screen == 3 || this.screen == 5 || this.screen == 4) {
                    // These writes change game state from inside paint, not only the drawing.
                    this.animFrame = 0;
                    this.potSprite.posY = 2;
                }
                // Two clips limit the pot to the area right of its x and below y 8, so the part
                // above the playfield is hidden.
                g.setClip(this.potSprite.posX, 8, this.width, this.height);
                g.clipRect(this.potX, this.potSprite.posY, 141, 400);
                this.potSprite.drawFrame(g, this.swingPhase);
                g.setClip(0, 0, this.width, this.height);
                // The clip is 50 by 12 pixels, one shadow cell, placed 165 pixels below the
                // player's y.
                g.setClip(this.playerSprite.posX - 5, this.playerSprite.posY + 165, 50, 12);
                // The shadow image is a strip of 50 pixel cells; the clip shows one cell and
                // the offset picks cell animFrame / 2, so frames 4 and 5 show the third cell.
                g.drawImage(this.shadowImage, (this.playerSprite.posX - 5) - (50 * (this.animFrame / 2)), this.playerSprite.posY + 155, 20);
                g.setClip(0, 0, this.width, this.height);
                this.playerSprite.drawFrame(g, this.animFrame);
                g.setClip(0, 0, this.width, this.height);

                if (this.screen == 2) {

                    // All pot buttons draw in their own state, then the one at focusIndex is
                    // overdrawn with its second image while feedback is visible.
                    for (byte i = (byte) 0; i < this.potButtons.length; i = (byte) (i + 1)) {
                        this.potButtons[i].paint(g);
                    }
                    if (this.feedbackState >= (byte) 0) {
                        g.drawImage(this.potButtons[this.focusIndex].images[1], this.potButtons[this.focusIndex].x, this.potButtons[this.focusIndex].y, 20);
                    }

                    // The prompt shows the image for the direction due next, at 60, 90, until the
                    // pot is earned.
                    if (this.streak < this.targetCount) {
                        g.drawImage(this.indicatorImages[this.sequence[this.sequenceIndex]], 60, 90, 20);
                    }
                    if (this.feedbackState >= (byte) 0) {
                        g.drawImage(this.feedbackImages[this.feedbackState], this.feedbackX, this.feedbackY, 20);
                    }
                    this.backButton.paint(g);
                } else if (this.screen == 3) {
                    // The hint screen is drawn 5 pixels lower; translate adds up, so the closing
                    // -5 restores the origin for the text at the bottom.
                    g.translate(0, 5);
                    g.drawImage(this.levelImage, this.width >> 1, this.height >> 1, 3);
                    g.setColor(16776960);
                    TextRenderer.drawWrappedText(this.hintPrefix + this.targetCount + this.hintSuffix, g, this.width >> 1, (this.height >> 1) - 55, 220, 65);
                    // replaySelected picks which of two images is drawn in the same place under
                    // the hint text.
                    if (this.replaySelected) {
                        g.drawImage(this.selectedImage, (this.width - this.selectedImage.getWidth()) >> 1, ((this.height - this.selectedImage.getHeight()) >> 1) + 45, 20);
                    } else {
                        g.drawImage(this.hintImage, (this.width - this.hintImage.getWidth()) >> 1, ((this.height - this.hintImage.getHeight()) >> 1) + 45, 20);
                    }
                    g.translate(0, -5);
                } else if (this.screen == 5) {
                    g.drawImage(this.breakImages[this.breakIndex], (this.width - this.breakImages[this.breakIndex].getWidth()) >> 1, ((this.height - this.breakImages[this.breakIndex].getHeight()) >> 1) - 40, 20);
                    // The hint image appears after 20 ticks, just before pointerReleased starts
                    // accepting input after 25.
                    if (this.tickCount > 20) {
                        g.drawImage(this.hintImage, (this.width - this.hintImage.getWidth()) >> 1, (this.height - this.hintImage.getHeight()) >> 1, 20);
                    }
                } else if (this.screen == 4) {
                    // A level end first shows the break image for 20 ticks, then the level
                    // complete image with the hint below it.
                    if (this.tickCount < 20) {
                        g.drawImage(this.breakImages[this.breakIndex], (this.width - this.breakImages[this.breakIndex].getWidth()) >> 1, (this.height - this.breakImages[this.breakIndex].getHeight()) >> 1, 20);
                    } else {
                        g.drawImage(this.levelCompleteImage, (this.width - this.levelCompleteImage.getWidth()) >> 1, ((this.height - this.levelCompleteImage.getHeight()) >> 1) - 23, 20);
                        g.drawImage(this.hintImage, (this.width - this.hintImage.getWidth()) >> 1, ((this.height - this.hintImage.getHeight()) >> 1) + 23, 20);
                    }
                }

                // Level and broken count are drawn in black at the top left on the play screen and
                // all three overlays.
                g.setColor(0);
                g.drawString("Level: " + this.level, 5, 2, 20);
                g.drawString("Broken: " + this.brokenCount, 5, 25, 20);
                break;
            case 6:
                g.drawImage(this.menuBackground, 0, 0, 20);
                // The options title reuses the menu's option button, drawn unpressed at the top
                // centre.
                this.optionButton.state = (byte) 0;
                this.optionButton.paintAt(g, (this.width - this.optionButton.width) >> 1, 11);
                // The focused row is highlighted by setting state 1 on both its on and off
                // buttons. All four are set back to 0 after drawing, so only the focus decides the
                // highlight on the next paint.
                if (this.focusIndex == 0) {
                    this.soundOnButton.state = (byte) 1;
                    this.soundOffButton.state = (byte) 1;
                } else if (this.focusIndex == 1) {
                    this.vibrationOnButton.state = (byte) 1;
                    this.vibrationOffButton.state = (byte) 1;
                }
                // Only the button matching the current setting is drawn for each row.
                if (!this.soundOn) {
                    this.soundOffButton.paint(g);
                } else {
                    this.soundOnButton.paint(g);
                }
                if (!this.vibrationOn) {
                    this.vibrationOffButton.paint(g);
                } else {
                    this.vibrationOnButton.paint(g);
                }
                this.soundOffButton.state = (byte) 0;
                this.vibrationOffButton.state = (byte) 0;
                this.soundOnButton.state = (byte) 0;
                this.vibrationOnButton.state = (byte) 0;
                this.backButton.paint(g);

                break;
            case 7:
                g.drawImage(this.menuBackground, 0, 0, 20);
                g.setFont(TextRenderer.mediumFont);
                this.helpButton.state = (byte) 0;
                this.helpButton.paintAt(g, (this.width - this.helpButton.width) >> 1, 11);

                // The text is clipped to the panel rectangle so scrolled lines do not spill over
                // the title or arrows.
                g.setClip(this.helpPanel.x, this.helpPanel.y, this.helpPanel.width, this.helpPanel.height);
                this.helpPanel.paint(g);
                g.setClip(0, 0, this.width, this.height);
                // The up arrow shows once the text has been scrolled above the panel top.
                if (this.helpPanel.labelY < this.helpPanel.y) {
                    g.drawImage(this.upArrowImage, this.width >> 1, this.height - 30, 20);
                }
                // The down arrow shows while the text's bottom, labelY plus textLineCount lines
                // minus the panel height, is still below the panel top.
                if (this.helpPanel.labelY + ((this.textLineCount * TextRenderer.lineHeight) - this.helpPanel.height) > this.helpPanel.y) {
                    g.drawImage(this.downArrowImage, this.width >> 1, this.height - 18, 20);
                }
                this.backButton.paint(g);
                break;
            case 8:
                g.drawImage(this.menuBackground, 0, 0, 20);
                this.aboutButton.state = (byte) 0;
                this.aboutButton.paintAt(g, (this.width - this.aboutButton.width) >> 1, 12);
                if (this.aboutLogo != null) {
                    g.drawImage(this.aboutLogo, (this.width - this.aboutLogo.getWidth()) >> 1, this.height - 185, 20);
                }
                this.backButton.paint(g);
                break;
            default:
                break;
        }
    }

    /**
     * Turns the stored key into the matching touch action for the current screen, then clears it.
     * In play, keys 2, 8, 4 and 6 press and release pot buttons 0, 1, 2 and 3 at one pixel inside
     * their top-left corner.
     */
    private void handlePendingKey() {
        if (this.pendingKey == this.leftSoftKey) {
            // the left soft key has no action
        } else if (this.pendingKey == this.rightSoftKey) {
            switch (this.screen) {
                case 2:
                    // The right soft key works as the back or menu button: it marks the button
                    // pressed as a touch would, then releases inside it.
                    this.backButton.state = (byte) 1;
                    pointerReleased(this.backButton.x + 1, this.backButton.y + 1);
                    break;
                case 6:
                case 7:
                case 8:
                    this.backButton.state = (byte) 1;
                    pointerReleased(this.backButton.x + 1, this.backButton.y + 1);
                    break;
            }
        } else if (this.pendingKey == 52) {
            switch (this.screen) {
                case 2:
                    // The synthetic release is scored only if the button's y + 1 lies in the
                    // bottom 100 pixels, as pointerReleased requires.
                    pointerPressed(this.potButtons[2].x + 1, this.potButtons[2].y + 1);
                    pointerReleased(this.potButtons[2].x + 1, this.potButtons[2].y + 1);
                    // The pressed button is highlighted only when the press produced feedback.
                    if (this.feedbackState >= (byte) 0) {
                        this.focusIndex = 2;
                        break;
                    }
                    break;
            }
        } else if (this.pendingKey == 54) {
            switch (this.screen) {
                case 2:
                    pointerPressed(this.potButtons[3].x + 1, this.potButtons[3].y + 1);
                    pointerReleased(this.potButtons[3].x + 1, this.potButtons[3].y + 1);
                    if (this.feedbackState >= (byte) 0) {
                        this.focusIndex = 3;
                        break;
                    }
                    break;
            }
        } else if (this.pendingKey == 50) {
            switch (this.screen) {
                case 1:
                    // Moves focus up one with wrap-around, (focus + 5) % 6. Without Continue,
                    // index 0 is skipped, so Play at 1 wraps to Exit at 5.
                    this.focusIndex = (this.focusIndex + 5) % 6;
                    if (this.focusIndex == 0 && !this.paused) {
                        this.focusIndex = 5;
                    }
                    break;
                case 2:
                    pointerPressed(this.potButtons[0].x + 1, this.potButtons[0].y + 1);
                    pointerReleased(this.potButtons[0].x + 1, this.potButtons[0].y + 1);
                    if (this.feedbackState >= (byte) 0) {
                        this.focusIndex = 0;
                    }
                    break;
                case 6:
                    // The options screen has two rows, so up and down both toggle focus between 0
                    // and 1.
                    this.focusIndex = (this.focusIndex + 1) % 2;
                    break;
                case 7:
                    // Key 2 moves the text down by one line, toward the top of the help.
                    this.helpPanel.labelY = this.helpPanel.labelY + TextRenderer.lineHeight;
                    // Scrolling is clamped between the top, labelY equal to panel.y, and panel.y
                    // minus (overflowHeight - 50); the top wins when the text fits.
                    if (this.helpPanel.labelY < this.helpPanel.y - (this.helpPanel.overflowHeight - 50)) {
                        this.helpPanel.labelY = this.helpPanel.y - (this.helpPanel.overflowHeight - 50);
                    }
                    if (this.helpPanel.labelY > this.helpPanel.y) {
                        this.helpPanel.labelY = this.helpPanel.y;
                        break;
                    }
                    break;
                default:
                    break;
            }
        } else if (this.pendingKey == 56) {
            switch (this.screen) {
                case 1:
                    // Moves focus down one; from Exit at 5 it wraps to 0, or to Play at 1 when
                    // there is no Continue.
                    this.focusIndex = (this.focusIndex + 1) % 6;
                    if (!this.paused && this.focusIndex == 0) {
                        this.focusIndex = 1;
                    }
                    break;
                case 2:
                    pointerPressed(this.potButtons[1].x + 1, this.potButtons[1].y + 1);
                    pointerReleased(this.potButtons[1].x + 1, this.potButtons[1].y + 1);
                    if (this.feedbackState >= (byte) 0) {
                        this.focusIndex = 1;
                    }
                    break;
                case 6:
                    this.focusIndex = (this.focusIndex + 1) % 2;
                    break;
                case 7:
                    // Key 8 moves the text up by one line, showing later lines.
                    this.helpPanel.labelY = this.helpPanel.labelY - TextRenderer.lineHeight;
                    if (this.helpPanel.labelY < this.helpPanel.y - (this.helpPanel.overflowHeight - 50)) {
                        this.helpPanel.labelY = this.helpPanel.y - (this.helpPanel.overflowHeight - 50);
                    }
                    if (this.helpPanel.labelY > this.helpPanel.y) {
                        this.helpPanel.labelY = this.helpPanel.y;
                        break;
                    }
                    break;
                default:
                    break;
            }
        } else if (this.pendingKey == 53) {
            switch (this.screen) {
                case 1:
                    // Key 5 activates the focused menu button through its press state and a
                    // release inside it; Exit quits directly.
                    switch (this.focusIndex) {
                        case 0:
                            this.continueButton.state = (byte) 1;
                            pointerReleased(this.continueButton.x + 1, this.continueButton.y + 1);
                            break;
                        case 1:
                            this.playButton.state = (byte) 1;
                            pointerReleased(this.playButton.x + 1, this.playButton.y + 1);
                            break;
                        case 2:
                            this.optionButton.state = (byte) 1;
                            pointerReleased(this.optionButton.x + 1, this.optionButton.y + 1);
                            // Options opens with sound focused.
                            this.focusIndex = 0;
                            break;
                        case 3:
                            this.helpButton.state = (byte) 1;
                            pointerReleased(this.helpButton.x + 1, this.helpButton.y + 1);
                            break;
                        case 4:
                            this.aboutButton.state = (byte) 1;
                            pointerReleased(this.aboutButton.x + 1, this.aboutButton.y + 1);
                            break;
                        case 5:
                            this.midlet.quit();
                            break;
                    }
                    break;
                case 3:
                case 4:
                case 5:
                    // Any tap on screens 3 to 5 acts as continue, so a fixed point is enough; the
                    // pot is then lifted back off screen.
                    pointerReleased(1, 1);
                    this.potSprite.posY = -40;
                    break;
                case 6:
                    // Key 5 flips the focused setting directly, without going through the buttons.
                    if (this.focusIndex == 0) {
                        this.soundOn = !this.soundOn;
                    } else if (this.focusIndex == 1) {
                        this.vibrationOn = !this.vibrationOn;
                    }
                    break;
                default:
                    break;
            }
        }
        // Cleared for every key, including the left soft key and 1 and 3, which have no action
        // here.
        this.pendingKey = 0;
    }

    /**
     * Only records the key; handlePendingKey acts on it on the game thread. KEY_NUM codes 50, 56,
     * 52, 54 and 53 (keys 2, 8, 4, 6 and 5) are stored as they are, and the listed extra codes are
     * folded into the same values. Any other key goes through getGameAction, so up, down, left,
     * right and fire also map to those digits.
     */
    protected final void keyPressed(int keyCode) {
        // Soft keys are matched by absolute value, and 21 and 22 are also accepted as left and
        // right.
        if (Math.abs(keyCode) == this.leftSoftKey || Math.abs(keyCode) == 21) {
            this.pendingKey = this.leftSoftKey;
        } else if (Math.abs(keyCode) == this.rightSoftKey || Math.abs(keyCode) == 22) {
            this.pendingKey = this.rightSoftKey;
        } else if (keyCode == 49) {
            this.pendingKey = keyCode;
        } else if (keyCode == 51) {
            this.pendingKey = keyCode;
        } else if (keyCode == 50 || keyCode == 116 || keyCode == 84) {
            this.pendingKey = 50;
        } else if (keyCode == 56 || keyCode == 98 || keyCode == 66) {
            this.pendingKey = 56;
        } else if (keyCode == 52 || keyCode == 102 || keyCode == 70) {
            this.pendingKey = 52;
        } else if (keyCode == 54 || keyCode == 104 || keyCode == 72) {
            this.pendingKey = 54;
        } else if (keyCode == 53 || keyCode == 103 || keyCode == 71) {
            this.pendingKey = 53;
        } else {
            switch (getGameAction(keyCode)) {
                case UP:
                    this.pendingKey = 50;
                    return;
                case LEFT:
                    this.pendingKey = 52;
                    return;
                case RIGHT:
                    this.pendingKey = 54;
                    return;
                case FIRE:
                    this.pendingKey = 53;
                    return;
                case DOWN:
                    this.pendingKey = 56;
                    return;
                default:
                    return;
            }
        }
    }

    protected final void pointerDragged(int x, int y) {
        // Only the help screen scrolls. Each step moves labelY by the finger's movement since
        // pressY, then stores y as the new reference.
        if (this.screen == 7) {
            TextLabel panel = this.helpPanel;
            if (panel.state == 1) {
                // dragging the text itself
                panel.labelY += y - panel.pressY;
                panel.pressY = y;
                // A text drag stops at the panel top and at y - (overflowHeight - 50). With y 55
                // and overflow 100, labelY stays between 5 and 55.
                if (panel.labelY < panel.y - (panel.overflowHeight - 50)) {
                    panel.labelY = panel.y - (panel.overflowHeight - 50);
                }
                if (panel.labelY > panel.y) {
                    panel.labelY = panel.y;
                    return;
                }
            } else if (x > 240 && y > panel.y && y < panel.y + panel.height) {
                // dragging along the right edge scrolls the other way at double speed
                panel.labelY -= (y - panel.pressY) << 1;
                panel.pressY = y;
                // The edge drag has a lower limit of y - overflowHeight, 50 pixels beyond the
                // text-drag limit; with the numbers above that is -45.
                if (panel.labelY > panel.y) {
                    panel.labelY = panel.y;
                    return;
                }
                if (panel.labelY < panel.y - panel.overflowHeight) {
                    panel.labelY = panel.y - panel.overflowHeight;
                }
            }
        }
    }

    /**
     * Marks the touched button as pressed; actions happen on release. Buttons are tried in a fixed
     * order and the first hit wins, with focus moved to it so keys and touch agree.
     */
    protected final void pointerPressed(int x, int y) {
        boolean buttonPressed = false;
        switch (this.screen) {
            case 1:
                if (this.paused) {
                    buttonPressed = this.continueButton.press(x, y);
                    if (buttonPressed) {
                        this.focusIndex = 0;
                    }
                }
                if (!buttonPressed) {
                    buttonPressed = this.playButton.press(x, y);
                    if (buttonPressed) {
                        this.focusIndex = 1;
                    }
                }
                if (!buttonPressed) {
                    buttonPressed = this.optionButton.press(x, y);
                    if (buttonPressed) {
                        this.focusIndex = 2;
                    }
                }
                if (!buttonPressed) {
                    buttonPressed = this.helpButton.press(x, y);
                    if (buttonPressed) {
                        this.focusIndex = 3;
                    }
                }
                if (!buttonPressed) {
                    buttonPressed = this.aboutButton.press(x, y);
                    if (buttonPressed) {
                        this.focusIndex = 4;
                    }
                }
                if (!buttonPressed) {
                    buttonPressed = this.exitButton.press(x, y);
                    if (buttonPressed) {
                        this.focusIndex = 5;
                        return;
                    }
                    return;
                }
                return;
            case 2:
                // Pot buttons take presses only until the pot is earned; the feedback image is
                // placed 5 right of and 25 above the pressed button.
                if (this.streak < this.targetCount) {
                    for (byte i = (byte) 0; i < this.potButtons.length; i = (byte) (i + 1)) {
                        buttonPressed = this.potButtons[i].press(x, y);
                        if (buttonPressed) {
                            this.focusIndex = i;
                            this.feedbackX = this.potButtons[i].x + 5;
                            this.feedbackY = this.potButtons[i].y - 25;
                            break;
                        }
                    }
                }
                // A touch that hits no pot button is tried on the menu button.
                if (!buttonPressed) {
                    this.backButton.press(x, y);
                    return;
                }
                return;
            case 6:
                // The back button is tried first; either button of a row sets focus to that row,
                // because the on and off buttons share one spot.
                buttonPressed = this.backButton.press(x, y);
                if (!buttonPressed) {
                    buttonPressed = this.soundOnButton.press(x, y);
                    if (buttonPressed) {
                        this.focusIndex = 0;
                        return;
                    }
                }
                if (!buttonPressed) {
                    buttonPressed = this.soundOffButton.press(x, y);
                    if (buttonPressed) {
                        this.focusIndex = 0;
                        return;
                    }
                }
                if (!buttonPressed) {
                    buttonPressed = this.vibrationOnButton.press(x, y);
                    if (buttonPressed) {
                        this.focusIndex = 1;
                        return;
                    }
                }
                if (!buttonPressed) {
                    buttonPressed = this.vibrationOffButton.press(x, y);
                    if (buttonPressed) {
                        this.focusIndex = 1;
                        return;
                    }
                    return;
                }
                return;
            case 7:
                buttonPressed = this.backButton.press(x, y);
                if (!buttonPressed) {
                    // A touch on the text starts a text drag. A touch in the right 30 pixels
                    // beside the panel only records pressY for an edge drag.
                    buttonPressed = this.helpPanel.press(x, y);
                    if (!buttonPressed && x > this.width - 30 && y > this.helpPanel.y && y < this.helpPanel.y + this.helpPanel.height) {
                        this.helpPanel.pressY = y;
                        return;
                    }
                    return;
                }
                return;
            case 8:
                this.backButton.press(x, y);
                return;
            default:
                return;
        }

    }

    /**
     * Performs the action of a released button, or scores a pot button in play. Key input reaches
     * here too, through handlePendingKey. On screens 3 to 5 any release counts, after a delay in
     * ticks.
     */
    protected final void pointerReleased(int x, int y) {
        boolean released = false;
        switch (this.screen) {
            case 1:
                // Exit is checked first and quits at once.
                released = this.exitButton.release(x, y);
                if (released) {
                    this.midlet.quit();
                    return;
                }
                if (this.paused) {
                    released = this.continueButton.release(x, y);
                    if (released) {
                        // Continue goes back through the level hint screen without resetting the
                        // level, streak or broken count.
                        setScreen(3);
                    }
                }
                if (!released) {
                    released = this.playButton.release(x, y);
                    if (released) {
                        // Play always starts a new game at level 1 with no pots broken.
                        this.replaySelected = true;
                        this.level = 1;
                        this.brokenCount = (byte) 0;
                        startLevel(1);
                        setScreen(3);
                        return;
                    }
                    released = this.optionButton.release(x, y);
                    if (released) {
                        setScreen(6);
                        return;
                    }
                    released = this.helpButton.release(x, y);
                    if (released) {
                        setScreen(7);
                        return;
                    }
                    released = this.aboutButton.release(x, y);
                    if (released) {
                        setScreen(8);
                        return;
                    }
                    return;
                }
                return;
            case 2:
                released = this.backButton.release(x, y);
                if (released) {
                    // The menu button pauses the game, so the menu offers Continue.
                    this.paused = true;
                    setScreen(1);
                }
                if (!released) {
                    // Answers count only in the bottom 100 pixels, below y 140 at height 240, and
                    // only until the pot is earned.
                    if (this.streak < this.targetCount && y > this.height - 100) {
                        for (byte i = (byte) 0; i < this.potButtons.length; i = (byte) (i + 1)) {
                            released = this.potButtons[i].release(x, y);
                            if (released) {
                                // A release on the prompted button adds to the streak; reaching
                                // targetCount sets animFrame to 0 so the break swing starts from
                                // its first frame.
                                if (i == this.sequence[this.sequenceIndex]) {
                                    this.streak = (byte) (this.streak + 1);
                                    if (this.streak == this.targetCount) {
                                        this.animFrame = 0;
                                    }
                                } else {
                                    // A wrong button loses the whole streak and is treated as a
                                    // miss below.
                                    this.streak = (byte) 0;
                                    released = false;
                                }
                                break;
                            }
                        }
                        // released is still false if no button matched, so a release in the bottom
                        // strip that misses every button also counts as a miss. Either way the
                        // idle timer restarts.
                        this.idleCounter = (short) 0;
                        if (released) {
                            this.midlet.playSound(0);
                            this.feedbackState = (byte) 1;
                            this.feedbackTimer = (byte) 10;
                        } else {
                            this.midlet.playSound(1);
                            this.feedbackState = (byte) 0;
                            this.feedbackTimer = (byte) 10;
                        }
                        // Every answer, right or wrong, moves to the next prompt; wrapping past
                        // the last one draws a new sequence.
                        this.sequenceIndex = (byte) ((this.sequenceIndex + 1) % this.sequenceLength);
                        if (this.sequenceIndex == 0) {
                            resetSequence();
                            return;
                        }
                        return;
                    }
                    // A release outside the answer area clears every pot button's pressed state,
                    // so none stays highlighted.
                    for (byte i = (byte) 0; i < this.potButtons.length; i = (byte) (i + 1)) {
                        this.potButtons[i].state = (byte) 0;
                    }
                    return;
                }
                return;
            case 3:
                // Releases within the first 10 ticks are ignored. After that the pot is lifted off
                // screen and play starts from the first prompt.
                if (this.tickCount > 10) {
                    this.swingPhase = 0;
                    this.animFrame = 0;
                    this.sequenceIndex = (byte) 0;
                    this.replaySelected = false;
                    this.potSprite.posY = -40;
                    setScreen(2);
                    return;
                }
                return;
            case 4:
                if (this.tickCount > 25) {
                    // After a completed level the next level is set up and its hint screen shown;
                    // tickCount is zeroed again after setScreen.
                    this.level = this.level + 1;
                    this.brokenCount = (byte) 0;
                    startLevel(this.level);
                    setScreen(3);
                    this.tickCount = 0;
                    return;
                }
                return;
            case 5:
                if (this.tickCount > 25) {
                    // After a broken pot the same level restarts with a new sequence and streak 0,
                    // keeping brokenCount.
                    startLevel(this.level);
                    setScreen(2);
                    this.tickCount = 0;
                    return;
                }
                return;
            case 6:
                released = this.backButton.release(x, y);
                if (released) {
                    setScreen(1);
                } else {
                    // All four toggles are marked pressed before their releases are tested. The on
                    // and off buttons of a row share one spot, so at most one toggle per row
                    // should fire.
                    this.soundOnButton.state = (byte) 1;
                    this.soundOffButton.state = (byte) 1;
                    this.vibrationOnButton.state = (byte) 1;
                    this.vibrationOffButton.state = (byte) 1;
                    released = this.soundOnButton.release(x, y);
                    if (released) {
                        this.soundOn = !this.soundOn;
                    } else {
                        released = this.soundOffButton.release(x, y);
                        if (released) {
                            this.soundOn = !this.soundOn;
                        }
                    }
                }
                released = this.vibrationOnButton.release(x, y);
                if (released) {
                    this.vibrationOn = !this.vibrationOn;
                    return;
                }
                released = this.vibrationOffButton.release(x, y);
                if (released) {
                    this.vibrationOn = !this.vibrationOn;
                    return;
                }
                return;
            case 7:
                released = this.backButton.release(x, y);
                if (released) {
                    setScreen(1);
                    return;
                } else {
                    // Any other release is passed to the help panel.
                    this.helpPanel.release(x, y);
                    return;
                }
            case 8:
                released = this.backButton.release(x, y);
                if (released) {
                    setScreen(1);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
