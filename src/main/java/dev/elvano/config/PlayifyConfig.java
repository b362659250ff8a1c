/*
 * Holds the mod's settings in one shared instance that callers read and change through get().
 * load() swaps in a fresh instance read from a JSON file in the loader's config dir, and save()
 * writes the current instance back pretty-printed. Changes made through get() reach the file only
 * when save() is called. Read, parse and write failures are printed and never thrown.
 */
package dev.elvano.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * The mod's settings, kept as JSON in the loader's config dir. A missing file gives the defaults, and
 * fields missing from the file keep theirs.
 */
public class PlayifyConfig {

    public enum RepeatMode { NONE, QUEUE, TRACK }

    /**
     * Resolved once when the class loads, so the loader's game dir must already be set by then;
     * getConfigDir() resolves against it.
     */
    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("elvano.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * load() replaces this object, so a reference taken from get() before a load goes stale and is
     * no longer saved.
     */
    private static PlayifyConfig instance = new PlayifyConfig();

    public boolean showHud = true;
    public boolean muteMcMusic = true;
    public boolean shuffle = false;
    /**
     * The tests expect 0 to leave titles whole, and 4 with the "..." suffix to turn "Long Title
     * Song" into "Long...".
     */
    public int titleMaxChars = 32;
    public String titleSuffix = "...";
    /** Linear, 0..1. */
    public float volume = 1f;
    /**
     * Gson writes the constant by name, e.g. "repeatMode": "QUEUE".
     */
    public RepeatMode repeatMode = RepeatMode.NONE;

    public static PlayifyConfig get() { return instance; }

    public static void load() {
        // Reset first, so a missing, empty or unreadable file leaves the defaults in place.
        instance = new PlayifyConfig();
        if (!Files.exists(FILE)) return;
        try (Reader reader = Files.newBufferedReader(FILE)) {
            PlayifyConfig read = GSON.fromJson(reader, PlayifyConfig.class);
            // Gson returns null for an empty file, and the defaults are kept.
            if (read != null) instance = read;
        } catch (IOException | JsonParseException e) { e.printStackTrace(); }
    }

    public static void save() {
        try {
            // Creates the config dir, so the first save works even when the dir does not exist
            // yet.
            Files.createDirectories(FILE.getParent());
            try (Writer writer = Files.newBufferedWriter(FILE)) { GSON.toJson(instance, writer); }
        } catch (IOException e) { e.printStackTrace(); }
    }
}
