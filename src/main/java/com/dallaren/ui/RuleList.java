/*
 * Draws a scrollable, clipped column of fixed-height rows that it pulls fresh from a supplier on
 * every render, click, key and narration call, so the list can change between calls. Each row is
 * painted as a main button plus an optional delete button or badge. Those buttons are rebuilt each
 * frame with empty actions, so mouseClicked hit-tests the same coordinates itself and runs the
 * row's callbacks. A right-edge strip works as a scrollbar that can be dragged or wheeled. The
 * fields offset (first visible row) and selected (keyboard cursor) are shared by all handlers and
 * are re-clamped before use, because the supplied list can shrink.
 */
package com.dallaren.ui;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public final class RuleList extends AbstractWidget {
    /**
     * Row pitch in pixels; buttons are drawn ROW-6 tall, which leaves a gap under each row where
     * clicks only select.
     */
    private static final int ROW = 26;
    /**
     * The edit and delete callbacks may be null. A non-null delete takes the right-side slot ahead
     * of the badge. The selected flag only sets the button highlight and is separate from the
     * keyboard cursor field.
     */
    public record Row(String label, String detail, int color, boolean selected,
                      String badge, Runnable select, Runnable edit, Runnable delete) {}

    private final Supplier<List<Row>> rows;
    private final String emptyText;
    private int offset;
    private int selected;
    private boolean draggingThumb;

    public RuleList(int x,int y,int w,int h,String title,String empty,Supplier<List<Row>> rows) {
        super(x,y,w,h,Component.literal(title));
        this.rows=rows;
        this.emptyText=empty;
    }

    /**
     * Number of whole rows that fit, never less than one; a height of 100 gives 3.
     */
    private int cap(){return Math.max(1,height/ROW);}
    /**
     * Keeps offset within 0..size-cap and selected within 0..size-1; on an empty list both become
     * 0.
     */
    private void clamp(){offset=Math.clamp(offset,0,Math.max(0,rows.get().size()-cap()));selected=Math.clamp(selected,0,Math.max(0,rows.get().size()-1));}
    public int firstVisibleRow(){clamp();return offset;}

    @Override protected void extractWidgetRenderState(GuiGraphicsExtractor g,int mx,int my,float d){
        clamp();
        List<Row> list=rows.get();
        g.enableScissor(getX(),getY(),getX()+width,getY()+height);
        if(list.isEmpty()) UiTheme.label(g,emptyText,getX()+width/2,getY()+10,width-16,UiTheme.MUTED);
        for(int i=offset;i<Math.min(list.size(),offset+cap());i++){
            Row row=list.get(i);
            int y=getY()+(i-offset)*ROW;
            boolean hover=mx>=getX()&&mx<getX()+width-8&&my>=y&&my<y+ROW-2;
            int right=getX()+width-8;
            // Width taken from the main button: 32 for a delete button, 48 for a badge, otherwise
            // none.
            int reserved=row.delete()!=null?32:row.badge().isEmpty()?0:48;
            new ActionButton(getX()+2,y,width-10-reserved,ROW-6,row.label(),()->{}).selected(row::selected).extractRenderState(g,mx,my,d);
            if(row.delete()!=null) new ActionButton(right-26,y,23,ROW-6,"x",()->{}).extractRenderState(g,mx,my,d);
            else if(!row.badge().isEmpty()) new ActionButton(right-43,y,39,ROW-6,row.badge(),()->{}).extractRenderState(g,mx,my,d);
            if(hover)g.setTooltipForNextFrame(Component.literal(row.label()+"\n"+row.detail()),mx,my);
        }
        if(list.size()>cap()){
            // Thumb length is proportional to the visible share, with a minimum of 12. With height
            // 100, cap 3 and 10 rows it is 30, and at offset 7 its top sits at 70, so it touches
            // the bottom.
            int bar=Math.max(12,height*cap()/list.size());
            int y=getY()+(height-bar)*offset/Math.max(1,list.size()-cap());
            g.fill(getX()+width-5,getY(),getX()+width-1,getY()+height,UiTheme.SURFACE);g.fill(getX()+width-5,y,getX()+width-1,y+bar,UiTheme.ACCENT);
        }
        g.disableScissor();
    }

    @Override public boolean mouseClicked(MouseButtonEvent event,boolean doubleClick){
        if(!active||!visible||!ActionButton.primaryClick(event)||!isMouseOver(event.x(),event.y()))return false;
        setFocused(true);clamp();
        // The rightmost 8 pixels start a thumb drag only when rows overflow; otherwise clicks
        // there fall through to row handling.
        if(event.x()>=getX()+width-8&&rows.get().size()>cap()){draggingThumb=true;moveThumb(event.y());return true;}
        int i=(int)(event.y()-getY())/ROW;
        int index=offset+i;
        List<Row> list=rows.get();
        if(i<cap()&&index<list.size()){
            selected=index;Row r=list.get(index);int y=getY()+i*ROW;
            // clicks in the gap below a row or outside the buttons only select
            if(!(event.y()>=y+(ROW-6)||event.x()<getX()+2||event.x()>=getX()+width-8)){
                // This range matches the drawn x button, which spans right-26 to right-3.
                if(event.x()>=getX()+width-34&&event.x()<getX()+width-11&&event.y()>=y&&event.y()<y+(ROW-6)&&r.delete()!=null) r.delete().run();
                else {r.select().run();if(doubleClick&&r.edit()!=null)r.edit().run();}
                ActionButton.clickSound();clamp();
            }
        }
        // Consumes every primary click inside the widget, even one that hits no row.
        return true;
    }
    /**
     * Maps the pointer's fraction of the height onto 0..max. With height 100, 7 hidden rows and
     * the pointer 50 below the top, this gives round(50/99*7)=4.
     */
    private void moveThumb(double mouseY){int max=Math.max(0,rows.get().size()-cap());offset=Math.clamp((int)Math.round((mouseY-getY())/Math.max(1,height-1)*max),0,max);}
    @Override public boolean mouseDragged(MouseButtonEvent event,double dx,double dy){if(!draggingThumb)return false;moveThumb(event.y());return true;}
    @Override public boolean mouseReleased(MouseButtonEvent event){boolean result=draggingThumb;draggingThumb=false;return result;}
    /**
     * Moves exactly one row per event whatever the wheel amount; a positive vy scrolls toward the
     * top.
     */
    @Override public boolean mouseScrolled(double mx,double my,double hx,double vy){if(!isMouseOver(mx,my)||vy==0)return false;offset-=(int)Math.signum(vy);clamp();return true;}
    @Override public boolean keyPressed(KeyEvent event){
        // Keys need focus, which a click on the widget grants; after a move, offset is nudged just
        // enough to keep the cursor on screen.
        if(!isFocused())return false;clamp();List<Row> list=rows.get();if(list.isEmpty())return false;
        // 265 (Up) and 264 (Down) move the selection
        if(event.key()==265||event.key()==264){selected=Math.clamp(selected+(event.key()==265?-1:1),0,list.size()-1);if(selected<offset)offset=selected;if(selected>=offset+cap())offset=selected-cap()+1;return true;}
        // Indexing is valid here because clamp ran and the list is non-empty.
        Row row=list.get(selected);
        if(event.key()==257||event.key()==32){row.select().run();return true;}
        // Deletion may shrink the list, so offset and selected are re-clamped.
        if(event.key()==261&&row.delete()!=null){row.delete().run();clamp();return true;}
        return false;
    }
    @Override protected void updateWidgetNarration(NarrationElementOutput output){
        clamp();List<Row> list=rows.get();output.add(NarratedElementType.TITLE,getMessage());
        if(!list.isEmpty()){Row row=list.get(selected);output.add(NarratedElementType.USAGE,Component.literal(row.label()+". "+row.detail()+". Arrows navigate; Enter activates; Delete removes."));}
    }
}
