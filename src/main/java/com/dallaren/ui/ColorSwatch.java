/*
 * Square button for one of eight preset colours. Clicking passes its hex string to the change
 * callback. It draws its colour inset in a box, with an outline that brightens when the current
 * value matches.
 */
package com.dallaren.ui;

import com.dallaren.core.ConfigEditor;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public final class ColorSwatch extends ActionButton {
    /**
     * NAMES and HEX are parallel by index, so a constructor index outside 0–7 throws.
     */
    public static final String[] NAMES = {"Blue", "Emerald", "Amber", "Rose", "Purple", "Cyan", "Orange", "Slate"};
    public static final String[] HEX = {"598BD4", "55AF85", "D6AD60", "CE7D91", "A48ACD", "62ADBD", "CC905F", "8793A5"};
    private final int color; private final BooleanSupplier chosen;
    /**
     * The match ignores case and a leading '#', so a stored value in either form still counts as
     * chosen.
     */
    public ColorSwatch(int x, int y, int size, int index, Supplier<String> current, Consumer<String> change) { super(x, y, size, size, NAMES[index], () -> change.accept(HEX[index])); this.color = ConfigEditor.color(HEX[index]); this.chosen = () -> HEX[index].equalsIgnoreCase(current.get().replace("#", "")); }
    public boolean chosen() { return chosen.getAsBoolean(); }
    @Override protected void extractContents(GuiGraphicsExtractor g, int mx, int my, float delta) {
        // Colour is filled 4 pixels inside the box's edge.
        UiTheme.box(g, getX(), getY(), getWidth(), getHeight(), UiTheme.SURFACE); g.fill(getX() + 4, getY() + 4, getX() + getWidth() - 4, getY() + getHeight() - 4, color);
        g.outline(getX(), getY(), getWidth(), getHeight(), chosen() ? 0xFFFFFFFF : UiTheme.BORDER);
        if (isMouseOver(mx, my) || isFocused()) g.setTooltipForNextFrame(getMessage(), mx, my);
    }
}
