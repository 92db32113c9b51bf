/*
 * Stand-in for the game's chat Component: a tree of literal texts, each with an optional colour that
 * its children inherit.
 */
package net.minecraft.network.chat;

import java.util.function.BiConsumer;

public interface Component {
    String getString();
    MutableComponent copy();
    /** Hands each piece of text to the visitor in order, with its colour (null for the default). */
    void visit(Integer inherited, BiConsumer<String, Integer> visitor);
    static MutableComponent literal(String text) { return new MutableComponent(text); }
    static MutableComponent empty() { return literal(""); }
}
