/*
 * Drives playback through the player screen's rows, buttons and bars, and checks MusicPlayer's
 * state, the saved config and the game's music volume. Before each test, playback is stopped,
 * shuffle and repeat are reset and the screen is reopened, so test order does not matter. Tracks
 * load in the background, so play() waits for the position to move before going on. The library
 * has three 4 s tracks at the top level, two 0.6 s tracks in "short", and in "formats" a WAV, MP3,
 * OGG and FLAC tone plus one non-audio file.
 */
package dev.elvano;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.sound.sampled.FloatControl;

import dev.elvano.config.PlayifyConfig;
import dev.elvano.config.PlayifyConfig.RepeatMode;
import dev.elvano.music.MusicPlayer;
import dev.elvano.music.MusicTrack;
import net.minecraft.class_3419;
import net.minecraft.class_7172;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The player screen at 854 x 480: track rows at y 147 + 14 n; sidebar rows All Tracks 146, formats
 * 159, short 172; prev / play / next at y 324; shuffle and repeat at y 343; the progress bar from
 * x 261, 244 wide, at y 302; the volume bar from x 529, 68 wide, at y 348.
 */
class PlaybackTest extends GameTest {

    /**
     * A single shared player, reused by every test in this class.
     */
    static final MusicPlayer player = MusicPlayer.get();

    @BeforeAll
    static void library() throws Exception {
        for (String name : new String[]{"a.wav", "b.wav", "c.wav"}) wav(name, 4);
        wav("short/s1.wav", 0.6);
        wav("short/s2.wav", 0.6);
        wav("formats/tone.wav", 1);
        for (String ext : new String[]{"mp3", "ogg", "flac"})
            Files.copy(PlaybackTest.class.getResourceAsStream("/tone." + ext), music.resolve("formats/tone." + ext));
        // "bad" sorts ahead of "tone", so in the formats playlist row 0 is this file and rows 1 to
        // 4 are the real tones.
        Files.writeString(music.resolve("formats/bad.mp3"), "this is not audio");
    }

    @BeforeEach
    void freshScreen() throws Exception {
        player.stop();
        // These are shared config fields that other tests change; they are reset here.
        PlayifyConfig.get().shuffle = false;
        PlayifyConfig.get().repeatMode = RepeatMode.NONE;
        run("key escape", "key u");
    }

    static String playing() {
        // Null both when no track is set and when the set track has stopped or ended.
        return player.getCurrentTrack() == null || !player.hasTrack() ? null : player.getCurrentTrack().getTitle();
    }

    static void play(int row) throws Exception {
        // Row n is drawn at y 147 + 14 n; for example, row 2 is at y 175.
        run("click 400 " + (147 + 14 * row));
        await(() -> player.getPositionMicros() > 0);
    }

    @Test
    void aClickedTrackPlaysAndTheFooterFollowsIt() throws Exception {
        play(0);
        // After 1.1 s of a 4 s track, the footer shows 0:01 and 0:04, and the progress is about
        // 1.1 / 4 = 0.275.
        Thread.sleep(1100);
        String out = run("render");
        assertTrue(out.contains("Now playing: a\n"), out);
        assertTrue(out.contains(" 0:01\n") && out.contains(" 0:04\n"), out);
        assertTrue(player.getProgress() > 0.25f);
        // Waits past the 2 s rescan.
        Thread.sleep(1100);
        // the 2 s rescan makes new track objects; the playing row keeps its mark
        assertTrue(run("render").contains(" ▶\n"));
    }

    @Test
    void playPauseKeepsThePosition() throws Exception {
        play(0);
        run("click 383 324");
        assertTrue(player.isPaused());
        long at = player.getPositionMicros();
        // The position must not move while paused.
        Thread.sleep(300);
        assertEquals(at, player.getPositionMicros());
        assertTrue(run("render").contains("Now playing: a [Paused]"));
        run("click 383 324");
        assertTrue(player.isPlaying());
        Thread.sleep(200);
        assertTrue(player.getPositionMicros() > at);
    }

    @Test
    void nextAndPreviousAndPreviousAfterThreeSecondsRestarts() throws Exception {
        play(0);
        // x 419 is next and x 347 is previous.
        run("click 419 324");
        assertEquals("b", playing());
        run("click 347 324");
        assertEquals("a", playing());
        await(() -> player.getClipLengthMicros() > 0);
        // x 480 on the bar, which starts at 261 and is 244 wide, is (480 - 261) / 244 ≈ 0.90 of
        // the way, or about 3.6 s of 4 s.
        run("click 480 302");
        assertTrue(player.getPositionMicros() > 3_000_000L);
        // Past 3 s, previous restarts the same track instead of going back.
        run("click 347 324");
        assertEquals("a", playing());
        await(() -> player.getClipLengthMicros() > 0);
        assertTrue(player.getPositionMicros() < 1_000_000L);
    }

    @Test
    void theEndOfATrackFollowsTheRepeatMode() throws Exception {
        // y 172 selects the short playlist, whose two tracks each last 0.6 s.
        run("click 300 172");
        play(0);
        await(() -> "s2".equals(playing()));
        // With repeat NONE, playback stops after s2 at the end of the queue.
        await(() -> !player.hasTrack());

        // Each click moves through NONE, QUEUE, TRACK and back to NONE, saving every time.
        run("click 391 343");
        assertEquals(RepeatMode.QUEUE, PlayifyConfig.get().repeatMode);
        assertTrue(saved().contains("\"repeatMode\": \"QUEUE\""));
        // Starting at s2 with QUEUE set, playback wraps round to s1.
        play(1);
        await(() -> "s1".equals(playing()));

        run("click 391 343");
        assertEquals(RepeatMode.TRACK, PlayifyConfig.get().repeatMode);
        play(0);
        // 1.3 s is more than two plays of s1, so with TRACK set s1 keeps replaying.
        Thread.sleep(1300);
        assertEquals("s1", playing());

        run("click 391 343");
        assertEquals(RepeatMode.NONE, PlayifyConfig.get().repeatMode);
        assertTrue(saved().contains("\"repeatMode\": \"NONE\""));
    }

    @Test
    void withShuffleOnTheClickedTrackStillStarts() throws Exception {
        run("click 363 343");
        assertTrue(PlayifyConfig.get().shuffle);
        assertTrue(saved().contains("\"shuffle\": true"));
        for (int row = 0; row < 3; row++) {
            play(row);
            // Rows 0, 1 and 2 hold a, b and c, so 'a' + row gives the expected title.
            assertEquals(String.valueOf((char) ('a' + row)), playing());
        }
        run("click 363 343");
        assertFalse(PlayifyConfig.get().shuffle);
    }

    @Test
    void aClickOrDragOnTheProgressBarSeeks() throws Exception {
        play(0);
        // (444 - 261) / 244 = 0.75 of 4 s, which is 3.0 s.
        run("click 444 302");
        assertEquals(3.0, player.getPositionMicros() / 1e6, 0.2);
        // (322 - 261) / 244 = 0.25, which is 1.0 s.
        run("drag 322 302", "release 322 302");
        assertEquals(1.0, player.getPositionMicros() / 1e6, 0.2);
    }

    @Test
    void aClickOrDragOnTheVolumeBarSetsTheGainAndSavesIt() throws Exception {
        play(0);
        // (563 - 529) / 68 = 0.5, and 20 · log10(0.5) ≈ -6.02 dB.
        run("click 563 348");
        assertEquals(0.5f, PlayifyConfig.get().volume, 0.01f);
        assertEquals(-6.02f, gain(), 0.2f);
        assertTrue(saved().contains("\"volume\": 0.5"));
        // (546 - 529) / 68 = 0.25, which gives about -12.04 dB.
        run("drag 546 348", "release 546 348");
        assertEquals(0.25f, PlayifyConfig.get().volume, 0.01f);
        assertEquals(-12.04f, gain(), 0.3f);
    }

    static float gain() throws ReflectiveOperationException {
        // Reads MusicPlayer's private gainControl by name, so this check depends on that field
        // name.
        Field field = MusicPlayer.class.getDeclaredField("gainControl");
        field.setAccessible(true);
        return ((FloatControl) field.get(player)).getValue();
    }

    @Test
    void gameMusicIsMutedWhileATrackPlaysAndRestoredOnStop() throws Exception {
        // The volume option for the category this test treats as game music.
        class_7172<Double> gameMusic = game.client.field_1690.method_45578(class_3419.field_15253);
        gameMusic.method_41748(0.7);
        play(0);
        // Starting a second track while the music is already muted must still bring back 0.7 on
        // stop.
        play(1);
        assertEquals(0.0, gameMusic.method_41753());
        player.stop();
        assertEquals(0.7, gameMusic.method_41753(), 1e-6);
    }

    @Test
    void eachFormatDecodesAndPlaysAndNonAudioPlaysNothing() throws Exception {
        run("click 300 159");
        // Rows 1 to 4 are the 1 s FLAC, MP3, OGG and WAV tones, in sorted order.
        for (int row = 1; row <= 4; row++) {
            play(row);
            assertTrue(player.isPlaying());
            assertEquals(1.0, player.getClipLengthMicros() / 1e6, 0.2, "row " + row);
        }
        // y 147 is bad.mp3; it plays nothing and leaves the clip length at 0.
        run("click 400 147");
        Thread.sleep(500);
        assertFalse(player.isPlaying());
        assertEquals(0, player.getClipLengthMicros());
    }

    @Test
    void aTrackStoppedWhileItLoadsNeverStarts() throws Exception {
        // a named pipe lets the test hold the load half-way
        wav("../slow.wav", 20);
        Path slow = dir.resolve("slow.wav");
        byte[] data = Files.readAllBytes(slow);
        Files.delete(slow);
        new ProcessBuilder("mkfifo", slow.toString()).start().waitFor();
        // Setting the queue starts loading track 0. The load reads the pipe only as fast as the
        // test writes to it.
        player.setQueue(List.of(new MusicTrack(slow, null)), 0);
        try (OutputStream out = Files.newOutputStream(slow)) {
            out.write(data, 0, 200_000);
            Thread.sleep(300);
            // The stop comes while the load still waits for the rest of the data. The remaining
            // bytes then let the load finish after the stop.
            player.stop();
            out.write(data, 200_000, data.length - 200_000);
        }
        Thread.sleep(300);
        // The load that finished after the stop must have started nothing.
        assertEquals(0, player.getClipLengthMicros());
        assertEquals(0, player.getPositionMicros());
    }
}
