// Stand-in for the game's KeyBinding (class_304): counts presses of its key; each method_1436() takes one.
package net.minecraft;

public class class_304 {

    private final int code;
    private int presses;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        this.code = code;
    }

    public boolean method_1436() {
        if (presses == 0) return false;
        presses--;
        return true;
    }

    /** A key (GLFW code) pressed with no screen open. */
    public void onKey(int key) { if (key == code) presses++; }
}
