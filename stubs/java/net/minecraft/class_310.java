// Stand-in for the game's MinecraftClient (class_310): the members the mod calls, for the stand-in game.
package net.minecraft;

public class class_310 {

    private static class_310 instance;

    public class_746 field_1724;
    public final class_315 field_1690 = new class_315();
    public class_437 field_1755;
    public final class_327 field_1772 = new class_327();
    private final class_1041 window;
    private final class_1144 soundManager = new class_1144();

    public class_310(class_1041 window) {
        this.window = window;
        instance = this;
    }

    public static class_310 method_1551() { return instance; }
    public class_1041 method_22683() { return window; }
    public class_1144 method_1483() { return soundManager; }

    /** Sets the screen: the old one is removed, the new one is laid out for the window; null closes it. */
    public void method_1507(class_437 screen) {
        if (field_1755 != null) field_1755.method_25432();
        field_1755 = screen;
        if (screen != null) screen.init(this, window.scaledWidth, window.scaledHeight);
    }
}
