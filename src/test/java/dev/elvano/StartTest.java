/*
 * Checks startup and lifecycle: the music folder exists and the startup config file was read, U
 * and Mod Menu open the player screen, quitting stops playback, and settings survive a save and
 * reload.
 */
package dev.elvano;

import java.nio.file.Files;

import dev.elvano.config.PlayifyConfig;
import dev.elvano.music.MusicPlayer;
import dev.elvano.screen.PlayifyScreen;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class StartTest extends GameTest {

    @Test
    void loadingTheModCreatesTheMusicFolderAndReadsTheConfig() {
        assertTrue(Files.isDirectory(music));
        // 0.5 comes from the config file written before the game started.
        assertEquals(0.5f, PlayifyConfig.get().volume);
    }

    @Test
    void keyUOpensThePlayerScreenOnlyWithAPlayerInAWorld() throws Exception {
        run("key u");
        assertInstanceOf(PlayifyScreen.class, game.client.field_1755);
        // After "leave" there is no player, so U opens nothing; the world is joined again
        // afterwards.
        run("key escape", "leave", "key u");
        assertNull(game.client.field_1755);
        run("join", "key escape");
    }

    @Test
    void modMenuOpensThePlayerScreen() throws Exception {
        run("modmenu");
        assertInstanceOf(PlayifyScreen.class, game.client.field_1755);
        run("key escape");
    }

    @Test
    void quittingStopsTheMusic() throws Exception {
        wav("song.wav", 5);
        // song.wav is the only track in this class's folder, so it is row 0 at y 147.
        run("key u", "click 400 147");
        await(() -> MusicPlayer.get().getClipLengthMicros() > 0);
        assertTrue(MusicPlayer.get().isPlaying());
        run("quit");
        // Quitting must clear the track and reset the position to 0.
        assertFalse(MusicPlayer.get().hasTrack());
        assertEquals(0, MusicPlayer.get().getPositionMicros());
    }

    @Test
    void settingsSurviveARestart() {
        PlayifyConfig cfg = PlayifyConfig.get();
        cfg.showHud = false;
        cfg.muteMcMusic = false;
        cfg.shuffle = true;
        cfg.titleMaxChars = 12;
        cfg.titleSuffix = "~";
        cfg.volume = 0.25f;
        cfg.repeatMode = PlayifyConfig.RepeatMode.TRACK;
        PlayifyConfig.save();
        // load() builds a new instance, so each field has to come back from the saved file.
        PlayifyConfig.load();
        PlayifyConfig read = PlayifyConfig.get();
        assertNotSame(cfg, read);
        assertEquals(false, read.showHud);
        assertEquals(false, read.muteMcMusic);
        assertEquals(true, read.shuffle);
        assertEquals(12, read.titleMaxChars);
        assertEquals("~", read.titleSuffix);
        assertEquals(0.25f, read.volume);
        assertEquals(PlayifyConfig.RepeatMode.TRACK, read.repeatMode);
    }
}
