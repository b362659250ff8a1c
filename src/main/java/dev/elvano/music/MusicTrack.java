package dev.elvano.music;

import java.nio.file.Path;

/**
 * Track entry whose fields never change; the title is the file name without its last extension.
 */
public class MusicTrack {

    private final Path file;
    private final String title;
    private final String playlist;

    public MusicTrack(Path file, String playlist) {
        this.file = file;
        String name = file.getFileName().toString();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps names like ".hidden" whole, and "a.b.mp3" becomes "a.b".
        this.title = dot > 0 ? name.substring(0, dot) : name;
        this.playlist = playlist;
    }

    public Path getFile()        { return file; }
    public String getTitle()     { return title; }
    /** null = root folder (all songs), else name of playlist sub-folder. */
    public String getPlaylist()  { return playlist; }

    /** Equal when the file is the same, so tracks from different scans match. */
    @Override public boolean equals(Object o) { return o instanceof MusicTrack t && file.equals(t.file); }
    @Override public int hashCode() { return file.hashCode(); }

    @Override public String toString() { return title; }
}
