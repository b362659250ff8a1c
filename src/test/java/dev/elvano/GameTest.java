package dev.elvano;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.jupiter.api.BeforeAll;
import standin.Game;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** Starts the stand-in game on a new game dir, once a test class (each runs in its own JVM). */
abstract class GameTest {

    static Path dir;
    static Path music;
    static Game game;

    @BeforeAll
    static void startGame() throws Exception {
        dir = Files.createTempDirectory("elvano");
        music = dir.resolve("Music");
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/elvano.json"), "{\"volume\": 0.5, \"titleMaxChars\": 0}");
        game = new Game(dir, 854, 480);
    }

    /** Runs the commands in order and returns what the last one printed. */
    static String run(String... commands) throws Exception {
        String out = "";
        for (String command : commands) out = game.command(command);
        return out;
    }

    /** The config file as saved. */
    static String saved() throws Exception {
        return Files.readString(dir.resolve("config/elvano.json"));
    }

    /** A WAV file of silence, 8 kHz mono. */
    static void wav(String name, double seconds) throws Exception {
        AudioFormat format = new AudioFormat(8000, 16, 1, true, false);
        int frames = (int) (seconds * 8000);
        Files.createDirectories(music.resolve(name).getParent());
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[frames * 2]), format, frames),
                AudioFileFormat.Type.WAVE, music.resolve(name).toFile());
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) Thread.sleep(50);
        assertTrue(condition.getAsBoolean());
    }
}
