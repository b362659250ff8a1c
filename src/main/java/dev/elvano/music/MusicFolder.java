/*
 * Builds an in-memory music library from the Music folder under the game directory. scan replaces
 * both the flat track list and the playlist map: root files come first, then each subfolder
 * becomes a playlist whose tracks are also appended to the flat list, all sorted by file name.
 * Nothing is listed until scan has run. A view handed out before a rescan keeps showing the old
 * collections, because scan assigns new ones instead of clearing. openInExplorer asks the
 * operating system's file browser to show the folder.
 */
package dev.elvano.music;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;

public class MusicFolder {

    public static final Path MUSIC_DIR = FabricLoader.getInstance().getGameDir().resolve("Music");

    /**
     * Matched against the lowercased file name, so ".MP3" is accepted as well as ".mp3".
     */
    private static final Set<String> SUPPORTED = Set.of(".mp3", ".wav", ".ogg", ".flac");

    private static List<MusicTrack> allTracks = new ArrayList<>();
    /**
     * A LinkedHashMap keeps playlists in the sorted folder-name order in which they were added.
     */
    private static Map<String, List<MusicTrack>> playlists = new LinkedHashMap<>();

    public static void scan() {
        // Fresh collections are created here, so lists returned earlier keep their old contents.
        allTracks = new ArrayList<>();
        playlists = new LinkedHashMap<>();
        ensureDirExists();

        try {
            // tracks from the root
            try (Stream<Path> stream = Files.list(MUSIC_DIR)) {
                stream.filter(Files::isRegularFile)
                        .filter(MusicFolder::isSupported)
                        .sorted(Comparator.comparing(p -> p.getFileName().toString()))
                        .forEach(p -> allTracks.add(new MusicTrack(p, null)));
            }

            // tracks from sub-directories == playlists
            try (Stream<Path> dirs = Files.list(MUSIC_DIR)) {
                // The scan goes only one level deep: nested folders inside a playlist are not
                // regular files and are skipped.
                dirs.filter(Files::isDirectory)
                        .sorted(Comparator.comparing(p -> p.getFileName().toString()))
                        .forEach(dir -> {
                            String name = dir.getFileName().toString();
                            List<MusicTrack> tracks = new ArrayList<>();
                            try (Stream<Path> files = Files.list(dir)) {
                                files.filter(Files::isRegularFile)
                                        .filter(MusicFolder::isSupported)
                                        .sorted(Comparator.comparing(p -> p.getFileName().toString()))
                                        .forEach(p -> {
                                            MusicTrack t = new MusicTrack(p, name);
                                            tracks.add(t);
                                            allTracks.add(t);
                                        });
                            } catch (IOException e) { e.printStackTrace(); }
                            // Empty folders, and folders with no supported files, are left out of
                            // the map.
                            if (!tracks.isEmpty()) playlists.put(name, tracks);
                        });
            }
        } catch (IOException e) { e.printStackTrace(); }
    }

    public static List<MusicTrack> getAllTracks() { return Collections.unmodifiableList(allTracks); }
    public static Map<String, List<MusicTrack>> getPlaylists() { return Collections.unmodifiableMap(playlists); }
    public static List<MusicTrack> getTracksForPlaylist(String playlist) {
        // Null selects the whole library; an unknown name returns an empty immutable list rather
        // than null.
        if (playlist == null) return getAllTracks();
        return playlists.getOrDefault(playlist, List.of());
    }

    private static boolean isSupported(Path p) {
        String name = p.getFileName().toString().toLowerCase();
        return SUPPORTED.stream().anyMatch(name::endsWith);
    }

    public static void ensureDirExists() {
        try { Files.createDirectories(MUSIC_DIR); } catch (IOException e) { e.printStackTrace(); }
    }

    public static void openInExplorer() {
        try {
            ensureDirExists();
            // Chooses the opener by a substring of the OS name, and anything not matching Windows
            // or macOS falls back to xdg-open.
            String os = System.getProperty("os.name").toLowerCase();
            if (os.contains("win")) Runtime.getRuntime().exec(new String[]{"explorer", MUSIC_DIR.toString()});
            else if (os.contains("mac")) Runtime.getRuntime().exec(new String[]{"open", MUSIC_DIR.toString()});
            else Runtime.getRuntime().exec(new String[]{"xdg-open", MUSIC_DIR.toString()});
        } catch (IOException e) { e.printStackTrace(); }
    }
}
