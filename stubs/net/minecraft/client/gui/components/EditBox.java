/*
 * Stand-in for the game's EditBox: a one-line text field that takes typed characters at its end and
 * Backspace while focused and active, keeps at most maxLength characters, shows its hint while
 * empty and calls the responder on every change.
 */
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) { super(x, y, width, height, message); this.font = font; }
    public void setMaxLength(int length) { maxLength = length; if (value.length() > length) change(value.substring(0, length)); }
    public void setValue(String text) { change(text.length() > maxLength ? text.substring(0, maxLength) : text); }
    public String getValue() { return value; }
    public void setHint(Component text) { hint = text; }
    public void setResponder(Consumer<String> callback) { responder = callback; }
    private void change(String text) { value = text; if (responder != null) responder.accept(value); }

    @Override public boolean charTyped(char character) {
        if (!active || !visible || !isFocused()) return false;
        if (character >= ' ' && character != '§' && character != 127 && value.length() < maxLength) change(value + character);
        return true;
    }
    @Override public boolean keyPressed(KeyEvent event) {
        // Only Backspace is handled here, with or without Ctrl; the game's EditBox also handles
        // Delete, the arrows, Home and End, and Ctrl shortcuts such as select-all, copy and paste,
        // and Ctrl+Backspace deletes a word.
        if (!active || !visible || !isFocused() || event.key() != 259) return false;
        if (!value.isEmpty()) change(value.substring(0, value.length() - 1));
        return true;
    }

    @Override protected void extractWidgetRenderState(GuiGraphicsExtractor g, int mx, int my, float delta) {
        g.fill(getX(), getY(), getX() + width, getY() + height, 0xFF000000);
        g.outline(getX(), getY(), width, height, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        String shown = value + (isFocused() && active ? "_" : "");
        int room = (width - 8) / Font.CHAR_WIDTH;
        if (shown.length() > room) shown = shown.substring(shown.length() - room);
        int y = getY() + (height - 8) / 2;
        if (value.isEmpty() && hint != null) g.text(font, font.plainSubstrByWidth(hint.getString(), width - 8), getX() + 4, y, 0xFF707070);
        if (!shown.isEmpty()) g.text(font, shown, getX() + 4, y, active ? 0xFFE0E0E0 : 0xFF707070);
    }
    @Override protected void updateWidgetNarration(NarrationElementOutput output) {
        output.add(NarratedElementType.TITLE, Component.literal("Edit box: " + (value.isEmpty() && hint != null ? hint.getString() : value)));
    }
}
