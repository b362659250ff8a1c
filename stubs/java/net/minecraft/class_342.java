// Stand-in for the game's TextFieldWidget (class_342): text within a max length, typing, Backspace, a drawn box.
package net.minecraft;

public class class_342 {

    private final class_327 renderer;
    private final int x, y, width, height;
    private String text = "";
    private int maxLength = 32;

    public class_342(class_327 renderer, int x, int y, int width, int height, class_2561 message) {
        this.renderer = renderer;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void method_1852(String text) { this.text = text.length() > maxLength ? text.substring(0, maxLength) : text; }
    public void method_1880(int maxLength) { this.maxLength = maxLength; method_1852(text); }
    public String method_1882() { return text; }

    boolean contains(double mx, double my) { return mx >= x && mx < x + width && my >= y && my < y + height; }
    void charTyped(char c) { method_1852(text + c); }
    /**
     * Only Backspace (259) is handled here, always deleting the last character, whereas the game's
     * widget also handles a cursor, arrow keys and Delete.
     */
    void keyPressed(int key) { if (key == 259 && !text.isEmpty()) text = text.substring(0, text.length() - 1); }

    void render(class_332 ctx) {
        ctx.method_25294(x - 1, y - 1, x + width + 1, y + height + 1, 0xFFA0A0A0);
        ctx.method_25294(x, y, x + width, y + height, 0xFF000000);
        ctx.method_27535(renderer, class_2561.method_43470(text), x + 4, y + (height - 8) / 2, 0xFFE0E0E0);
    }
}
