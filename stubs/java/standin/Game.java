/*
 * Stand-in for the game (Minecraft with Fabric Loader and Mod Menu), just enough to start the mod and
 * drive it. Started with a game dir (default run/) and optionally a scaled window width and height,
 * it loads the mod through fabric.mod.json, puts the player in a world and reads typed commands from
 * standard input, one a line, running one client tick after each. README.md lists the commands.
 */
package standin;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Map;

import javax.imageio.ImageIO;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1041;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_746;
import net.minecraft.class_9779;

public class Game {

    /** GLFW codes of the named keys; any other name is a letter or digit key. */
    private static final Map<String, Integer> KEYS = Map.of("escape", 256, "backspace", 259);

    public final class_310 client;
    private final ModMenuApi modMenu;
    private final class_9779 tickCounter = new class_9779();
    private int mouseX, mouseY;
    private boolean running = true;

    public static void main(String[] args) throws Exception {
        Game game = new Game(Path.of(args.length > 0 ? args[0] : "run"),
                args.length > 2 ? Integer.parseInt(args[1]) : 854, args.length > 2 ? Integer.parseInt(args[2]) : 480);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; game.running && (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            System.out.println("> " + line);
            System.out.print(game.command(line));
        }
        if (game.running) game.command("quit");
    }

    public Game(Path gameDir, int width, int height) throws Exception {
        FabricLoader.getInstance().setGameDir(gameDir.toAbsolutePath());
        client = new class_310(new class_1041(width, height));
        JsonObject mod = json(Game.class.getResourceAsStream("/fabric.mod.json"));
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        ((ClientModInitializer) create(entrypoints, "client")).onInitializeClient();
        modMenu = (ModMenuApi) create(entrypoints, "modmenu");
        json(Game.class.getResourceAsStream("/assets/" + mod.get("id").getAsString() + "/lang/en_us.json"))
                .entrySet().forEach(e -> class_2561.LANGUAGE.put(e.getKey(), e.getValue().getAsString()));
        client.field_1724 = new class_746();
    }

    private static JsonObject json(InputStream in) throws Exception {
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private static Object create(JsonObject entrypoints, String name) throws ReflectiveOperationException {
        return Class.forName(entrypoints.getAsJsonArray(name).get(0).getAsString()).getDeclaredConstructor().newInstance();
    }

    /** Runs one command, then one client tick; returns what it prints. */
    public String command(String line) throws Exception {
        String[] a = line.trim().split("\\s+");
        class_437 screen = client.field_1755;
        String out = "";
        switch (a[0]) {
            case "key" -> {
                int code = KEYS.getOrDefault(a[1], (int) Character.toUpperCase(a[1].charAt(0)));
                if (screen != null) screen.keyPressed(code);
                else KeyBindingHelper.BINDINGS.forEach(b -> b.onKey(code));
            }
            case "type" -> {
                if (screen != null) line.replaceFirst("^\\s*type ?", "").chars().forEach(c -> screen.charTyped((char) c));
            }
            case "click" -> { if (point(a)) screen.method_25402(mouseX, mouseY, 0); }
            case "drag" -> {
                int fromX = mouseX, fromY = mouseY;
                if (point(a)) screen.method_25403(mouseX, mouseY, 0, mouseX - fromX, mouseY - fromY);
            }
            case "release" -> { if (point(a)) screen.method_25406(mouseX, mouseY, 0); }
            case "scroll" -> { if (point(a)) screen.method_25401(mouseX, mouseY, 0, Double.parseDouble(a[3])); }
            case "render" -> {
                class_332 ctx = frame();
                if (a.length > 1) ImageIO.write(ctx.image, "png", new File(a[1]));
                out = ctx.texts.isEmpty() ? "(no text)\n" : String.join("\n", ctx.texts) + "\n";
            }
            case "wait" -> Thread.sleep(Long.parseLong(a[1]));
            case "modmenu" -> client.method_1507(modMenu.getModConfigScreenFactory().create(screen));
            case "f1" -> client.field_1690.field_1842 = !client.field_1690.field_1842;
            case "leave" -> client.field_1724 = null;
            case "join" -> client.field_1724 = new class_746();
            case "quit" -> {
                ClientLifecycleEvents.CLIENT_STOPPING.fire(l -> l.onClientStopping(client));
                running = false;
                return out;
            }
            default -> out = "unknown command: " + line + "\n";
        }
        ClientTickEvents.END_CLIENT_TICK.fire(l -> l.onEndTick(client));
        return out;
    }

    /** Moves the pointer and draws a frame there, as the game does before a button or the wheel acts. */
    private boolean point(String[] a) {
        mouseX = Integer.parseInt(a[1]);
        mouseY = Integer.parseInt(a[2]);
        if (client.field_1755 == null) return false;
        frame();
        return true;
    }

    /** One frame over a plain world: the HUD callbacks, then the open screen. */
    private class_332 frame() {
        class_1041 window = client.method_22683();
        class_332 ctx = new class_332(new BufferedImage(window.scaledWidth, window.scaledHeight, BufferedImage.TYPE_INT_ARGB));
        ctx.method_25294(0, 0, window.scaledWidth, window.scaledHeight, 0xFF5A7A9A);
        HudRenderCallback.EVENT.fire(l -> l.onHudRender(ctx, tickCounter));
        if (client.field_1755 != null) client.field_1755.method_25394(ctx, mouseX, mouseY, 0f);
        return ctx;
    }
}
