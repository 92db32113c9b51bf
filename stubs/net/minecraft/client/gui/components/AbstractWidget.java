/*
 * Stand-in for the game's AbstractWidget: a box with a message, active and visible flags, focus and
 * an optional tooltip. extractRenderState draws a visible widget and its tooltip under the pointer;
 * the mouse, key and character handlers do nothing unless a widget overrides them, except that a
 * left click over an active widget calls onClick.
 */
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    protected int width, height;
    public boolean active = true, visible = true;
    protected boolean isHovered;
    private final int x, y;
    private Component message;
    private boolean focused;
    private Tooltip tooltip;

    public AbstractWidget(int x, int y, int width, int height, Component message) { this.x = x; this.y = y; this.width = width; this.height = height; this.message = message; }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public Component getMessage() { return message; }
    public void setMessage(Component value) { message = value; }
    public boolean isFocused() { return focused; }
    public void setFocused(boolean value) { focused = value; }
    public void setTooltip(Tooltip value) { tooltip = value; }
    public boolean isMouseOver(double mx, double my) { return active && visible && mx >= x && my >= y && mx < x + width && my < y + height; }

    public final void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float delta) {
        if (!visible) return;
        // Unlike the game, which sets hover from the pointer's position and the scissor box alone,
        // hover here also needs the widget to be active, so a disabled widget is never hovered.
        isHovered = isMouseOver(mx, my);
        extractWidgetRenderState(g, mx, my, delta);
        // The game also shows the tooltip for a widget focused from the keyboard; here only
        // pointer hover does.
        if (tooltip != null && isHovered) g.setTooltipForNextFrame(tooltip.message(), mx, my);
    }
    protected abstract void extractWidgetRenderState(GuiGraphicsExtractor g, int mx, int my, float delta);
    protected abstract void updateWidgetNarration(NarrationElementOutput output);
    public final void updateNarration(NarrationElementOutput output) { updateWidgetNarration(output); }

    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (!active || !visible || event.button() != 0 || !isMouseOver(event.x(), event.y())) return false;
        onClick(event, doubleClick);
        return true;
    }
    public void onClick(MouseButtonEvent event, boolean doubleClick) {}
    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) { return false; }
    public boolean mouseReleased(MouseButtonEvent event) { return false; }
    public boolean mouseScrolled(double mx, double my, double horizontal, double vertical) { return false; }
    public boolean keyPressed(KeyEvent event) { return false; }
    public boolean charTyped(char character) { return false; }
}
