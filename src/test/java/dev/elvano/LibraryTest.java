/*
 * Checks the player screen's library view against files laid out in the music folder: track order,
 * sidebar filters, scrolling, rescans, the folder button and title cutting. Before each test,
 * playback is stopped and the screen is reopened with escape then U. Each check reads the text
 * records from a render and picks track titles by x 351 and sidebar rows by x 253.
 */
package dev.elvano;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import dev.elvano.config.PlayifyConfig;
import dev.elvano.music.MusicPlayer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The player screen at 854 x 480: track titles drawn at x 351, rows at y 147 + 14 n; sidebar rows
 * All Tracks 146, Many 159, Mix 172; refresh, folder and settings buttons at x 569, 583, 597, y 131.
 */
class LibraryTest extends GameTest {

    @BeforeAll
    static void library() throws Exception {
        // The expectations below show which of these files are listed. B.MP3 is listed as "B"
        // although it is empty, "C.d" keeps its inner dot, and notes.txt is skipped. Empty, which
        // holds only a text file, gets no sidebar row, and Mix/deep/D.wav never shows.
        wav("A.wav", 3);
        wav("Long Title Song.wav", 3);
        wav("C.d.wav", 1);
        Files.writeString(music.resolve("B.MP3"), "");
        Files.writeString(music.resolve("notes.txt"), "");
        for (int i = 0; i < 14; i++) wav(String.format("Many/t%02d.wav", i), 1);
        wav("Mix/M1.wav", 1);
        wav("Mix/deep/D.wav", 1);
        Files.createDirectories(music.resolve("Empty"));
        Files.writeString(music.resolve("Empty/readme.txt"), "");
    }

    @BeforeEach
    void freshScreen() throws Exception {
        MusicPlayer.get().stop();
        run("key escape", "key u");
    }

    /** The titles in the track list, top to bottom. */
    static List<String> titles(String rendered) {
        // Records read "x,y #AARRGGBB text". The split limit of 3 keeps titles with spaces, such
        // as "Long Title Song", in one piece.
        return rendered.lines().filter(l -> l.startsWith("351,")).map(l -> l.split(" ", 3)[2]).toList();
    }

    @Test
    void theLibraryListsLooseTracksThenEachPlaylistAndTheSidebarFilters() throws Exception {
        String out = run("render");
        // Only 11 rows fit, so the list is cut off after t06, with the loose tracks sorted ahead
        // of the Many playlist.
        assertEquals(List.of("A", "B", "C.d", "Long Title Song", "t00", "t01", "t02", "t03", "t04", "t05", "t06"), titles(out));
        assertEquals(List.of("All Tracks", "Many", "Mix"),
                out.lines().filter(l -> l.startsWith("253,")).map(l -> l.split(" ", 3)[2]).toList());
        // Mix shows only M1, so tracks in nested folders are left out of a playlist.
        assertEquals(List.of("M1"), titles(run("click 300 172", "render")));
        assertEquals("t00", titles(run("click 300 159", "render")).get(0));
        assertEquals("A", titles(run("click 300 146", "render")).get(0));
    }

    @Test
    void playlistsPastTheSidebarsEndScrollIntoViewAndStayOutOfTheFooter() throws Exception {
        // Nine more playlists push the sidebar past its visible end.
        for (int i = 0; i < 9; i++) wav("P" + i + "/p" + i + ".wav", 1);
        try {
            // The refresh button rescans at once, and every sidebar row must still be drawn above
            // the footer at y 286.
            String out = run("click 569 131", "render");
            assertTrue(out.lines().filter(l -> l.startsWith("253,")).allMatch(l -> Integer.parseInt(l.split("[, ]")[1]) < 286), out);
            // Scrolling the sidebar to its end brings P8, the last playlist, to y 276.
            assertEquals(List.of("p8"), titles(run("scroll 300 200 -5", "click 300 276", "render")));
        } finally {
            // Removed so the other tests see the library as it was set up.
            for (int i = 0; i < 9; i++) {
                Files.delete(music.resolve("P" + i + "/p" + i + ".wav"));
                Files.delete(music.resolve("P" + i));
            }
        }
    }

    @Test
    void newFilesShowWithinTwoSecondsOrAtOnceOnRefresh() throws Exception {
        wav("B2.wav", 1);
        assertFalse(titles(run("render")).contains("B2"));
        // 2100 ms is just past the 2 s automatic rescan.
        Thread.sleep(2100);
        assertTrue(titles(run("render")).contains("B2"));
        wav("B3.wav", 1);
        assertTrue(titles(run("click 569 131", "render")).contains("B3"));
        Files.delete(music.resolve("B2.wav"));
        Files.delete(music.resolve("B3.wav"));
    }

    @Test
    void theWheelScrollsTheListWithinItsEnds() throws Exception {
        // Each wheel step moves one row; 4 steps down pass A, B, C.d and Long Title Song.
        assertEquals("t00", titles(run("scroll 400 200 -4", "render")).get(0));
        // A large scroll stops at the list's end, with M1 as the last row.
        assertEquals(List.of("t05", "t06", "t07", "t08", "t09", "t10", "t11", "t12", "t13", "M1"),
                titles(run("scroll 400 200 -100", "render")));
        assertEquals("A", titles(run("scroll 400 200 100", "render")).get(0));
    }

    @Test
    void theFolderButtonOpensTheMusicFolder() throws Exception {
        // The file named by XDG_OPEN_LOG must come to contain the music folder's path after the
        // button is clicked.
        Path log = Path.of(System.getenv("XDG_OPEN_LOG"));
        Files.deleteIfExists(log);
        run("click 583 131");
        await(() -> Files.exists(log));
        await(() -> read(log).contains(music.toString()));
    }

    static String read(Path file) {
        // Returns "" on any failure, so the await can keep polling while the file is missing or
        // still being written.
        try { return Files.readString(file); } catch (Exception e) { return ""; }
    }

    @Test
    void longTitlesAreCutInTheListTheFooterAndTheHud() throws Exception {
        PlayifyConfig.get().titleMaxChars = 4;
        // y 189 is row 3 (147 + 14 * 3), which is Long Title Song.
        run("click 400 189");
        // Waits until the clip is loaded, so the footer shows the title.
        await(() -> MusicPlayer.get().getClipLengthMicros() > 0);
        String out = run("render");
        assertTrue(titles(out).contains("Long..."), out);
        assertTrue(out.contains("Now playing: Long...\n"), out);
        assertTrue(run("key escape", "render").contains("♫ Long...\n"));
        // Set back to 0, the value the startup config file gives, so the HUD shows the title
        // whole.
        PlayifyConfig.get().titleMaxChars = 0;
        assertTrue(run("render").contains("♫ Long Title Song\n"));
    }
}
