/*
 * The main settings screen: four pages, chosen by page, edit a ConfigEditor draft built from
 * DallaRenClient.config, and nothing is written until Save & Close passes the draft to
 * DallaRenClient.save. build draws the page buttons and footer, then one of general, friends or
 * rules; rules serves both page 1 (the selected tab's matching rules) and page 2 (muted words).
 * Edits that change the widget list call refreshWidgets, which PanelScreen runs on the next tick.
 * Tab and rule edits open EditorScreen, whose callbacks update selection and status here.
 */
package com.dallaren.ui;

import com.dallaren.DallaRenClient;
import com.dallaren.config.DallaRenConfig;
import com.dallaren.core.ConfigEditor;

import java.io.IOException;
import java.util.List;

import net.minecraft.client.gui.screens.Screen;

public final class DallaRenConfigScreen extends PanelScreen {
    /**
     * selected is the tab id chosen on page 1. viewTab starts at the router's active tab and is
     * applied through ChatAdapter.select only after a successful save. selectedRule is matched by
     * identity.
     */
    private final Screen parent; private final ConfigEditor editor; private int page, preset; private String selected="mentions"; private String friendInput=""; private String viewTab=DallaRenClient.router.active(); private DallaRenConfig.FilterRule selectedRule;
    /**
     * Any config load error is shown as the initial status line.
     */
    public DallaRenConfigScreen(Screen parent) { super("Fancy Chat"); this.parent=parent; editor=new ConfigEditor(DallaRenClient.config); status=DallaRenClient.loadError; }
    @Override protected void build() {
        String[] pages={"General","Tabs & Rules","Muted Words","Friends"}; int w=(right-left-18)/4;
        // id is a per-iteration copy for the lambda. Clicking the current page does nothing;
        // switching clears the selected rule and status.
        for(int i=0;i<pages.length;i++){ int id=i; button(left+i*(w+6),panelY+34,w,pages[i],()->{if(page!=id){page=id;selectedRule=null;status="";refreshWidgets();}}).selected(()->page==id); }
        // ChatAdapter.select and close run only after save succeeds; on IOException the screen
        // stays open with the message.
        footer("Save & Close",()->{try{DallaRenClient.save(editor.draft);ChatAdapter.select(viewTab);onClose();}catch(IOException e){status="Could not save: "+e.getMessage();}},this::onClose);
        if(page==0) general(); else if(page==3) friends(); else rules();
    }
    /**
     * A rejected name keeps the input and shows the message; success clears friendInput and
     * rebuilds so the box shows empty.
     */
    private void friends(){input(left,contentTop,right-left-86,"Minecraft username",friendInput,v->friendInput=v); button(right-80,contentTop,80,"Add",()->{try{editor.draft.addFriend(friendInput);friendInput="";status="Friend added to this draft. Save to refresh Friends chat.";refreshWidgets();}catch(IllegalArgumentException e){status=e.getMessage();}}).primary();
        // The row supplier re-reads the draft's friend list, so removals show without a rebuild.
        addRenderableWidget(new RuleList(left,contentTop+28,right-left,contentBottom-contentTop-54,"Friends","Add a player to see their messages here.",()->editor.draft.friends.stream().map(name->new RuleList.Row(name,"Messages appear in your Friends tab",UiTheme.TEXT,false,"",()->{},null,()->{editor.draft.friends.remove(name);status="Removed "+name+" from Friends. Save to apply.";})).toList()));
        button(left,contentBottom-22,right-left,"Create Friends tab",()->{editor.draft.ensureFriendsTab();status="Friends tab ready. Save & Close to apply.";});
    }
    /**
     * current stays 0 when viewTab matches no tab; if ids repeat, the last match wins.
     */
    private void general(){ DallaRenConfig.GeneralSettings g=editor.draft.general; List<DallaRenConfig.TabConfig> tabs=editor.draft.tabs; int current=0; for(int i=0;i<tabs.size();i++) if(tabs.get(i).id.equals(viewTab)) current=i;
        // The chosen index maps back into the same tabs list the labels were built from.
        dropdown(left,contentTop,right-left-108,tabs.stream().map(t->"View: "+t.name).toList(),current,i->viewTab=tabs.get(i).id); button(right-102,contentTop,102,"Latest messages",()->{ChatAdapter.goBottom();onClose();});
        // Each toggle flips the draft's general flag directly; the row's on state is captured when
        // the supplier builds the list.
        addRenderableWidget(new RuleList(left,contentTop+27,right-left,contentBottom-contentTop-56,"General settings","",()->List.of(
            toggle("Enable Fancy Chat","Apply channel and word filters",g.enabled,()->g.enabled=!g.enabled),toggle("Combine repeats","Group identical messages",g.collapseDuplicates,()->g.collapseDuplicates=!g.collapseDuplicates),toggle("Keep scroll position","Stay in history when new messages arrive",g.scrollLock,()->g.scrollLock=!g.scrollLock),toggle("Sound alerts","Notify for matching channels",g.soundAlerts,()->g.soundAlerts=!g.soundAlerts),toggle("Show my messages everywhere","Keep your messages visible in every tab",g.showOwnMessages,()->g.showOwnMessages=!g.showOwnMessages))));
        // preset is a field, so the chosen preset survives rebuilds.
        List<String> presets=DallaRenConfig.presetNames(); dropdown(left,contentBottom-22,right-left-78,presets,preset,i->preset=i); button(right-72,contentBottom-22,72,"Add preset",()->{editor.draft.preset(presets.get(preset));status="Preset added. Save to apply.";}).primary();
    }
    private RuleList.Row toggle(String name,String detail,boolean on,Runnable action){ return new RuleList.Row(name,detail,UiTheme.TEXT,on,on?"ON":"OFF",action,null,null); }
    /**
     * Falls back to the second draft tab when the selected id is gone, e.g. after that tab is
     * removed.
     */
    private DallaRenConfig.TabConfig selectedTab(){ return editor.draft.tabs.stream().filter(t->t.id.equals(selected)).findFirst().orElse(editor.draft.tabs.get(1)); }
    /**
     * The all and friends tabs take no matching rules, and only on page 1.
     */
    private boolean rulelessTab(){ return page==1&&(selectedTab().id.equals("all")||selectedTab().id.equals("friends")); }
    /**
     * Returns the draft's live lists, so removals and editor saves change the draft; all and
     * friends get an empty immutable list.
     */
    private List<DallaRenConfig.FilterRule> currentRules(){ return page==2?editor.draft.muted:rulelessTab()?List.of():selectedTab().rules; }
    /**
     * The tab list is copied so dropdown indices stay tied to the labels shown. "- Tab" is
     * disabled for built-in tabs; a successful removal resets selection to mentions.
     */
    private void rules(){ int y=contentTop; if(page==1){ List<DallaRenConfig.TabConfig> tabs=List.copyOf(editor.draft.tabs); int idx=Math.max(0,tabs.indexOf(selectedTab())); dropdown(left,y,right-left-126,tabs.stream().map(t->t.name).toList(),idx,i->{selected=tabs.get(i).id;selectedRule=null;status="";refreshWidgets();}); button(right-120,y,57,"+ Tab",()->openTab(null)).primary(); button(right-57,y,57,"- Tab",()->{DallaRenConfig.TabConfig t=selectedTab(); if(editor.removeTab(t)){selected="mentions";selectedRule=null;status="Removed "+t.name+" from this draft.";refreshWidgets();}}).danger().enabled(()->!selectedTab().builtIn()); button(left,y+27,(right-left-6)/2,"Test detection",()->minecraft.gui.setScreen(new ChannelTestScreen(this,editor.draft))); button(left+(right-left-6)/2+6,y+27,(right-left-6)/2,"Edit tab",()->openTab(selectedTab())); y+=54; }
        // The list height is at least 30. Each row's detail names the mode, using the same
        // precedence as EditorScreen: regex, then contains, then smart or whole words.
        int h=Math.max(30,contentBottom-y-28); addRenderableWidget(new RuleList(left,y,right-left,h,page==2?"Mute rules":"Matching rules",rulelessTab()?(selectedTab().id.equals("friends")?"Manage players on the Friends page.":"All shows every message except muted words."):"No rules yet. Click + Rule to add one.",()->currentRules().stream().map(r->new RuleList.Row(r.displayName(),(r.isRegex?"Advanced pattern":(!r.wholeWord?"Contains":(r.smartVariants?"Smart words":"Whole words")))+"  /  "+(r.caseSensitive?"Match case":"Any capitalization"),r.error()==null?UiTheme.TEXT:UiTheme.DANGER,selectedRule==r,"",()->selectedRule=r,()->openRule(r),()->removeRule(r))).toList())); y=contentBottom-22;
        // Three buttons share the width: (width-12)/3 each with 6 px gaps. Edit and Remove also
        // require the selected rule to still be in the current list, which fails after switching
        // tabs or pages.
        button(left,y,(right-left-12)/3,"+ Rule",()->openRule(null)).primary().enabled(()->!rulelessTab()); button(left+(right-left-12)/3+6,y,(right-left-12)/3,"Edit",()->openRule(selectedRule)).enabled(()->selectedRule!=null&&currentRules().contains(selectedRule)); button(left+2*((right-left-12)/3+6),y,(right-left-12)/3,"- Remove",()->removeRule(selectedRule)).danger().enabled(()->selectedRule!=null&&currentRules().contains(selectedRule)); }
    /**
     * Selection and status change only when the rule was actually removed.
     */
    private void removeRule(DallaRenConfig.FilterRule r){ if(r!=null&&currentRules().remove(r)){selectedRule=null;status="Removed rule from this draft.";} }
    /**
     * After saving, the new or edited tab becomes the page 1 selection.
     */
    private void openTab(DallaRenConfig.TabConfig t){ minecraft.gui.setScreen(EditorScreen.tab(this,editor,t,saved->{selected=saved.id;selectedRule=null;status="Tab updated. Save & Close to apply.";refreshWidgets();})); }
    private void openRule(DallaRenConfig.FilterRule r){ minecraft.gui.setScreen(EditorScreen.rule(this,editor,currentRules(),r,saved->{selectedRule=saved;status="Rule updated. Save & Close to apply.";refreshWidgets();})); }
    @Override public void onClose() { minecraft.gui.setScreen(parent); }
}
