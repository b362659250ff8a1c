/*
 * Checks the settings screen opened from the player's settings button, and the HUD line drawn
 * while a track plays. Before each test, playback is stopped, the HUD is turned on, the player
 * joins a world and the player screen is reopened. Toggles are saved at once; the title length
 * field is saved on Save, Back or escape. HUD checks read the alpha of the text drawn at x 8.
 */
package dev.elvano;

import java.util.List;

import dev.elvano.config.PlayifyConfig;
import dev.elvano.music.MusicPlayer;
import dev.elvano.screen.PlayifyScreen;
import dev.elvano.screen.PlayifySettingsScreen;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The settings screen at 854 x 480, opened from the player's settings button (597, 131): HUD toggle
 * at (300, 175), mute toggle (300, 205), title length field (300, 240), force stop (300, 273), Save
 * (300, 329), Back (450, 329).
 */
class SettingsAndHudTest extends GameTest {

    static final MusicPlayer player = MusicPlayer.get();

    @BeforeAll
    static void library() throws Exception {
        // 30 s, so the track outlasts every test.
        wav("Song.wav", 30);
    }

    @BeforeEach
    void freshState() throws Exception {
        player.stop();
        PlayifyConfig.get().showHud = true;
        // Joins first, because one test leaves the world.
        run("join", "key escape", "key u");
    }

    static void playSong() throws Exception {
        run("click 400 147");
        await(() -> player.getPositionMicros() > 0);
    }

    @Test
    void theTogglesFlipShowTheirStateAndAreSavedAtOnce() throws Exception {
        String out = run("click 597 131", "render");
        assertInstanceOf(PlayifySettingsScreen.class, game.client.field_1755);
        // Toggle rows end in " ON" or " OFF"; the HUD and mute rows both start ON.
        assertEquals(List.of("ON", "ON"), out.lines().filter(l -> l.endsWith(" ON") || l.endsWith(" OFF"))
                .map(l -> l.substring(l.lastIndexOf(' ') + 1)).toList());
        out = run("click 300 175", "render");
        assertFalse(PlayifyConfig.get().showHud);
        assertTrue(saved().contains("\"showHud\": false"));
        assertTrue(out.contains(" OFF\n") && out.contains(" ON\n"));
        run("click 300 205");
        assertFalse(PlayifyConfig.get().muteMcMusic);
        assertTrue(saved().contains("\"muteMcMusic\": false"));
        // Flips both back on for the tests that follow.
        run("click 300 175", "click 300 205");
        assertTrue(PlayifyConfig.get().showHud && PlayifyConfig.get().muteMcMusic);
    }

    @Test
    void theTitleLengthIsSavedOnSaveBackAndEscUnlessItIsNoNumber() throws Exception {
        // The field starts as "0", the startup value, so one backspace clears it.
        run("click 597 131", "click 300 240", "key backspace", "type 12", "click 300 329");
        assertEquals(12, PlayifyConfig.get().titleMaxChars);
        assertTrue(saved().contains("\"titleMaxChars\": 12"));
        assertInstanceOf(PlayifyScreen.class, game.client.field_1755);

        // Two backspaces clear "12"; the entry -5 is stored as 0.
        run("click 597 131", "click 300 240", "key backspace", "key backspace", "type -5", "click 450 329");
        assertEquals(0, PlayifyConfig.get().titleMaxChars);
        assertInstanceOf(PlayifyScreen.class, game.client.field_1755);

        run("click 597 131", "click 300 240", "key backspace", "type 7", "key escape");
        assertEquals(7, PlayifyConfig.get().titleMaxChars);
        assertInstanceOf(PlayifyScreen.class, game.client.field_1755);

        // A non-number entry, and then an empty field, both leave the stored 7 unchanged.
        run("click 597 131", "click 300 240", "key backspace", "type x", "click 300 329");
        run("click 597 131", "click 300 240", "key backspace", "click 300 329");
        assertEquals(7, PlayifyConfig.get().titleMaxChars);
    }

    @Test
    void forceStopStopsTheMusic() throws Exception {
        playSong();
        run("click 597 131", "click 300 273");
        assertFalse(player.hasTrack());
    }

    /** The HUD text's alpha, or -1 when no HUD text is drawn. */
    static int hudAlpha(String rendered) {
        // Takes the two hex digits after '#' in "#AARRGGBB" from the first record at x 8.
        return rendered.lines().filter(l -> l.startsWith("8,")).mapToInt(l -> Integer.parseInt(l.substring(l.indexOf('#') + 1, l.indexOf('#') + 3), 16))
                .findFirst().orElse(-1);
    }

    @Test
    void theHudShowsThePlayingTrackFadingInAndOut() throws Exception {
        playSong();
        // The HUD draws only once the screen is closed.
        String first = run("key escape", "render");
        assertTrue(first.contains("♫ Song\n"), first);
        // Three more frames fade the text in, so its alpha rises.
        String later = run("render", "render", "render");
        assertTrue(hudAlpha(later) > hudAlpha(first));
        player.pause();
        assertTrue(run("render").contains("⏸ Song\n"));
        player.stop();
        int frames = 0;
        while (hudAlpha(run("render")) >= 0) assertTrue(++frames < 100);
        assertTrue(frames > 3);
    }

    @Test
    void theHudHidesWhenOffOnF1UnderAScreenOrWithNoPlayer() throws Exception {
        playSong();
        // No HUD while the player screen is open.
        assertFalse(run("render").contains("♫"));
        assertTrue(run("key escape", "render").contains("♫ Song"));
        PlayifyConfig.get().showHud = false;
        assertEquals(-1, hudAlpha(run("render")));
        PlayifyConfig.get().showHud = true;
        assertEquals(-1, hudAlpha(run("f1", "render")));
        // The second f1 shows the HUD again, but after leaving the world nothing is drawn.
        assertEquals(-1, hudAlpha(run("f1", "leave", "render")));
        assertTrue(hudAlpha(run("join", "render")) > 0);
    }
}
