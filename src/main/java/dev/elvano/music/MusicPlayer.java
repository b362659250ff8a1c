/*
 * Singleton player that plays a queue of MusicTrack files through Java Sound. setQueue, next and
 * previous set currentIndex and call startPlayback. startPlayback bumps a generation counter,
 * closes the old clip, and starts a daemon thread that decodes the file to 16-bit PCM, loads it
 * into a Clip and polls it. Any later start or stop bumps the counter again, so an older thread
 * sees the mismatch and exits without touching newer state. During playback it can zero the
 * field_15253 volume option, saving the value once and putting it back on stop.
 */
package dev.elvano.music;

import dev.elvano.config.PlayifyConfig;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.FloatControl;

import net.minecraft.class_310;
import net.minecraft.class_3419;

public class MusicPlayer {

    private static final MusicPlayer INSTANCE = new MusicPlayer();
    public static MusicPlayer get() { return INSTANCE; }

    private List<MusicTrack> queue = new ArrayList<>();
    private int currentIndex = -1;

    private volatile boolean playing = false;
    private volatile boolean paused = false;

    // generation counter: each new track increments it, old threads stop themselves
    private final AtomicInteger generation = new AtomicInteger(0);
    private volatile Thread playThread;

    // current Java Sound clip and its gain control
    private volatile Clip clip;
    private volatile FloatControl gainControl;

    // saved Minecraft music volume for mute/unmute
    private float savedMcVolume = -1f;

    // length in microseconds of the current clip (for seeking/progress)
    private volatile long clipLengthMicros = 0;

    // public api

    public void setQueue(List<MusicTrack> tracks, int startIndex) {
        PlayifyConfig cfg = PlayifyConfig.get();
        // The copy means shuffling never changes the caller's list, which may be a read-only list
        // from MusicFolder.
        queue = new ArrayList<>(tracks);
        // Clamped into range. An empty list gives index 0, which startPlayback rejects, so playback
        // stops.
        currentIndex = Math.max(0, Math.min(startIndex, queue.size() - 1));
        // Shuffle moves the chosen track to the front and shuffles the rest behind it, so the
        // chosen track still starts.
        if (cfg.shuffle && !queue.isEmpty()) {
            // For example, queue A B C D with start index 2 becomes C A B D, and then A B D are
            // shuffled behind C.
            queue.add(0, queue.remove(currentIndex));
            Collections.shuffle(queue.subList(1, queue.size()));
            currentIndex = 0;
        }
        startPlayback();
    }

    /**
     * Called by user controls and by the player thread when a clip reaches its end.
     */
    public void next() {
        if (queue.isEmpty()) return;
        PlayifyConfig cfg = PlayifyConfig.get();
        // TRACK repeat replays the same index without advancing.
        if (cfg.repeatMode == PlayifyConfig.RepeatMode.TRACK) {
            startPlayback();
            return;
        }
        currentIndex++;
        if (currentIndex >= queue.size()) {
            if (cfg.repeatMode == PlayifyConfig.RepeatMode.QUEUE) {
                currentIndex = 0;
            } else {
                // Any mode other than QUEUE stops here, and currentIndex stays one past the end,
                // so getCurrentTrack then returns null.
                stop();
                return;
            }
        }
        startPlayback();
    }

    public void previous() {
        if (queue.isEmpty()) return;
        Clip c = clip;
        // Past three seconds the current track restarts; otherwise playback steps back one, and on
        // the first track index 0 simply restarts.
        if (c != null && c.getMicrosecondPosition() > 3_000_000L) {
            startPlayback();
        } else {
            currentIndex = Math.max(0, currentIndex - 1);
            startPlayback();
        }
    }

    public void pause() {
        Clip c = clip;
        // Only a running clip is paused; while a track is still loading, clip is null and pausing
        // does nothing.
        if (c != null && c.isRunning()) { c.stop(); paused = true; }
    }

    public void resume() {
        Clip c = clip;
        // Starting the clip again continues from the position where it was stopped.
        if (c != null && paused) { c.start(); paused = false; }
    }

    public void togglePause() { if (paused) resume(); else pause(); }

    public void stop() {
        // The generation is bumped first so the current play thread exits on its next check
        // instead of calling next.
        generation.incrementAndGet();
        playing = false;
        paused = false;
        closeClip();
        clipLengthMicros = 0;
        restoreMcVolume();
    }

    private void closeClip() {
        Thread t = playThread;
        playThread = null;
        // The interrupt wakes the thread from its sleep so it exits without waiting out the poll
        // interval.
        if (t != null && t.isAlive()) t.interrupt();

        Clip c = clip;
        clip = null;
        gainControl = null;
        if (c != null) {
            // Errors while stopping or closing are ignored so the cleanup always finishes.
            try { c.stop(); c.close(); } catch (Exception ignored) {}
        }
    }

    // getters

    public boolean isPlaying()     { return playing && !paused; }
    public boolean isPaused()      { return paused; }
    /**
     * Unlike isPlaying, this stays true while paused.
     */
    public boolean hasTrack()      { return playing || paused; }
    /**
     * Returns null for -1 before any queue is set, for an empty queue, and for one past the end
     * after next runs off the end.
     */
    public MusicTrack getCurrentTrack() {
        return (currentIndex >= 0 && currentIndex < queue.size()) ? queue.get(currentIndex) : null;
    }

    /** Returns progress 0.0–1.0, or 0 if no track. */
    public float getProgress() {
        Clip c = clip;
        // For example, 30 s into a 120 s clip gives 0.25; the result is capped at 1 in case the
        // position passes the length.
        if (c != null && clipLengthMicros > 0)
            return Math.min(1f, (float) c.getMicrosecondPosition() / clipLengthMicros);
        return 0f;
    }

    /** Seek to a position (0.0–1.0). */
    public void seekTo(float pos) {
        Clip c = clip;
        // Does nothing while loading or stopped; otherwise pos is clamped to 0–1, so 0.5 on a
        // 200,000,000 µs clip seeks to 100,000,000.
        if (c != null && clipLengthMicros > 0)
            c.setMicrosecondPosition((long)(Math.max(0f, Math.min(1f, pos)) * clipLengthMicros));
    }

    public long getClipLengthMicros() { return clipLengthMicros; }
    public long getPositionMicros()   {
        Clip c = clip;
        return (c != null) ? c.getMicrosecondPosition() : 0;
    }

    // volume

    public void setVolume(float volume) {
        // Clamps the volume, applies it to the live clip if any, and saves the config on every
        // call.
        PlayifyConfig.get().volume = Math.max(0f, Math.min(1f, volume));
        applyVolume();
        PlayifyConfig.save();
    }

    private void applyVolume() {
        FloatControl fc = gainControl;
        if (fc == null) return;
        float v = PlayifyConfig.get().volume;
        // Converts linear volume to decibels: 1.0 gives 0 dB, 0.5 about −6.02 dB and 0.1 gives −20
        // dB, while zero or below uses −80 dB; the result is then clamped to the control's range.
        float dB = (v <= 0f) ? -80f : (float)(20.0 * Math.log10(v));
        fc.setValue(Math.max(fc.getMinimum(), Math.min(fc.getMaximum(), dB)));
    }

    private void muteMcMusic() {
        class_310 mc = class_310.method_1551();
        // When the option is off, savedMcVolume stays −1, so restoreMcVolume also does nothing.
        if (mc.field_1690 == null || !PlayifyConfig.get().muteMcMusic) return;
        // keep the volume saved by the first track; later tracks would only see the muted value
        if (savedMcVolume < 0f)
            savedMcVolume = mc.field_1690.method_45578(class_3419.field_15253).method_41753().floatValue();
        mc.field_1690.method_45578(class_3419.field_15253).method_41748(0.0);
        mc.method_1483().method_4865(class_3419.field_15253, 0f);
    }

    private void restoreMcVolume() {
        class_310 mc = class_310.method_1551();
        // −1 means nothing was saved, so a second restore, or one without a prior mute, is a
        // no-op.
        if (mc.field_1690 == null || savedMcVolume < 0f) return;
        mc.field_1690.method_45578(class_3419.field_15253).method_41748((double) savedMcVolume);
        mc.method_1483().method_4865(class_3419.field_15253, savedMcVolume);
        // Reset so the next mute saves a fresh value.
        savedMcVolume = -1f;
    }

    // playback engine

    private void startPlayback() {
        // Taken before closing the old clip, so the old thread's generation checks already fail.
        int myGen = generation.incrementAndGet();
        closeClip();

        // An out-of-range index, such as 0 on an empty queue, stops playback instead of starting
        // it.
        if (currentIndex < 0 || currentIndex >= queue.size()) { stop(); return; }
        MusicTrack track = queue.get(currentIndex);

        playing = true;
        paused  = false;
        // Zeroed until the new clip loads, so getProgress returns 0 in the meantime.
        clipLengthMicros = 0;

        muteMcMusic();

        // The thread captures track and myGen; clip, gainControl and clipLengthMicros are set only
        // after its generation checks pass.
        Thread t = new Thread(() -> {
            // The file is closed when this thread ends, also when loading fails or is abandoned.
            try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(track.getFile().toFile()))) {
                // open and wrap as PCM for decoding
                AudioInputStream raw = AudioSystem.getAudioInputStream(in);
                // A superseded load closes the stream it opened and exits.
                if (generation.get() != myGen) { raw.close(); return; }

                AudioFormat base    = raw.getFormat();
                // Converts any source encoding to signed 16-bit little-endian PCM at the source's
                // rate and channel count; the frame size is channels times two bytes, so stereo
                // uses 4 bytes per frame.
                AudioFormat decoded = new AudioFormat(
                        AudioFormat.Encoding.PCM_SIGNED,
                        base.getSampleRate(), 16,
                        base.getChannels(), base.getChannels() * 2,
                        base.getSampleRate(), false);
                AudioInputStream pcm = AudioSystem.getAudioInputStream(decoded, raw);

                Clip c = AudioSystem.getClip();
                if (generation.get() != myGen) { c.close(); return; }

                c.open(pcm);
                // Rechecked after the load, so a track skipped or stopped while loading never starts.
                if (generation.get() != myGen) { c.close(); return; }

                // store metadata
                clipLengthMicros = c.getMicrosecondLength();
                clip = c;

                // gain control via Clip's MASTER_GAIN
                if (c.isControlSupported(FloatControl.Type.MASTER_GAIN)) {
                    gainControl = (FloatControl) c.getControl(FloatControl.Type.MASTER_GAIN);
                    applyVolume();
                }

                c.start();

                // wait until the clip finished or the generation changed
                while (generation.get() == myGen) {
                    // Polls every 200 ms, so detecting the end and advancing can lag by up to that
                    // long.
                    Thread.sleep(200);
                    // Pausing also stops the clip, so paused is checked to tell a pause apart from
                    // the track ending.
                    if (!c.isRunning() && !paused && generation.get() == myGen) {
                        // clip stopped on its own; advance only if it reached the end
                        long len = c.getMicrosecondLength();
                        long pos = c.getMicrosecondPosition();
                        // Anything within half a second of the end counts as finished, so a length
                        // of 180,000,000 µs with position 179,600,000 advances; next runs on this
                        // thread and starts the following track's thread.
                        if (len > 0 && pos >= len - 500_000L) next();
                        break;
                    }
                }

            } catch (InterruptedException ignored) {
            } catch (Exception e) {
                e.printStackTrace();
                // Playing is cleared only if this thread is still current, so a failure in an old
                // thread cannot reset a newer track's state.
                if (generation.get() == myGen) playing = false;
            }
        }, "Elvano-Player");
        // Daemon, so a player thread left running does not keep the JVM alive.
        t.setDaemon(true);
        t.start();
        // Stored after start; closeClip reads it to interrupt this thread when playback changes.
        playThread = t;
    }
}
