import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AnimatedSprite {
    int             posX;
    int             posY;
    Image[]         frames;
    int[]           offsetX;
    int[]           offsetY;

    public AnimatedSprite(int x, int y) {
        this.posX = x;
        this.posY = y;
    }

    public final void setPosition(int x, int y) {
        this.posX = x;
        this.posY = y;
    }

    /**
     * tores picks the frame; indexes at or beyond frames.length draw nothing. offsetX and offsetY
     * need at least as many entries as frames.
     */
    public final void drawFrame(Graphics g, int tores) {
        if(frames == null) {
            return;
        }
        if(tores < frames.length) {
            g.drawImage(frames[tores], posX + offsetX[tores], posY + offsetY[tores], Graphics.TOP | Graphics.LEFT);
        }

    }
}
