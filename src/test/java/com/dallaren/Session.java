/*
 * Plays a scripted session in the stand-in game, in a fresh JVM (Mixin bootstraps once per JVM),
 * through the launcher as a player starts it, and reads what the game loop printed.
 */
package com.dallaren;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

final class Session {
    private Session() {}

    static String play(Path gameDir, String... actions) throws IOException, InterruptedException {
        Process game = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp", System.getProperty("java.class.path"),
                "launcher.Launch", "--username", "Steve", "--gameDir", gameDir.toString()).redirectErrorStream(true).start();
        try (OutputStream in = game.getOutputStream()) { in.write((String.join("\n", actions) + "\n").getBytes(StandardCharsets.UTF_8)); }
        String out = new String(game.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(game.waitFor(60, TimeUnit.SECONDS), out);
        assertFalse(out.contains("\tat "), out);
        return out;
    }

    /** Writes the config file that the mod reads at start. */
    static void config(Path gameDir, String json) throws IOException {
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/dallaren.json"), json);
    }

    /** The indented lines printed under the n-th header that starts with head ("chat:" or "screen:"). */
    static List<String> block(String out, String head, int n) {
        List<String> lines = new ArrayList<>();
        int seen = -1;
        for (String line : out.split("\n")) {
            if (line.startsWith(head)) { seen++; if (seen == n) lines.add(line); continue; }
            if (seen == n && line.startsWith(">")) break;
            if (seen == n) lines.add(line.strip());
        }
        return lines;
    }

    static boolean drawn(List<String> screen, String text) { return screen.stream().anyMatch(line -> line.startsWith("\"" + text + "\" at")); }

    static List<String> chat(String out, int n) { return block(out, "chat:", n).subList(1, block(out, "chat:", n).size()); }
}
