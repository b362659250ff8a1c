// Stand-in for the game's Window (class_1041): its scaled size.
package net.minecraft;

public class class_1041 {

    public final int scaledWidth, scaledHeight;

    public class_1041(int scaledWidth, int scaledHeight) {
        this.scaledWidth = scaledWidth;
        this.scaledHeight = scaledHeight;
    }

    public int method_4502() { return scaledHeight; }
}
