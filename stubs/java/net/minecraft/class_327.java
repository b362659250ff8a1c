// Stand-in for the game's TextRenderer (class_327): widths in the font that the stand-in DrawContext draws with.
package net.minecraft;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;

public class class_327 {

    static final Font FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 9);
    private static final FontMetrics METRICS =
            new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(FONT);

    public int method_1727(String text) { return METRICS.stringWidth(text); }
}
