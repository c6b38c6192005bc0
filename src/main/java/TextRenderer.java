import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextRenderer {

    public static  Font smallFont    = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    public static  Font mediumFont   = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    public static  Font largeFont    = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);

    public static  int lineHeight;

    static {
        smallFont.getHeight();
        lineHeight = mediumFont.getHeight();
        largeFont.getHeight();
        
    }

    /**
     * A font that measures the sample as zero width is swapped for another size or style, tried in
     * order. Call this before laying out text so lineHeight matches the final medium font.
     */
    public static void loadFonts() {
        // Fall back to other fonts where a font measures text as zero width
        if(smallFont.stringWidth("wel") == 0) {
            smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM); 
        }
        
        if(smallFont.stringWidth("wel") == 0){
            smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE); 
        }

        
        if(mediumFont.stringWidth("wel") == 0) {
            mediumFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL); 
        }
        
        if(largeFont.stringWidth("wel") == 0) {
            largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
            
        }
        
        if(largeFont.stringWidth("wel") == 0){
            largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL); 
        }

        smallFont.getHeight();
        lineHeight = mediumFont.getHeight();
        largeFont.getHeight();

    }

    /**
     * Null or empty text draws nothing. Lines break at spaces and at '\n'. A single word wider
     * than width is split by character, and y advances one font height per line.
     */
    public static void drawWrappedText(String txt, Graphics g, int x, int y, int width, int anchor) {


        int finalLineStartIndex = 0;
        int finalLineEndIndex   = 0;
        Font font               = g.getFont();
        while (txt != null && txt.length() > 0 && finalLineStartIndex < txt.length()) {

            int lastWhitespaceIndex = finalLineStartIndex;

            while (finalLineEndIndex < txt.length()) {
                // Remember where the line ended before the next word
                int previousEndIndex = finalLineEndIndex;
                // Get index of next space
                finalLineEndIndex = txt.indexOf(' ', lastWhitespaceIndex);

                // Special case for no more whitespace. Reaching end of string
                if (finalLineEndIndex == -1) {
                    finalLineEndIndex = txt.length();
                }

                // Get newline index in current line
                int newlineIndex    = txt.substring(finalLineStartIndex, finalLineEndIndex).indexOf('\n');
                int whitespaceIndex = txt.substring(finalLineStartIndex, finalLineEndIndex).indexOf(' ');

                // Found a newline; a first word that is too wide up to it is split below instead
                if (newlineIndex != -1 && (previousEndIndex > finalLineStartIndex
                        || font.substringWidth(txt, finalLineStartIndex, newlineIndex) <= width)) {
                    finalLineEndIndex = finalLineStartIndex + newlineIndex;
                    // The text up to the newline is too wide, so the line ends at the last word
                    // that fitted; the rest wraps.
                    if ((font.substringWidth(txt, finalLineStartIndex, finalLineEndIndex-finalLineStartIndex)) > width) {
                        // even though the string to the newline may not be too long, the string up until
                        // the last word may have been too long.
                        finalLineEndIndex = previousEndIndex;
                    }
                    break;
                } else {
                    // No newline, check length
                    // Get string up to index
                    int subWidth = font.substringWidth(txt, finalLineStartIndex, finalLineEndIndex-finalLineStartIndex);
                    if (subWidth > width) {
                        if (whitespaceIndex != -1) {
                            // several words in range, end the line before the last one
                            finalLineEndIndex = previousEndIndex;
                            break;
                        }
                        // a single word is too wide, split it where it fills the width
                        int charCount;
                        // Stops at the first length that reaches width, so one less is kept. If 10
                        // characters reach the width, 9 are drawn.
                        for (charCount = 1; font.substringWidth(txt, finalLineStartIndex, charCount) < width; charCount++) {
                        }
                        finalLineEndIndex = finalLineStartIndex + charCount - 1;

                        // This anchor pair centers each line by hand within width using LEFT|TOP.
                        // With width 100 and a 60 px line, the text starts at x+20.
                        if (anchor == (Graphics.HCENTER | Graphics.VCENTER)) {
                            g.drawSubstring(txt, 
                                    finalLineStartIndex, 
                                    finalLineEndIndex-finalLineStartIndex, 
                                    x+((width-font.substringWidth(txt, finalLineStartIndex, finalLineEndIndex-finalLineStartIndex))>>1), 
                                    y,
                                    Graphics.LEFT | Graphics.TOP);
                        } else {
                            g.drawSubstring(txt, 
                                    finalLineStartIndex, 
                                    finalLineEndIndex - finalLineStartIndex, 
                                    x, 
                                    y, 
                                    anchor);
                        }

                        // The split point is not a separator, so no character is skipped before
                        // the next line.
                        finalLineStartIndex = finalLineEndIndex;
                        y += font.getHeight();
                        lastWhitespaceIndex = finalLineStartIndex;
                        continue;
                    }
                }
                // Next search starts after the space just found.
                lastWhitespaceIndex = finalLineEndIndex+1;
            }

            if (anchor == (Graphics.HCENTER | Graphics.VCENTER)) {
                g.drawSubstring(txt, 
                        finalLineStartIndex, 
                        finalLineEndIndex-finalLineStartIndex, 
                        x+((width-font.substringWidth(txt, finalLineStartIndex, finalLineEndIndex-finalLineStartIndex))>>1), 
                        y,
                        Graphics.LEFT | Graphics.TOP);
            } else {
                g.drawSubstring(txt, 
                        finalLineStartIndex, 
                        finalLineEndIndex - finalLineStartIndex, 
                        x, 
                        y, 
                        anchor);
            }


            // Setting new values
            finalLineStartIndex = finalLineEndIndex + 1;
            y += font.getHeight();

        }
        
    }

    /**
     * Must follow the same breaking rules as drawWrappedText, or the counted height will not match
     * the drawn text. Null or empty text gives 0, and the byte count wraps past 127.
     */
    public static byte countLines(String txt, Font font, int width) {
        int finalLineStartIndex = 0;
        int finalLineEndIndex   = 0;
        byte lines              = 0;

        while (txt != null && txt.length() > 0 && finalLineStartIndex < txt.length()) {

            int lastWhitespaceIndex = finalLineStartIndex;

            while (finalLineEndIndex < txt.length()) {
                // Remember where the line ended before the next word
                int previousEndIndex = finalLineEndIndex;
                // Get index of next space
                finalLineEndIndex = txt.indexOf(' ', lastWhitespaceIndex);

                // Special case for no more whitespace. Reaching end of string
                if (finalLineEndIndex == -1) {
                    finalLineEndIndex = txt.length();
                }

                // Get newline index in current line
                int newlineIndex    = txt.substring(finalLineStartIndex, finalLineEndIndex).indexOf('\n');
                int whitespaceIndex = txt.substring(finalLineStartIndex, finalLineEndIndex).indexOf(' ');

                // Found a newline; a first word that is too wide up to it is split below instead
                if (newlineIndex != -1 && (previousEndIndex > finalLineStartIndex
                        || font.substringWidth(txt, finalLineStartIndex, newlineIndex) <= width)) {
                    finalLineEndIndex = finalLineStartIndex + newlineIndex;
                    if ((font.substringWidth(txt, finalLineStartIndex, finalLineEndIndex-finalLineStartIndex)) > width) {
                        // even though the string to the newline may not be too long, the string up until
                        // the last word may have been too long.
                        finalLineEndIndex = previousEndIndex;
                    }
                    break;
                } else {
                    // No newline, check length
                    // Get string up to index
                    int subWidth = font.substringWidth(txt, finalLineStartIndex, finalLineEndIndex-finalLineStartIndex);
                    if (subWidth > width) {
                        if (whitespaceIndex != -1) {
                            // several words in range, end the line before the last one
                            finalLineEndIndex = previousEndIndex;
                            break;
                        }
                        // a single word is too wide, split it where it fills the width
                        int charCount;
                        for (charCount = 1; font.substringWidth(txt, finalLineStartIndex, charCount) < width; charCount++) {
                        }
                        int splitIndex = finalLineStartIndex + charCount - 1;
                        finalLineEndIndex = splitIndex;
                        finalLineStartIndex = splitIndex;
                        lastWhitespaceIndex = splitIndex;
                        lines++;
                        continue;
                    }
                }
                lastWhitespaceIndex = finalLineEndIndex+1;
            }
            // Setting new values
            finalLineStartIndex = finalLineEndIndex + 1;
            lines++;
        }
        return lines;
    }
}
