/*
 * Stand-in for the game's Screen: a titled set of widgets. init(Minecraft, int, int) sizes the
 * screen, drops its widgets and calls init(), so returning to a screen rebuilds it. Clicks go to the
 * first widget that takes them, which gets the focus; drags and releases go to the focused widget,
 * the wheel to the widgets, keys and typed characters to the focused widget. Escape closes the
 * screen and Tab moves the focus to the next active widget.
 */
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    public int width, height;
    protected Minecraft minecraft;
    protected Font font;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private AbstractWidget focused;
    private boolean dragging;

    protected Screen(Component title) { this.title = title; }
    public Component getTitle() { return title; }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft; this.font = minecraft.font; this.width = width; this.height = height;
        rebuildWidgets();
    }
    protected void init() {}
    protected void rebuildWidgets() { widgets.clear(); setFocused(null); init(); }
    protected <T extends AbstractWidget> T addRenderableWidget(T widget) { widgets.add(widget); return widget; }
    protected void setInitialFocus(AbstractWidget widget) { setFocused(widget); }
    public AbstractWidget getFocused() { return focused; }
    public void setFocused(AbstractWidget widget) {
        if (focused != null && focused != widget) focused.setFocused(false);
        focused = widget;
        if (widget != null) widget.setFocused(true);
    }

    public void tick() {}
    public void removed() {}
    public boolean isPauseScreen() { return true; }
    public void onClose() { minecraft.gui.setScreen(null); }

    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        for (AbstractWidget widget : List.copyOf(widgets)) {
            if (widget.mouseClicked(event, doubleClick)) { setFocused(widget); dragging = event.button() == 0; return true; }
        }
        return false;
    }
    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) { return dragging && focused != null && focused.mouseDragged(event, dx, dy); }
    public boolean mouseReleased(MouseButtonEvent event) { dragging = false; return focused != null && focused.mouseReleased(event); }
    public boolean mouseScrolled(double mx, double my, double horizontal, double vertical) {
        for (AbstractWidget widget : List.copyOf(widgets)) if (widget.mouseScrolled(mx, my, horizontal, vertical)) return true;
        return false;
    }
    public boolean keyPressed(KeyEvent event) {
        if (event.isEscape()) { onClose(); return true; }
        if (focused != null && focused.keyPressed(event)) return true;
        if (event.key() != 258) return false;
        List<AbstractWidget> usable = widgets.stream().filter(w -> w.active && w.visible).toList();
        if (!usable.isEmpty()) setFocused(usable.get((usable.indexOf(focused) + 1) % usable.size()));
        return true;
    }
    public boolean charTyped(char character) { return focused != null && focused.charTyped(character); }

    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        for (AbstractWidget widget : List.copyOf(widgets)) widget.extractRenderState(g, mouseX, mouseY, delta);
    }
}
