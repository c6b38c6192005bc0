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
     * frame indexes frames; indexes at or beyond frames.length draw nothing. offsetX and offsetY
     * need at least as many entries as frames.
     */
    public final void drawFrame(Graphics g, int frame) {
        if(frames == null) {
            return;
        }
        if(frame < frames.length) {
            g.drawImage(frames[frame], posX + offsetX[frame], posY + offsetY[frame], Graphics.TOP | Graphics.LEFT);
        }

    }
}
