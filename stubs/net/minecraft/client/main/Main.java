/*
 * Stand-in for the game's main loop, the host's part of a session. It reads the player's actions
 * from standard input, one per line (blank lines and lines starting with "#" are skipped), echoes
 * each as "> action", and after each one ticks the client and draws a frame. An action that can't
 * be done prints one line and the loop goes on; an exception is printed whole. See README.md for
 * the actions.
 */
package net.minecraft.client.main;

import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.minecraft.client.InputType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.chat.GuiMessage;
import net.minecraft.network.chat.Component;

/**
 * The game's Main is entered through a static main method that parses launch options; this stub
 * has none and is driven through create and then run.
 */
public final class Main {
    private static final Map<String, Integer> KEYS = Map.of("enter", 257, "escape", 256, "backspace", 259, "tab", 258, "space", 32, "delete", 261, "down", 264, "up", 265);
    private static Minecraft minecraft;
    private static GuiGraphicsExtractor frame;
    private static int mouseX = -1, mouseY = -1;

    private Main() {}

    private static GameProfile profile(String name) { return new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name); }

    public static void create(String username) { minecraft = new Minecraft(profile(username)); }

    public static void run() throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        frame = minecraft.frame(mouseX, mouseY);
        for (String line; (line = in.readLine()) != null; ) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                act(line);
                // The client ticks once per action here, whereas the game's loop ticks twenty
                // times a second of real time.
                minecraft.tick();
                frame = minecraft.frame(mouseX, mouseY);
            } catch (Throwable e) {
                e.printStackTrace(System.out);
            }
        }
        System.out.flush();
    }

    private static void act(String line) throws IOException {
        String[] words = line.split(" ", 2);
        String rest = words.length > 1 ? words[1].strip() : "";
        ChatComponent chat = minecraft.gui.hud.getChat();
        Screen screen = minecraft.gui.screen();
        switch (words[0]) {
            case "system" -> minecraft.getChatListener().handleSystemMessage(Component.literal(rest));
            case "player" -> {
                String[] parts = rest.split(" ", 2);
                if (parts.length < 2) System.out.println("usage: player NAME TEXT");
                else minecraft.getChatListener().receive(profile(parts[0]), parts[1]);
            }
            case "open" -> { if (screen != null) System.out.println("a screen is already open"); else minecraft.gui.setScreen(new ChatScreen("")); }
            case "tick" -> {
                if (!rest.matches("\\d*")) System.out.println("usage: tick [N]");
                else for (int i = 1; i < (rest.isEmpty() ? 1 : Integer.parseInt(rest)); i++) minecraft.tick();
            }
            case "clear" -> chat.clearMessages(false);
            case "chat" -> { System.out.println("chat:"); for (GuiMessage.Line l : chat.visibleLines()) System.out.println("  " + l.content().getString()); }
            case "screen" -> {
                System.out.println("screen: " + (screen == null ? "none" : screen.getTitle().getString()));
                for (GuiGraphicsExtractor.Text t : frame.texts()) System.out.println("  \"" + t.text() + "\" at " + t.x1() + "," + t.y1());
                if (frame.tooltip() != null) System.out.println("tooltip: " + frame.tooltip().replace("\n", " / "));
            }
            case "screenshot" -> { if (rest.isEmpty()) { System.out.println("usage: screenshot FILE"); return; } ImageIO.write(frame.image(), "png", new File(rest)); System.out.println("saved " + rest); }
            case "key", "type", "click", "drag", "wheel", "narrate" -> {
                if (screen == null) System.out.println("no screen is open for " + words[0]);
                else onScreen(screen, words[0], rest);
            }
            default -> System.out.println("unknown action: " + words[0]);
        }
    }

    private static void onScreen(Screen screen, String action, String rest) {
        switch (action) {
            case "key" -> {
                boolean ctrl = rest.startsWith("ctrl+");
                String name = ctrl ? rest.substring(5) : rest;
                int key = name.matches("[a-z0-9]") ? Character.toUpperCase(name.charAt(0))
                        : name.matches("\\d+") ? Integer.parseInt(name) : KEYS.getOrDefault(name, -1);
                if (key < 0) { System.out.println("unknown key: " + name); return; }
                minecraft.setLastInputType(InputType.KEYBOARD);
                screen.keyPressed(new KeyEvent(key, ctrl ? KeyEvent.CONTROL : 0));
            }
            case "type" -> { for (char c : rest.toCharArray()) screen.charTyped(c); }
            case "click" -> {
                boolean twice = rest.endsWith(" double");
                String target = twice ? rest.substring(0, rest.length() - 7) : rest;
                int[] at = point(target);
                if (at == null) { System.out.println("no text \"" + target + "\" on screen"); return; }
                mouseX = at[0]; mouseY = at[1];
                minecraft.setLastInputType(InputType.MOUSE);
                click(false);
                if (twice) click(true);
            }
            case "drag" -> {
                if (!rest.matches("-?\\d+( -?\\d+){3}")) { System.out.println("usage: drag X1 Y1 X2 Y2"); return; }
                int[] p = numbers(rest);
                mouseX = p[2]; mouseY = p[3];
                screen.mouseClicked(new MouseButtonEvent(p[0], p[1], 0), false);
                screen.mouseDragged(new MouseButtonEvent(p[2], p[3], 0), p[2] - p[0], p[3] - p[1]);
                screen.mouseReleased(new MouseButtonEvent(p[2], p[3], 0));
            }
            case "wheel" -> {
                if (!rest.matches("-?\\d+ -?\\d+ -?[\\d.]+")) { System.out.println("usage: wheel X Y AMOUNT"); return; }
                String[] parts = rest.split(" ");
                mouseX = Integer.parseInt(parts[0]); mouseY = Integer.parseInt(parts[1]);
                screen.mouseScrolled(mouseX, mouseY, 0, Double.parseDouble(parts[2]));
            }
            case "narrate" -> {
                AbstractWidget focused = screen.getFocused();
                if (focused == null) { System.out.println("narrate: nothing is focused"); return; }
                List<String> parts = new ArrayList<>();
                focused.updateNarration((type, text) -> parts.add(type + ": " + text.getString()));
                System.out.println("narrate: " + String.join(" | ", parts));
            }
        }
    }

    private static void click(boolean doubleClick) {
        MouseButtonEvent event = new MouseButtonEvent(mouseX, mouseY, 0);
        Screen screen = minecraft.gui.screen();
        if (screen == null) return;
        screen.mouseClicked(event, doubleClick);
        if (minecraft.gui.screen() != null) minecraft.gui.screen().mouseReleased(event);
    }

    /** "X Y", or the middle of the topmost text drawn in the last frame that is TEXT, or else holds it. */
    private static int[] point(String target) {
        if (target.matches("-?\\d+ -?\\d+")) return numbers(target);
        GuiGraphicsExtractor.Text found = null;
        for (GuiGraphicsExtractor.Text t : frame.texts()) if (t.text().strip().equals(target)) found = t;
        if (found == null) for (GuiGraphicsExtractor.Text t : frame.texts()) if (t.text().contains(target)) found = t;
        return found == null ? null : new int[] {found.centerX(), found.centerY()};
    }

    private static int[] numbers(String text) { return Arrays.stream(text.split(" ")).mapToInt(Integer::parseInt).toArray(); }
}
