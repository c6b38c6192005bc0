/*
 * On-screen button that draws either an image pair or a filled rectangle with a label, both
 * indexed by state. A touch goes to press, which latches state to 1 when the point is inside.
 * release then re-tests the lift point and reports a click only if that point is still inside.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Button {
    int             x;
    int             y;
    int             width;
    int             height;
    byte            state       = 0; // 0 released, 1 pressed
    private byte    type        = 1; // 2 tests touches against the image pixels
    Image[]         images;
    private Sprite  sprite;
    private int[]   colors      = {0, 0xff0000};
    String          label       = "button";
    int             labelDx     = 0;
    int             labelX;
    int             labelY;
    /**
     * The count is shared by all buttons, and each argument-taking constructor uses it to number
     * the label, so the third such button built gets "button3".
     */
    private static byte count   = 0;
    int             pressY;


    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public Button() {
        images = new Image[2];
    }

    /**
     * Color-only button. images stays null, so paint fills colors[state] and draws the label 5 px
     * in from the corner. A color of -1 skips the fill.
     */
    public Button(final int x, final int y, final int width,
                  final int height, final int releasedColor, final int pressedColor) {
        this.x          = x;
        this.y          = y;
        this.width      = width;
        this.height     = height;
        colors[0]       = releasedColor;
        colors[1]       = pressedColor;
        type            = 1;
        count++;
        label           = "button" + count;
        labelX          = x + 5;
        labelY          = y + 5;
    }

    /**
     * A failed image load is caught and leaves that slot null. Size comes from the released image,
     * else from the pressed one, else stays 0.
     */
    public Button(int x, int y, String releasedImage, String pressedImage) {
        this.x = x;
        this.y = y;
        if (images == null) {
            images = new Image[2];
        }
        try {
            images[0] = Image.createImage(releasedImage);
        } catch (Exception e) {
        }
        try {
            images[1] = Image.createImage(pressedImage);
        } catch (Exception e) {
        }
        // A missing pressed image falls back to the released image.
        if (images[1] == null) {
            if (images[0] != null) {
                images[1] = images[0];
            }
        }
        if (images[0] != null) {
            width   = images[0].getWidth();
            height  = images[0].getHeight();
        } else if (images[1] != null) {
            width   = images[1].getWidth();
            height  = images[1].getHeight();
        }
        type = 1;
        count++;
        label = "button" + count;
    }
    
    /**
     * Ignored while already pressed. The rectangle test uses strict bounds: with x 10 and width
     * 20, touches from 11 to 29 hit, while 10 and 30 miss.
     */
    public final boolean press(int x, int y) {

        boolean res = false;
        if (state == 0) {
            // A 2 by 2 sprite placed at the touch point is tested against the bounds of the
            // released image, or of the pressed image if the released one is null, with
            // pixel-level checking off.
            if (type == 2 && images != null) {

                if (sprite == null) {
                    sprite = new Sprite(Image.createImage(2, 2));
                }

                sprite.setPosition(x, y);
                if (images[0] != null) {
                    res = sprite.collidesWith(images[0], this.x, this.y, false);
                } else {
                    res = sprite.collidesWith(images[1], this.x, this.y, false);
                }
            } else {
                res = x > this.x && x < this.x + width && y > this.y && y < this.y + height;
            }
            if (res) {
                state = 1;
                pressY = y;
            }
        }

        return res;
    }
    
    /**
     * Clears state so press can run its hit test at the lift point. If press sets state to 1
     * again, it is cleared and the click counts. Either way a pressed button ends released.
     */
    public final boolean release(int x, int y) {

        if (state == 1) {
            state = 0; 
            press(x, y);
            if (state == 1) {
                state = 0; 
                return true;
            }
        }
        return false;
    }
    
    /**
     * Anchor 20 is TOP | LEFT. An image button with no image for the current state draws nothing.
     */
    public void paint(Graphics g) {
        if (images != null) {
            if (images[state] == null) {
                return;
            }
            g.drawImage(images[state], x, y, 20);
        } else {
            if (colors[state] != -1) {
                g.setColor(colors[state]);
                g.fillRect(x, y, width, height);
            }
            g.setColor(0);

            g.drawString(label, labelX, labelY, 20);
        }
    }
    
    /**
     * Puts the image or fill at atx, aty, while the label stays at labelX, labelY.
     */
    public final void paintAt(Graphics g, int atx, int aty) {
        if (images != null) {
            if (images[state] == null) {
                return;
            }
            g.drawImage(images[state], atx, aty, 20);
        } else {
            if (colors[state] != -1) {
                g.setColor(colors[state]);
                g.fillRect(atx, aty, width, height);
            }
            g.setColor(0);
            g.drawString(label, labelX, labelY, 20);
        }
    }
}
