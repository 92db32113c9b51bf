/*
 * A popup editor for either one chat tab or one matching rule, chosen by the factory used, that
 * hands the result back through a callback and then returns to the parent config screen. The
 * factories copy an existing tab or rule into plain text and flag fields. build lays out widgets
 * whose responders write back into those fields and clear status. validationError runs every frame
 * to gate the apply button and show the error line. apply passes the fields to ConfigEditor's
 * putTab or putRule and closes only if that call does not throw.
 */
package com.dallaren.ui;

import com.dallaren.config.DallaRenConfig;
import com.dallaren.core.ConfigEditor;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;

public final class EditorScreen extends PanelScreen {
    private final DallaRenConfigScreen parent;
    private final ConfigEditor editor;
    private final boolean tabMode;
    private DallaRenConfig.TabConfig tab; private DallaRenConfig.FilterRule rule; private List<DallaRenConfig.FilterRule> rules;
    private Consumer<DallaRenConfig.TabConfig> tabSaved; private Consumer<DallaRenConfig.FilterRule> ruleSaved;
    /**
     * text serves as the tab name in tab mode and as the rule value in rule mode; sample is only
     * read on the test page and is never passed to apply.
     */
    private String text = "", hex = "598BD4", sample = "", variants = ""; private boolean sensitive, sound, testPage; private int mode; // 0 smart, 1 contains, 2 regex
    /**
     * legacyWhole marks a loaded non-regex whole-word rule without smart variants, which has no
     * dropdown entry of its own; it stays true until any mode is picked and keeps smartVariants
     * false on save.
     */
    private boolean legacyWhole; private EditBox textField, colorField, variantField;
    private EditorScreen(DallaRenConfigScreen p, ConfigEditor e, boolean tab, String title) { super(title); parent=p; editor=e; tabMode=tab; }
    /**
     * A null tab means create. The accent is masked to its low 24 bits and printed as six
     * uppercase hex digits, so 0xFF598BD4 opens as "598BD4".
     */
    public static EditorScreen tab(DallaRenConfigScreen p, ConfigEditor e, DallaRenConfig.TabConfig t, Consumer<DallaRenConfig.TabConfig> saved) { EditorScreen s=new EditorScreen(p,e,true,t==null?"Create chat tab":"Edit chat tab"); s.tab=t; s.tabSaved=saved; if(t!=null){s.text=t.name; s.hex=String.format("%06X",t.accent&0xFFFFFF); s.sound=t.soundAlert;} return s; }
    /**
     * Mode is derived as regex to 2, else whole-word to 0, else 1; a whole-word rule without smart
     * variants also lands on 0 but sets legacyWhole. Alternatives are joined with ", " so
     * alternatives() can split them back.
     */
    public static EditorScreen rule(DallaRenConfigScreen p, ConfigEditor e, List<DallaRenConfig.FilterRule> list, DallaRenConfig.FilterRule r, Consumer<DallaRenConfig.FilterRule> saved) { EditorScreen s=new EditorScreen(p,e,false,r==null?"Add matching rule":"Edit matching rule"); s.rules=list; s.rule=r; s.ruleSaved=saved; if(r!=null){s.text=r.value; s.sensitive=r.caseSensitive; s.mode=r.isRegex?2:(r.wholeWord?0:1); s.legacyWhole=!r.isRegex&&r.wholeWord&&!r.smartVariants; s.variants=r.alternatives==null?"":String.join(", ",r.alternatives);} return s; }
    @Override protected int preferredWidth() { return 420; }
    @Override protected int preferredHeight() { return 264; }
    @Override protected void build() {
        // build runs again on every rebuild, so field references are cleared first; the mode
        // dropdown's callback reads variantField and must not see a box from a previous build.
        textField=null; colorField=null; variantField=null;
        // Swatch size is capped at 24: with 396 px available, (396-42)/8 is 44, so 24 is used and
        // the row spans 8*24+42 = 234 px, centered. colorField is assigned later in this build,
        // before any swatch can be clicked.
        if(tabMode){ textField=input(left,panelY+46,right-left,"Tab name",text,v->{text=v;status="";}); textField.setMaxLength(32); int cols=8; int size=Math.min(24,(right-left-6*(cols-1))/cols); int widthAll=cols*size+6*(cols-1); int start=(left+right-widthAll)/2; for(int i=0;i<cols;i++) addRenderableWidget(new ColorSwatch(start+i*(size+6),panelY+80,size,i,()->hex,v->{hex=v;colorField.setValue("#"+v);status="";}));
            int half=(right-left-8)/2; colorField=input(left,panelY+112,half,"Optional #RRGGBB",hex,v->{hex=v;status="";}); colorField.setMaxLength(7); button(left+half+8,panelY+112,half,"Sound alerts",()->sound=!sound).label(()->"Sound alerts: "+(sound?"ON":"OFF")).selected(()->sound);
        } else {
            int half=(right-left-8)/2; button(left,panelY+34,half,"Rule",()->{testPage=false;refreshWidgets();}).selected(()->!testPage); button(left+half+8,panelY+34,half,"Test message",()->{testPage=true;refreshWidgets();}).selected(()->testPage);
            // Picking any mode clears legacyWhole. The variant box is editable only for Smart
            // Word, and it is unset while the test page is shown.
            if(testPage) textField=input(left,panelY+76,right-left,"Optional test message",sample,v->sample=v); else { textField=input(left,panelY+72,right-left,"Keyword or regex",text,v->{text=v;status="";}); dropdown(left,panelY+102,half,List.of("Smart Word","Exact Substring","Regex"),mode,i->{mode=i;legacyWhole=false;status="";if(variantField!=null)variantField.active=mode==0;});
                dropdown(left+half+8,panelY+102,half,List.of("Ignore case","Match case"),sensitive?1:0,i->sensitive=i==1);
                variantField=input(left,panelY+144,right-left,"Extra variants, separated by commas",variants,v->{variants=v;status="";}); variantField.active=mode==0; }
        }
        // The enabled check re-runs validationError each time, so the button follows every
        // keystroke.
        footer(tabMode?(tab==null?"Add tab":"Apply changes"):(rule==null?"Add rule":"Apply changes"),this::apply,this::onClose).enabled(()->validationError()==null);
        setInitialFocus(textField);
    }
    /**
     * Splits on commas, trims, drops blanks and exact duplicates: "a, ,B ,a" gives ["a","B"]; "a"
     * and "A" both stay.
     */
    private List<String> alternatives(){ return Arrays.stream(variants.split(",")).map(String::strip).filter(s->!s.isBlank()).distinct().toList(); }
    /**
     * Rule mode defers pattern checks to ConfigEditor.validateRule; the variant limits apply only
     * in Smart Word mode, since other modes ignore variants.
     */
    private String validationError(){ if(!tabMode){ String e=ConfigEditor.validateRule(text,mode==2); if(e!=null)return e; if(mode==0&&(alternatives().size()>32||alternatives().stream().anyMatch(s->s.length()>64))) return "Use up to 32 extra variants, each 64 characters or fewer."; return null; }
        if(text.isBlank()) return "Enter a tab name."; try{ConfigEditor.color(hex);}catch(IllegalArgumentException e){return e.getMessage();}
        // Names are compared ignoring case against the trimmed input, skipping the tab being
        // edited by identity, so renaming a tab to its own name passes.
        if(editor.draft.tabs.stream().anyMatch(t->t!=tab&&t.name.equalsIgnoreCase(text.strip()))) return "A tab with that name already exists."; return null; }
    /**
     * Builds an unsaved rule with the same flag derivation apply passes to putRule, so the test
     * page matches exactly as the saved rule would.
     */
    private DallaRenConfig.FilterRule previewRule(){ DallaRenConfig.FilterRule preview=new DallaRenConfig.FilterRule(text,mode==2,sensitive); preview.wholeWord=mode!=1; preview.smartVariants=mode==0&&!legacyWhole; preview.alternatives=alternatives(); return preview; }
    /**
     * The callback gets the object putRule or putTab returns before the screen closes; on
     * IllegalArgumentException the message goes to status and the editor stays open.
     */
    private void apply(){ try{ if(tabMode) tabSaved.accept(editor.putTab(tab,text,hex,sound)); else ruleSaved.accept(editor.putRule(rules,rule,text,mode==2,sensitive,mode!=1,mode==0&&!legacyWhole,alternatives())); onClose(); }catch(IllegalArgumentException e){status=e.getMessage();} }
    @Override protected void drawLabels(GuiGraphicsExtractor g) {
        // The preview chip is the text width plus 18, at least 80 and at most the panel width. If
        // the color does not parse, colorField is outlined instead of drawing the chip.
        if(tabMode){ UiTheme.label(g,"TAB NAME",(left+right)/2,panelY+34,right-left,UiTheme.MUTED); try{int accent=ConfigEditor.color(hex); int w=Math.min(right-left,Math.max(80,font.width(text)+18)); int x=(left+right-w)/2; UiTheme.box(g,x,panelY+142,w,20,UiTheme.SURFACE); g.outline(x,panelY+142,w,20,UiTheme.BORDER); g.fill(x+3,panelY+160,x+w-3,panelY+162,accent); UiTheme.label(g,text.isBlank()?"Tab preview":text,x+w/2,panelY+147,w-12,UiTheme.TEXT);}catch(IllegalArgumentException ignored){g.outline(colorField.getX(),colorField.getY(),colorField.getWidth(),22,UiTheme.DANGER);} UiTheme.label(g,tab!=null&&tab.builtIn()?"Built-in: ID locked; cannot delete":"Custom tab: editable and removable",(left+right)/2,panelY+70,right-left,UiTheme.MUTED);} else if(testPage){ g.centeredText(font,"TRY A CHAT MESSAGE",(left+right)/2,panelY+63,UiTheme.MUTED); if(validationError()==null&&!sample.isEmpty()){boolean match=previewRule().matches(sample); g.centeredText(font,match?"MATCH - this rule would apply":"NO MATCH - this rule would not apply",(left+right)/2,panelY+111,match?-3223858:UiTheme.MUTED);} g.centeredText(font,font.plainSubstrByWidth("Rule: "+text,right-left),(left+right)/2,panelY+132,UiTheme.MUTED); g.centeredText(font,"Smart words keep whole-word boundaries.",(left+right)/2,panelY+150,UiTheme.MUTED);} else { g.centeredText(font,"WORD / PHRASE / PATTERN",(left+right)/2,panelY+60,UiTheme.MUTED); g.centeredText(font,legacyWhole?"Legacy exact-word rule; choose a mode to change":"EXTRA SPELLINGS (SMART WORDS)",(left+right)/2,panelY+132,UiTheme.MUTED); }
        // Rule mode outlines the field for any error once text is non-empty; tab mode outlines it
        // only for a whitespace-only name.
        String e=validationError(); if(e!=null&&!text.isEmpty()&&!testPage&&(!tabMode||text.isBlank())) g.outline(textField.getX()-1,textField.getY()-1,textField.getWidth()+2,24,UiTheme.DANGER);
        // Shown only when status is empty, because PanelScreen draws status at the same row.
        if(status.isEmpty()&&e!=null) UiTheme.label(g,e,(left+right)/2,panelY+panelH-44,right-left,UiTheme.DANGER);
    }
    @Override public void onClose() { minecraft.gui.setScreen(parent); }
}
