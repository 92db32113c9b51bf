/*
 * A button whose label, selected state and enabled state are read from suppliers on every frame
 * and set by chained calls after construction. Mouse clicks need the button enabled, the left
 * button and the pointer over it; it then takes focus, runs the action and plays the click sound.
 * Drawing reuses the standard button sprite while briefly overriding the active flag, then adds an
 * underline when selected, a clipped label and an optional chevron.
 */
package com.dallaren.ui;

import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class ActionButton extends Button {
    /**
     * Passed to UiTheme.chevron when drawing; subclasses can override it, and the base always
     * returns false.
     */
    protected boolean arrowExpanded() { return false; }
    private final Runnable action;
    private Supplier<String> label;
    private BooleanSupplier selected = () -> false;
    private BooleanSupplier enabled = () -> true;
    private boolean primary, danger, arrow;

    public ActionButton arrow() { arrow = true; return this; }

    public ActionButton(int x, int y, int w, int h, String text, Runnable action) {
        // The literal given here is replaced by setMessage from the label supplier on every draw
        // and narration.
        super(x, y, w, h, Component.literal(text), b -> action.run(), DEFAULT_NARRATION);
        label = () -> text;
        this.action = action;
    }
    public ActionButton label(Supplier<String> value) { label = value; return this; }
    public ActionButton selected(BooleanSupplier value) { selected = value; return this; }
    public ActionButton enabled(BooleanSupplier value) { enabled = value; return this; }
    public ActionButton primary() { primary = true; return this; }
    public ActionButton danger() { danger = true; return this; }
    /**
     * All three must hold before clicks, keys or the enabled colours apply.
     */
    public boolean enabledNow() { return active && visible && enabled.getAsBoolean(); }
    // GLFW numbers the left mouse button 0
    public static boolean primaryClick(MouseButtonEvent event) { return event.button() == 0; }
    public static void clickSound() {
        Minecraft client = Minecraft.getInstance();
        // Skips the sound when the client or its sound manager is missing instead of failing.
        if (client != null && client.getSoundManager() != null)
            playButtonClickSound(client.getSoundManager());
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (enabledNow() && primaryClick(event) && isMouseOver(event.x(), event.y())) {
            setFocused(true);
            onClick(event, doubleClick);
            clickSound();
            return true;
        }
        return false;
    }
    @Override public void onClick(MouseButtonEvent event, boolean second) { action.run(); }
    public boolean keyPressed(KeyEvent event) {
        // Keyboard activation requires focus as well as the enabled state, unlike mouse clicks,
        // which only need the pointer over the button.
        if (isFocused() && enabledNow() && (event.key() == 257 || event.key() == 335 || event.key() == 32)) {
            action.run(); clickSound(); return true;
        }
        return false;
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        boolean enabled = enabledNow(), on = selected.getAsBoolean();
        boolean keyboard = isFocused() && Minecraft.getInstance().getLastInputType().isKeyboard();
        boolean hovered = enabled && (isMouseOver(mouseX, mouseY) || keyboard);
        // active is set to enabledNow only while the sprite is drawn, so the sprite reflects the
        // supplier, then the widget's own flag is restored; the highlight shows on mouse hover or
        // keyboard focus.
        boolean wasActive = active; active = enabled; setOverrideRenderHighlightedSprite(() -> hovered); extractDefaultSprite(g);
        active = wasActive;
        // A one-pixel line, inset 3 pixels on each side and one pixel above the bottom edge, marks
        // the selected state.
        if (on) g.fill(getX() + 3, getY() + height - 2, getX() + width - 3, getY() + height - 1, UiTheme.ACCENT);
        String text = label.get();
        setMessage(Component.literal(text));
        // With an arrow, 14 pixels are reserved on the right, so a 100-wide button gets x offset
        // 43 and at most 72 pixels of text instead of 50 and 88; Math.max keeps the width at least
        // 1 on very narrow buttons.
        UiTheme.label(g, text, getX() + (width - (arrow ? 14 : 0)) / 2,
                getY() + (height - 9) / 2, Math.max(1, width - (arrow ? 28 : 12)), enabled ? UiTheme.TEXT : UiTheme.MUTED);
        if (arrow) UiTheme.chevron(g, getX() + width - 16, getY() + (height - 6) / 2, UiTheme.MUTED, arrowExpanded());
    }
    @Override public void updateWidgetNarration(NarrationElementOutput out) {
        // Refreshes the message from the supplier so narration reads the current label even if it
        // changed since the last draw.
        setMessage(Component.literal(label.get()));
        defaultButtonNarrationText(out);
    }
}
