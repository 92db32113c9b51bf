/*
 * Stand-in for the game's MutableComponent: a literal text with a colour and appended children.
 */
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.ChatFormatting;

/**
 * Style is only a colour here, unlike the game's MutableComponent, whose Style also carries bold,
 * italic, underline and click or hover events.
 */
public final class MutableComponent implements Component {
    private final String text;
    private Integer color;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text) { this.text = text; }
    public MutableComponent append(Component child) { siblings.add(child); return this; }
    public MutableComponent withStyle(ChatFormatting format) { color = format.color(); return this; }
    public MutableComponent withColor(Integer value) { color = value; return this; }
    @Override public String getString() { StringBuilder out = new StringBuilder(text); for (Component c : siblings) out.append(c.getString()); return out.toString(); }
    @Override public MutableComponent copy() { MutableComponent copy = new MutableComponent(text).withColor(color); copy.siblings.addAll(siblings); return copy; }
    @Override public void visit(Integer inherited, BiConsumer<String, Integer> visitor) {
        Integer own = color != null ? color : inherited;
        if (!text.isEmpty()) visitor.accept(text, own);
        for (Component c : siblings) c.visit(own, visitor);
    }
    @Override public String toString() { return getString(); }
}
