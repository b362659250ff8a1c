package dev.elvano.screen;

import dev.elvano.config.PlayifyConfig;
import dev.elvano.hud.PlayifyHud;
import dev.elvano.music.MusicFolder;
import dev.elvano.music.MusicPlayer;
import dev.elvano.music.MusicTrack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

public class PlayifyScreen extends class_437 {

    // ── Layout — compact, pill-inspired ─────────────────────────────────────
    private static final int W        = 360;
    private static final int H        = 240;
    private static final int SIDEBAR_W = 90;
    private static final int HEADER_H  = 22;
    private static final int FOOTER_H  = 74;
    private static final int TRACK_H   = 12;
    private static final int TRACK_PAD = 2;
    private static final int VOL_ZONE  = 88;  // right zone reserved for volume panel

    // ── Colours — flat, solid, high-contrast ────────────────────────────────
    private static final int COL_BG           = 0xEE_0D0D1A;
    private static final int COL_SIDEBAR      = 0xEE_12122A;
    private static final int COL_HEADER       = 0xEE_0A0A20;
    private static final int COL_FOOTER       = 0xEE_0A0A20;
    private static final int COL_TRACK_EVEN   = 0x18_E94560;
    private static final int COL_TRACK_ODD    = 0x08_FFFFFF;
    private static final int COL_TRACK_SEL    = 0xCC_0F2A50;
    private static final int COL_TRACK_HOVER  = 0x28_E94560;
    private static final int COL_ACCENT       = 0xFF_E94560;
    private static final int COL_TEXT         = 0xFF_CCCCEE;
    private static final int COL_MUTED        = 0xFF_666688;
    private static final int COL_PLAYLIST_SEL = 0xCC_0F2A50;
    private static final int COL_BTN_HOVER    = 0xFF_FFFFFF;
    private static final int COL_BTN_ACTIVE   = 0xFF_E94560;
    private static final int COL_BTN_NORMAL   = 0xFF_8888AA;
    private static final int COL_BORDER       = 0xFF_1E1E3A;

    // ── State ────────────────────────────────────────────────────────────────
    private String           selectedPlaylist = null;
    private List<MusicTrack> visibleTracks    = new ArrayList<>();
    private int              trackScrollOffset = 0;
    private int              playlistScrollOffset = 0;
    private int              hoveredTrack     = -1;
    private boolean          draggingVolume   = false;
    private boolean          draggingProgress = false;
    // Hover tracking index: 0=prev 1=play 2=next 3=shuffle 4=repeat 5=folder 6=refresh 7=settings
    private int hoveredBtn = -1;

    // ── Computed ─────────────────────────────────────────────────────────────
    private int ox, oy;
    private int listX, listY, listW, listH;
    private int footerY;
    private int progBarX, progBarY, progBarW;
    private int volBarX,  volBarY,  volBarW;

    // ── Refresh interval: re-scan folder every 2 seconds ─────────────────────
    private long lastScanTime = 0;

    public PlayifyScreen() {
        super(class_2561.method_43471("elvano.title"));
    }

    @Override
    protected void method_25426() {
        // Centers the panel with integer division. A window narrower than W makes ox negative.
        ox = (this.field_22789 - W) / 2;
        oy = (this.field_22790 - H) / 2;

        // With H=240, the footer starts at oy+166. The list area is 270 x 144.
        footerY  = oy + H - FOOTER_H;
        listX    = ox + SIDEBAR_W;
        listY    = oy + HEADER_H;
        listW    = W - SIDEBAR_W;
        listH    = H - HEADER_H - FOOTER_H;

        // Volume bar sits lower in the right zone (clear of time labels)
        volBarW  = VOL_ZONE - 20;
        // The bar is 68 px wide, from ox+282 to ox+350, leaving 10 px to the right edge.
        volBarX  = ox + W - volBarW - 10;
        volBarY  = footerY + 62;

        // Progress bar spans the content area (excluding volume zone)
        int contentW = W - VOL_ZONE;
        int contentCX = ox + contentW / 2;
        // The content width is 272, centred at ox+136. The bar spans ox+14 to ox+258.
        progBarW = contentW - 28;
        progBarX = contentCX - progBarW / 2;
        progBarY = footerY + 16;

        // Stamping the scan time here makes the 2 s timer in render count from when the screen
        // opens.
        MusicFolder.scan();
        lastScanTime = System.currentTimeMillis();
        refreshVisibleTracks();
    }

    /**
     * Resets scrolling to the top. Used for playlist changes and manual refresh, but not for the
     * timed rescan.
     */
    private void refreshVisibleTracks() {
        // Copied so that comparisons and replacements work on a list this screen owns.
        visibleTracks = new ArrayList<>(MusicFolder.getTracksForPlaylist(selectedPlaylist));
        trackScrollOffset = 0;
    }

    // ── Button X-center helper (accounts for VOL_ZONE) ───────────────────────
    // Center the ctrl button group within the content area (excluding VOL_ZONE)
    private int footerCX()     { return ox + (W - VOL_ZONE) / 2; }

    // Ctrl row (prev/play/next)
    private int ctrlCY()       { return footerY + 38; }
    private int prevBtnX()     { return footerCX() - 36; }
    private int playBtnX()     { return footerCX(); }
    private int nextBtnX()     { return footerCX() + 36; }

    // Mode row (shuffle/repeat) — third rung, high enough to stay above volume bar
    private int modeCY()        { return footerY + 57; }
    private int shuffleBtnX()   { return footerCX() - 20; }
    private int repeatBtnX()    { return footerCX() + 8; }

    // Top-right header buttons
    private int headerBtnY()   { return oy + HEADER_H / 2; }
    private int settingsBtnX() { return ox + W - 10; }           // rightmost
    private int folderBtnX()   { return ox + W - 24; }
    private int refreshBtnX()  { return ox + W - 38; }

    /**
     * This is a square hit box, not a circle. With r=8 it is 17 x 17 px, edges inclusive.
     */
    private boolean inBtn(double mx, double my, int cx, int cy, int r) {
        return Math.abs(mx - cx) <= r && Math.abs(my - cy) <= r;
    }

    // Returns the colour to use for a toolbar button given hover and active state.
    private int btnCol(int id, boolean active) {
        // When a button is both hovered and active it gets a separate highlight, so hovering does
        // not hide the on state.
        if (hoveredBtn == id) return active ? 0xFF_FFCC00 : COL_BTN_HOVER;
        return active ? COL_BTN_ACTIVE : COL_BTN_NORMAL;
    }

    // Update hovered toolbar button on mouse move
    private void updateHover(int mx, int my) {
        // The first matching region wins, in the order that clicks are tested. Cleared first so that
        // moving off every button removes the highlight.
        hoveredBtn = -1;
        int r = 8;
        if (inBtn(mx, my, prevBtnX(),     ctrlCY(), r)) { hoveredBtn = 0; return; }
        if (inBtn(mx, my, playBtnX(),     ctrlCY(), r)) { hoveredBtn = 1; return; }
        if (inBtn(mx, my, nextBtnX(),     ctrlCY(), r)) { hoveredBtn = 2; return; }
        if (inBtn(mx, my, shuffleBtnX(),  modeCY(), r)) { hoveredBtn = 3; return; }
        if (inBtn(mx, my, repeatBtnX(),   modeCY(), r)) { hoveredBtn = 4; return; }
        if (inBtn(mx, my, settingsBtnX(), headerBtnY(), r)) { hoveredBtn = 7; return; }
        if (inBtn(mx, my, folderBtnX(),   headerBtnY(), r)) { hoveredBtn = 5; return; }
        if (inBtn(mx, my, refreshBtnX(),  headerBtnY(), r)) { hoveredBtn = 6; }
    }

    // Draw colored Unicode icon centered at (cx, cy)
    private void drawIcon(class_332 ctx, String icon, int cx, int cy, int color) {
        // Centred horizontally by measured width and shifted up 4 px so the glyph sits around cy.
        int tw = field_22793.method_1727(icon);
        ctx.method_27535(field_22793, class_2561.method_43470(icon), cx - tw / 2, cy - 4, color);
    }

    private void drawBorder(class_332 ctx, int x, int y, int w, int h, int col) {
        ctx.method_25294(x,         y,         x + w, y + 1, col);       // top
        ctx.method_25294(x,         y + h - 1, x + w, y + h, col);       // bottom
        ctx.method_25294(x,         y,         x + 1, y + h, col);       // left
        ctx.method_25294(x + w - 1, y,         x + w, y + h, col);       // right
    }

    /**
     * Converts microseconds to m:ss without an hours field. 125_000_000 gives "2:05", and 3725 s
     * gives "62:05".
     */
    private String fmtTime(long micros) {
        long s = micros / 1_000_000L;
        return String.format("%d:%02d", s / 60, s % 60);
    }

    private String trunc(String t) {
        return PlayifyHud.truncateTitle(t);
    }

    // ── Render ───────────────────────────────────────────────────────────────
    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // Auto-refresh folder contents every 2 seconds
        long now = System.currentTimeMillis();
        // Strictly greater than 2000 ms, checked once per frame.
        if (now - lastScanTime > 2000) {
            MusicFolder.scan();
            // Only rebuild visible list if content actually changed
            List<MusicTrack> fresh = new ArrayList<>(MusicFolder.getTracksForPlaylist(selectedPlaylist));
            // The scroll offset is kept here, unlike in refreshVisibleTracks, but held within the
            // shorter list's scroll range if the list shrinks.
            if (!fresh.equals(visibleTracks)) {
                visibleTracks = fresh;
                trackScrollOffset = Math.min(trackScrollOffset, Math.max(0, fresh.size() - listH / (TRACK_H + TRACK_PAD)));
            }
            lastScanTime = now;
        }

        // Update hovered button state
        updateHover(mouseX, mouseY);

        // The superclass draw runs first, so the game's background it draws lies under the panel.
        super.method_25394(ctx, mouseX, mouseY, delta);

        // Dark overlay
        ctx.method_25294(0, 0, this.field_22789, this.field_22790, 0x88_000000);

        // Hard drop shadow (1 solid layer offset, no blur)
        ctx.method_25294(ox + 3, oy + 3, ox + W + 3, oy + H + 3, 0x55_000000);

        // Main flat background
        ctx.method_25294(ox, oy, ox + W, oy + H, COL_BG);

        // Full-width opaque header
        ctx.method_25294(ox, oy, ox + W, oy + HEADER_H, COL_HEADER);

        // Compact sidebar: starts below header, ends at footer (VOL_ZONE is in footer)
        ctx.method_25294(ox, oy + HEADER_H, ox + SIDEBAR_W, footerY, COL_SIDEBAR);

        // Full-width opaque footer
        ctx.method_25294(ox, footerY, ox + W, oy + H, COL_FOOTER);

        // Single-pixel border around the whole overlay
        drawBorder(ctx, ox, oy, W, H, COL_BORDER);

        // Hard dividers — 1px flat rectangles
        ctx.method_25294(ox,                    oy + HEADER_H, ox + W,            oy + HEADER_H + 1, COL_BORDER);
        ctx.method_25294(ox + SIDEBAR_W,        oy + HEADER_H, ox + SIDEBAR_W + 1, footerY,          COL_BORDER);
        ctx.method_25294(ox,                    footerY,       ox + W,             footerY + 1,       COL_BORDER);
        // The volume zone's divider starts below the footer line at ox+272.
        ctx.method_25294(ox + W - VOL_ZONE,     footerY + 1,   ox + W - VOL_ZONE + 1, oy + H,        COL_BORDER);

        // ── Header ────────────────────────────────────────────────────────
        ctx.method_27535(field_22793, class_2561.method_43471("elvano.title"), ox + 8, oy + 7, COL_ACCENT);

        // Header buttons — drawn as colored Unicode icons, not text labels
        drawIcon(ctx, "⚙",  settingsBtnX(), headerBtnY(), btnCol(7, false));
        drawIcon(ctx, "📁", folderBtnX(),   headerBtnY(), btnCol(5, false));
        drawIcon(ctx, "⟳",  refreshBtnX(),  headerBtnY(), btnCol(6, false));

        // ── Compact playlist sidebar ───────────────────────────────────────
        int sideY = oy + HEADER_H + 4;

        // "All Tracks" entry
        boolean allSel = selectedPlaylist == null;
        // This rectangle matches the click hit range sy-2..sy+10.
        if (allSel) ctx.method_25294(ox + 1, sideY - 2, ox + SIDEBAR_W - 1, sideY + 10, COL_PLAYLIST_SEL);
        ctx.method_27535(field_22793, class_2561.method_43471("elvano.all_tracks"), ox + 6, sideY,
                allSel ? COL_ACCENT : COL_TEXT);
        sideY += 13;

        // Per-playlist entries (truncated to fit sidebar), from the first one scrolled to, clipped
        // above the footer
        ctx.method_44379(ox, oy + HEADER_H, ox + SIDEBAR_W, footerY);
        for (String pl : MusicFolder.getPlaylists().keySet().stream().skip(playlistScrollOffset).toList()) {
            boolean sel = pl.equals(selectedPlaylist);
            if (sel) ctx.method_25294(ox + 1, sideY - 2, ox + SIDEBAR_W - 1, sideY + 10, COL_PLAYLIST_SEL);
            // Names longer than 11 characters are cut to 10 plus an ellipsis. For example, "Summer
            // Hits 2" (13 characters) shows as "Summer Hit…".
            String d = pl.length() > 11 ? pl.substring(0, 10) + "…" : pl;
            ctx.method_27535(field_22793, class_2561.method_43470(d), ox + 6, sideY, sel ? COL_ACCENT : COL_TEXT);
            sideY += 13;
        }
        ctx.method_44380();

        // ── Track list (clipped to the zone right of the sidebar) ─────────
        hoveredTrack = -1;
        // Everything up to the matching pop is clipped to the list area, so partial rows never
        // spill into the footer.
        ctx.method_44379(listX, listY, listX + listW, listY + listH);

        var current = MusicPlayer.get().getCurrentTrack();

        if (visibleTracks.isEmpty()) {
            ctx.method_27535(field_22793, class_2561.method_43471("elvano.no_tracks"),
                    listX + 4, listY + 8, COL_MUTED);
        } else {
            // One row more than fits is drawn: listH is 144 and a row step is 14, so 144 / 14 =
            // 10, plus 1 gives 11 rows. The 11th row starts 140 px down and is cut off by the clip
            // region.
            int maxVis = listH / (TRACK_H + TRACK_PAD) + 1;
            for (int i = trackScrollOffset;
                 i < Math.min(trackScrollOffset + maxVis, visibleTracks.size()); i++) {
                var t  = visibleTracks.get(i);
                int  ry = listY + (i - trackScrollOffset) * (TRACK_H + TRACK_PAD);
                // Depends on MusicTrack equality to mark the current track in any playlist view.
                boolean isCurrent = t.equals(current);
                boolean isHover   = mouseX >= listX && mouseX < listX + listW
                                    && mouseY >= ry && mouseY < Math.min(ry + TRACK_H, listY + listH);
                if (isHover) hoveredTrack = i;

                // Precedence is the current track, then hover, then alternating stripes.
                int bg = isCurrent ? COL_TRACK_SEL
                       : isHover   ? COL_TRACK_HOVER
                       : (i % 2 == 0 ? COL_TRACK_EVEN : COL_TRACK_ODD);
                ctx.method_25294(listX, ry, listX + listW, ry + TRACK_H, bg);

                if (isCurrent)
                    ctx.method_27535(field_22793, class_2561.method_43470("▶"), listX + 3, ry + 2, COL_ACCENT);

                ctx.method_27535(field_22793, class_2561.method_43470(trunc(t.getTitle())),
                        listX + 14, ry + 2, isCurrent ? COL_ACCENT : COL_TEXT);
            }
        }
        // Must come before the footer drawing, or the footer would be clipped to the list area.
        ctx.method_44380();

        // ── Footer ────────────────────────────────────────────────────────
        var mp = MusicPlayer.get();

        if (current != null) {
            String st = mp.isPaused() ? " [" + class_2561.method_43471("elvano.paused").getString() + "]" : "";
            String npStr = class_2561.method_43471("elvano.now_playing").getString() + ": " + trunc(current.getTitle()) + st;
            int npW = field_22793.method_1727(npStr);
            // Clamped so that a long title never starts left of the panel's 4 px margin.
            int npX = Math.max(ox + 4, footerCX() - npW / 2);
            ctx.method_27535(field_22793, class_2561.method_43470(npStr), npX, footerY + 4, COL_ACCENT);
        }

        // Progress bar — flat rectangles
        ctx.method_25294(progBarX, progBarY, progBarX + progBarW, progBarY + 4, 0xFF_1A1A33);
        float prog = mp.getProgress();
        // Only negative progress is clamped. The knob below is then held inside the bar ends with
        // max/min, so at 0 it spans progBarX..progBarX+2.
        int   pf   = Math.max(0, (int)(prog * progBarW));
        if (pf > 0) ctx.method_25294(progBarX, progBarY, progBarX + pf, progBarY + 4, COL_ACCENT);
        int knobX = progBarX + pf;
        ctx.method_25294(Math.max(progBarX, knobX - 2), progBarY - 2,
                 Math.min(progBarX + progBarW, knobX + 2), progBarY + 6, COL_TEXT);

        // Time labels below progress bar
        ctx.method_27535(field_22793, class_2561.method_43470(fmtTime(mp.getPositionMicros())),
                progBarX, progBarY + 6, COL_MUTED);
        String lenStr = fmtTime(mp.getClipLengthMicros());
        ctx.method_27535(field_22793, class_2561.method_43470(lenStr),
                progBarX + progBarW - field_22793.method_1727(lenStr), progBarY + 6, COL_MUTED);

        // ctrlCY = footerY+38; modeCY = footerY+57
        // ctrl row: playback controls (prev / play / next)
        drawIcon(ctx, "⏮", prevBtnX(), ctrlCY(), btnCol(0, false));
        drawIcon(ctx, mp.hasTrack() && !mp.isPaused() ? "⏸" : "▶",
                playBtnX(), ctrlCY(), btnCol(1, false));
        drawIcon(ctx, "⏭", nextBtnX(), ctrlCY(), btnCol(2, false));

        // mode row: shuffle / repeat toggles
        boolean shuffle = PlayifyConfig.get().shuffle;
        var repeat      = PlayifyConfig.get().repeatMode;

        drawIcon(ctx, "⇄", shuffleBtnX(), modeCY(), btnCol(3, shuffle));

        String repeatIcon = switch (repeat) {
            case TRACK -> "🔂";
            case QUEUE -> "🔁";
            default    -> "↺";
        };
        drawIcon(ctx, repeatIcon, repeatBtnX(), modeCY(), btnCol(4, repeat != PlayifyConfig.RepeatMode.NONE));

        // Repeat label — clamped to avoid overlapping the volume zone
        String rLabel = switch (repeat) {
            case TRACK -> class_2561.method_43471("elvano.repeat_track").getString();
            case QUEUE -> class_2561.method_43471("elvano.repeat_queue").getString();
            default    -> class_2561.method_43471("elvano.repeat_none").getString();
        };
        int rLabelX    = repeatBtnX() + 12;
        int rLabelMaxW = ox + W - VOL_ZONE - rLabelX - 4;
        // If the label does not fit it is left out, not truncated. The space is ox+272 minus
        // rLabelX (ox+156) minus 4, which gives 112 px.
        if (field_22793.method_1727(rLabel) <= rLabelMaxW) {
            ctx.method_27535(field_22793, class_2561.method_43470(rLabel), rLabelX, modeCY() - 4, COL_MUTED);
        }

        // ── Volume (right zone) ────────────────────────────────────────────
        float vol = PlayifyConfig.get().volume;

        // The cast truncates, so 0.555 shows as 55%.
        String volLabel = class_2561.method_43471("elvano.volume").getString() + ": " + (int)(vol * 100) + "%";
        ctx.method_27535(field_22793, class_2561.method_43470(volLabel), volBarX, footerY + 4, COL_MUTED);

        ctx.method_25294(volBarX, volBarY, volBarX + volBarW, volBarY + 3, 0xFF_1A1A33);
        int vf = Math.max(0, (int)(vol * volBarW));
        if (vf > 0) ctx.method_25294(volBarX, volBarY, volBarX + vf, volBarY + 3, COL_ACCENT);
        int vKnobX = volBarX + vf;
        ctx.method_25294(Math.max(volBarX, vKnobX - 2), volBarY - 2,
                 Math.min(volBarX + volBarW, vKnobX + 2), volBarY + 5, COL_TEXT);
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        // Only the left button is handled here. Others go straight to the superclass.
        if (button != 0) return super.method_25402(mx, my, button);

        // Header buttons
        if (inBtn(mx, my, settingsBtnX(), headerBtnY(), 8)) {
            field_22787.method_1507(new PlayifySettingsScreen(this));
            return true;
        }
        if (inBtn(mx, my, folderBtnX(), headerBtnY(), 8)) {
            MusicFolder.openInExplorer();
            return true;
        }
        if (inBtn(mx, my, refreshBtnX(), headerBtnY(), 8)) {
            MusicFolder.scan();
            refreshVisibleTracks();
            return true;
        }

        // Footer playback controls
        var mp = MusicPlayer.get();
        if (inBtn(mx, my, prevBtnX(), ctrlCY(), 8)) { mp.previous(); return true; }
        if (inBtn(mx, my, playBtnX(), ctrlCY(), 8)) {
            // With no track loaded the click is still consumed but does nothing.
            if (mp.hasTrack()) mp.togglePause();
            return true;
        }
        if (inBtn(mx, my, nextBtnX(), ctrlCY(), 8)) { mp.next(); return true; }

        // Shuffle toggle
        if (inBtn(mx, my, shuffleBtnX(), modeCY(), 8)) {
            // Saved immediately so the toggle persists.
            PlayifyConfig.get().shuffle = !PlayifyConfig.get().shuffle;
            PlayifyConfig.save();
            return true;
        }

        // Repeat cycle: NONE → QUEUE → TRACK → NONE
        if (inBtn(mx, my, repeatBtnX(), modeCY(), 8)) {
            PlayifyConfig cfg = PlayifyConfig.get();
            // This switch has no default, so a new RepeatMode constant will not compile until it
            // gets a case here. The icon and label switches in render fall back to the NONE look
            // instead.
            cfg.repeatMode = switch (cfg.repeatMode) {
                case NONE  -> PlayifyConfig.RepeatMode.QUEUE;
                case QUEUE -> PlayifyConfig.RepeatMode.TRACK;
                case TRACK -> PlayifyConfig.RepeatMode.NONE;
            };
            PlayifyConfig.save();
            return true;
        }

        // Progress bar seek
        if (my >= progBarY - 4 && my <= progBarY + 8
                && mx >= progBarX && mx <= progBarX + progBarW) {
            draggingProgress = true;
            // The hit test keeps mx inside the bar, so the fraction here is always 0..1.
            mp.seekTo((float)((mx - progBarX) / progBarW));
            return true;
        }

        // Volume slider
        if (my >= volBarY - 4 && my <= volBarY + 7
                && mx >= volBarX && mx <= volBarX + volBarW) {
            draggingVolume = true;
            mp.setVolume((float)((mx - volBarX) / volBarW));
            return true;
        }

        // Compact sidebar playlist selection
        // Top starts at HEADER_H, bottom ends at footerY (VOL_ZONE is only in footer)
        if (mx >= ox && mx < ox + SIDEBAR_W &&
            my >= oy + HEADER_H && my < footerY) {
            int sy = oy + HEADER_H + 4;

            // These bounds and the 13 px step must match the highlight rectangles and spacing in
            // render. Both walk the same playlist keySet past the same scrolled-over playlists, so
            // row N here is row N on screen.
            if (my >= sy - 2 && my < sy + 10) {
                selectedPlaylist = null;
                refreshVisibleTracks();
                return true;
            }
            sy += 13;

            for (String pl : MusicFolder.getPlaylists().keySet().stream().skip(playlistScrollOffset).toList()) {
                if (my >= sy - 2 && my < sy + 10) {
                    selectedPlaylist = pl;
                    refreshVisibleTracks();
                    return true;
                }
                sy += 13;
            }
        }

        // Track list click — play selected track in context of visible list
        if (hoveredTrack >= 0) {
            // The screen always replaces visibleTracks with a new list and never changes it in
            // place, so the list handed to the queue is not altered afterwards by this screen.
            mp.setQueue(visibleTracks, hoveredTrack);
            return true;
        }

        return super.method_25402(mx, my, button);
    }

    @Override
    public boolean method_25403(double mx, double my, int button, double dx, double dy) {
        if (draggingProgress) {
            // The fraction is not clamped while dragging. Moving the pointer past either end of
            // the bar gives a value below 0 or above 1.
            MusicPlayer.get().seekTo((float)((mx - progBarX) / progBarW));
            return true;
        }
        if (draggingVolume) {
            MusicPlayer.get().setVolume((float)((mx - volBarX) / volBarW));
            return true;
        }
        return super.method_25403(mx, my, button, dx, dy);
    }

    @Override
    public boolean method_25406(double mx, double my, int button) {
        // Any button release ends both drags.
        draggingProgress = false;
        draggingVolume   = false;
        return super.method_25406(mx, my, button);
    }

    @Override
    public boolean method_25401(double mx, double my, double horizontal, double vertical) {
        if (mx >= listX && mx < listX + listW && my >= listY && my < listY + listH) {
            // Scrolling uses the whole-row count (10) without the extra partial row. With 25
            // tracks, maxScroll is 15, so the last track lands in the last fully visible row.
            // Positive wheel values move toward the top of the list.
            int maxScroll = Math.max(0, visibleTracks.size() - listH / (TRACK_H + TRACK_PAD));
            trackScrollOffset = Math.max(0, Math.min(maxScroll, trackScrollOffset - (int) vertical));
            return true;
        }
        if (mx >= ox && mx < ox + SIDEBAR_W && my >= oy + HEADER_H && my < footerY) {
            // The playlists below "All Tracks" scroll a row a step; (144 - 13) / 13 = 10 rows fit.
            int maxScroll = Math.max(0, MusicFolder.getPlaylists().size() - (listH - 13) / 13);
            playlistScrollOffset = Math.max(0, Math.min(maxScroll, playlistScrollOffset - (int) vertical));
            return true;
        }
        return super.method_25401(mx, my, horizontal, vertical);
    }

    @Override
    public boolean method_25421() { return false; }

    @Override
    public boolean method_25422() { return true; }
}
