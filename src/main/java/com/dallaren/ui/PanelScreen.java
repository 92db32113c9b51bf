/*
 * A base class for centered panel screens. init sizes the panel from the preferred size clamped to
 * the window, then calls the subclass's build, which adds widgets through the helper methods.
 * Dropdowns are tracked so an open popup takes mouse, scroll and key input before other widgets
 * and is drawn after them. refreshWidgets only sets a flag, and the rebuild runs in tick rather
 * than inside the click handler that asked for it.
 */
package com.dallaren.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class PanelScreen extends Screen {
    /**
     * left and right are inset 12 px from the panel edges; contentTop sits 60 px below the panel
     * top and contentBottom 54 px above its bottom, leaving room for the status and footer rows.
     */
    protected int panelX, panelY, panelW, panelH, left, right, contentTop, contentBottom; protected String status=""; protected final List<Dropdown> dropdowns=new ArrayList<>(); private boolean rebuildRequested;
    protected PanelScreen(String title){ super(Component.literal(title)); }
    protected int preferredWidth(){ return 420; } protected int preferredHeight(){ return 320; }
    /**
     * dropdowns is cleared because a rebuild calls init again. In a 400x240 window with preferred
     * 420x320: panelW 380, panelH 224, panelX 10, panelY 8.
     */
    @Override protected final void init(){ dropdowns.clear(); panelW=Math.min(preferredWidth(),width-20); panelH=Math.min(preferredHeight(),height-16); panelX=(width-panelW)/2; panelY=(height-panelH)/2; left=panelX+12; right=panelX+panelW-12; contentTop=panelY+60; contentBottom=panelY+panelH-54; build(); }
    protected abstract void build();
    protected void refreshWidgets(){ rebuildRequested=true; }
    @Override public void tick(){ if(rebuildRequested){ rebuildRequested=false; rebuildWidgets(); } }
    protected ActionButton button(int x,int y,int w,String text,Runnable action){ return addRenderableWidget(new ActionButton(x,y,w,20,text,action)); }
    protected Dropdown dropdown(int x,int y,int w,List<String> values,int selected,IntConsumer callback){ Dropdown d=addRenderableWidget(new Dropdown(x,y,w,values,selected,callback)); dropdowns.add(d); return d; }
    /**
     * The length limit defaults to 512; callers may lower it afterwards.
     */
    protected EditBox input(int x,int y,int w,String hint,String value,Consumer<String> callback){ EditBox box=new EditBox(font,x,y,w,20,Component.literal(hint)); box.setMaxLength(512); box.setValue(value); box.setHint(Component.literal(hint)); box.setResponder(callback); return addRenderableWidget(box); }
    /**
     * Apply is 122 px wide starting 105 px left of center and Cancel is 80 px starting 25 px right
     * of it; only the apply button is returned so callers can gate it.
     */
    protected ActionButton footer(String apply,Runnable action,Runnable cancel){ ActionButton ok=button((left+right)/2-105,panelY+panelH-30,122,apply,action).primary(); button((left+right)/2+25,panelY+panelH-30,80,"Cancel",cancel); return ok; }
    @Override public boolean isPauseScreen(){ return false; }
    /**
     * While any dropdown is open, the first open one consumes the click, so widgets beneath it
     * never receive it.
     */
    @Override public boolean mouseClicked(MouseButtonEvent event,boolean doubled){ for(Dropdown d:dropdowns) if(d.isOpen()) return d.popupClick(event,height); return super.mouseClicked(event,doubled); }
    @Override public boolean mouseScrolled(double x,double y,double h,double v){ for(Dropdown d:dropdowns) if(d.isOpen()) return d.popupScroll(v); return super.mouseScrolled(x,y,h,v); }
    /**
     * Escape only closes the open popup; other keys go to the dropdown and fall back to the
     * screen.
     */
    @Override public boolean keyPressed(KeyEvent event){ for(Dropdown d:dropdowns) if(d.isOpen()){ if(event.isEscape()){d.close();return true;} return d.keyPressed(event)||super.keyPressed(event); } return super.keyPressed(event); }
    @Override public void extractRenderState(GuiGraphicsExtractor graphics,int mouseX,int mouseY,float delta){
        // The title, then subclass labels, then widgets are drawn, so widgets sit above the
        // labels.
        graphics.centeredText(font,title,(left+right)/2,panelY+13,-1); drawLabels(graphics); super.extractRenderState(graphics,mouseX,mouseY,delta);
        // Status is cut to the panel width; hovering its row shows the full text as a tooltip.
        if(!status.isEmpty()){ graphics.centeredText(font,font.plainSubstrByWidth(status,right-left),(left+right)/2,panelY+panelH-44,UiTheme.MUTED); if(mouseY>=panelY+panelH-46&&mouseY<panelY+panelH-33) graphics.setTooltipForNextFrame(Component.literal(status),mouseX,mouseY); }
        for(Dropdown d:dropdowns) d.drawPopup(graphics,mouseX,mouseY,height);
    }
    protected void drawLabels(GuiGraphicsExtractor graphics){}
}
