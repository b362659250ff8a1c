// Stand-in for the game's Screen (class_437): its fields, the overridable members the mod names, children and input.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_437 {

    public int field_22789, field_22790;
    public class_327 field_22793;
    public class_310 field_22787;
    private final List<class_342> children = new ArrayList<>();
    private class_342 focused;

    protected class_437(class_2561 title) {
    }

    /** What the client does on setting this screen: fields, no old children, then init. */
    void init(class_310 client, int width, int height) {
        field_22787 = client;
        field_22793 = client.field_1772;
        field_22789 = width;
        field_22790 = height;
        children.clear();
        focused = null;
        method_25426();
    }

    protected void method_25426() {}

    /** The background (the game's blur and dimming); draws nothing here. Then the children. */
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        method_25420(ctx, mouseX, mouseY, delta);
        for (class_342 child : children) child.render(ctx);
    }

    /** The child under the pointer takes the focus and the click. */
    public boolean method_25402(double mx, double my, int button) {
        focused = null;
        for (class_342 child : children) {
            if (child.contains(mx, my)) { focused = child; return true; }
        }
        return false;
    }

    public boolean method_25403(double mx, double my, int button, double dx, double dy) { return false; }
    public boolean method_25406(double mx, double my, int button) { return false; }
    public boolean method_25401(double mx, double my, double horizontal, double vertical) { return false; }
    public boolean method_25421() { return true; }
    public boolean method_25422() { return true; }
    public void method_25432() {}
    public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) {}
    /** Close: no screen. */
    public void method_25419() { field_22787.method_1507(null); }

    protected <T extends class_342> T method_37063(T child) {
        children.add(child);
        return child;
    }

    /** A key (GLFW code): Esc closes the screen when it allows; others go to the focused child. */
    public void keyPressed(int key) {
        if (key == 256 && method_25422()) method_25419();
        else if (focused != null) focused.keyPressed(key);
    }

    public void charTyped(char c) {
        if (focused != null) focused.charTyped(c);
    }
}
