/*
 * Background thread that loads the listed images into fields of the shared PotShotCanvas and
 * places the player, the pot and the four direction buttons. The canvas height must already be
 * set, because the buttons are placed from canvas.height. All loading runs in one try block. If a
 * single image fails, every later assignment is skipped, setIntroDone(true) is never reached, and
 * the stack trace is only printed.
 */
import javax.microedition.lcdui.Image;

final class AssetLoader extends Thread {
    private final PotShotCanvas canvas;

    AssetLoader(PotShotCanvas canvas) {
        super();
        this.canvas = canvas;
    }

    public final void run() {
        try {
            canvas.backgroundImage = Image.createImage("/res/gameBg.png");

            // Player and pot share x 220; the pot starts 40 px above the top edge.
            canvas.playerX = 220;
            // The sprite copies these ints when it is built, so later changes to playerX or
            // playerY do not move it unless setPosition is called.
            canvas.playerY = 60;

            canvas.playerSprite = new AnimatedSprite(canvas.playerX, canvas.playerY);

            canvas.playerSprite.frames = new Image[] {
                        Image.createImage("/res/player/01.png"),
                        Image.createImage("/res/player/02.png"),
                        Image.createImage("/res/player/03.png"),
                        Image.createImage("/res/player/04.png"),
                        Image.createImage("/res/player/05.png")
                    };

            // Each offset shifts the matching frame when it is drawn. drawFrame reads only indexes
            // below frames.length, so with five player frames the sixth entry is not read.
            canvas.playerSprite.offsetY = new int[] {12,27,0,12,13,0};
            canvas.playerSprite.offsetX = new int[] {2,2,1,2,0,2};

            canvas.potX = 220;
            canvas.potY = -40;

            canvas.potSprite =  new AnimatedSprite(canvas.potX, canvas.potY);
            canvas.potSprite.frames = new Image[] {
                        Image.createImage("/res/pot/0.png"),
                        Image.createImage("/res/pot/1.png"),
                        Image.createImage("/res/pot/2.png"),
                        Image.createImage("/res/pot/3.png"),
                        Image.createImage("/res/pot/4.png"),
                        Image.createImage("/res/pot/5.png")
                    };
            canvas.potSprite.offsetY    = new int[] {12,27,0,12,13,0};
            canvas.potSprite.offsetX    = new int[] {2,2,1,2,3,3};

            canvas.shadowImage                  = Image.createImage("/res/shadow.png");
            canvas.hintImage                    = Image.createImage("/res/touchToContinue.png");
            canvas.selectedImage                = Image.createImage("/res/touchToStart.png");
            canvas.setLevelImage( Image.createImage("/res/band.png") );

            // up, down, left, right
            canvas.potButtons                   = new Button[4];
            // The buttons sit 38 px apart starting at x 2, on a row 38 px above the bottom edge.
            // Each Button takes its size from its released image.
            canvas.potButtons[0]                = new Button(2, canvas.height - 38, "/res/up0.png", "/res/up1.png"); 
            canvas.potButtons[1]                = new Button(40, canvas.height - 38, "/res/down0.png", "/res/down1.png");
            canvas.potButtons[2]                = new Button(78, canvas.height - 38, "/res/left0.png", "/res/left1.png");
            canvas.potButtons[3]                = new Button(116, canvas.height - 38, "/res/right0.png", "/res/right1.png");

            // Aiming indicator images
            canvas.setIndicatorImages( new Image[4] );
            // These follow the same up, down, left, right order as potButtons.
            canvas.getIndicatorImages()[0]      = Image.createImage("/res/indicatorUp.png");
            canvas.getIndicatorImages()[1]      = Image.createImage("/res/indicatorDown.png");
            canvas.getIndicatorImages()[2]      = Image.createImage("/res/indicatorLeft.png");
            canvas.getIndicatorImages()[3]      = Image.createImage("/res/indicatorRight.png");

            canvas.setHitImage( Image.createImage("/res/star.png") );

            canvas.setBreakImages( new Image[3] );
            canvas.getBreakImages()[0]          = Image.createImage("/res/message0.png");
            canvas.getBreakImages()[1]          = Image.createImage("/res/message1.png");
            canvas.getBreakImages()[2]          = Image.createImage("/res/message2.png");

            // This is set last, after every asset above is in place, so the flag is true only when
            // loading has finished.
            canvas.setIntroDone(true);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
