/*
 * Draws a one-line now-playing label in the bottom-left corner on every HUD render, fading in
 * while a track plays or is paused and out otherwise. The fade level is the static alpha, eased
 * toward its target by a fixed fraction per frame, so the fade speed depends on frame rate.
 * truncateTitle is public and shortens titles using the configured limit and suffix.
 */
package dev.elvano.hud;

import dev.elvano.config.PlayifyConfig;
import dev.elvano.music.MusicPlayer;
import dev.elvano.music.MusicTrack;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9779;

public class PlayifyHud {

    /**
     * Fade level from 0 to 1, kept between frames.
     */
    private static float alpha = 0f;

    public static void register() {
        HudRenderCallback.EVENT.register(PlayifyHud::onHudRender);
    }

    private static void onHudRender(class_332 ctx, class_9779 ticker) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || client.field_1690.field_1842) return;
        if (client.field_1755 != null) return;

        // Resetting alpha here makes the label fade in from zero when the HUD is turned back on.
        if (!PlayifyConfig.get().showHud) { alpha = 0f; return; }

        MusicPlayer player = MusicPlayer.get();
        MusicTrack track = player.getCurrentTrack();

        float target = (player.isPlaying() || player.isPaused()) ? 1f : 0f;
        // Closes 8% of the remaining gap per frame, so from 0 toward 1 it reads 0.08, then 0.1536,
        // and approaches 1 without reaching it.
        alpha += (target - alpha) * 0.08f;
        // Below 0.02 nothing is drawn, so a fade-out ends without rendering nearly invisible
        // frames.
        if (alpha < 0.02f) return;

        int screenH = client.method_22683().method_4502();

        String rawTitle = track != null ? track.getTitle() : "";
        String display = (player.isPaused() ? "⏸ " : "♫ ") + truncateTitle(rawTitle);

        int textW = client.field_1772.method_1727(display);
        int x = 4;
        int y = screenH - 14;

        // Converts alpha to a 0–255 byte that goes in the top byte of each ARGB colour; for
        // example, alpha 0.5 gives 127, and the background uses two thirds of it (84).
        int a = (int)(alpha * 255) & 0xFF;
        ctx.method_25294(x - 1, y - 2, x + textW + 8, y + 10, (a * 2 / 3) << 24 | 0x080818);
        ctx.method_25294(x - 1, y - 2, x + 2, y + 10, (a << 24) | 0x00E94560);
        ctx.method_27535(client.field_1772, class_2561.method_43470(display), x + 4, y + 1, (a << 24) | 0x00E0E0FF);
    }

    public static String truncateTitle(String title) {
        int max = PlayifyConfig.get().titleMaxChars;
        String suffix = PlayifyConfig.get().titleSuffix;
        // A max of zero or less disables truncation; max 5 turns "Hello World" into "Hello" plus
        // the suffix, so the result can be longer than max.
        if (max > 0 && title.length() > max) {
            return title.substring(0, max) + suffix;
        }
        return title;
    }
}
