/*
 * A settings panel that centers a fixed 300 by 218 window, keeps hit rectangles for five
 * hand-drawn buttons in btn and adds one text field for the title length limit. Each render pass
 * first finds the hovered rectangle, then draws the panel, toggles and buttons from the shared
 * config, and draws the child field last through the super call. Clicks run the same rectangle
 * test and act on the config or the music player. method_25426 must run before any render or
 * click, since it fills btn and creates the field.
 */
package dev.elvano.screen;

import dev.elvano.config.PlayifyConfig;
import dev.elvano.music.MusicPlayer;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_437;

public class PlayifySettingsScreen extends class_437 {

    /**
     * Panel size in pixels; every other coordinate is an offset from ox and oy.
     */
    private static final int W = 300, H = 218;
    /**
     * Colours are packed ARGB, so the top byte is alpha: 0xEE panels are nearly opaque, 0xFF fully
     * so.
     */
    private static final int COL_BG     = 0xEE0D0D1A;
    private static final int COL_HEADER = 0xEE0A0A20;
    private static final int COL_BORDER = 0xFF1E1E3A;
    private static final int COL_ACCENT = 0xFFE94560;
    private static final int COL_TEXT   = 0xFFCCCCEE;
    private static final int COL_MUTED  = 0xFF666688;
    private static final int COL_BTN_BG    = 0xFF0D0D22;
    private static final int COL_BTN_HOVER = 0xFF181830;
    private static final int COL_BTN_BORDER= 0xFF2A2A50;
    private static final int COL_ON     = 0xFF33DD77;
    private static final int COL_OFF    = 0xFF555577;
    private static final int COL_STOP_BG    = 0xFF1A0808;
    private static final int COL_STOP_HOVER = 0xFF2E0E0E;
    private static final int COL_STOP_BORD  = 0xFF5A1020;

    private final class_437 parent;
    private class_342 titleMaxField;
    /**
     * Top-left corner of the centered panel, recomputed on each method_25426 call.
     */
    private int ox, oy;

    // buttons: 0=hud toggle, 1=mc mute toggle, 2=force stop, 3=save, 4=back
    private final int[][] btn = new int[5][4];
    /**
     * Index into btn of the rectangle under the mouse, or -1; render sets it before the draw
     * helpers read it, while clicks recompute their own hit test.
     */
    private int hoveredBtn = -1;

    public PlayifySettingsScreen(class_437 parent) {
        super(class_2561.method_43471("elvano.settings.title"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        // Integer centering, for example a width of 854 gives (854 - 300) / 2 = 277; a screen
        // narrower than W gives a negative ox.
        ox = (field_22789 - W) / 2;
        oy = (field_22790 - H) / 2;

        // Full-width rows are 280 pixels wide, leaving a 10-pixel margin on each side.
        int bw = W - 20, bh = 14;

        // Row 0: HUD toggle
        btn[0] = new int[]{ox + 10, oy + 38, bw, bh};
        // Row 1: MC mute toggle
        btn[1] = new int[]{ox + 10, oy + 68, bw, bh};
        // Row 2: Title max chars field (rendered as a child widget)
        titleMaxField = new class_342(field_22793, ox + 10, oy + 104, 44, 12, class_2561.method_43470(""));
        titleMaxField.method_1852(String.valueOf(PlayifyConfig.get().titleMaxChars));
        titleMaxField.method_1880(4);
        method_37063(titleMaxField);
        // Row 3: Force stop
        btn[2] = new int[]{ox + 10, oy + 136, bw, bh};
        // Row 4-5: Save + Back (bottom)
        int halfW = (bw - 8) / 2;
        // halfW is (280 - 8) / 2 = 136, so Save spans ox+10 to ox+146 and Back starts 8 pixels
        // later at ox+154, ending at ox+290 to mirror the left margin.
        btn[3] = new int[]{ox + 10, oy + H - 26, halfW, bh};
        btn[4] = new int[]{ox + 10 + halfW + 8, oy + H - 26, halfW, bh};
    }

    /**
     * Negative input is clamped, so "-5" stores 0; text that does not parse, such as "" or "12a",
     * keeps the old value, yet the config is still saved.
     */
    private void saveFields() {
        try {
            int v = Integer.parseInt(titleMaxField.method_1882().trim());
            PlayifyConfig.get().titleMaxChars = Math.max(0, v);
        } catch (NumberFormatException ignored) {}
        PlayifyConfig.save();
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        hoveredBtn = -1;
        for (int i = 0; i < btn.length; i++) {
            int[] r = btn[i];
            // Half-open bounds: a rectangle covers x from r[0] up to but not including r[0] +
            // r[2].
            if (mouseX >= r[0] && mouseX < r[0] + r[2] && mouseY >= r[1] && mouseY < r[1] + r[3]) { hoveredBtn = i; break; }
        }

        // Dim background
        ctx.method_25294(0, 0, field_22789, field_22790, 0x88000000);

        // Shadow
        ctx.method_25294(ox + 3, oy + 3, ox + W + 3, oy + H + 3, 0x55000000);
        // Window
        ctx.method_25294(ox, oy, ox + W, oy + H, COL_BG);
        ctx.method_25294(ox, oy, ox + W, oy + 22, COL_HEADER);
        // The border is drawn after both fills so it stays visible over them; the next line
        // separates the 22-pixel header.
        drawBorderRect(ctx, ox, oy, W, H, COL_BORDER);
        ctx.method_25294(ox, oy + 22, ox + W, oy + 23, COL_BORDER);

        // Title
        ctx.method_27535(field_22793, class_2561.method_43471("elvano.settings.title"), ox + 8, oy + 7, COL_ACCENT);

        // ── Row 0: HUD ──
        ctx.method_27535(field_22793, class_2561.method_43471("elvano.settings.hud_label"), ox + 10, oy + 27, COL_MUTED);
        drawToggle(ctx, 0, class_2561.method_43471("elvano.settings.hud").getString(), PlayifyConfig.get().showHud);

        // ── Row 1: MC mute ──
        ctx.method_27535(field_22793, class_2561.method_43471("elvano.settings.mute_label"), ox + 10, oy + 57, COL_MUTED);
        drawToggle(ctx, 1, class_2561.method_43471("elvano.settings.mute_mc").getString(), PlayifyConfig.get().muteMcMusic);

        // ── Row 2: Title max chars ──
        ctx.method_27535(field_22793, class_2561.method_43471("elvano.settings.title_chars"), ox + 10, oy + 88, COL_TEXT);
        ctx.method_27535(field_22793, class_2561.method_43471("elvano.settings.title_chars_hint"), ox + 10, oy + 98, COL_MUTED);
        // Placed 4 pixels past the 44-pixel-wide field that starts at ox+10.
        ctx.method_27535(field_22793, class_2561.method_43470("chars"), ox + 10 + 44 + 4, oy + 107, COL_MUTED);
        // Field is rendered by super.method_25394 below via addDrawableChild

        // ── Separator ──
        ctx.method_25294(ox + 10, oy + 121, ox + W - 10, oy + 122, COL_BORDER);

        // ── Row 3: Force stop ──
        ctx.method_27535(field_22793, class_2561.method_43471("elvano.settings.force_stop_label"), ox + 10, oy + 124, COL_MUTED);
        drawCustomBtn(ctx, 2, "■  " + class_2561.method_43471("elvano.settings.force_stop").getString(),
                COL_STOP_BG, COL_STOP_HOVER, COL_STOP_BORD, COL_ACCENT);

        // ── Bottom buttons ──
        ctx.method_25294(ox + 10, oy + H - 34, ox + W - 10, oy + H - 33, COL_BORDER);
        drawCustomBtn(ctx, 3, class_2561.method_43471("elvano.settings.save").getString(),
                COL_BTN_BG, COL_BTN_HOVER, COL_BTN_BORDER, COL_TEXT);
        drawCustomBtn(ctx, 4, class_2561.method_43471("elvano.settings.back").getString(),
                COL_BTN_BG, COL_BTN_HOVER, COL_BTN_BORDER, COL_MUTED);

        // Called last so the text field is drawn on top of the panel fills; calling it first would
        // hide the field under them.
        super.method_25394(ctx, mouseX, mouseY, delta);
    }

    private void drawToggle(class_332 ctx, int id, String label, boolean on) {
        int[] r = btn[id];
        boolean hover = hoveredBtn == id;
        ctx.method_25294(r[0], r[1], r[0] + r[2], r[1] + r[3], hover ? COL_BTN_HOVER : COL_BTN_BG);
        drawBorderRect(ctx, r[0], r[1], r[2], r[3], COL_BTN_BORDER);

        String stateStr = on ? class_2561.method_43471("elvano.settings.on").getString()
                             : class_2561.method_43471("elvano.settings.off").getString();
        int stateCol = on ? COL_ON : COL_OFF;
        int stateW = field_22793.method_1727(stateStr);

        // Right-aligned with a 6-pixel inset: x = r[0] + r[2] - stateW - 6.
        ctx.method_27535(field_22793, class_2561.method_43470(stateStr),
                r[0] + r[2] - stateW - 6, r[1] + 3, stateCol);

        // Label on the left inside the button
        ctx.method_27535(field_22793, class_2561.method_43470(label), r[0] + 6, r[1] + 3, COL_TEXT);
    }

    private void drawCustomBtn(class_332 ctx, int id, String label, int bgNorm, int bgHover, int border, int textCol) {
        int[] r = btn[id];
        boolean hover = hoveredBtn == id;
        ctx.method_25294(r[0], r[1], r[0] + r[2], r[1] + r[3], hover ? bgHover : bgNorm);
        drawBorderRect(ctx, r[0], r[1], r[2], r[3], border);
        int tw = field_22793.method_1727(label);
        // Centers by halving both widths with integer division, so odd widths shift the text at
        // most one pixel left.
        ctx.method_27535(field_22793, class_2561.method_43470(label), r[0] + r[2] / 2 - tw / 2, r[1] + 3, textCol);
    }

    /**
     * Draws four 1-pixel strips lying inside the given bounds, so the border never grows the
     * rectangle.
     */
    private void drawBorderRect(class_332 ctx, int x, int y, int w, int h, int col) {
        ctx.method_25294(x, y, x + w, y + 1, col);
        ctx.method_25294(x, y + h - 1, x + w, y + h, col);
        ctx.method_25294(x, y, x + 1, y + h, col);
        ctx.method_25294(x + w - 1, y, x + w, y + h, col);
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        // Only the left button is handled here; other buttons go straight to super.
        if (button != 0) return super.method_25402(mx, my, button);
        for (int i = 0; i < btn.length; i++) {
            int[] r = btn[i];
            if (mx >= r[0] && mx < r[0] + r[2] && my >= r[1] && my < r[1] + r[3]) {
                switch (i) {
                    // Toggles persist immediately, so they do not depend on Save being pressed.
                    case 0 -> { PlayifyConfig.get().showHud = !PlayifyConfig.get().showHud; PlayifyConfig.save(); }
                    case 1 -> { PlayifyConfig.get().muteMcMusic = !PlayifyConfig.get().muteMcMusic; PlayifyConfig.save(); }
                    case 2 -> MusicPlayer.get().stop();
                    // The field value is written before switching back to the parent screen.
                    case 3 -> { saveFields(); field_22787.method_1507(parent); }
                    case 4 -> field_22787.method_1507(parent);
                }
                // Any hit consumes the click, so super never sees it.
                return true;
            }
        }
        return super.method_25402(mx, my, button);
    }

    @Override public boolean method_25422() { return true; }
    /** Esc returns to the parent, as Back does. */
    @Override public void method_25419() { field_22787.method_1507(parent); }
    /** The dim fill in render is the background, so the game's own is not drawn over the panel. */
    @Override public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) {}
    /**
     * Calls saveFields, so the config is written here too, even when the field text does not
     * parse.
     */
    @Override public void method_25432() { saveFields(); }
}
