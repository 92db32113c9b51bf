/*
 * Stand-in for the game's renderer front, GuiGraphicsExtractor. It paints each frame into an image
 * (two pixels for each GUI pixel, saved as PNG on request) and records every text drawn with its
 * box, and the tooltip, so that the game loop can print them and click on them. Texts outside the
 * scissor box are clipped and not recorded.
 */
package net.minecraft.client.gui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.network.chat.Component;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class GuiGraphicsExtractor {
    public record Text(String text, int x1, int y1, int x2, int y2) {
        public int centerX() { return (x1 + x2) / 2; }
        public int centerY() { return (y1 + y2) / 2; }
    }
    private static final int SCALE = 2;
    private final int width, height;
    private final BufferedImage image;
    private final Graphics2D g2;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final List<Text> texts = new ArrayList<>();
    private Rectangle scissor;
    private String tooltip;
    private int tooltipX, tooltipY;

    public GuiGraphicsExtractor(int width, int height) {
        this.width = width; this.height = height;
        image = new BufferedImage(width * SCALE, height * SCALE, BufferedImage.TYPE_INT_RGB);
        g2 = image.createGraphics();
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 8));
        g2.setColor(new Color(0x3A5F2E)); g2.fillRect(0, 0, image.getWidth(), image.getHeight());
    }

    public Matrix3x2fStack pose() { return pose; }
    /**
     * Only one scissor box is kept, so a nested call replaces the outer box and disableScissor
     * removes clipping entirely; the game's GUI graphics keeps a stack of boxes and restores the
     * outer one on disable.
     */
    public void enableScissor(int x1, int y1, int x2, int y2) { scissor = new Rectangle(x1, y1, x2 - x1, y2 - y1); }
    public void disableScissor() { scissor = null; }
    /** Later draws already lie above earlier ones in this painter, so a new stratum needs nothing. */
    public void nextStratum() {}

    private void prepare(int color) {
        g2.setTransform(new AffineTransform());
        g2.setClip(scissor == null ? null : new Rectangle(scissor.x * SCALE, scissor.y * SCALE, scissor.width * SCALE, scissor.height * SCALE));
        g2.scale(SCALE, SCALE);
        g2.transform(new AffineTransform(pose.m00, pose.m01, pose.m10, pose.m11, pose.m20, pose.m21));
        // A colour whose alpha byte is zero is painted opaque here, whereas the game blends by
        // alpha, so such a fill or text would not show there.
        g2.setColor(new Color((color >>> 24) == 0 ? color | 0xFF000000 : color, true));
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        prepare(color);
        g2.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void outline(int x, int y, int w, int h, int color) {
        fill(x, y, x + w, y + 1, color); fill(x, y + h - 1, x + w, y + h, color);
        fill(x, y + 1, x + 1, y + h - 1, color); fill(x + w - 1, y + 1, x + w, y + h - 1, color);
    }

    public void centeredText(Font font, String text, int x, int y, int color) { text(font, text, x - font.width(text) / 2, y, color); }
    public void centeredText(Font font, Component text, int x, int y, int color) { text(font, text, x - font.width(text) / 2, y, color); }
    public void text(Font font, String text, int x, int y, int color) { text(font, Component.literal(text), x, y, color); }

    public void text(Font font, Component text, int x, int y, int color) {
        Vector2f a = pose.transformPosition(new Vector2f(x, y)), b = pose.transformPosition(new Vector2f(x + font.width(text), y + 9));
        Text box = new Text(text.getString(), Math.round(a.x), Math.round(a.y), Math.round(b.x), Math.round(b.y));
        if (!box.text().isBlank() && (scissor == null || scissor.contains(box.centerX(), box.centerY()))) texts.add(box);
        int[] cursor = {x};
        BiConsumer<String, Integer> painter = (piece, rgb) -> {
            prepare(rgb == null ? color : 0xFF000000 | rgb);
            for (int i = 0; i < piece.length(); i++) g2.drawString(String.valueOf(piece.charAt(i)), cursor[0] + i * Font.CHAR_WIDTH, y + 8);
            cursor[0] += font.width(piece);
        };
        text.visit(null, painter);
    }

    public void setTooltipForNextFrame(Component text, int x, int y) { tooltip = text.getString(); tooltipX = x; tooltipY = y; }

    /** Draws the tooltip above everything else; the frame is then complete. */
    public void finish(Font font) {
        if (tooltip == null) return;
        String[] lines = tooltip.split("\n");
        int w = 0; for (String line : lines) w = Math.max(w, font.width(line));
        int x = Math.min(tooltipX + 12, width - w - 4), y = Math.max(2, tooltipY - 12);
        int drawn = texts.size();
        fill(x - 3, y - 3, x + w + 3, y + lines.length * 10 + 1, 0xF0100010);
        prepare(0xFF5000FF); g2.setStroke(new BasicStroke(0.5f)); g2.drawRect(x - 3, y - 3, w + 6, lines.length * 10 + 4);
        for (int i = 0; i < lines.length; i++) text(font, lines[i], x, y + i * 10, 0xFFFFFFFF);
        texts.subList(drawn, texts.size()).clear();
    }

    public List<Text> texts() { return texts; }
    public String tooltip() { return tooltip; }
    public BufferedImage image() { return image; }
    public int width() { return width; }
    public int height() { return height; }
}
