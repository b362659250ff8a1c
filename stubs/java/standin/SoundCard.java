/*
 * Stand-in for the sound card, which this machine lacks: a Java Sound mixer whose lines are Clips. A
 * clip reads the whole decoded stream on open, moves its position in real time while started, stops
 * by itself at the end and has a MASTER_GAIN control from -80 dB. Nothing is heard; it prints a line
 * when a clip opens and when its gain changes.
 */
package standin;

import java.io.IOException;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Control;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

public class SoundCard extends MixerProvider {

    private static final Mixer.Info INFO = new Mixer.Info("Stand-in sound card", "stubs", "plays clips silently", "1") {};
    private static final Line.Info CLIP = new Line.Info(Clip.class);
    private static final Mixer MIXER = new CardMixer();

    @Override public Mixer.Info[] getMixerInfo() { return new Mixer.Info[]{INFO}; }
    @Override public Mixer getMixer(Mixer.Info info) { return MIXER; }

    /** What a mixer and a clip share as lines. */
    abstract static class BaseLine implements Line {
        boolean open;
        @Override public void open() { open = true; }
        @Override public void close() { open = false; }
        @Override public boolean isOpen() { return open; }
        @Override public Control[] getControls() { return new Control[0]; }
        @Override public boolean isControlSupported(Control.Type type) { return false; }
        @Override public Control getControl(Control.Type type) { throw new IllegalArgumentException("no " + type); }
        /**
         * Listeners are dropped, so no OPEN, START or STOP events ever reach a caller, whereas a
         * Java Sound line notifies its listeners of these.
         */
        @Override public void addLineListener(LineListener listener) {}
        @Override public void removeLineListener(LineListener listener) {}
    }

    static class CardMixer extends BaseLine implements Mixer {
        @Override public Line.Info getLineInfo() { return new Line.Info(Mixer.class); }
        @Override public Mixer.Info getMixerInfo() { return INFO; }
        @Override public Line.Info[] getSourceLineInfo() { return new Line.Info[]{CLIP}; }
        @Override public Line.Info[] getTargetLineInfo() { return new Line.Info[0]; }
        @Override public Line.Info[] getSourceLineInfo(Line.Info info) { return isLineSupported(info) ? getSourceLineInfo() : getTargetLineInfo(); }
        @Override public Line.Info[] getTargetLineInfo(Line.Info info) { return new Line.Info[0]; }
        @Override public boolean isLineSupported(Line.Info info) { return info.getLineClass().isAssignableFrom(Clip.class); }
        @Override public Line getLine(Line.Info info) { return new CardClip(); }
        @Override public int getMaxLines(Line.Info info) { return AudioSystem.NOT_SPECIFIED; }
        @Override public Line[] getSourceLines() { return new Line[0]; }
        @Override public Line[] getTargetLines() { return new Line[0]; }
        @Override public void synchronize(Line[] lines, boolean maintainSync) { throw new IllegalArgumentException(); }
        @Override public void unsynchronize(Line[] lines) {}
        @Override public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) { return false; }
    }

    static class CardClip extends BaseLine implements Clip {
        private AudioFormat format;
        private int bufferSize;
        private long frames, startFrame, startNanos;
        private boolean running;
        private final FloatControl gain = new FloatControl(FloatControl.Type.MASTER_GAIN, -80f, 6.0206f, 0.01f, -1, 0f, "dB") {
            @Override public void setValue(float value) {
                super.setValue(value);
                System.out.printf("sound card: gain %.2f dB%n", getValue());
            }
        };

        @Override public Line.Info getLineInfo() { return CLIP; }
        @Override public Control[] getControls() { return new Control[]{gain}; }
        @Override public boolean isControlSupported(Control.Type type) { return type == FloatControl.Type.MASTER_GAIN; }
        @Override public Control getControl(Control.Type type) { return isControlSupported(type) ? gain : super.getControl(type); }

        /** Reads the stream to its end, so a stream of unknown length works too. */
        @Override public void open(AudioInputStream stream) throws IOException {
            byte[] all = stream.readAllBytes();
            open(stream.getFormat(), all, 0, all.length);
        }

        @Override public synchronized void open(AudioFormat format, byte[] data, int offset, int length) {
            this.format = format;
            bufferSize = length;
            frames = length / format.getFrameSize();
            startFrame = 0;
            open = true;
            System.out.printf("sound card: clip opened, %s, %.2f s%n", format, getMicrosecondLength() / 1e6);
        }

        @Override public synchronized void close() { running = false; open = false; }

        @Override public synchronized void start() {
            if (!open || running) return;
            startNanos = System.nanoTime();
            running = true;
        }

        @Override public synchronized void stop() {
            startFrame = getLongFramePosition();
            running = false;
        }

        /** Stops by itself once the position reaches the end. */
        @Override public synchronized boolean isRunning() {
            if (running && getLongFramePosition() >= frames) stop();
            return running;
        }

        @Override public boolean isActive() { return isRunning(); }

        @Override public synchronized long getLongFramePosition() {
            if (!running) return startFrame;
            return Math.min(frames, startFrame + (long) ((System.nanoTime() - startNanos) / 1e9 * format.getFrameRate()));
        }

        @Override public synchronized void setFramePosition(int frame) {
            startFrame = Math.max(0, Math.min(frames, frame));
            startNanos = System.nanoTime();
        }

        @Override public void setMicrosecondPosition(long micros) { setFramePosition((int) (micros * format.getFrameRate() / 1e6)); }
        @Override public int getFramePosition() { return (int) getLongFramePosition(); }
        @Override public long getMicrosecondPosition() { return (long) (getLongFramePosition() * 1e6 / format.getFrameRate()); }
        @Override public int getFrameLength() { return (int) frames; }
        @Override public long getMicrosecondLength() { return (long) (frames * 1e6 / format.getFrameRate()); }
        @Override public AudioFormat getFormat() { return format; }
        @Override public int getBufferSize() { return bufferSize; }
        @Override public int available() { return 0; }
        @Override public float getLevel() { return AudioSystem.NOT_SPECIFIED; }
        /**
         * drain returns at once here, whereas a real line blocks until its queued data has played.
         */
        @Override public void drain() {}
        @Override public void flush() {}
        @Override public void setLoopPoints(int start, int end) {}
        /**
         * Loop points are ignored, and loop(count) just starts one pass, where a real Clip repeats
         * the given count or loops continuously.
         */
        @Override public void loop(int count) { start(); }
    }
}
