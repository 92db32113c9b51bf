/*
 * Stand-in for the game's Button: a left click runs its OnPress and plays the click sound; it draws
 * a plain box sprite (lighter while highlighted) under its centred message, and narrates its
 * message and how to use it.
 */
package net.minecraft.client.gui.components;

import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.sounds.SoundEvents;

public class Button extends AbstractWidget {
    public interface OnPress { void onPress(Button button); }
    public interface CreateNarration { MutableComponent createNarrationMessage(Supplier<MutableComponent> defaultMessage); }
    public static final CreateNarration DEFAULT_NARRATION = Supplier::get;

    public static final class Builder {
        private final Component message; private final OnPress onPress;
        private int x, y, width = 150, height = 20; private Tooltip tooltip;
        private Builder(Component message, OnPress onPress) { this.message = message; this.onPress = onPress; }
        public Builder bounds(int x, int y, int width, int height) { this.x = x; this.y = y; this.width = width; this.height = height; return this; }
        public Builder tooltip(Tooltip value) { tooltip = value; return this; }
        public Button build() { Button button = new Button(x, y, width, height, message, onPress, DEFAULT_NARRATION); button.setTooltip(tooltip); return button; }
    }

    private final OnPress onPress;
    private final CreateNarration narration;
    private BooleanSupplier highlighted;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress, CreateNarration narration) {
        super(x, y, width, height, message);
        this.onPress = onPress; this.narration = narration;
    }
    public static Builder builder(Component message, OnPress onPress) { return new Builder(message, onPress); }
    public static void playButtonClickSound(SoundManager sounds) { sounds.play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F, 0.25F)); }

    /**
     * Enter, Space and keypad Enter do nothing on a focused button here, because keyPressed is not
     * overridden; the game's buttons press on those keys.
     */
    @Override public void onClick(MouseButtonEvent event, boolean doubleClick) { onPress.onPress(this); }
    @Override public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (!super.mouseClicked(event, doubleClick)) return false;
        playButtonClickSound(Minecraft.getInstance().getSoundManager());
        return true;
    }
    public void setOverrideRenderHighlightedSprite(BooleanSupplier value) { highlighted = value; }

    @Override protected void extractWidgetRenderState(GuiGraphicsExtractor g, int mx, int my, float delta) { extractContents(g, mx, my, delta); }
    protected void extractContents(GuiGraphicsExtractor g, int mx, int my, float delta) {
        extractDefaultSprite(g);
        // Text wider than the button is drawn past its edges here, whereas the game clips it and
        // scrolls it back and forth.
        g.centeredText(Minecraft.getInstance().font, getMessage(), getX() + width / 2, getY() + (height - 8) / 2, active ? 0xFFFFFFFF : 0xFFA0A0A0);
    }
    protected void extractDefaultSprite(GuiGraphicsExtractor g) {
        boolean lit = active && (highlighted != null ? highlighted.getAsBoolean() : isHovered || isFocused());
        g.fill(getX(), getY(), getX() + width, getY() + height, !active ? 0xFF2A2A2A : lit ? 0xFF5C5C66 : 0xFF3C3C44);
        g.outline(getX(), getY(), width, height, lit ? 0xFFFFFFFF : 0xFF101010);
    }

    protected void defaultButtonNarrationText(NarrationElementOutput output) {
        output.add(NarratedElementType.TITLE, narration.createNarrationMessage(() -> Component.literal("Button: " + getMessage().getString())));
        if (active) output.add(NarratedElementType.USAGE, Component.literal(isFocused() ? "Press Enter to activate" : "Click to activate"));
    }
    @Override protected void updateWidgetNarration(NarrationElementOutput output) { defaultButtonNarrationText(output); }
}
