// Stand-in for the game's DrawContext (class_332): paints on an image and records each text drawn.
package net.minecraft;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class class_332 {

    public final BufferedImage image;
    /** Each text drawn and not wholly clipped, in order: "x,y #AARRGGBB text". */
    public final List<String> texts = new ArrayList<>();
    private final Graphics2D g;

    public class_332(BufferedImage image) {
        this.image = image;
        g = image.createGraphics();
        g.setFont(class_327.FONT);
    }

    /** fill */
    public void method_25294(int x1, int y1, int x2, int y2, int argb) {
        g.setColor(new Color(argb, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** text with shadow; y is the top of the line */
    public void method_27535(class_327 renderer, class_2561 text, int x, int y, int argb) {
        String s = text.getString();
        // A text wholly outside the scissor is not seen, so it is not recorded.
        if (g.getClip() == null || g.getClip().intersects(x, y, g.getFontMetrics().stringWidth(s) + 1, 9))
            texts.add(String.format("%d,%d #%08X %s", x, y, argb, s));
        g.setColor(new Color((argb & 0xFCFCFC) >> 2 | argb & 0xFF000000, true));
        g.drawString(s, x + 1, y + 8);
        g.setColor(new Color(argb, true));
        g.drawString(s, x, y + 7);
    }

    /** scissor on */
    public void method_44379(int x1, int y1, int x2, int y2) { g.setClip(x1, y1, x2 - x1, y2 - y1); }
    /** scissor off */
    public void method_44380() { g.setClip(null); }
}
