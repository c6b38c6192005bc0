/*
 * Button that draws its label as wrapped black text in the medium font.
 */
import javax.microedition.lcdui.Graphics;

final class TextLabel extends Button {
    int overflowHeight;
    int spareY;


    public TextLabel(int x, int y, int width, int height, int releasedColor, int pressedColor) {
        // The position, height and colors passed in are ignored; only width is used.
        super(15, 55, width, 150, -1, -1);
    }

    public final void paint(Graphics g) {
        g.setColor(0);
        g.setFont(TextRenderer.mediumFont);
        TextRenderer.drawWrappedText(label, g, labelX, labelY, width, Graphics.TOP | Graphics.LEFT);
    }
}
