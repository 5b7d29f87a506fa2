/*
 * Keeps the static state of the mail, battle-report and customer-service dialogs and runs them one
 * frame at a time. Layout methods (init, layout, setup and save methods) compute rectangles and
 * register named entries in ScrollList, VerticalScrollCache, TagPanels, MenuBuffer and
 * CommandBuffer. Draw methods read those entries and the parallel data arrays. Update, handle and
 * poll methods read BaseInput and return small codes, mostly 0 to close, 1 to move focus and -1 to
 * stay. Reply parsers read BaseIO streams in a fixed field order into row-indexed arrays, and send
 * methods queue requests on PacketBuffer. A layout must therefore run before the draw and input
 * code that reads its names.
 */
package app.ui;

import app.data.Localizer;
import app.charge.ShareDialog;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.store.ScrollList;
import app.store.ScrollText;
import app.store.TagPanels;
import app.store.VerticalScrollCache;
import scriptAPI.baseAPI.BaseIO;
import app.engine.canvas.ListManager;
import app.net.PacketBuffer;
import app.ui2.RolePanel;
import app.GameFlow;
import app.data.PlayerData;
import app.sys.Device;
import app.data.ObjectTable;
import scriptAPI.extAPI.ExtAPI;
import app.data.ItemStore;
import app.ui2.ArenaManager;

/**
 * Every member is static, so the state lives for the whole program and survives between openings
 * of a dialog. Only resetState and clearMailData put large parts of it back to their starting
 * values.
 */
public class DialogPanel {
    /**
     * drawMailList2 highlights a row or one of its two action buttons only while this is 0.
     * readRecords sets it back to 0 whenever a record list arrives.
     */
    public static byte mailTabIndex;
    public static boolean dirty;
    /**
     * Height in pixels of one row in the mail lists. initLayout4, initBattleLayout and
     * initDocLayout set it to (rowHeight2 + 2) * 2 with a floor of 50: rowHeight2 16 gives 36,
     * which is raised to 50, while rowHeight2 30 gives 64.
     */
    public static short rowHeight;
    public static int selectedIndex;
    /**
     * Focus inside tab 3's list page as drawMailList2 reads it: 0 highlights the selected row, 1
     * the button at battleBtnRect and 2 the button at centerBounds.
     */
    public static byte cursor;
    public static int requestCount;
    public static long mailId;
    public static int initFlag;
    /**
     * The first of the two buttons in the battle title and choice views, as x, y, width and
     * height. drawBattleTitle draws it highlighted when battleChoice is 1, and updateBattleChoice
     * tests pointer hits against all four values.
     */
    public static short[] attackButtonRect;
    public static short[] battleRect;
    /**
     * Focus in the title view: 0 is the scrolling text, 1 the button at attackButtonRect and 2 the
     * one at battleRect. updateBattleChoice keeps it within 0 to 2. setupBattleView and
     * layoutSystemDetail start it at 1.
     */
    public static byte battleChoice;
    public static byte titlePanelType;
    public static byte viewMode;
    public static String infoText;
    /**
     * Focus in updateProcessPage: 0 while the text under "battle" scrolls, 1 while the "process"
     * menu buttons take the keys.
     */
    public static byte processMode;
    public static byte contentType;
    public static byte battleIndex;
    /**
     * Focus in the battle report: 0 while the current tab's content takes the keys, 1 while the
     * "battle" menu buttons do. pollBattleDetail and pollBattleGene return the next value or
     * change it directly.
     */
    public static byte battleMode;
    public static short[] contactRect;
    public static String[] faqTitles;
    public static short[] bottomRect;
    public static String[][] faqDetails;
    public static short[] buttonRect;
    public static int faqCount;
    public static short[] headerRect;
    public static int choiceIndex;
    /**
     * Read by updateBattleWin when the first button is confirmed: 5 and 11 show a warning and open
     * nothing, any other value opens the fight detail. initBattle sets it to 1.
     */
    public static short battleState;
    public static short[] contentRect;
    public static String processTitle;
    public static String processContent;
    public static long id;
    public static int pageCount;
    public static String processStatus;
    public static int currentPage;
    public static boolean needRefresh;
    /**
     * Focus in updateBattleLose: 0 for the tab's content, 1 for the "enemylose" menu buttons.
     * checkLoseGene and checkLoseEnd read it and can change it.
     */
    public static byte enemyLoseFlag;
    public static String[] choiceList;
    public static byte enemyLoseType;
    public static String[] detailLines;
    /**
     * Per-row byte for drawChooseMailer: 0 selects the localized text 222, any other value text
     * 221. setMailData stores the caller's array here.
     */
    public static byte[] dataBuffer;
    /**
     * Per-row number that drawChooseMailer prints between enemyLoseNames[i] and the localized
     * suffix 1586.
     */
    public static byte[] fileBuffer;
    public static boolean confirmPending2;
    public static String[] enemyLoseNames;
    /**
     * Focus in the enemy views: 0 for the "battleEneGene" list or the "battle" scroll text, 1 for
     * the "enemyEnelose" menu, whose highlight drawEnemyPanel draws when it is 1. setupEnemyView
     * starts it at 0.
     */
    public static int battleFlag;
    public static long[] longList;
    public static int currentIndex;
    public static short[] footerRect;
    public static boolean detailDirty;
    /**
     * Focus in the recipient chooser: 0 for the "choosemailer" list, 1 for its menu buttons.
     * updateMailerChoice moves it and drawChooseMailer draws the matching highlight.
     */
    public static byte chooseStep;
    public static short[] buttonRect2;
    public static short[] buttonRect22;
    public static short[] buttonRect3;
    /**
     * Which of tab 3's three list buttons is chosen: 0, 1 or 2, drawn by drawMailList2.
     * initLayout4 sets -1 so that updateMenu treats the next frame as a change and loads list 0.
     */
    public static byte baseLevel;
    /**
     * Row bytes indexed [type][slot]; drawMailList2 reads row 0 at the slot that findIndex returns
     * for a mail id.
     */
    public static byte[][] byteGrid;
    /**
     * Mail ids in the order of the "sys" list's items; drawMailList2 maps item i to its data slot
     * through findIndex(0, mailIdList[i]).
     */
    public static long[] mailIdList;
    public static boolean loaded;
    public static String[][] mailTitles;
    public static short[] listRect;
    public static String[][] mailContents;
    public static short[] chooseRect;
    /**
     * Row longs indexed [type][slot]. drawMailList2 formats [0][slot] as a date, while readRecords
     * and applyRecordUpdate also reallocate it per record, so its shape is whatever the last of
     * these calls left.
     */
    public static long[][] longGrid;
    public static short[] listRect2;
    /**
     * drawMailList2 picks icon 1993 for a row when byteGridB[0][slot] is 0 and icon 1994 for any
     * other value.
     */
    public static byte[][] byteGridB;
    /**
     * Returned by isActive. While true, updateFrame sets up the selected tab's page again each
     * frame instead of passing input to it.
     */
    public static boolean active;
    public static short[] battleBtnRect;
    /**
     * Rectangle of the second button on the list pages. initBattleLayout, initDocLayout and
     * initAgreementLayout hand this same array to MailScreen under other names, so moving it moves
     * every one of those buttons.
     */
    public static short[] centerBounds;
    public static int lineHeight;
    public static int contentHeight;
    /**
     * Tab index that resetState copies into currentIndex before MailScreen.initScreen runs.
     */
    public static int buttonIndex;
    public static String processKey;
    public static String processMessage;
    public static String pageKey;
    public static boolean dirtyDetail;
    public static String battleTitle;
    /**
     * Chooses the data source for the report views. When true they read the single loaded detail
     * (battleResultText, attachments, enemyCoordsAll); when false they read the row arrays at
     * selectedIndex2 or groupIndex. initBattle also moves the third button off screen while it is
     * true. setCheck sets it.
     */
    public static boolean checkPending;

    /**
     * Draws tab 3's list "sys" inside the clip, or a framed empty-list text when it has no items.
     * It then draws the three list buttons and the two action buttons. A row is drawn only when
     * part of it is inside the view: with scroll 100 and rowHeight 50, a row at offset 60 passes
     * (60 + 50 - 100 = 10 > 0), while one at offset 40 gives -10 and is skipped.
     */
    public static void drawMailList2(){
        int itemHeight= TipDialog.getItemHeight(12);//行高
        if(ScrollList.getItemCount("sys")<=0){
            TipDialog.drawFramedBox(5,listRect2[0],listRect2[1]+itemHeight+5,listRect2[2],listRect2[3]-itemHeight-10);
            TipDialog.drawParsedText(Localizer.getText(5,"di_列表为空",null), listRect2[0] + 5, listRect2[1] + itemHeight + 5 + 5, 8321219, 0, 0);
        }else{
            short[] itemBounds= ScrollList.getItemBounds("sys");//列表区域位置，长宽，滚动偏移量
            int x=itemBounds[0];
            int y=itemBounds[1];
            int width=itemBounds[2];
            int height=itemBounds[3];
            // drawScrollBar reports whether it drew a bar. When it reports false, the rows take
            // the 20 pixels the bar would have needed, so w2 is width + 20.
            int w2=width+((ScrollList.drawScrollBar("sys",x+width,y+5,height-10))?0:20);
            // The caller's clip is saved here and restored after the loop. Without the restore,
            // every later drawing in the frame would be cut to the list area.
            int[] clip=BasePaint.getClip();
            BasePaint.setClip(x,y,w2,height);
            for(int i=0;i<ScrollList.getItemCount("sys");++i){
                int j=ScrollList.getItemOffset("sys",i);
                if(j+rowHeight-itemBounds[4]>0&&j-itemBounds[4]<=listRect2[3]){
                    boolean selectedFlag=(mailTabIndex==0&&cursor==0&&ScrollList.getSelected("sys")==i);
                    int k=y+j-itemBounds[4];
                    TipDialog.drawFramedBox(5,x,k,w2,rowHeight);
                    // The row's data sits at the slot of its id in ids[0], not at position i, so
                    // byteGrid, byteGridB, longGrid and mailTitles are read through index3.
                    int index3=DialogPanel.findIndex(0,mailIdList[i]);
                    byte flag=byteGrid[0][index3];
                    int pictIndex=byteGridB[0][index3]==0?1993:1994;
                    int imgh= BaseRes.getResHeight(pictIndex,0);
                    int imgw= BaseRes.getResWidth(pictIndex,0);
                    BaseRes.drawPng(pictIndex,x+5,k+(lineHeight-imgh)/2,0);
                    TipDialog.drawColoredString(TipDialog.formatDateTimeDash(longGrid[0][index3]),x+10+imgw,k,0, DialogUi.paletteColors[2]);//date
                    // Each row keeps its own scroll state under "sysmail" plus its index. The
                    // title scrolls only when the row is selected and is wider than listRect2[2] -
                    // 16 pixels.
                    ScrollText.draw("sysmail"+i,mailTitles[0][index3],x+5,k+lineHeight,listRect2[2]-16,(selectedFlag&&listRect2[2]-16<BasePaint.getStringWidth(mailTitles[0][index3])),6280918);
                    if(selectedFlag){
                        TipDialog.drawFramedBox(3,x-3,k-3,w2+6,rowHeight+6);
                    }
                }
            }
            BasePaint.setClip(clip[0],clip[1],clip[2],clip[3]);
        }
        // The three list buttons are drawn highlighted by baseLevel and the two action buttons by
        // cursor, but the action buttons only while mailTabIndex is 0.
        TipDialog.drawSelectableItem(buttonRect2[0],buttonRect2[1],5,buttonRect2[2],10205,(baseLevel==0));
        TipDialog.drawSelectableItem(buttonRect22[0],buttonRect22[1],5,buttonRect22[2],10212,(baseLevel==1));
        TipDialog.drawSelectableItem(buttonRect3[0],buttonRect3[1],5,buttonRect3[2],10214,(baseLevel==2));
        TipDialog.drawSelectableItem(battleBtnRect[0],battleBtnRect[1],41,battleBtnRect[2],2641,(mailTabIndex==0&&cursor==1));
        TipDialog.drawSelectableItem(centerBounds[0],centerBounds[1],41,centerBounds[2],2640,(mailTabIndex==0&&cursor==2));
    }

    /**
     * Runs the "battleEneGene" list, in mode 3 while battleFlag is 0 (list has focus) and mode 2
     * otherwise. Returns 1 when focus should go to the buttons: an empty list, or a result equal
     * to the item count. With 4 items a result of 4 sets battleFlag to 1. Results at or below -100
     * and at or above 10000 both return focus to the list with 0; any other result gives -1, no
     * change.
     */
    public static int checkEnemyGene(){
        int curRp= ScrollList.processInput("battleEneGene",battleFlag==0?3:2);
        if(ScrollList.getItemCount("battleEneGene")<=0&&battleFlag==0) {
            return 1;
        }else if(curRp==ScrollList.getItemCount("battleEneGene")&&battleFlag==0){
            battleFlag=1;
            BaseInput.clearState();
            return 1;
        }else if(curRp<=-100){
            battleFlag=0;
            BaseInput.clearState();
            return 0;
        }else if(curRp>=10000){
            battleFlag=0;
            BaseInput.clearState();
            return 0;
        }
        return -1;
    }

    /**
     * Draws dialog 8912, the "choosemailer" menu and one row per candidate. Each row shows
     * choiceList[i], then a grey line made of a gender text, enemyLoseNames[i], fileBuffer[i] and
     * a level suffix. While detailDirty is true a waiting text replaces the list. The four arrays
     * from setMailData must have an entry for each list item.
     */
    public static void drawChooseMailer(){
        DialogUi.drawDialogPanel((short) 8912);
        MenuBuffer.drawMenu("choosemailer",(chooseStep==1),false);
        int x=ScrollList.getItemBounds("choosemailer")[0];//玩家列表区域位置，长宽，滚动偏移量
        int y=ScrollList.getItemBounds("choosemailer")[1];
        int width=ScrollList.getItemBounds("choosemailer")[2];
        int height=ScrollList.getItemBounds("choosemailer")[3];
        int ithh;
        if(ScrollList.getItemCount("choosemailer")>0&&!detailDirty){
            ScrollList.drawScrollBar("choosemailer",x+width,y,height);
            // Row height is the list's total height (bounds value 5) divided by the item count,
            // minus 3: 300 pixels over 5 items gives 57. The count was checked above, so the
            // division cannot be by zero.
            ithh=ScrollList.getItemBounds("choosemailer")[5]/ScrollList.getItemCount("choosemailer")-3;
            int rowOffset=ScrollList.getItemBounds("choosemailer")[4];
            int[] clip=BasePaint.getClip();
            BasePaint.setClip(x,y,width,height);
            for(int i=0;i<ScrollList.getItemCount("choosemailer");++i){
                int j=ScrollList.getItemOffset("choosemailer",i);
                if(j+ithh-rowOffset>0&&j-rowOffset<=height){
                    boolean selectedFlag=(ScrollList.getSelected("choosemailer")==i&&chooseStep==0);
                    int k=y+j;
                    TipDialog.drawFramedBox(5,x,k-rowOffset,width,ithh);
                    k-=rowOffset;
                    String fn=choiceList[i];
                    String hs=enemyLoseNames[i];
                    byte ll=fileBuffer[i];
                    String hn=(dataBuffer[i]==0?Localizer.getText(222,"di_女",null):Localizer.getText(221,"di_男",null))+" ("+hs+" "+(int)ll+Localizer.getText(1586,"di_级",null)+")";
                    TipDialog.drawParsedText(fn, x + 5, k+(ithh-lineHeight)/2, 8321219, 0, 0);
                    // The second text starts 10 pixels after the end of the first, since 15 - 5 is
                    // added to its width.
                    TipDialog.drawParsedText(hn, x +15+BasePaint.getStringWidth(fn)-5, k+(ithh-lineHeight)/2, 3381657, 0, 0);
                    if(selectedFlag){
                        TipDialog.drawFramedBox(3,x-3,k-3,width+6,ithh+6);
                    }
                }
            }
            BasePaint.setClip(clip[0],clip[1],clip[2],clip[3]);
        }else{
            TipDialog.drawFramedBox(5,x,y,width+20,height);
            TipDialog.drawParsedText((detailDirty?Localizer.getText(219,"di_请求中",null):Localizer.getText(5,"di_列表为空",null)),x+5,y+5,8321219,0,0);
        }
    }

    /**
     * Returns 1 and clears input when the "battle" scroll entry reports 2, or when battleFlag is 0
     * and state value 3 (the height used as the box height) is at least state value 7. The &&
     * binds first, so a report of 2 counts whatever the focus. Otherwise it returns -1.
     */
    public static int checkBattleEnd(){
        if(VerticalScrollCache.handleInput("battle",(battleFlag==0?3:2))==2||VerticalScrollCache.getState("battle")[3]>=VerticalScrollCache.getState("battle")[7]&&battleFlag==0) {
            BaseInput.clearState();
            return 1;
        }
        return -1;
    }

    /**
     * Draws the message view: dialog 285 for titlePanelType 0, 217 otherwise. A framed title row
     * shows mailTitles[0][selectedIndex], and a framed body box holds
     * mailContents[0][selectedIndex] inside the "battle" scroll area. The two buttons follow,
     * highlighted by battleChoice.
     */
    public static void drawBattleTitle(){
        if(titlePanelType==0) {
            DialogUi.drawDialogPanel((short) 285);
        }else{
            DialogUi.drawDialogPanel((short) 217);
        }
        int x =DialogUi.dialogRect[0]+5;
        int y=DialogUi.dialogRect[4]+5;
        TipDialog.drawFramedBox(5,x,y,DialogUi.dialogRect[2]-10,lineHeight+10);
        TipDialog.drawColoredString(Localizer.getText(1661,"di_标题",null)+"："+
                        mailTitles[0][selectedIndex],
                x + 5, y + 5, 0, 16383799);
        // The body box starts lineHeight + 11 below the title row's top, one pixel under the title
        // box, which is lineHeight + 10 high.
        TipDialog.drawFramedBox(5,x,y+(lineHeight+6+5),DialogUi.dialogRect[2]-10,contentHeight);
        short[] itemBounds=VerticalScrollCache.getState("battle");//列表区域位置，长宽，滚动偏移量
        x=itemBounds[0];
        y=itemBounds[1];
        int width=itemBounds[2];
        int height=itemBounds[3];
        // As in drawMailList2, the text gets the bar's 20 pixels when no bar is drawn.
        int w=width+(VerticalScrollCache.drawBar("battle",itemBounds[0]+width,itemBounds[1]+5,itemBounds[3]-10)?0:20);
        int rowScroll =itemBounds[5];
        if(mailContents[0][selectedIndex]!=null) {
            BasePaint.setColor(3328089);
            // The text is drawn rowScroll pixels higher as the view scrolls, and the rectangle
            // from (x + 5, y + 5) limits what shows.
            BasePaint.drawStringRect(mailContents[0][selectedIndex], x + 5, y + 5 -rowScroll, x + 5, y + 5, w - 10, height - 10);
        }
        TipDialog.drawSelectableItem(attackButtonRect[0],attackButtonRect[1],40,attackButtonRect[2],2643,(battleChoice ==1));
        TipDialog.drawSelectableItem(battleRect[0],battleRect[1],40,battleRect[2],2547,(battleChoice ==2));
    }

    /**
     * Runs one frame of the battle report with tabs "battle" (0 detail, 1 spoils, 2 generals) and
     * a four-button menu. m comes from TipDialog.update: 0 is a normal frame and 2 a confirm. n
     * becomes 1 when the menu reports a confirmed button. Returns 0 to close: after a news return
     * of 0, after a delete request, or when the fourth button is confirmed. Any other frame
     * returns -1.
     */
    public static int updateBattleWin(){
        int u=DialogUi.checkNewsReturn(),m=0,n=0;
        if(u==0){
            return 0;
        }else{
            m=TipDialog.update();
        }
        if(m==0&&n==0){
            // The tab index from before this frame's input. If the tab changed, the new tab's data
            // is set up instead of running its input in the same frame.
            byte s=battleIndex;
            TagPanels.handleInput("battle",3);
            battleIndex=(byte)TagPanels.getSelectedIndex("battle");
            if(battleMode==1) {
                // Key 1 on the first button gives focus back to the content.
                if(MenuBuffer.getSelected("battle")==0&&BaseInput.isSingleKeyPressed(1)) {
                    battleMode = 0;
                    BaseInput.clearState();
                }
            }
            // Key 262144 jumps to the last button and ends the frame, so the menu does not also
            // act on that key.
            if(BaseInput.isSingleKeyPressed(262144)) {
                battleMode = 1;
                TipDialog.markPress();
                MenuBuffer.setSelected("battle",MenuBuffer.getNextSlot("battle")-1);
                BaseInput.clearState();
                return -1;
            }
            // Menu commands end in "2" for a confirmed button and in "1" for a move that keeps
            // focus on the buttons.
            String ts=MenuBuffer.runMenu("battle",battleMode==1?3:2);
            if(ts.endsWith("2")){
                BaseInput.clearState();
                n=1;
            }else if(ts.endsWith("1")) {
                battleMode = 1;
                return -1;
            }
            byte t=battleIndex;
            if(s==t){
                int r;
                if(t==0) {
                    r=pollBattleDetail();
                }else if(t==1){
                    // The spoils tab only scrolls "ZHANGLIPIN" in mode 3 and leaves focus on the
                    // buttons.
                    VerticalScrollCache.handleInput("ZHANGLIPIN",3);
                    battleMode = 1;
                    r=-1;
                }else if(t==2){
                    r=pollBattleGene();
                }else{
                    r=-1;
                }
                // A tab handler returns -1 for no change, or the next focus value, which is
                // stored.
                if(r>=0){
                    battleMode =(byte)r;
                }
            }else{
                if(t==0) {
                    MailScreen.updateBattleDetail();
                }else if(t==2){
                    MailScreen.saveBattleGene();
                }
            }
        }
        // A confirm acts on the selected button. Button 0 opens the fight detail, button 1 opens
        // the process page and requests its page 1, button 2 deletes, and button 3 closes.
        if(m==2||n!=0){
            if(battleMode==1){
                byte t=MenuBuffer.getSelected("battle");
                if(t==0){
                    short state=battleState;
                    if(state==5){
                        TipDialog.showWarning(Localizer.getText(1717,"di_提示攻打结果",null));
                    }else if(state ==11){
                        TipDialog.showWarning(Localizer.getText(1718,"di_提示上轮结果",null));
                    }else{
                        // A fight-result request goes out only while battleTitle is null; the
                        // detail is refreshed either way and viewMode 2 selects it.
                        if(DialogPanel.battleTitle==null){
                            MailScreen.requestFightResult(DialogPanel.mailId);
                        }
                        MailScreen.updateBattleDetail();
                        viewMode=2;
                    }
                }else if(t==1){
                    MailScreen.openProcessPanel(0);
                    viewMode=1;
                    // detailLines is cleared so the process page waits for the page that
                    // sendCheckCourse requests.
                    detailLines=null;
                    sendCheckCourse(mailId,1);
                }else if(t==2){
                    // While checkPending is true the delete button does nothing and the view stays
                    // open.
                    if(!DialogPanel.checkPending){
                        sendDeleteMessage(0,-1,id);
                        TipDialog.showTip(Localizer.getText(1686,"di_联网删某邮件",null));
                        return 0;
                    }else {
                        return -1;
                    }
                }else if(t==3){
                    return 0;
                }
            }else if(battleMode==0){
                if(battleIndex==0){
                    MailScreen.restoreBattleDetail();
                }
            }
        }
        return -1;
    }

    public static int getMenuState(){
        return TagPanels.getSelectedIndex("menu");
    }

    /**
     * Same frame logic as updateBattleWin for the lost-battle view, with tags "enemylose" (0 gene
     * list, 1 scroll text). Key 1 counts as a single or a held press. Its buttons do no action of
     * their own: any confirm while they have focus returns 0 and closes.
     */
    public static int updateBattleLose(){
        int u=DialogUi.checkNewsReturn(),m=0,n=0;
        if(u==0){
            return 0;
        }else{
            m=TipDialog.update();
        }
        if(m==0&&n==0){
            byte s= enemyLoseType;
            TagPanels.handleInput("enemylose",3);
            enemyLoseType =(byte)TagPanels.getSelectedIndex("enemylose");
            if(enemyLoseFlag==1) {
                if(MenuBuffer.getSelected("enemylose")==0&&(BaseInput.isSingleKeyPressed(1)||BaseInput.isSteadyKeyPressed(1))){
                    enemyLoseFlag = 0;
                    BaseInput.clearState();
                }
            }
            if(BaseInput.isSingleKeyPressed(262144)) {
                enemyLoseFlag = 1;
                TipDialog.markPress();
                MenuBuffer.setSelected("enemylose",MenuBuffer.getNextSlot("enemylose")-1);
                BaseInput.clearState();
                return -1;
            }
            String ts=MenuBuffer.runMenu("enemylose",(enemyLoseFlag!=1?2:3));
            if(ts.endsWith("2")){
                BaseInput.clearState();
                n=1;
            }else if(ts.endsWith("1")) {
                enemyLoseFlag = 1;
                return -1;
            }
            byte t= enemyLoseType;
            if(s==t){
                int r;
                if(t==0) {
                    r=checkLoseGene();
                }else if(t==1){
                    r=checkLoseEnd();
                }else{
                    r=-1;
                }
                if(r>=0){
                    enemyLoseFlag =(byte)r;
                }
            }else{
                // When the tab changed this frame, the newly selected tab's content is prepared by
                // MailScreen instead of running its input.
                if(t==0) {
                    MailScreen.showBattleLoseGene();
                }else if(t==1){
                    MailScreen.drawBattleGrid();
                }
            }
        }
        if((m==2||n!=0)&& enemyLoseFlag ==1){
            return 0;
        }
        return -1;
    }

    public static boolean isActive(){
        return active;
    }

    /**
     * Same rules as checkEnemyGene, for the list "battleloseGene" and the focus in enemyLoseFlag.
     */
    public static int checkLoseGene(){
        int curRp= ScrollList.processInput("battleloseGene",(enemyLoseFlag==0?3:2));
        if(ScrollList.getItemCount("battleloseGene")<=0&&enemyLoseFlag==0) {
            return 1;
        }else if(curRp==ScrollList.getItemCount("battleloseGene")&&enemyLoseFlag==0){
            enemyLoseFlag=1;
            BaseInput.clearState();
            return 1;
        }else if(curRp<=-100){
            enemyLoseFlag=0;
            BaseInput.clearState();
            return 0;
        }else if(curRp>=10000){
            enemyLoseFlag=0;
            BaseInput.clearState();
            return 0;
        }
        return -1;
    }

    public static void resetState(){
        // The four widget stores are emptied, so every named list, menu, scroll entry and command
        // is gone; each view must be laid out again before it is drawn.
        MenuBuffer.clear();
        CommandBuffer.clear();
        VerticalScrollCache.clearCache();
        ScrollList.clearAll();
        // currentIndex must be restored before initScreen runs.
        currentIndex=buttonIndex;
        MailScreen.initScreen();
        currentTab = -1; // the next frame lays out the selected tab, tab 0 too (as selectTab's -1 does for tabs 1 to 5)
        // MapView item 1 is disabled and the menu hidden. The flags below then restart the mail
        // state: nothing pending, nothing loaded and no FAQ jump in progress.
        MapView.setEnabled(1, false);
        DialogUi.setMenuVisible(false);
        dirty=false;
        checkPending=false;
        loaded=false;
        confirmPending2=false;
        requestCount=0;
        initFlag=0;
    }

    /**
     * Same test as checkBattleEnd, with the focus in enemyLoseFlag.
     */
    public static int checkLoseEnd(){
        if(VerticalScrollCache.handleInput("battle",(enemyLoseFlag==0?3:2))==2||VerticalScrollCache.getState("battle")[3]>=VerticalScrollCache.getState("battle")[7]&& enemyLoseFlag ==0) {
            BaseInput.clearState();
            return 1;
        }
        return -1;
    }

    /**
     * Stores the four arrays for drawChooseMailer by reference, not copies: names, gender bytes,
     * levels and second names, all indexed by list row.
     */
    public static void setMailData(String[] s1,byte[] bs,byte[] bd,String[] s2){
        choiceList=s1;
        dataBuffer=bs;
        fileBuffer=bd;
        enemyLoseNames=s2;
    }

    /**
     * viewMode 0 and a fresh FAQ list load; handleInput calls it when tab 5 moves to its second
     * sub-tab and at the start of the FAQ jumps.
     */
    public static void resetResult(){
        viewMode=0;
        MailScreen.loadFaqList();
    }

    /**
     * Runs one frame of the paged text view. Its "process" menu holds 0 army message, 1 previous
     * page, 2 type a page, 3 next page and 4 close. Returns 0 on a news return of 0, or on close
     * after removing the menu and the "battle" scroll entry; otherwise -1.
     */
    public static int updateProcessPage(){
        int u=DialogUi.checkNewsReturn(),n;
        if(u==0){
            return 0;
        }
        byte s;
        n=VerticalScrollCache.handleInput("battle",(processMode==0?3:2));
        if(n==2){
            BaseInput.clearState();
        }
        // A report of 2 or, while the text has focus, a box height not below value 7 moves focus
        // to the buttons.
        if(n==2||VerticalScrollCache.getState("battle")[3]>=VerticalScrollCache.getState("battle")[7]&&processMode==0) {
            processMode=1;
        }
        // Keys 131072 and 262144 jump to the first and last button.
        if(BaseInput.isSingleKeyPressed(131072)) {
            processMode=1;
            TipDialog.markPress();
            MenuBuffer.setSelected("process",0);
            BaseInput.clearState();
        }else if(BaseInput.isSingleKeyPressed(262144)) {
            processMode=1;
            TipDialog.markPress();
            MenuBuffer.setSelected("process",MenuBuffer.getNextSlot("process")-1);
            BaseInput.clearState();
        }
        if(processMode==1) {
            if(MenuBuffer.getSelected("process")==0&&(BaseInput.isSingleKeyPressed(1)||BaseInput.isSteadyKeyPressed(1))) {
                processMode = 0;
                BaseInput.clearState();
            }
        }
        String ts=MenuBuffer.runMenu("process",(processMode==1?3:2));
        if(ts.endsWith("2")){
            s=MenuBuffer.getSelected("process");
            if(s==0){
                ArmyScreen.openArmyMessage(mailId,4);
            }else if(s==1){
                // Paging stays within 1 to pageCount: at page 3 of 3 "next" does nothing. A page
                // is requested again only when infoText starts with the localized text 133.
                if(currentPage>1){
                    currentPage--;
                    MailScreen.drawBattleList(currentPage);
                    if(infoText.startsWith(Localizer.getText(133,"di_内容获取",null))) {
                        if (contentType == 0) {
                            sendCheckCourse(mailId, currentPage);
                        }else if(contentType == 1){
                            sendCheckCourse(mailId, currentPage);
                        }
                    }
                }
            }else if(s==2){//输入页码
                // Opens the text entry "compage" with the current page as its default; the typed
                // value is read further down on later frames.
                BaseInput.showText("compage",Localizer.getText(115,"di_标题输入页码",null),""+currentPage,0,1,5,1,false);
            }else if(s==3){
                if(currentPage<pageCount){
                    currentPage++;
                    MailScreen.drawBattleList(currentPage);
                    if(infoText.startsWith(Localizer.getText(133,"di_内容获取",null))) {
                        if (contentType == 0) {
                            sendCheckCourse(mailId, currentPage);
                        }else if(contentType == 1){
                            sendCheckCourse(mailId, currentPage);
                        }
                    }
                }
            }else if(s ==4){
                MenuBuffer.removeMenu("process",true);
                VerticalScrollCache.removeEntry("battle");
                return 0;
            }
        }else if(ts.endsWith("1")) {
            processMode=1;
        }
        ts=BaseInput.getText("compage");
        // A typed page is used only when it is non-empty digits, differs from the current page,
        // currentPage is not 0 and infoText is set. With pageCount 5, "7" is ignored and the text
        // kept, while "2" loads page 2.
        if(!ts.equals("")&&BaseUtil.isDigital(ts)&&currentPage!=0&&!ts.equals(""+currentPage)&& infoText != null){
            int page=BaseUtil.intValue(ts);
            if(page>=1&&page<=pageCount){
                currentPage=page;
                if(contentType ==0) {
                    sendCheckCourse(mailId, page);
                }else if(contentType == 1){
                    sendCheckCourse(mailId, page);
                }
                MailScreen.drawBattleList(currentPage);
                // Clearing the entry makes the typed page apply once.
                BaseInput.clearText("compage");
            }
        }
        if(infoText == null){
            // While no page text is loaded, showGlass covers the view.
            TipDialog.showGlass();
        }
        return -1;
    }

    /**
     * Record-list arrays, filled by readRecords: titles through rowFlags and mailIds, dataKeys,
     * dates, enemyTimes and docIds have one entry per record. Index i in each belongs to the same
     * record, so any change must move them together.
     */
    public static String[] titles;
    public static byte[] byteBuffer;
    public static short[][] enemyBoxes;
    public static String[] dates;
    public static String battleResultText;
    public static long[] docIds;
    public static long[] enemyTimes;
    public static int selectedIndex2;
    public static String[] battleResults;
    /**
     * Per-record flag that readRecordFlags sets to 0.
     */
    public static byte[] rowFlags;
    /**
     * Set to -1 whenever readRecords reloads or leaves the list.
     */
    public static int scrollOffset;
    public static boolean enemyLoaded;
    /**
     * Per-record message arrays (msgSides, subTypes, detailKeys, detailValues, longGrid,
     * mailboxNames) that applyRecordUpdate fills, one entry per message of the record.
     */
    public static byte[][] subTypes;
    public static String addQuestionText;
    public static int enemyPending;
    public static int bgColor;
    public static byte[][] msgSides;
    public static long[] mailIds;
    public static boolean dataReady;
    public static String[][] mailboxNames;
    public static String[][] detailKeys;
    public static String[][] detailValues;
    /** A text row's height: MailScreen's fontHeight under the name the mail pages read (as its itemHeight (fontHeight + 2) * 2 is rowHeight here). */
    public static int rowHeight2 = MailScreen.fontHeight;
    public static short[] enemyRect;
    public static int battleIndex2;
    public static boolean battleReady;
    public static String detailText;
    public static int listSelection;

    /**
     * Packed times of the records; readRecords formats them into dates through BaseUtil.getField.
     */
    public static long[] dataKeys;
    /**
     * Sub-page of tab 5: handleBattleState runs the record list for 0, MailScreen.handleFaqInput
     * for 1 and handleFaqTouch for 2. readRecords sets it back to 0 after most errors and reloads.
     */
    public static byte listTabIndex;

    public static String battleTag;

    /**
     * Parses a record-list reply: a short result, then a byte list type. Known negative results
     * choose a localized message, some also returning tab 5 to its list page. Result 0 with type 0
     * replaces the list, type 1 adds one record in front, and types 3 and 4 update one record by
     * id. An unlisted result shows nothing.
     */
    public static void readRecords(String resAddr) {
        TipDialog.setVisible(false);
        short ret = BaseIO.readShort(resAddr);
        byte listType = BaseIO.readByte(resAddr);
        String msg;

        if ((int) ret == -1) {
            msg = Localizer.getText(2481, "", null);
            listTabIndex = 0;
        } else if ((int) ret == -2) {
            msg = Localizer.getText(2465, "", null);
            listTabIndex = 0;
        } else if ((int) ret == -3) {
            msg = Localizer.getText(2482, "", null);
            listTabIndex = 0;
        } else if ((int) ret == -1002) {
            msg = Localizer.getText(2483, "", null);
            listTabIndex = 0;
        } else if ((int) ret == -1003) {
            msg = Localizer.getText(2484, "", null);
        } else if ((int) ret == -1004) {
            msg = Localizer.getText(2485, "", null);
        } else if ((int) ret == -1005) {
            msg = Localizer.getText(2486, "", null);
        } else if ((int) ret == -1006) {
            msg = Localizer.getText(2487, "", null);
        } else if ((int) ret == -1007) {
            msg = Localizer.getText(2488, "", null);
        } else if ((int) ret == -1008) {
            msg = Localizer.getText(2489, "", null);
        } else if ((int) ret == -1009) {
            msg = Localizer.getText(2475, "", null);
        } else if ((int) ret == -1010) {
            msg = Localizer.getText(2490, "", null);
        } else if ((int) ret == -10) {
            msg = Localizer.getText(2478, "", null);
        } else {
            if (ret == 0) {
                // count is a signed byte that sizes the arrays and bounds the loop.
                byte count = BaseIO.readByte(resAddr);
                if (listType == 0) {
                    mailIds = new long[count];
                    titles = new String[count];
                    byteBuffer = new byte[count];
                    rowFlags = new byte[count];
                    dataKeys = new long[count];
                    dates = new String[count];
                    enemyTimes = new long[count];
                    docIds = new long[count];
                    msgSides = new byte[count][];
                    subTypes = new byte[count][];
                    detailKeys = new String[count][];
                    detailValues = new String[count][];
                    longGrid = new long[count][];
                    mailboxNames = new String[count][];

                    for (byte i = 0; i < count; i++) {
                        mailIds[i] = BaseIO.readLong(resAddr);
                        titles[i] = BaseIO.readUTF(resAddr);
                        byteBuffer[i] = BaseIO.readByte(resAddr);
                        rowFlags[i] = BaseIO.readByte(resAddr);
                        dataKeys[i] = BaseIO.readLong(resAddr);
                        // The date text joins fields 1, 2 and 5 of the packed key with "_" and
                        // adds fields 11 and 12 as hours and minutes with a colon. Field 12 is
                        // zero-padded below 10: 7 gives "07", while 12 stays "12".
                        dates[i] = BaseUtil.getField(dataKeys[i], 1) + "_" +
                                BaseUtil.getField(dataKeys[i], 2) + "_" +
                                BaseUtil.getField(dataKeys[i], 5) + " " +
                                BaseUtil.getField(dataKeys[i], 11) + ":" +
                                (BaseUtil.getField(dataKeys[i], 12) > 9 ?
                                BaseUtil.getField(dataKeys[i], 12)
                                + "" : "0" +
                                BaseUtil.getField(dataKeys[i], 12));
                        enemyTimes[i] = 0;
                        docIds[i] = 0;
                    }
                    // After a reload nothing is selected, the scroll restarts and the detail text
                    // is emptied.
                    scrollOffset = -1;
                    selectedIndex = -1;
                    mailTabIndex = 0;
                    dataReady = false;
                    listTabIndex = 0;
                    detailText = "";
                } else if (listType == 1) {
                    // Put the new record first: shift the first five down, or grow the arrays by one.
                    long[] oldMailIds = mailIds;
                    // With five or more records, slots 0 to 3 shift to 1 to 4, the old slot 4 is
                    // lost and slot 0 is overwritten; any slots past 4 keep their records. Only
                    // the header fields and the date of slot 0 are read here.
                    if (oldMailIds.length >= 5) {
                        for (int i = 4; i > 0; i--) {
                            mailIds[i] = mailIds[i - 1];
                            titles[i] = titles[i - 1];
                            byteBuffer[i] = byteBuffer[i - 1];
                            rowFlags[i] = rowFlags[i - 1];
                            dataKeys[i] = dataKeys[i - 1];
                            dates[i] = dates[i - 1];
                            enemyTimes[i] = enemyTimes[i - 1];
                            docIds[i] = docIds[i - 1];
                            msgSides[i] = msgSides[i - 1];
                            subTypes[i] = subTypes[i - 1];
                            detailKeys[i] = detailKeys[i - 1];
                            detailValues[i] = detailValues[i - 1];
                            longGrid[i] = longGrid[i - 1];
                            mailboxNames[i] = mailboxNames[i - 1];
                        }
                        mailIds[0] = BaseIO.readLong(resAddr);
                        titles[0] = BaseIO.readUTF(resAddr);
                        byteBuffer[0] = BaseIO.readByte(resAddr);
                        rowFlags[0] = BaseIO.readByte(resAddr);
                        dataKeys[0] = BaseIO.readLong(resAddr);
                        dates[0] = BaseUtil.getField(dataKeys[0], 1) + "_" +
                                BaseUtil.getField(dataKeys[0], 2) + "_" +
                                BaseUtil.getField(dataKeys[0], 5) + " " +
                                BaseUtil.getField(dataKeys[0], 11) + ":" +
                                (BaseUtil.getField(dataKeys[0], 12) > 9 ?
                                BaseUtil.getField(dataKeys[0], 12)
                                + "" : "0" +
                                BaseUtil.getField(dataKeys[0], 12));
                    } else {
                        // With fewer than five records every array grows by one: 3 records become
                        // 4, the new record takes slot 0 with zero times and the old ones move to
                        // slots 1 to 3.
                        int newCount = oldMailIds.length + 1;
                        String[] oldTitles = titles;
                        byte[] oldByteBuffer = byteBuffer;
                        byte[] oldRowFlags = rowFlags;
                        long[] oldDataKeys = dataKeys;
                        String[] oldDates = dates;
                        long[] oldEnemyTimes = enemyTimes;
                        long[] oldDocIds = docIds;
                        byte[][] oldMsgSides = msgSides;
                        byte[][] oldSubTypes = subTypes;
                        String[][] oldDetailKeys = detailKeys;
                        String[][] oldDetailValues = detailValues;
                        long[][] oldLongGrid = longGrid;
                        String[][] oldMailboxNames = mailboxNames;
                        mailIds = new long[newCount];
                        titles = new String[newCount];
                        byteBuffer = new byte[newCount];
                        rowFlags = new byte[newCount];
                        dataKeys = new long[newCount];
                        dates = new String[newCount];
                        enemyTimes = new long[newCount];
                        docIds = new long[newCount];
                        msgSides = new byte[newCount][];
                        subTypes = new byte[newCount][];
                        detailKeys = new String[newCount][];
                        detailValues = new String[newCount][];
                        longGrid = new long[newCount][];
                        mailboxNames = new String[newCount][];
                        mailIds[0] = BaseIO.readLong(resAddr);
                        titles[0] = BaseIO.readUTF(resAddr);
                        byteBuffer[0] = BaseIO.readByte(resAddr);
                        rowFlags[0] = BaseIO.readByte(resAddr);
                        dataKeys[0] = BaseIO.readLong(resAddr);
                        dates[0] = BaseUtil.getField(dataKeys[0], 1) + "_" +
                                BaseUtil.getField(dataKeys[0], 2) + "_" +
                                BaseUtil.getField(dataKeys[0], 5) + " " +
                                BaseUtil.getField(dataKeys[0], 11) + ":" +
                                (BaseUtil.getField(dataKeys[0], 12) > 9 ?
                                BaseUtil.getField(dataKeys[0], 12)
                                + "" : "0" +
                                BaseUtil.getField(dataKeys[0], 12));
                        enemyTimes[0] = 0;
                        docIds[0] = 0;
                        for (int i = 1; i < newCount; i++) {
                            mailIds[i] = oldMailIds[i - 1];
                            titles[i] = oldTitles[i - 1];
                            byteBuffer[i] = oldByteBuffer[i - 1];
                            rowFlags[i] = oldRowFlags[i - 1];
                            dataKeys[i] = oldDataKeys[i - 1];
                            dates[i] = oldDates[i - 1];
                            enemyTimes[i] = oldEnemyTimes[i - 1];
                            docIds[i] = oldDocIds[i - 1];
                            msgSides[i] = oldMsgSides[i - 1];
                            subTypes[i] = oldSubTypes[i - 1];
                            detailKeys[i] = oldDetailKeys[i - 1];
                            detailValues[i] = oldDetailValues[i - 1];
                            longGrid[i] = oldLongGrid[i - 1];
                            mailboxNames[i] = oldMailboxNames[i - 1];
                        }
                    }
                    scrollOffset = -1;
                    selectedIndex = -1;
                    mailTabIndex = 0;
                    dataReady = false;
                    listTabIndex = 0;
                    detailText = "";
                } else if ((listType == 3) || (listType == 4)) {
                    // The record is found by its id. An unknown id shows "error", returns tab 5 to
                    // its list page and stops reading.
                    long curTime = BaseIO.readLong(resAddr);
                    int index = -1;
                    for (int i = 0; i < mailIds.length; i++) {
                        if (mailIds[i] == curTime) {
                            index = i;
                            break;
                        }
                    }
                    if (index == -1) {
                        listTabIndex = 0;
                        scrollOffset = -1;
                        TipDialog.showWarning("error");
                        return;
                    }
                    // The title field is read only to step past it in the stream, so the fields
                    // after it line up.
                    BaseIO.readUTF(resAddr);

                    byteBuffer[index] = BaseIO.readByte(resAddr);
                    rowFlags[index] = BaseIO.readByte(resAddr);
                    dataKeys[index] = BaseIO.readLong(resAddr);
                    dates[index] = BaseUtil.getField(dataKeys[index], 1) + "_" +
                            BaseUtil.getField(dataKeys[index], 2) + "_" +
                            BaseUtil.getField(dataKeys[index], 5) + " " +
                            BaseUtil.getField(dataKeys[index], 11) + ":" +
                            (BaseUtil.getField(dataKeys[index], 12) > 9 ?
                            BaseUtil.getField(dataKeys[index], 12)
                            + "" : "0" +
                            BaseUtil.getField(dataKeys[index], 12));
                    addQuestionText = "";
                    // Type 3 opens the feedback form with detailDirty set; type 4 returns to the
                    // list and shows text 2491.
                    if (listType == 3) {
                        initFeedbackLayout();
                        detailDirty = true;
                    } else if (listType == 4) {
                        detailDirty = false;
                        listTabIndex = 0;
                        scrollOffset = -1;
                        TipDialog.showScrollingText(Localizer.getText(2491, "", null), 1);
                    }
                }
            }
            msg = "";
        }
        if (!msg.equals("")) {
            TipDialog.showScrollingText(msg, 1);
        }
    }

    /**
     * Lays out the battle result view. The close button goes at the right end of the button row,
     * and the "battle" scroll box sits below a header two text rows plus 6 high. With rect[5] 400
     * and rowHeight2 16, battleIndex2 is 400 - 20 - 38 = 342 and the box 332 high. The scroll
     * range is the wrapped text's height plus 40.
     */
    public static void setupBattleView() {
        short[] rect = DialogUi.dialogRect;

        bgColor = rect[2] - 10;
        battleIndex2 = rect[5] - 20 - (rowHeight2 * 2 + 6);
        int x = TipDialog.getItemWidth(40);
        int y = TipDialog.getItemHeight(40);
        battleRect = new short[]{
                (short) (rect[0] + rect[2] - x),
                (short) DialogUi.buttonY,
                (short) x,
                (short) y
        };
        VerticalScrollCache.removeEntry("battle");
        short[] stackY = new short[]{
                (short) (rect[0] + 5),
                (short) (rect[4] + 5 + rowHeight2 * 2 + 6 + 5),
                (short) (rect[2] - 30),
                (short) (battleIndex2 - 10)
        };
        VerticalScrollCache.addEntry("battle", stackY);
        // The text measured is battleResultText while checkPending is true, else
        // battleResults[selectedIndex2]. A null text sets no range.
        if (DialogPanel.checkPending) {
            if (battleResultText != null) {
                int h = TipDialog.measureWrappedHeight(battleResultText, stackY[2]) + 40;
                VerticalScrollCache.setRange("battle", stackY[2], h);
            }
        } else {
            if (battleResults[selectedIndex2] != null) {
                int h = TipDialog.measureWrappedHeight(battleResults[selectedIndex2], stackY[2]) + 40;
                VerticalScrollCache.setRange("battle", stackY[2], h);
            }
        }
        battleChoice = 1;
    }

    /**
     * Input for tab 0 of the battle report. Key 2 on the last item while the content has focus
     * returns 1, which moves focus to the buttons. The menu runs in mode 3 while battleMode is 0.
     * A confirmed item restores the detail and returns 0, a "1" command returns 0, and anything
     * else -1.
     */
    public static int pollBattleDetail() {
        String action;
        byte opType = MenuBuffer.getSelected("battledetail");
        int count = MenuBuffer.getItemCount("battledetail") - 1;
        if (opType == count && BaseInput.isSingleKeyPressed(2) && battleMode == 0) {
            BaseInput.clearState();
            return 1;
        }
        MenuBuffer.getSelected("battledetail");
        if (battleMode == 0) {
            action = MenuBuffer.runMenu("battledetail", 3);
        } else {
            action = MenuBuffer.runMenu("battledetail", 2);
        }
        if (action.endsWith("2")) {
            MailScreen.restoreBattleDetail();
            BaseInput.clearState();
            return 0;
        } else if (action.endsWith("1")) {
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * Parses one record's full contents: result short, record id, a byte, an unused text, the
     * packed time and its date, a second time, then a short message count followed by each
     * message's side, subtype, key, value and packed time. A count of 0 sets all six message
     * arrays of the record to null. Other results show a fixed or localized text, and any unlisted
     * one shows "Error!".
     */
    public static void applyRecordUpdate(String resAddr) {
        short ret = BaseIO.readShort(resAddr);
        TipDialog.setVisible(false);
        String msg = "";
        if (ret == 0) {
            long curTime = BaseIO.readLong(resAddr);
            int index = -1;
            for (int i = 0; i < mailIds.length; i++) {
                if (mailIds[i] == curTime) {
                    index = i;
                    break;
                }
            }
            byteBuffer[index] = BaseIO.readByte(resAddr);

            BaseIO.readUTF(resAddr);

            dataKeys[index] = BaseIO.readLong(resAddr);
            dates[index] = BaseUtil.getField(dataKeys[index], 1) + "_" +
                    BaseUtil.getField(dataKeys[index], 2) + "_" +
                    BaseUtil.getField(dataKeys[index], 5) + " " +
                    BaseUtil.getField(dataKeys[index], 11) + ":" +
                    (BaseUtil.getField(dataKeys[index], 12) > 9 ?
                    BaseUtil.getField(dataKeys[index], 12) + "" : "0" +
                    BaseUtil.getField(dataKeys[index], 12));

            enemyTimes[index] = BaseIO.readLong(resAddr);
            // A non-zero second time stamps docIds with the current time.
            if (enemyTimes[index] != 0) {
                docIds[index] = BaseUtil.getCurTime();
            }
            short itemCount = BaseIO.readShort(resAddr);

            if (itemCount == (short) 0) {
                msgSides[index] = null;
                subTypes[index] = null;
                detailKeys[index] = null;
                detailValues[index] = null;
                longGrid[index] = null;
                mailboxNames[index] = null;
            } else {
                msgSides[index] = new byte[itemCount];
                subTypes[index] = new byte[itemCount];
                detailKeys[index] = new String[itemCount];
                detailValues[index] = new String[itemCount];
                longGrid[index] = new long[itemCount];
                mailboxNames[index] = new String[itemCount];
                for (short i = 0; i < itemCount; i++) {
                    msgSides[index][i] = BaseIO.readByte(resAddr);
                    subTypes[index][i] = BaseIO.readByte(resAddr);

                    detailKeys[index][i] = BaseIO.readUTF(resAddr);
                    detailValues[index][i] = BaseIO.readUTF(resAddr);

                    longGrid[index][i] = BaseIO.readLong(resAddr);
                    mailboxNames[index][i] =
                            BaseUtil.getField(longGrid[index][i], 1) + "_" +
                            BaseUtil.getField(longGrid[index][i], 2) + "_" +
                            BaseUtil.getField(longGrid[index][i], 5) + " " +
                            BaseUtil.getField(longGrid[index][i], 11) + ":" +
                            (BaseUtil.getField(longGrid[index][i], 12) > 9 ?
                                    BaseUtil.getField(longGrid[index][i], 12)
                                            + "" : "0" +
                                    BaseUtil.getField(longGrid[index][i], 12));
                }
            }
            // The message detail is rebuilt only after every field has been read.
            MailScreen.initMessageDetail();
        } else if (ret == -1) {
            msg = "RESULT_FAIL";
        } else if (ret == -2) {
            msg = "RESULT_NOT_FOUNT";
        } else if (ret == -1007) {
            msg = Localizer.getText(2488, "", null);
        } else if (ret == -1008) {
            msg = Localizer.getText(2493, "", null);
        } else if (ret == -10) {
            msg = Localizer.getText(2478, "", null);
        } else {
            msg = "Error!";
        }
        if (!msg.equals("")) {
            TipDialog.showScrollingText(msg, 1);
        }
    }

    /**
     * Lays out the enemy view: a content rect below one header row, the "enemyEnelose" tag with
     * the two boxes in enemyBoxes, and a single close button at the right of the button row.
     * enemyPending -1 makes drawEnemyPanel draw neither pane until it is set to 0 or 1.
     */
    public static void setupEnemyView() {
        enemyRect = new short[]{
                (short) (DialogUi.dialogRect[0] + 5),
                (short) (DialogUi.dialogRect[4] + 5 + DialogUi.rowHeight),
                (short) (DialogUi.dialogRect[2] - 10),
                (short) (DialogUi.dialogRect[5] - 10 - DialogUi.rowHeight)
        };
        battleIndex2 = enemyRect[3];
        int x = TipDialog.getItemWidth(40);
        String[] cmdNames = new String[]{""};
        TagPanels.removeTag("enemyEnelose");
        short[] stackY2 = new short[]{
                DialogUi.dialogRect[0],
                DialogUi.dialogRect[4],
                DialogUi.dialogRect[2],
                DialogUi.dialogRect[5]
        };
        TagPanels.addTag("enemyEnelose", stackY2);
        TagPanels.releaseAll();
        // enemyBoxes must hold at least two rects.
        for (int i = 0; i < 2; i++) {
            TagPanels.addStyledItem("enemyEnelose", enemyBoxes[i], null, false, (byte) 44);
        }
        MenuBuffer.removeMenu("enemyEnelose", true);
        CommandBuffer.add(cmdNames[0], 40, 2547, 2547, "", x);
        if (MenuBuffer.getItemCount("enemyEnelose") == 0) {
            String label = cmdNames[0];
            MenuBuffer.addPositionedItem("enemyEnelose", label, DialogUi.dialogRect[0] +
                    DialogUi.dialogRect[2] - x, DialogUi.buttonY);
        }
        battleFlag = 0;
        enemyPending = -1;
    }

    /**
     * Same rules as checkEnemyGene, for the list "battleGene", with battleMode as the focus.
     */
    public static int pollBattleGene() {
        int i = ScrollList.processInput("battleGene", battleMode == 0 ? 3 : 2);
        if (ScrollList.getItemCount("battleGene") <= 0 && battleMode == 0) {
            return 1;
        }
        if (i == ScrollList.getItemCount("battleGene") && battleMode == 0) {
            battleMode = 1;
            BaseInput.clearState();
            return 1;
        }
        if (i <= -100) {
            battleMode = 0;
            BaseInput.clearState();
            return 0;
        }
        if (i >= 10000) {
            battleMode = 0;
            BaseInput.clearState();
            return 0;
        }
        return -1;
    }

    /**
     * Reads a byte count and then, for each entry, a record id. When the id matches a record, the
     * next byte is stored in byteBuffer and its rowFlags cleared. With no records loaded, or a
     * count of 0 or less, only the count is read.
     */
    public static void readRecordFlags(String resAddr) {
        byte count = BaseIO.readByte(resAddr);
        if (mailIds == null || mailIds.length <= 0) {
            return;
        }
        if (count <= 0) {
            return;
        }
        for (int i = 0; i < count; i++) {
            long curTime = BaseIO.readLong(resAddr);
            for (int j = 0; j < mailIds.length; j++) {
                if (mailIds[j] == curTime) {
                    byteBuffer[j] = BaseIO.readByte(resAddr);
                    rowFlags[j] = 0;
                    break;
                }
            }
        }
    }
    public static short[] menuBtnRectA;
    public static int noticeIndex;
    /**
     * Per-group rows for saveBattle; groupIndex picks the group.
     */
    public static short[][][] attrRows;
    public static int groupIndex;
    /**
     * Step of the FAQ jump in handleInput: 1 switches to the FAQ sub-page and requests the list, 2
     * waits for faqTitles and then looks up text 3056. initFlag runs the same steps for text 3057.
     */
    public static int stateF0;
    public static byte battleMenuIndex;
    public static String[] attachments;
    public static short bottomMargin;
    public static short[][] enemyCoordsAll;
    /**
     * 1-based position in faqTitles of the title looked up by handleInput; 0 means none found.
     * detailIndex is the matching 1-based position in that title's details.
     */
    public static int chooseIndex;
    public static int detailIndex;
    public static byte subState;
    public static byte[] rawBytes;
    public static byte[] extraBytes;
    public static boolean extraFlag;
    public static int stateMask;
    public static short[] nameRect;
    public static short[] backRect;
    /**
     * Tab 5's sub-tab: 0 for the record list (layoutRects), 1 for the FAQ page (bottomBounds).
     */
    public static int cursorIndex;
    public static short[] layoutRects;
    /**
     * Eight values: the second sub-tab rect, then at indices 4 to 7 a small style-5 button that
     * handleBattleState hit-tests.
     */
    public static short[] bottomBounds;
    public static String[][] attrNames;
    public static int viewHeight;
    /**
     * Three tab rects for initBattle's "battle" tag.
     */
    public static short[][] slotRects;

    /**
     * Rebuilds the "battleEneGene" list over enemyRect with height battleIndex2, adding one
     * 60-pixel item per attachment while checkPending is true, else per name in
     * attrNames[groupIndex]. Items are added only when addList returns 0.
     */
    public static void saveEnemyGenes() {
        ScrollList.removeList("battleEneGene");
        // 保存敌方队列
        short[] geneenemyEngrave = new short[4];
        geneenemyEngrave[0] = enemyRect[0];

        geneenemyEngrave[1] = enemyRect[1];
        geneenemyEngrave[2] = enemyRect[2];
        geneenemyEngrave[3] = (short) battleIndex2;
        int form = ScrollList.addList("battleEneGene", geneenemyEngrave);
        if (form == 0) {
            if (DialogPanel.checkPending) {
                if (DialogPanel.attachments != null) {
                    for (int j = 0; j < DialogPanel.attachments.length; j++) {
                        ScrollList.appendItemSize("battleEneGene", 60);
                    }
                }
            } else {
                if (attrNames != null && attrNames[groupIndex] != null) {
                    for (int j = 0; j < attrNames[groupIndex].length; j++) {
                        ScrollList.appendItemSize("battleEneGene", 60);
                    }
                }
            }
        }
    }

    /**
     * Input for tab 5. Pointer hits on the sub-tab rects and keys 8 and 4 pick cursorIndex. Key 4
     * on sub-tab 0 selects menu item 3 instead and returns 1. Key 2 sets battleIndex 1 and ends
     * the frame. It then runs the two FAQ jumps.
     */
    public static int handleInput() {
        int temp = cursorIndex;

        if (BaseInput.isPointerAction(1, layoutRects[0], layoutRects[1],
                layoutRects[2], layoutRects[3])) {
            cursorIndex = 0;
            TipDialog.beginPress(layoutRects[0], layoutRects[1], layoutRects[2], layoutRects[3]);
        } else if (BaseInput.isPointerAction(1, bottomBounds[0],
                bottomBounds[1], bottomBounds[2], bottomBounds[3])) {
            cursorIndex = 1;
            TipDialog.beginPress(bottomBounds[0], bottomBounds[1], bottomBounds[2], bottomBounds[3]);
        }

        if (BaseInput.isSingleKeyPressed(8)) {
            if (cursorIndex == 0) {
                cursorIndex = 1;
            }
        } else if (BaseInput.isSingleKeyPressed(4)) {
            if (cursorIndex == 0) {
                TagPanels.selectItem("menu", 3);
                BaseInput.clearState();
                return 1;
            } else {
                cursorIndex = cursorIndex - 1;
            }
        }
        if (BaseInput.isSingleKeyPressed(1)) {
            battleIndex = 0;
            BaseInput.clearState();
        } else if (BaseInput.isSingleKeyPressed(2)) {
            battleIndex = 1;
            BaseInput.clearState();
            return -1;
        } else if (BaseInput.isSingleKeyPressed(65536)) {
            MailScreen.handleMenuInput();
        }
        // On the frame the sub-tab changes only its setup runs; its per-frame handler starts on
        // the next frame.
        if ((temp != cursorIndex) && (cursorIndex != -1)) {
            switch (cursorIndex) {
            case 0:
                initListState();
                break;
            case 1:
                resetResult();
                break;
            }
        } else {
            switch (cursorIndex) {
            case 0:
                handleBattleState();
                break;
            case 1:
                handleRecordMenu();
                break;
            }
        }

        // Step 1 runs once and becomes step 2; step 2 repeats each frame until faqTitles has been
        // loaded.
        if (stateF0 == 1) {
            stateF0 = 2;
            battleIndex = 0;
            listTabIndex = 1;
            resetResult();
        }
        if (stateF0 == 2) {
            if (faqTitles != null) {
                stateF0 = 0;
                String tressure = Localizer.getText(3056, "", null);
                for (int i = 0; i < faqTitles.length; i++) {
                    if (faqTitles[i].equals(tressure)) {
                        chooseIndex = i + 1;
                        break;
                    }
                }
                // When no title matches, chooseIndex keeps its earlier value, so the detail search
                // depends on it being 0 beforehand.
                if (chooseIndex > 0) {
                    String[] ci = faqDetails[chooseIndex - 1];
                    for (int i = 0; i < ci.length; i++) {
                        if (ci[i].equals(tressure)) {
                            detailIndex = i + 1;
                            battleTitle = ci[i];
                            break;
                        }
                    }
                }
            }
        }
        if (initFlag == 1) {
            initFlag = 2;
            battleIndex = 0;
            listTabIndex = 1;
            resetResult();
        }
        if (initFlag == 2) {
            if (faqTitles != null) {
                initFlag = 0;
                String tressure = Localizer.getText(3057, "", null);
                for (int i = 0; i < faqTitles.length; i++) {
                    if (faqTitles[i].equals(tressure)) {
                        chooseIndex = i + 1;
                        break;
                    }
                }
                if (chooseIndex > 0) {
                    String[] ci = faqDetails[chooseIndex - 1];
                    for (int i = 0; i < ci.length; i++) {
                        if (ci[i].equals(tressure)) {
                            detailIndex = i + 1;
                            battleTitle = ci[i];
                            return -1;
                        }
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Queues packet 25136 with the bytes of the "CSLIST" stream; this method writes nothing
     * between opening and reading it.
     */
    public static void loadCsList() {
        BaseIO.openDos("CSLIST");
        byte[] theBody = BaseIO.dos2DataArray("CSLIST");
        BaseIO.closeDos("CSLIST");
        PacketBuffer.add((short) 25136, theBody);
    }

    /**
     * Rebuilds the "battle" scroll box 5 pixels below enemyRect's top and battleIndex2 - 10 high.
     * Its content height is one rowHeight2 per row of enemyCoordsAll (checkPending) or of
     * attrRows[groupIndex]: 12 rows of 16 pixels give 192, and no rows give 0.
     */
    public static void saveBattle() {
        VerticalScrollCache.removeEntry("battle");

        short[] battleEngrave = new short[4];
        battleEngrave[0] = enemyRect[0];
        battleEngrave[1] = (short) (enemyRect[1] + 5);
        battleEngrave[2] = enemyRect[2];
        battleEngrave[3] = (short) (battleIndex2 - 10);

        VerticalScrollCache.addEntry("battle", battleEngrave);

        int enemysum = 0;
        if (DialogPanel.checkPending) {
            if (enemyCoordsAll != null) {
                enemysum = enemyCoordsAll.length * rowHeight2;
            }
        } else {
            if (attrRows != null && attrRows[groupIndex] != null) {
                enemysum = attrRows[groupIndex].length * rowHeight2;
            }
        }
        VerticalScrollCache.setRange("battle", viewHeight - 10, enemysum);
    }

    /**
     * Hit-tests the back button and five icons in one row across listRect2, storing the hit as
     * selectedIndex 0 to 5, and a picked notice as 6. Always returns -1, so the choice reaches
     * others through selectedIndex and noticeIndex.
     */
    public static int handleRecordMenu() {
        int itemHeight = TipDialog.getItemHeight(12);
        int itemHight2 = BasePaint.getFontHeight();
        int pictureWidth = BaseRes.getResWidth(10106, 0);
        int pictureHeight = BaseRes.getResHeight(10106, 0);
        int pictureWidth2 = BaseRes.getResWidth(10123, 0);
        int pictureHeiht2 = BaseRes.getResHeight(10123, 0);
        // Splits the spare width into six equal gaps around five cells of image 10106: width 470
        // and cell 80 give (480 - 400) / 6 = 13. Icon k (1 to 5) starts at k gaps plus k - 1
        // cells, and the hit area is image 10123 centred in its cell.
        int marginX = (listRect2[2] + 10 - 5 * pictureWidth) / 6;

        if (BaseInput.isPointerAction(1, backRect[0], backRect[1], backRect[2],
                backRect[3])) {
            selectedIndex = 0;
            TipDialog.beginPress(backRect[0], backRect[1], backRect[2], backRect[3]);
        } else if (BaseInput.isPointerAction(1, listRect2[0] + marginX
                        + (pictureWidth - pictureWidth2) / 2,
                listRect2[1] + itemHeight + 5 + itemHight2 + (pictureHeight - pictureHeiht2)
                        / 2, pictureWidth2, pictureHeiht2)) {
            selectedIndex = 1;
            TipDialog.beginPress(listRect2[0] + marginX + (pictureWidth - pictureWidth2) / 2,
                    listRect2[1] + itemHeight + 5 + itemHight2 + (pictureHeight
                            - pictureHeiht2) / 2, pictureWidth2, pictureHeiht2);
        } else if (BaseInput.isPointerAction(1, listRect2[0] + 2
                        * marginX + pictureWidth + (pictureWidth - pictureWidth2) / 2,
                listRect2[1] + itemHeight + 5 + itemHight2 + (pictureHeight - pictureHeiht2)
                        / 2, pictureWidth2, pictureHeiht2)) {
            selectedIndex = 2;
            TipDialog.beginPress(listRect2[0] + 2 * marginX + pictureWidth + (pictureWidth
                    - pictureWidth2) / 2, listRect2[1] + itemHeight + 5 + itemHight2 + (
                    pictureHeight - pictureHeiht2) / 2, pictureWidth2, pictureHeiht2);
        } else if (BaseInput.isPointerAction(1, listRect2[0] + 3
                        * marginX + 2 * pictureWidth + (pictureWidth - pictureWidth2) / 2,
                listRect2[1] + itemHeight + 5 + itemHight2 + (pictureHeight - pictureHeiht2)
                        / 2, pictureWidth2, pictureHeiht2)) {
            selectedIndex = 3;
            TipDialog.beginPress(listRect2[0] + 3 * marginX + 2 * pictureWidth + (pictureWidth
                    - pictureWidth2) / 2, listRect2[1] + itemHeight + 5 + itemHight2 + (
                    pictureHeight - pictureHeiht2) / 2, pictureWidth2, pictureHeiht2);
        } else if (BaseInput.isPointerAction(1, listRect2[0] + 4
                        * marginX + 3 * pictureWidth + (pictureWidth - pictureWidth2) / 2,
                listRect2[1] + itemHeight + 5 + itemHight2 + (pictureHeight - pictureHeiht2)
                        / 2, pictureWidth2, pictureHeiht2)) {
            selectedIndex = 4;
            TipDialog.beginPress(listRect2[0] + 4 * marginX + 3 * pictureWidth + (pictureWidth
                    - pictureWidth2) / 2, listRect2[1] + itemHeight + 5 + itemHight2 + (
                    pictureHeight - pictureHeiht2) / 2, pictureWidth2, pictureHeiht2);
        } else if (BaseInput.isPointerAction(1, listRect2[0] + 5
                        * marginX + 4 * pictureWidth + (pictureWidth - pictureWidth2) / 2,
                listRect2[1] + itemHeight + 5 + itemHight2 + (pictureHeight - pictureHeiht2)
                        / 2, pictureWidth2, pictureHeiht2)) {
            selectedIndex = 5;
            TipDialog.beginPress(listRect2[0] + 5 * marginX + 4 * pictureWidth + (pictureWidth
                    - pictureWidth2) / 2, listRect2[1] + itemHeight + 5 + itemHight2 + (
                    pictureHeight - pictureHeiht2) / 2, pictureWidth2, pictureHeiht2);
        }

        // a picked notice is reported as 10000 plus its index
        int itemCount = ListManager.handleList("Game_annoice");
        if (itemCount >= 10000) {
            selectedIndex = 6;
            noticeIndex = itemCount - 10000;
            BaseInput.clearState();
            TipDialog.markPress();
        }

        return -1;
    }

    /**
     * Opens the illustration dialog 8289 with the URL of the notice chosen through
     * handleRecordMenu; noticeIndex must be inside LoginScreen2.listUrls.
     */
    public static void startVoice() {
        dirty = true;
        DialogUi.showIlluDialog(LoginScreen2.listUrls[noticeIndex], ((short) 8289), null, 0);
    }

    /**
     * Lays out the battle report: tag "battle" with the three slotRects tabs and a four-button
     * "battle" menu, two of style 41 at the left and two of style 40. The buttons are spaced by a
     * third of the width left over: width 460, left 100 and right 80 give step 33, so x0, x0 +
     * 133, x0 + 266 and x0 + 380. The second button starts selected.
     */
    public static void initBattle() {
        final String illuBattleLog = "";
        final String illuAchievement = "";
        final String illuVoice = "";
        final String illuExit = "";

        int rightWidth = TipDialog.getItemWidth(40);
        int leftWidth = TipDialog.getItemWidth(41);

        enemyRect = new short[]{(short) (DialogUi.dialogRect[0] + 5),
                (short) (DialogUi.dialogRect[4] + 5 + DialogUi.rowHeight),
                (short) (DialogUi.dialogRect[2] - 10),
                (short) (DialogUi.dialogRect[5] - 10 - DialogUi.rowHeight)};
        bottomMargin = (short) (DialogUi.dialogRect[5] - 10 - DialogUi.rowHeight);

        String[] localButtonNames = new String[]{illuBattleLog, illuAchievement, illuVoice,
                illuExit};

        TagPanels.removeTag("battle");
        short[] tagRect = new short[]{DialogUi.dialogRect[0], DialogUi.dialogRect[4],
                DialogUi.dialogRect[2], DialogUi.dialogRect[5]};
        TagPanels.addTag("battle", tagRect);
        TagPanels.placeholder();

        for (int i = 0; i < 3; ++i) {
            TagPanels.addStyledItem("battle", slotRects[i], null, false, (byte) 44);
        }

        battleMenuIndex = -1;

        MenuBuffer.removeMenu("battle", true);

        CommandBuffer.add(localButtonNames[0], 41, 10524, 10524, null, leftWidth);
        CommandBuffer.add(localButtonNames[1], 41, 10525, 10525, null, leftWidth);
        CommandBuffer.add(localButtonNames[2], 40, 2643, 2643, "", rightWidth);
        CommandBuffer.add(localButtonNames[3], 40, 2547, 2547, "", rightWidth);

        if (MenuBuffer.addGroup("battle") == 0) {
            int remain = DialogUi.dialogRect[2] - (leftWidth * 2 + rightWidth * 2);
            int step = remain / 3;
            MenuBuffer.addPositionedItem("battle", localButtonNames[0],
                    DialogUi.dialogRect[0], DialogUi.buttonY);

            MenuBuffer.addPositionedItem("battle", localButtonNames[1],
                    DialogUi.dialogRect[0] + step + leftWidth, DialogUi.buttonY);

            // While checkPending is true the third button is still added, at (-100, -100), so the
            // menu keeps four items and the button indexes updateBattleWin tests stay the same.
            if (DialogPanel.checkPending) {
                MenuBuffer.addPositionedItem("battle", localButtonNames[2],
                        -100, -100);
            } else {
                MenuBuffer.addPositionedItem("battle", localButtonNames[2],
                        DialogUi.dialogRect[0] + 2 * step + 2 * leftWidth, DialogUi.buttonY);
            }

            MenuBuffer.addPositionedItem("battle", localButtonNames[3],
                    DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - rightWidth, DialogUi.buttonY);
        }
        MenuBuffer.setSelected("battle", 1);

        battleState = 1;
    }

    /**
     * Input for tab 5's sub-pages, chosen by listTabIndex. On the list page, selectedIndex is 1, 0
     * or 3 for the three buttons and 2 otherwise. Row i is hit at listRect2[1] + itemHeight +
     * fontHeight + 25 + i * (fontHeight + 15): font 16 and item 30 put row 0 at +71 and row 1 at
     * +102. Always returns -1.
     */
    public static int handleBattleState() {
        switch (listTabIndex) {
        case 0:
            if (BaseInput.isPointerAction(1, menuBtnRectA[0],
                    menuBtnRectA[1], menuBtnRectA[2], menuBtnRectA[3])) {
                selectedIndex = 1;
                battleIndex = 0;
                TipDialog.beginPress(menuBtnRectA[0], menuBtnRectA[1], menuBtnRectA[2], menuBtnRectA[3]);
            } else if (BaseInput.isPointerAction(1, backRect[0], backRect[1],
                    backRect[2], backRect[3])) {
                selectedIndex = 0;
                TipDialog.beginPress(backRect[0], backRect[1], backRect[2], backRect[3]);
            } else if (BaseInput.isPointerAction(1, bottomBounds[4],
                    bottomBounds[5], bottomBounds[6], bottomBounds[7])) {
                selectedIndex = 3;
                TipDialog.beginPress(bottomBounds[4], bottomBounds[5], bottomBounds[6], bottomBounds[7]);
            } else {
                selectedIndex = 2;
            }
            if (mailIds != null && mailIds.length > 0) {
                int itemHeight2 = BasePaint.getFontHeight();
                int itemHeight = TipDialog.getItemHeight(12);
                for (int i = 0; i < mailIds.length; i++) {
                    if (BaseInput.isPointerAction(1, listRect2[0] + 5,
                            listRect2[1] + itemHeight + itemHeight2 + 25
                                    + i * (itemHeight2 + 10) + i * 5,
                            listRect2[2], itemHeight + 5)) {
                        selectedIndex = 2;
                        battleIndex = 0;
                        selectedIndex2 = i;
                        // The press highlight is drawn over the whole list area, not just the row
                        // that was hit.
                        TipDialog.beginPress(listRect2[0] + 5,
                                listRect2[1] + itemHeight + itemHeight2 + 20,
                                listRect2[2], titles.length * (itemHeight2 + 10) + i * 5);
                        break;
                    }
                }
            }
            break;
        case 1:
            MailScreen.handleFaqInput();
            break;
        case 2:
            MailScreen.handleFaqTouch();
            break;
        }

        return -1;
    }
    public static boolean noticeOpened;
    public static String[][] attachDescs;
    /** 1 while the close button has the focus, 0 while the page content has it */
    public static byte buttonFocus;
    public static short[] alternateRect;
    public static int loadedPage;
    public static int[] attachCounts;
    /** Index of the menu tab currently shown, -1 forces a re-initialisation */
    public static byte currentTab;
    public static short[][][] attachStats;
    public static boolean helpPressed;
    public static short[] announceBtnRects;
    /** Mailbox of the opened mail, 32 or 33 */
    public static byte mailKind;
    public static int[] extraCounts;
    public static int selectedRow;
    public static int mailIndex;
    public static short[][][] extraData;
    public static byte optionFocus;
    public static int listOffset;
    public static short[][][] extraData2;
    public static String[] descriptions;
    public static long[] csIds;
    public static String[][] extraLists;
    /** 1 while the buttons of a detail view have the focus, 0 while its text has it */
    public static byte detailFocus;
    public static String[] extraTexts;
    public static byte[] stateFlags;
    public static long[] pendingIds;
    public static boolean pendingOpen;
    public static byte pendingMode;
    public static byte subStep;
    public static short[] titleRect;
    public static boolean listReady;
    public static byte pageFlag;
    public static int screenId;
    public static byte roleSource;
    public static long[][] recordIds;
    public static String[][] recordTexts;
    public static boolean listDirty;
    public static long[][] mailIdLists;
    public static String inputText;
    public static byte[][] mailFlags;
    public static long[][] mailTimes;
    public static short[] feedbackLayout2;
    /** Sender names, indexed by mailbox and mail */
    public static String[][] mailSenders;
    public static String feedbackTitle;
    public static short[] panelRect;
    public static byte feedbackType;
    public static String[][] mailBodies;
    public static String bodyText;
    public static long[][] attachIds;
    public static short[] btnThreeRect;
    public static byte[][] attachTypes;
    public static short[] closeRect;
    public static short[] btnFiveRect;
    public static short[] firstOptionRect;
    public static int subPage;
    public static short[] btnOneRect;
    public static byte[] boxTypes;
    public static short[] secondOptionRect;
    public static int pressedRow;
    public static short[] bottomBarBounds;
    public static String[] boxNames;
    public static short[] helpRect;
    public static short[] rightCornerRect;
    public static String[] boxTitles;
    public static short[] btnTwoRect;
    public static String[][] attachNames;
    public static int menuScreenId;
    public static int auxScreenId;
    public static int spareScreenId;
    public static int altScreenId;
    public static int helpScreenId;

    /**
     * Lays out the agreement page.
     */
    public static void initAgreementLayout() {
        contentRect = listRect2; // the tab pages' area (MailScreen.initScreen), as the other tab layouts read it
        panelRect = MailScreen.screenRect; // the screen, from whose bottom-left corner initScreen lays out battleBtnRect as below
        int w = TipDialog.getItemWidth(12);
        int h = TipDialog.getItemHeight(12);
        layoutRects = new short[]{(short) (contentRect[0] + 5), contentRect[1], (short) w, (short) h};
        // The style-5 button at indices 4 to 7 sits 5 pixels from the right edge and is centred
        // vertically in the sub-tab row: y + (h - its height) / 2.
        bottomBounds = new short[]{(short) ((contentRect[0] + 10) + w + 5), contentRect[1], (short) w, (short) h, (short) ((contentRect[0] + contentRect[2]) - 5 - TipDialog.getItemWidth(5)), (short) (contentRect[1] + (h - TipDialog.getItemHeight(5)) / 2), (short) TipDialog.getItemWidth(5), (short) TipDialog.getItemHeight(5)};
        menuBtnRectA = new short[]{(short) (panelRect[0] + 25), (short) ((panelRect[1] + panelRect[3]) - 15 - TipDialog.getItemHeight(40)), (short) TipDialog.getItemWidth(41), (short) TipDialog.getItemHeight(41)};
        // Holds the same values as menuBtnRectA in its own array.
        alternateRect = new short[]{(short) (panelRect[0] + 25), (short) ((panelRect[1] + panelRect[3]) - 15 - TipDialog.getItemHeight(40)), (short) TipDialog.getItemWidth(41), (short) TipDialog.getItemHeight(41)};
        String agreementText = Localizer.getText(3054, "di_请仔细阅读并勾选同意", null);
        String cancelText = Localizer.getText(3059, "di_游戏账号注销协议", null);
        int baseW = BasePaint.getStringWidth(agreementText);
        int cancelW = BasePaint.getStringWidth(cancelText);
        BasePaint.getFontHeight();
        int btnW = BaseRes.getResWidth(8551, 0);
        int btnH = BaseRes.getResHeight(8551, 0);
        int startX = contentRect[0] + 25;
        int startY = (contentRect[1] + contentRect[3]) - h - 15;
        // Checkbox rect (image 8551 size) 25 pixels in and h + 15 above the content bottom, then
        // the two image ids 8551 and 8552. The last four values are the rect of the cancel text,
        // placed after the checkbox and the agreement text.
        announceBtnRects = new short[]{(short) startX, (short) startY, (short) btnW, (short) btnH, 8551, 8552, (short) (startX + btnW + baseW), (short) startY, (short) cancelW, (short) btnH};
        // the two sub-tabs under the names MailScreen.drawCustomerService draws them with
        MailScreen.serviceTabRect = layoutRects;
        MailScreen.complaintTabRect = bottomBounds;
        backRect = alternateRect; // the back that handleBattleState and handleRecordMenu read: the second rect laid out at the bottom-left button
        MailScreen.buttonBounds = centerBounds; // the submit that the question's form and detail draw (drawQuestionPage, drawMessageDetail), on the button row's centre that MailScreen.initScreen lays out, apart from the back (bottom-left)
        dirty = false;
        // initListState requests the customer-service list when none is loaded.
        initListState();
        detailDirty = false;
    }

    /**
     * Runs one frame of the menu dialog: tab switching, the close and help buttons and the
     * input of the current tab. Returns -1 once the dialog is closed, else 0.
     */
    public static int updateFrame() {
        // TipDialog.pollState gives 0 for a normal frame and 2 for a confirm; other values take no
        // input.
        int state = TipDialog.pollState();
        int confirm;
        handled:
        {
            if (state == 0) {
                if (!detailDirty) {
                    byte tab = currentTab;
                    // The close button works except while detailDirty is true, and on tab 4 only
                    // on sub-page 1 or on sub-page 0 at step 0.
                    if (tab != 4 || tab == 4 && subPage == 0 && subStep == 0 || currentTab == 4 && subPage == 1) {
                        if (BaseInput.isPointerAction(1, closeRect[0], closeRect[1], closeRect[2], closeRect[3])) {
                            buttonFocus = 1;
                            TipDialog.flashRect(closeRect[0], closeRect[1], closeRect[2], closeRect[3]);
                            confirm = 0;
                            break handled;
                        }
                    }
                }
                if (BaseInput.isPointerAction(1, helpRect[0], helpRect[1], helpRect[2], helpRect[3])) {
                    helpPressed = true;
                    TipDialog.flashRect(helpRect[0], helpRect[1], helpRect[2], helpRect[3]);
                    confirm = 0;
                } else if (!BaseInput.isSingleKeyPressed(262144) && DialogUi.checkNewsReturn() != 0 && DialogUi.checkNewsReturn() != 0) {
                    // While the close button has focus: key 1 returns focus to the page, key 2
                    // keeps it on close, and key 65536 confirms.
                    if (buttonFocus != 0) {
                        if (BaseInput.isSingleKeyPressed(1)) {
                            buttonFocus = 0;
                            BaseInput.clearState();
                            confirm = 0;
                        } else if (BaseInput.isSingleKeyPressed(2)) {
                            buttonFocus = 1;
                            BaseInput.clearState();
                            confirm = 0;
                        } else if (BaseInput.isSingleKeyPressed(65536)) {
                            BaseInput.clearState();
                            confirm = 1;
                        } else {
                            confirm = 0;
                        }
                    } else {
                        confirm = 0;
                    }
                    if (!detailDirty) {
                        TagPanels.handleInput("menu", 2);
                    }
                    byte selected = (byte) TagPanels.getSelectedIndex("menu");
                    // The && terms bind first: the tab's handler runs when the tab is unchanged
                    // and no change is pending and nothing is active, or whenever screenId is not
                    // menuScreenId. Otherwise the selected tab is laid out.
                    if (!MailScreen.consumeChanged() && selected == currentTab && !isActive() || screenId != menuScreenId) {
                        byte tab = currentTab;
                        int result;
                        if (tab == 0) {
                            result = handleOptionInput();
                        } else if (tab == 1) {
                            result = MailScreen.handleMenuInput2();
                        } else if (tab == 2) {
                            result = MailScreen.handleMailInput();
                        } else if (tab == 3) {
                            result = updateMenu();
                        } else if (tab == 4) {
                            result = MailScreen.handleEventInput();
                        } else if (tab == 5) {
                            result = handleInput();
                        } else {
                            result = -1;
                        }
                        // A handler's 0 or 1 moves the focus; -1 leaves it.
                        if (result == 0) {
                            buttonFocus = 0;
                        } else if (result == 1) {
                            buttonFocus = 1;
                        }
                    } else {
                        // another tab was chosen: set up its page
                        currentTab = MailScreen.battleTab = selected;
                        if (selected == 0) {
                            initBattleLayout();
                        } else if (selected == 1) {
                            initDocLayout();
                        } else if (selected == 2) {
                            MailScreen.initLayout2();
                        } else if (selected == 3) {
                            initLayout4();
                        } else if (selected == 4) {
                            MailScreen.initTabRects();
                            // -1 makes handleEventInput open its first list on the next frame
                            MailScreen.eventTab = -1;
                        } else if (selected == 5) {
                            initAgreementLayout();
                        }
                    }
                } else {
                    buttonFocus = 1;
                    TipDialog.onBack();
                    BaseInput.clearState();
                    confirm = 0;
                }
            } else {
                confirm = 0;
            }
        }
        // State 2 from TipDialog confirms just as key 65536 does. The help button wins over the
        // focus: it opens HelpScreen and points screenId at the help screen.
        if (state == 2 || confirm != 0) {
            if (helpPressed) {
                HelpScreen.open(HelpScreen.modeHelp, 0);
                screenId = helpScreenId;
                helpPressed = false;
            } else {
                byte focus = buttonFocus;
                if (focus == 1) {
                    BaseInput.clearState();
                    VerticalScrollCache.removeEntry("menu");
                    CommandBuffer.clear();
                    return -1;
                }
                // A confirm with the page focused runs the current tab's action.
                if (focus == 0) {
                    byte tab = currentTab;
                    if (tab == 0) {
                        MailScreen.applyPendingAction();
                    } else if (tab == 1) {
                        MailScreen.handleInboxAction();
                    } else if (tab == 2) {
                        MailScreen.handlePlunder();
                    } else if (tab == 3) {
                        MailScreen.handleMenu();
                    } else if (tab == 4) {
                        MailScreen.handleEventAction();
                    } else if (tab == 5) {
                        MailScreen.handleMenuInput();
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Only tabs 1 to 5 are accepted; 0 or any other value changes nothing.
     */
    public static void selectTab(int tab) {
        if (tab > 0 && tab <= 5) {
            currentTab = -1;
            TagPanels.selectItem("menu", tab);
        }
    }

    /**
     * Lays out the notice list with one row per notice.
     */
    public static void initNoticeList() {
        // The list box starts 20 pixels in, below the header and three font rows of text, and is
        // 60 pixels narrower than the page. Each notice row is two font rows plus 11 pixels, 43
        // for a 16-pixel font, one row per entry of LoginScreen2.listIds.
        pressedRow = -1;
        buttonFocus = 0;
        selectedRow = -1;
        noticeOpened = false;
        int h = TipDialog.getItemHeight(12);
        int fontHeight = BasePaint.getFontHeight();
        short[] rect = new short[4];
        rect[0] = (short) (contentRect[0] + 20);
        int top = contentRect[1] + h + 5;
        int textHeight = fontHeight * 3;
        rect[1] = (short) (top + textHeight);
        rect[2] = (short) (contentRect[2] - 60);
        rect[3] = (short) (contentRect[3] - h - 5 - textHeight - 10);
        ListManager.removeList("Game_annoice");
        ListManager.addList("Game_annoice", rect);
        for (int row = 0; row < LoginScreen2.listIds.length; row++) {
            ListManager.addItem("Game_annoice", fontHeight * 2 + 6 + 5);
        }
        ListManager.setScrollPos("Game_annoice", 0);
        TipDialog.setVisible(false);
    }

    /**
     * Handles the mail detail view. Returns 0 when it is closed, 1 for a report, else -1.
     */
    public static int handleMailDetail() {
        int result = DialogUi.update();
        if (result == 0) {
            MenuBuffer.removeMenu("mesDetail", true);
            return 0;
        }
        // Reaching the end of the text, or a report of 2, moves focus to the buttons.
        if (VerticalScrollCache.handleInput("battle", detailFocus == 0 ? 3 : 2) == 2 || VerticalScrollCache.getState("battle")[3] > VerticalScrollCache.getState("battle")[7] && detailFocus == 0) {
            detailFocus = 1;
        }
        // These keys must match the ones layoutBattle adds to "mesDetail", since a confirmed
        // command is its key plus a trailing "2".
        String[] buttons = {"mesDetail_reply", "mesDetail_del", "mesDetail_king", "mesDetail_return", "mesDetail_report"};
        if (BaseInput.isSingleKeyPressed(131072)) {
            TipDialog.onPageKey();
            MenuBuffer.setSelected("mesDetail", 0);
            BaseInput.clearState();
        } else if (BaseInput.isSingleKeyPressed(262144)) {
            TipDialog.onPageKey();
            MenuBuffer.setSelected("mesDetail", MenuBuffer.getItemCount("mesDetail") - 1);
            BaseInput.clearState();
        }
        if (MenuBuffer.getSelected("mesDetail") == 0 && detailFocus == 1
                && (BaseInput.isSingleKeyPressed(1) || BaseInput.isSteadyKeyPressed(1))) {
            detailFocus = 0;
            BaseInput.clearState();
        }
        String action = MenuBuffer.runMenu("mesDetail", detailFocus == 1 ? 3 : 2);
        if (action.endsWith("2")) {
            String buttonId = action.substring(0, action.length() - 1);
            if (buttonId.equals(buttons[0])) {
                MenuBuffer.removeMenu("mesDetail", true);
                // Mailbox 32 reads row 0 of the sender arrays, any other kind row 1.
                int box = mailKind == 32 ? 0 : 1;
                String sender = mailSenders[box][mailIndex];
                // A sender equal to the localized system name gets a toast instead of a reply. Any
                // other opens tab 2 in pending mode 2 with the sender's name filled in.
                if (sender.equals(Localizer.getText(150, "di_\u7cfb\u7edf", null))) {
                    TipDialog.showToast(Localizer.getText(1669, "di_\u4e0d\u7ed9\u7cfb\u7edf\u90ae\u4ef6", null));
                } else {
                    selectTab(2);
                    setPendingMode(2);
                    MailScreen.setPageName(sender);
                }
                return 0;
            }
            if (buttonId.equals(buttons[1])) {
                MenuBuffer.removeMenu("mesDetail", true);
                byte kind = mailKind;
                // Mailbox 32 deletes with mode -1 and mailbox 33 with mode 0; any other kind sends
                // nothing but still shows the loading text and closes.
                if (kind == 32) {
                    sendDeleteMessage(0, -1, mailId);
                } else if (kind == 33) {
                    sendDeleteMessage(0, 0, mailId);
                }
                TipDialog.showLoading(Localizer.getText(1686, "di_\u8054\u7f51\u5220\u67d0\u90ae\u4ef6", null));
                return 0;
            }
            if (buttonId.equals(buttons[2])) {
                // For the player's own name the game switches to flow 75 and opens the screen. Any
                // other sender is loaded in ClanBrotherData's player info (reqRoleInfo), with roleSource 2 marking the request as
                // coming from mail.
                if (mailSenders[mailKind == 32 ? 0 : 1][mailIndex].equals(PlayerData.getRoleName())) {
                    GameFlow.switchTo(75);
                    RolePanel.setMode(0);
                    RolePanel.open();
                } else {
                    MenuBuffer.removeMenu("mesDetail", true);
                    int box = mailKind == 32 ? 0 : 1;
                    ClanBrotherData.requestTudi(-1L, mailSenders[box][mailIndex]);
                    ClanBrotherData.setResultCode(0);
                    roleSource = 2;
                    TipDialog.showLoading(Localizer.getText(1689, "di_\u8054\u7f51\u53d1\u4ef6\u4eba", null));
                }
            } else {
                if (buttonId.equals(buttons[3])) {
                    MenuBuffer.removeMenu("mesDetail", true);
                    return 0;
                }
                if (buttonId.equals(buttons[4])) {
                    return 1;
                }
            }
        }
        return -1;
    }

    /**
     * Mail arrays are dropped first, then the widgets and flags are reset.
     */
    public static void clearAll() {
        clearMailData();
        resetState();
    }

    /**
     * loadedPage -1 marks no page as loaded while bulletin list page 0 is requested.
     */
    public static void requestNotices() {
        loadedPage = -1;
        dirty = false;
        LoginScreen2.requestBulletinList(0);
        TipDialog.showLoading(Localizer.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null));
    }

    /**
     * Handles the system message detail view. Returns 0 when it is closed, else -1.
     */
    public static int handleSystemDetail() {
        // Two buttons: 0 deletes the message (mode -1) and closes, 1 closes. Unlike
        // handleMailDetail, only a single press of key 1 moves focus back to the text.
        if (DialogUi.update() == 0) {
            return 0;
        }
        byte focus = detailFocus;
        if (VerticalScrollCache.handleInput("battle", focus == 0 ? 3 : 2) == 2 || VerticalScrollCache.getState("battle")[3] > VerticalScrollCache.getState("battle")[7] && detailFocus == 0) {
            detailFocus = 1;
        }
        if (BaseInput.isSingleKeyPressed(131072)) {
            TipDialog.onPageKey();
            MenuBuffer.setSelected("sysDetail", 0);
            BaseInput.clearState();
        } else if (BaseInput.isSingleKeyPressed(262144)) {
            TipDialog.onPageKey();
            MenuBuffer.setSelected("sysDetail", MenuBuffer.getItemCount("sysDetail") - 1);
            BaseInput.clearState();
        }
        if (MenuBuffer.getSelected("sysDetail") == 0 && detailFocus == 1 && BaseInput.isSingleKeyPressed(1)) {
            detailFocus = 0;
            BaseInput.clearState();
        }
        if (MenuBuffer.runMenu("sysDetail", detailFocus != 1 ? 2 : 3).endsWith("2")) {
            byte selected = MenuBuffer.getSelected("sysDetail");
            MenuBuffer.removeMenu("sysDetail", true);
            if (selected == 0) {
                sendDeleteMessage(0, -1, mailId);
                TipDialog.showLoading(Localizer.getText(1685, "di_\u8054\u7f51\u5220\u67d0\u6d88\u606f", null));
                MenuBuffer.removeMenu("sysDetail", true);
                return 0;
            }
            if (selected == 1) {
                MenuBuffer.removeMenu("sysDetail", true);
                return 0;
            }
        }
        return -1;
    }

    /**
     * Records a mode for a page that opens later; handleMailDetail passes 2 for a reply.
     */
    public static void setPendingMode(int mode) {
        pendingOpen = true;
        pendingMode = (byte) mode;
    }

    /**
     * Resets the list state and requests the list when none is loaded yet.
     */
    public static void initListState() {
        subStep = 0;
        listReady = false;
        subPage = 0;
        pressedRow = -1;
        buttonFocus = 0;
        listDirty = false;
        // The list is requested only when csIds is null or empty, so returning to the page keeps a
        // loaded list.
        long[] ids = csIds;
        if (ids == null || ids.length == 0) {
            loadCsList();
            TipDialog.showLoading(Localizer.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null));
        }
        selectedRow = -1;
    }

    /**
     * Handles the input of the first tab. Returns 1 to move the focus to the close button, else -1.
     */
    public static int handleOptionInput() {
        short[] rect = firstOptionRect;
        short x = rect[0];
        short y = rect[1];
        // A pointer hit on either option focuses it and takes focus off the close button.
        if (BaseInput.isPointerAction(1, x, y, rect[2], rect[3])) {
            optionFocus = 1;
            buttonFocus = 0;
            TipDialog.flashRect(firstOptionRect[0], firstOptionRect[1], firstOptionRect[2], firstOptionRect[3]);
        } else {
            if (BaseInput.isPointerAction(1, secondOptionRect[0], secondOptionRect[1], secondOptionRect[2], secondOptionRect[3])) {
                optionFocus = 2;
                buttonFocus = 0;
                TipDialog.flashRect(secondOptionRect[0], secondOptionRect[1], secondOptionRect[2], secondOptionRect[3]);
            } else {
                // Key 8 moves the menu to tab 1 and focus to the close button.
                if (BaseInput.isSingleKeyPressed(8)) {
                    TagPanels.selectItem("menu", 1);
                    BaseInput.clearState();
                    return 1;
                }
                if (optionFocus != 0) {
                    // Key 2 moves from option 1 to 2, and from option 2 on returns 1 to focus the
                    // close button. Key 1 steps back, to 0 the list. Key 65536 runs the pending
                    // action.
                    if (BaseInput.isSingleKeyPressed(2)) {
                        byte focus = optionFocus;
                        if (focus >= 2) {
                            return 1;
                        }
                        optionFocus = (byte) (focus + 1);
                        BaseInput.clearKeyEvent();
                    } else if (BaseInput.isSingleKeyPressed(65536)) {
                        BaseInput.clearState();
                        MailScreen.applyPendingAction();
                    } else if (BaseInput.isSingleKeyPressed(1)) {
                        optionFocus--;
                        BaseInput.clearKeyEvent();
                    }
                }
                // The list "all" takes keys in mode 3 only when neither the close button nor an
                // option has focus. A result equal to the item count moves focus to option 1.
                int result = ScrollList.processInput("all", buttonFocus == 0 && optionFocus == 0 ? 3 : 2);
                if (result >= 10000) {
                    MailScreen.applyPendingAction();
                } else if (result <= -100) {
                    buttonFocus = 0;
                    optionFocus = 0;
                } else if (result == ScrollList.getItemCount("all") && optionFocus == 0) {
                    optionFocus = 1;
                }
            }
        }
        return -1;
    }

    /**
     * Drops every mail array so the next load starts empty; draw methods that read them must not
     * run until they are filled again.
     */
    public static void clearMailData() {
        mailIdLists = null;
        mailFlags = null;
        mailTimes = null;
        mailSenders = null;
        mailTitles = null;
        mailBodies = null;
        attachIds = null;
        attachTypes = null;
        boxTypes = null;
        boxNames = null;
        boxTitles = null;
        attachNames = null;
        attachDescs = null;
        attachCounts = null;
        attachStats = null;
        extraCounts = null;
        extraData = null;
        extraData2 = null;
        descriptions = null;
        extraLists = null;
        extraTexts = null;
    }

    /**
     * Lays out the feedback page with its three rating buttons and the comment box.
     */
    public static void initFeedbackLayout() {
        short[] frame = DialogUi.frameRect;
        feedbackLayout2 = new short[]{frame[0], frame[4], frame[2], frame[5]};
        feedbackTitle = Localizer.getText(2499, "di_问题完毕感谢咨询", null);
        bodyText = "";
        feedbackType = 3;
        // h4 is the title's wrapped height, which pushes the rating row down.
        int h4 = TipDialog.measureWrappedHeight(feedbackTitle, feedbackLayout2[2] - 20);
        int cw = BaseRes.getResWidth(8551, 0);
        int ch = BaseRes.getResHeight(8551, 0);
        String satisfied = Localizer.getText(2582, "di_满意", null);
        String normal = Localizer.getText(2583, "di_一般", null);
        String dissatisfied = Localizer.getText(2584, "di_不满意", null);
        String opinion = Localizer.getText(2585, "di_意见反馈", null);
        // The three rating buttons, each a checkbox image, 5 pixels and a label, share the spare
        // width in four equal gaps. Frame 400, image 20 and labels of 150 in total give (400 - (60
        // + 15 + 150)) / 4 = 43 between and around them.
        int k2 = ((feedbackLayout2[2] - (cw * 3 + 15 + BasePaint.getStringWidth(satisfied + normal + dissatisfied))) / 4);
        btnThreeRect = new short[]{(short) (feedbackLayout2[0] + k2), (short) (feedbackLayout2[1] + 10 + h4 + BasePaint.getFontHeight()), (short) (BasePaint.getStringWidth(satisfied) + cw + 5), (short) ch};

        btnFiveRect = new short[]{(short) (btnThreeRect[0] + k2 + cw + 5 + BasePaint.getStringWidth(satisfied)), btnThreeRect[1], (short) (BasePaint.getStringWidth(normal) + cw + 5), (short) ch};

        btnOneRect = new short[]{(short) (btnFiveRect[0] + k2 + cw + 5 + BasePaint.getStringWidth(normal)), btnThreeRect[1], (short) (cw + 5 + BasePaint.getStringWidth(dissatisfied)), (short) ch};
        // The comment box starts after the "opinion" label, spans to 30 pixels before the frame's
        // right edge, and reaches down to two font rows and margins above the bottom.
        bottomBarBounds = new short[]{(short) (feedbackLayout2[0] + 10 + BasePaint.getStringWidth(opinion)), (short) (btnThreeRect[1] + btnThreeRect[3] + BasePaint.getFontHeight() + 10), (short) ((feedbackLayout2[2] - 30) - BasePaint.getStringWidth(opinion)), (short) (feedbackLayout2[1] + feedbackLayout2[3] - btnThreeRect[1] - btnThreeRect[3] - BasePaint.getFontHeight() - 5 - BasePaint.getFontHeight() - 10)};
        // Two buttons at the left and right ends of the button row.
        btnTwoRect = new short[]{feedbackLayout2[0], (short) DialogUi.buttonY, (short) TipDialog.getItemWidth(40), (short) TipDialog.getItemHeight(40)};

        rightCornerRect = new short[]{(short) (feedbackLayout2[0] + feedbackLayout2[2] - TipDialog.getItemWidth(40)), (short) DialogUi.buttonY, (short) TipDialog.getItemWidth(40), (short) TipDialog.getItemHeight(40)};
    }
    /**
     * Tab 3's focus as updateMenu keeps it: cardRowIndex 0 for the list and 1 to 3 for the
     * buttons; both are reset to 0 when the list changes.
     */
    public static byte cardVisibleCount;
    public static byte dialogMode;
    public static short[][][] battleStats;
    public static boolean messageNotice;
    /**
     * Mailbox kind of the opened message; 32 gives layoutBattle's full button row and row 0 of the
     * per-kind arrays.
     */
    public static byte dialogType;
    public static byte cardRowIndex;
    public static short[] gridBounds;
    public static short[] detailRect;
    public static byte docSelection;
    public static long[] chatMessageIds;
    public static long[] chatMessageTimes;
    public static String[] tabLabels;
    public static String[][] ownerNames;
    public static long[][] itemIds;
    /**
     * Mail ids indexed [type][slot], 3000 slots per type; a negative id ends the used part
     * (getIds) and findIndex searches it.
     */
    public static long[][] ids;
    public static long[][] enemyValues;
    public static String[][] enemyStrings;
    public static String[][] contents;
    public static short[] listRect3;
    public static short[] baseRect;
    public static short[] baseRect3;
    public static short[] sysRect;
    public static short[] sysListRect;
    public static short[] recipientRect;
    public static int messageIndex;
    public static long enemyTime;
    public static long draftTime;
    public static String draftText;

    /**
     * Draws a backdrop 40 pixels wider than the dialog, its title bar, the tag and menu, then the
     * list pane for enemyPending 0, the battle pane for 1, and no pane for any other value.
     */
    public static void drawEnemyPanel() {
        int x;
        int y;
        int w;
        int h;
        x = DialogUi.dialogRect[0] - 20;
        y = DialogUi.dialogRect[1] + DialogUi.dialogPadding - 5;
        w = DialogUi.dialogRect[2] + 40;
        h = DialogUi.dialogRect[3] - DialogUi.dialogPadding + 5;
        TipDialog.drawFramedBox(24, x, y, w, h);
        TipDialog.drawSelectableItem(DialogUi.dialogRect[0] - 20, DialogUi.dialogRect[1], DialogUi.dialogRadius, DialogUi.dialogRect[2] + 40, 238, false);
        DialogUi.drawNewsIcon();
        TagPanels.drawTag("enemyEnelose");
        MenuBuffer.drawMenu("enemyEnelose", battleFlag == 1, true);

        switch (enemyPending) {
            case 0:
                drawEnemyList();
                break;
            case 1:
                drawEnemyBattle();
                break;
        }
    }


    /**
     * Lays out the mail detail. Kind 32 gets reply, delete and profile buttons spaced by (width -
     * 4 * length) / 3, plus a report button 88 pixels below the dialog's top at the right. Other
     * kinds get only delete. The back button always sits at the right end. The scroll box sits
     * below a header of (rowHeight2 + 6) * 2 + rowHeight2, 60 for rowHeight2 16.
     */
    public static void layoutBattle() {
        int length;
        int attackWidth;
        int btnH;
        int row2X;
        int row2Y;

        length = TipDialog.getItemWidth(40);
        String[] key = {"mesDetail_reply", "mesDetail_del", "mesDetail_king", "mesDetail_return", "mesDetail_report"}; // blank in the first commit: the names handleMailDetail reads
        attackWidth = TipDialog.getItemWidth(8);
        TipDialog.getItemHeight(8);
        row2X = DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - attackWidth - 10;
        row2Y = DialogUi.dialogRect[1] + 88;
        MenuBuffer.removeMenu("mesDetail", true);
        CommandBuffer.add(key[0], 40, 3256, 3256, "", length);
        CommandBuffer.add(key[1], 40, 2643, 2643, "", length);
        CommandBuffer.add(key[2], 40, 3260, 3260, "", length);
        CommandBuffer.add(key[3], 40, 2547, 2547, "", length);
        CommandBuffer.add(key[4], 8, 12548, 12548, "", length);
        btnH = DialogUi.buttonY;
        if (MenuBuffer.addGroup("mesDetail") == 0) {
            if (dialogType == 32) {
                int gap = (DialogUi.dialogRect[2] - length * 4) / 3;
                MenuBuffer.addPositionedItem("mesDetail", key[0], DialogUi.dialogRect[0], btnH);
                MenuBuffer.addPositionedItem("mesDetail", key[1], DialogUi.dialogRect[0] + gap + length, btnH);
                MenuBuffer.addPositionedItem("mesDetail", key[2], DialogUi.dialogRect[0] + (gap + length) * 2, btnH);
                MenuBuffer.addPositionedItem("mesDetail", key[4], row2X, row2Y);
            } else {
                MenuBuffer.addPositionedItem("mesDetail", key[1], DialogUi.dialogRect[0], btnH);
            }
            MenuBuffer.addPositionedItem("mesDetail", key[3], DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - length, btnH);
        }
        bgColor = DialogUi.dialogRect[2] - 10;
        battleIndex2 = DialogUi.dialogRect[5] - 20 - ((rowHeight2 + 6) * 2 + rowHeight2);
        VerticalScrollCache.removeEntry("battle");
        VerticalScrollCache.addEntry("battle", new short[]{
            (short) (DialogUi.dialogRect[0] + 5), (short) (DialogUi.dialogRect[4] + 15 + ((rowHeight2 + 6) * 2 + rowHeight2)), (short) (DialogUi.dialogRect[2] - 10), (short) battleIndex2
        });
        // Kind 32 reads row 0 of the per-kind arrays, others row 1; the time, value and text of
        // the opened message are kept for later use.
        int messageId = dialogType == 32 ? 0 : 1;
        if (contents[messageId][selectedIndex2] != null) {
            int lineH = TipDialog.measureWrappedHeight(contents[messageId][selectedIndex2], DialogUi.dialogRect[2] - 30);
            VerticalScrollCache.setRange("battle", DialogUi.dialogRect[2] - 10, lineH);
        }
        battleChoice = 1;
        enemyTime = ids[messageId][selectedIndex2];
        draftTime = enemyValues[messageId][selectedIndex2];
        draftText = enemyStrings[messageId][selectedIndex2];
    }


    /**
     * Input for tab 3: pointer hits focus the two action buttons or pick one of the three list
     * buttons. Key 8 moves to the next list, and from baseLevel 3 to menu tab 4 with a return of
     * 1; key 4 at 0 moves to menu tab 2 and returns 1. A changed list is loaded; otherwise focus
     * moves between list and buttons.
     */
    public static int updateMenu() {
        byte prevLevel2;
        int i;
        prevLevel2 = baseLevel;
        if (BaseInput.isPointerAction(1, battleBtnRect[0], battleBtnRect[1], battleBtnRect[2], battleBtnRect[3])) {
            cardRowIndex = 1;
            cardVisibleCount = 0;
            TipDialog.beginPress(battleBtnRect[0], battleBtnRect[1], battleBtnRect[2], battleBtnRect[3]);

        } else if (BaseInput.isPointerAction(1, centerBounds[0], centerBounds[1], centerBounds[2], centerBounds[3])) {
            cardRowIndex = 2;
            cardVisibleCount = 0;
            TipDialog.beginPress(centerBounds[0], centerBounds[1], centerBounds[2], centerBounds[3]);

        } else if (BaseInput.isPointerAction(1, buttonRect2[0], buttonRect2[1], buttonRect2[2], buttonRect2[3])) {
            baseLevel = 0;
            BaseInput.clearState();

        } else if (BaseInput.isPointerAction(1, buttonRect22[0], buttonRect22[1], buttonRect22[2], buttonRect22[3])) {
            baseLevel = 1;
            BaseInput.clearState();

        } else if (BaseInput.isPointerAction(1, buttonRect3[0], buttonRect3[1], buttonRect3[2], buttonRect3[3])) {
            baseLevel = 2;
            BaseInput.clearState();


        }

        if (BaseInput.isSingleKeyPressed(8)) {
            if (baseLevel == 3) {
                TagPanels.selectItem("menu", 4);
                BaseInput.clearState();
                return 1;

            }
            baseLevel = (byte) (baseLevel + 1);

        } else if (BaseInput.isSingleKeyPressed(4)) {
            if (baseLevel == 0) {
                TagPanels.selectItem("menu", 2);
                BaseInput.clearState();
                return 1;

            }
            baseLevel = (byte) (baseLevel - 1);

        }

        // the tab changed (or none is chosen): load the chosen tab
        if (prevLevel2 != baseLevel || baseLevel == -1) {
            // List 1 loads through initSysList, 2 through drawSysList, and 0 or -1 through
            // initDocList, with -1 turned into 0. Scroll texts are cleared and focus returns to
            // the list.
            switch (baseLevel) {
                case 1:
                    MailScreen.initSysList();
                    break;
                case 2:
                    MailScreen.drawSysList();
                    break;
                case 0:
                case -1:
                    baseLevel = 0;
                    MailScreen.initDocList();
                    break;

            }
            ScrollText.clear();
            cardRowIndex = 0;
            cardVisibleCount = 0;

        } else {
            if (cardRowIndex != 0) {
                // With a button focused, key 2 moves right and from 3 returns 1; key 65536 runs
                // the menu action; key 1 moves left, reaching 0, the list.
                if (BaseInput.isSingleKeyPressed(2)) {
                    if (cardRowIndex >= 3) {
                        return 1;

                    }
                    cardRowIndex = (byte) (cardRowIndex + 1);

                } else if (BaseInput.isSingleKeyPressed(65536)) {
                    MailScreen.handleMenu();

                } else if (BaseInput.isSingleKeyPressed(1)) {
                    cardRowIndex = (byte) (cardRowIndex - 1);

                }
                BaseInput.clearKeyEvent();

            }
            // The unnamed list takes keys in mode 3 only while no button has focus; a result equal
            // to its item count focuses button 1.
            i = ScrollList.processInput("", (cardVisibleCount == 0 && cardRowIndex == 0) ? 3 : 2);
            if (i >= 10000) {
                MailScreen.handleMenu();

            } else if (i <= -100) {
                cardVisibleCount = 0;
                cardRowIndex = 0;

            } else if (i == ScrollList.getItemCount("") && cardRowIndex == 0) {
                cardRowIndex = 1;

            } else {
                return -1;

            }

        }
        return -1;
    }


    /**
     * Lays out tab 3: its three list buttons along the top of listRect2 (drawn by drawMailList2,
     * pressed in updateMenu). baseLevel -1 makes updateMenu load the first list on the next frame.
     */
    public static void initLayout4() {
        rowHeight = (short) ((rowHeight2 + 2) * 2);
        if (rowHeight < 50) {
            rowHeight = 50;
        }
        int w = TipDialog.getItemWidth(5);
        int h = TipDialog.getItemHeight(5);
        // The three list buttons are 10 pixels apart: with width 80 they start at x0 + 5, x0 + 95
        // and x0 + 185.
        buttonRect2 = new short[]{(short) (listRect2[0] + 5), listRect2[1], (short) w, (short) h};
        buttonRect22 = new short[]{(short) (listRect2[0] + 5 + w + 5 + 5), listRect2[1], (short) w, (short) h};
        buttonRect3 = new short[]{(short) (listRect2[0] + 5 + (w + 5) * 2 + 10), listRect2[1], (short) w, (short) h};
        baseLevel = -1;
        cardRowIndex = 0;
        cardVisibleCount = 0;
    }

    /**
     * Draws the "battleEneGene" rows, or a framed text 1667 when the list is empty. Each row
     * splits its text on newlines and draws at most three lines, the first in one colour and the
     * rest 20 pixels apart in another: "A\nB\nC\nD" shows A, B and C. The text comes from
     * attachments while checkPending is true, else from attrNames[selectedIndex2].
     */
    public static void drawEnemyList() {
        int x2;
        int y2;
        int j;
        int itemw;
        int itemh;
        int g23;
        boolean flag;
        String[] txts;
        int m;
        int sline;
        int itemY;
        int textY;
        x2 = ScrollList.getItemBounds("battleEneGene")[0];
        y2 = ScrollList.getItemBounds("battleEneGene")[1];
        itemw = ScrollList.getItemBounds("battleEneGene")[2];
        itemh = ScrollList.getItemBounds("battleEneGene")[3];
        if (ScrollList.getItemCount("battleEneGene") <= 0) {
            TipDialog.drawFramedBox(5, enemyRect[0], enemyRect[1], enemyRect[2], enemyRect[3]);
            TipDialog.drawTextColored(Localizer.getText(1667, "", null), enemyRect[0] + 5, enemyRect[1] + 5, 8321219, 0, 0);
        } else {
            ScrollList.drawScrollBar("battleEneGene", x2 + itemw, y2, itemh);
            // Row height is the total height over the item count, minus 3, as in drawChooseMailer.
            g23 = ScrollList.getItemBounds("battleEneGene")[5] / ScrollList.getItemCount("battleEneGene") - 3;
            sline = ScrollList.getItemBounds("battleEneGene")[4];
            int[] clip = BasePaint.getClip();
            BasePaint.setClip(x2, y2, itemw, itemh);
            for (j = 0; j < ScrollList.getItemCount("battleEneGene"); ++j) {
                int ly = ScrollList.getItemOffset("battleEneGene", j);
                if (ly + g23 - sline > 0 && ly - sline <= itemh) {
                    flag = ScrollList.getSelected("battleEneGene") == j && battleFlag == 0;
                    itemY = y2 + ly;
                    TipDialog.drawFramedBox(5, x2, itemY - sline, itemw, g23);
                    textY = y2 - sline + ly;
                    txts = ExtAPI.split(DialogPanel.checkPending ? attachments[j] : attrNames[selectedIndex2][j], "\n");
                    m = txts.length;
                    if (m > 3) {
                        m = 3;
                    }
                    TipDialog.drawText(txts[0], x2 + 5, textY, 0, 13421772);
                    for (int i = 1; i < m; i++) {
                        TipDialog.drawText(txts[i], x2 + 5, textY + i * 20, 0, 3328089);
                    }
                    if (flag) {
                        itemY -= 3;
                        TipDialog.drawFramedBox(3, x2 - 2, itemY - sline, itemw + 4, g23 + 6);
                    }
                }
            }
            BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        }
    }

    /**
     * Lays out a system message: delete and back buttons with back selected, and a scroll box
     * below one header row. The share target is shareSubject when the row's body equals a fixed
     * text, shareBody when it is empty, and "" otherwise; a null body leaves the target as it was.
     */
    public static void layoutSystemDetail() {
        int length = TipDialog.getItemWidth(40);
        String[] key = {"", ""};
        MenuBuffer.removeMenu("sysDetail", true);
        CommandBuffer.add(key[0], 40, 2643, 2643, "", length);
        CommandBuffer.add(key[1], 40, 2547, 2547, "", length);
        if (MenuBuffer.addGroup("sysDetail") == 0) {
            MenuBuffer.addPositionedItem("sysDetail", key[0], DialogUi.dialogRect[0], DialogUi.buttonY);
            MenuBuffer.addPositionedItem("sysDetail", key[1], DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - length, DialogUi.buttonY);
        }
        MenuBuffer.setSelected("sysDetail", 1);
        bgColor = DialogUi.dialogRect[2] - 10;
        battleIndex2 = DialogUi.dialogRect[5] - 20 - (rowHeight2 + 6) * 2;
        VerticalScrollCache.removeEntry("battle");
        VerticalScrollCache.addEntry(
            "battle",
            new short[]{
                (short) (DialogUi.dialogRect[0] + 5),
                (short) (DialogUi.dialogRect[4] + 10 + rowHeight2 + 6),
                (short) (DialogUi.dialogRect[2] - 10),
                (short) (battleIndex2 - 10),
            }
        );
        if (contents[0][selectedIndex2] != null) {
            int lineH = TipDialog.measureWrappedHeight(contents[0][selectedIndex2], DialogUi.dialogRect[2] - 10);
            VerticalScrollCache.setRange("battle", DialogUi.dialogRect[2] - 10, lineH);
        }
        if (mailBodies[0][selectedIndex2] != null) {
            if (mailBodies[0][selectedIndex2].equals("参与建国成功")) {
                ShareDialog.setShareTarget(ShareDialog.shareSubject);
            } else if (mailBodies[0][selectedIndex2].equals("")) {
                ShareDialog.setShareTarget(ShareDialog.shareBody);
            } else {
                ShareDialog.setShareTarget("");
            }
        }
        battleChoice = 1;
    }


    /**
     * Runs the recipient chooser. Returns 1 when a confirm lands while the list has focus, 0 when
     * it lands on the buttons or on a news return of 0, else -1. A list result of 10000 or more
     * confirms with focus kept on the list; an empty list or a result equal to its count moves
     * focus to the buttons.
     */
    public static int updateMailerChoice() {
        int out;
        int check;
        check = DialogUi.checkNewsReturn();
        if (check == 0) {
            return 0;
        }
        out = TipDialog.update();
        if (out == 0) {
            if (chooseStep == 1) {
                byte f = MenuBuffer.getSelected("choosemailer");
                // Key 1 on the first button, single or held, gives focus back to the list.
                if ((BaseInput.isSingleKeyPressed(1) || BaseInput.isSteadyKeyPressed(1)) && f == 0) {
                    chooseStep = 0;
                    BaseInput.clearState();
                }
            }
            if (BaseInput.isSingleKeyPressed(262144)) {
                chooseStep = 1;
                TipDialog.markPress();
                MenuBuffer.setSelected("choosemailer", MenuBuffer.getNextSlot("choosemailer") - 1);
            }
            // a command ending in "2" confirms, one ending in "1" keeps the focus on the buttons
            String command = MenuBuffer.runMenu("choosemailer", chooseStep == 1 ? 3 : 2);
            if (command.endsWith("2")) {
                out = 2;
            } else if (command.endsWith("1")) {
                chooseStep = 1;
            }
            int i = ScrollList.processInput("choosemailer", chooseStep != 0 ? 2 : 3);
            if (ScrollList.getItemCount("choosemailer") <= 0 && chooseStep == 0) {
                chooseStep = 1;
            } else if (i == ScrollList.getItemCount("choosemailer") && chooseStep == 0) {
                chooseStep = 1;
                BaseInput.clearState();
            } else if (i <= -100) {
                chooseStep = 0;
            } else if (i >= 10000) {
                chooseStep = 0;
                out = 2;
            }

        }

        if (out == 2) {
            if (chooseStep == 0) {
                return 1;
            }
            if (chooseStep == 1) {
                return 0;
            }
        }
        return -1;
    }


    /**
     * Draws numbered rows of an object name and a value from enemyCoordsAll (checkPending) or
     * battleStats[selectedIndex2]. The value column starts a third of the width in: x 10 and width
     * 300 put names at 15 and values at 115. Values outside 0 to 32000 show ">30000". With no
     * rows, text 1668 is shown.
     */
    public static void drawEnemyBattle() {
        int sx;
        int sy;
        int sw;
        int smsg;
        short[][] co = null;
        int kinth = 0;
        sx = enemyRect[0];
        sy = enemyRect[1];
        sw = enemyRect[2];
        smsg = enemyRect[3];
        TipDialog.drawFramedBox(5, sx, sy, sw, smsg);
        sx = sx + 5;
        sy = sy + 5;
        sw = sw / 3;
        if (DialogPanel.checkPending) {
            co = enemyCoordsAll;
        } else {
            co = battleStats != null ? battleStats[selectedIndex2] : null;
        }
        if (co != null) {
            VerticalScrollCache.drawBar("battle", enemyRect[0] + enemyRect[2] - 5, enemyRect[1] + 5, enemyRect[3] - 10);
            // kinth is the list top moved up by the scroll offset; row i is drawn i rows of
            // rowHeight2 below it and the clip cuts rows outside the box.
            kinth = sy - VerticalScrollCache.getState("battle")[5];
            sw = sw + sx;
            int[] bclip = BasePaint.getClip();
            BasePaint.setClip(enemyRect[0], enemyRect[1], enemyRect[2], enemyRect[3]);
            for (int i = 0; i < co.length; i++) {
                if (rowHeight2 + kinth > sy && kinth < sy + battleIndex2) {
                    TipDialog.drawText((i + 1) + "." + ObjectTable.getName(co[i][0]), sx, kinth + rowHeight2 * i, 0, 8321219);
                    TipDialog.drawText(co[i][1] <= 32000 && co[i][1] >= 0 ? co[i][1] + "" : ">30000", sw, kinth + rowHeight2 * i, 0, 8321219);
                }
            }
            BasePaint.setClip(bclip[0], bclip[1], bclip[2], bclip[3]);
        } else {
            TipDialog.drawTextColored(Localizer.getText(1668, "", null), sx, sy, 8321219, 0, 0);
        }
    }

    public static void initBattleLayout() {
        rowHeight = (short) ((rowHeight2 + 2) * 2);
        if (rowHeight < 50) {
            rowHeight = (short) 50;
        }
        ScrollList.clearAll();
        // The rows are drawn from MailScreen.listIds and opened from MailScreen.itemIds.
        MailScreen.itemIds = MailScreen.listIds = getIds(0);
        // The list is 20 pixels narrower than the page and gets one row of rowHeight per id of
        // type 0; rows are added only when addList returns 0.
        short[] listBounds = new short[]{listRect2[0], listRect2[1], (short) (listRect2[2] - 20), listRect2[3]};
        if (ScrollList.addList("all", listBounds) == 0) {
            for (int i = 0; i < MailScreen.listIds.length; ++i) {
                ScrollList.appendItemSize("all", rowHeight);
            }
        }
        cardRowIndex = 0;
        cardVisibleCount = 0;
        ScrollText.clear();
        // the page, the rows' height and the list's two buttons under the names paintAllTab and handleOptionInput read
        listRect = listRect2;
        MailScreen.itemHeight = rowHeight;
        MailScreen.firstListButtonRect = firstOptionRect = battleBtnRect;
        MailScreen.secondListButtonRect = secondOptionRect = centerBounds;
    }

    /**
     * Runs the two-button choice under a scrolling text. Key 2 moves focus up to 2 and key 1 down
     * to 0, the text. A confirm with button 1 sends a delete for mailId (mode -1) and shows a
     * notice. Any confirm, either button, returns 0; otherwise -1.
     */
    public static int updateBattleChoice() {
        boolean enter;
        if (DialogUi.checkNewsReturn() == 0) {
            return 0;
        }
        int r = TipDialog.update();
        enter = false;
        if (r == 0) {
            if (BaseInput.isPointerAction(1, attackButtonRect[0], attackButtonRect[1], attackButtonRect[2], attackButtonRect[3])) {
                battleChoice = 1;
                TipDialog.beginPress(attackButtonRect[0], attackButtonRect[1], attackButtonRect[2], attackButtonRect[3]);

            } else if (BaseInput.isPointerAction(1, battleRect[0], battleRect[1], battleRect[2], battleRect[3])) {
                battleChoice = 2;
                TipDialog.beginPress(battleRect[0], battleRect[1], battleRect[2], battleRect[3]);

            } else if (BaseInput.isSingleKeyPressed(131072)) {
                battleChoice = 1;
                TipDialog.markPress();
                BaseInput.clearState();

            } else if (BaseInput.isSingleKeyPressed(262144)) {
                battleChoice = 2;
                TipDialog.markPress();
                BaseInput.clearState();

            } else {
                if (VerticalScrollCache.handleInput("battle", battleChoice == 0 ? 3 : 2) == 2 ||
                    (VerticalScrollCache.getState("battle")[3] > VerticalScrollCache.getState("battle")[7] && battleChoice == 0)) {
                    battleChoice = 1;

                }

                if (battleChoice != 0) {
                    if (BaseInput.isSingleKeyPressed(2)) {
                        if (battleChoice < 2) {
                            battleChoice = (byte) (battleChoice + 1);
                        }
                        BaseInput.clearState();

                    } else if (BaseInput.isSingleKeyPressed(1)) {
                        if (battleChoice > 0) {
                            battleChoice = (byte) (battleChoice - 1);
                        }
                        BaseInput.clearState();

                    } else if (BaseInput.isSingleKeyPressed(65536)) {
                        enter = true;
                        BaseInput.clearState();

                    }
                }
            }
        }
        if (r == 2 || enter) {
            if (battleChoice == 1) {
                sendDeleteMessage(0, -1, mailId);
                TipDialog.showNotice(Localizer.getText(1685, "", null));
            }
            return 0;
        }

        return -1;
    }

    /**
     * Draws the report backdrop, tag and menu, then the pane for battleIndex: 0 detail, 1 spoils,
     * 2 generals; other values draw no pane.
     */
    public static void drawDocPanel() {
        TipDialog.drawFramedBox(24, DialogUi.dialogRect[0] - 20, DialogUi.dialogRect[1] + DialogUi.dialogPadding - 5, DialogUi.dialogRect[2] + 40, DialogUi.dialogRect[3] - DialogUi.dialogPadding + 5);
        TipDialog.drawSelectableItem(DialogUi.dialogRect[0] - 20, DialogUi.dialogRect[1], DialogUi.dialogRadius, DialogUi.dialogRect[2] + 40, 309, false);
        DialogUi.drawNewsIcon();
        TagPanels.drawTag("battle");
        MenuBuffer.drawMenu("battle", battleMode == 1, true);
        if (battleIndex == 0) {
            MailScreen.drawBattleDetail();
        } else if (battleIndex == 1) {
            MailScreen.drawSpoils();
        } else if (battleIndex == 2) {
            MailScreen.drawBattleGenerals();
        }
    }

    public static void initDocLayout() {
        rowHeight = (short) ((rowHeight2 + 2) * 2);
        if (rowHeight < 50) {
            rowHeight = (short) 50;
        }
        ScrollList.clearAll();
        // The "doc" list sits below the sub-tab row, whose height is a style-12 item plus 10.
        short[] docListRect = new short[]{listRect2[0], (short) (listRect2[1] + TipDialog.getItemHeight(12) + 10), (short) (listRect2[2] - 20),
            (short) (listRect2[3] - TipDialog.getItemHeight(12) - 10), };
        ScrollList.addList("doc", docListRect);
        int wudwid = TipDialog.getItemWidth(6);
        int gr10w = TipDialog.getItemWidth(5);
        int gr10ht = TipDialog.getItemHeight(5);
        int number = 0;
        // The sub-tabs get an extra 5-pixel gap only when four style-6 items and 15 pixels fit the
        // page: items of 110 need 455, which fits in 460.
        if (wudwid * 4 + 15 > listRect2[2]) {
            number = 0;
        } else {
            number = 5;
        }
        TipDialog.getItemHeight(12);
        gridBounds = new short[]{(short) (listRect2[0] + 5), listRect2[1], (short) gr10w, (short) gr10ht};
        detailRect = new short[]{(short) (listRect2[0] + 5 + gr10w + number + 5), listRect2[1], (short) gr10w, (short) gr10ht, };
        cardRowIndex = 0;
        docSelection = -1;
        // the page, its two sub-tabs and the list's two buttons under the names MailScreen.paintDocTab draws them with
        listRect = listRect2;
        MailScreen.docTabLeftRect = gridBounds;
        MailScreen.docTabRightRect = detailRect;
        MailScreen.firstListButtonRect = battleBtnRect;
        MailScreen.secondListButtonRect = centerBounds;
        MailScreen.itemHeight = rowHeight; // the rows' height, as initDocList and paintDocTab read it
        MailScreen.battleStep = docSelection; // -1: handleMenuInput2's sentinel, which lays the documents' list out (initDocList)
    }

    /**
     * Starts handleInput's two-step jump to the FAQ entry named by text 3057.
     */
    public static void setInitFlag() {
        initFlag = 1;
    }
	public static byte detailKind;
	public static short [][] detailBattleStats;
	public static short [][] detailExtraData;
	public static short [][] detailExtraData2;
	
	public static String []descs;
	public static byte []byteArrayA;
	
	public static String detailName;
	public static String []detailAttrNames;
	public static String []detailBattleDescs;
	public static String detailRewardText;
	public static String []detailRewardList;
	public static String [][]battleDescs;
	public static String []rewardTexts;
	public static String [][]rewardLists;
	
	public static byte [][]readFlags;
	public static String []nameList;
	
	public static int detailBattleCount;
	public static int detailExtraCount;
	public static int [] battleCounts; 
	public static int combatCourse;
	
	public static boolean victory;
	
	/**
	 * Linear search of slots 0 to 2999 of ids[type]; returns the slot, or -1 for a negative id or
	 * an id not found. ids[type] must hold at least 3000 slots.
	 */
	public static int findIndex( int type, long id ) {
		if( id < 0 ) {
		    return -1;
		}
		
		for( int i = 0; i < 3000; i++ ) {
			if( ids[ type ][ i ] == id ) {
				return i;
			}
		}
		
		return -1;
	}
	
	/**
	 * Copies the ids before the first negative one: [5, 9, -1, ...] gives [5, 9], and no negative
	 * id gives all 3000. A null table or row gives an empty array.
	 */
	public static long[] getIds( int type ) {
		int size = 0;
		if( ids != null && ids[ type ] != null ) {
			for( int i = 0 ; i < 3000 ; i++ ) {
				if( ids[ type ][ i ] < 0 ) {
					size = i;
					break;
				}
				
				if( i == ( 3000 - 1 ) ) {
					size = 3000;
				}
			}
		}
		
		long[] newIds = new long[ size ];
		for( int i = 0 ; i < size; i++ ) {
			newIds[i] = ids[ type ][ i ];
		}
		

		return newIds;
	}

    /**
     * Two passes over the 3000 slots of row 0, one to count and one to fill, with the same test in
     * both. state 2 takes every read flag, any other value only slots whose readFlags equal it.
     * type 19 takes kinds 19, 16 and 15; 34 takes 30 to 34; 51 takes 47, 48, 50 and 51; and 128
     * takes 17, 18, 49 and 128.
     */
    public static long[] filterIds(int type, int state) {
        if (mailFlags == null) {
            return new long[0];
        }
        int count = 0;
        for (int i = 0; i < 3000; i++) {
            byte kind = mailFlags[0][i];
            // types 19, 34 and 51 also take the up to four kinds just below them
            boolean inGroup = (type == 19 && kind != 17 && kind != 18) || type == 34 || (type == 51 && kind != 49);
            boolean matches = kind == type
                    || (inGroup && type - kind > 0 && type - kind < 5)
                    || (type == 128 && (kind == 17 || kind == 18 || kind == 49));
            if (matches && (state == 2 || readFlags[0][i] == state)) {
                count++;
            }
        }
        long[] result = new long[count];
        int next = 0;
        for (int i = 0; i < 3000; i++) {
            byte kind = mailFlags[0][i];
            boolean inGroup = (type == 19 && kind != 17 && kind != 18) || type == 34 || (type == 51 && kind != 49);
            boolean matches = kind == type
                    || (inGroup && type - kind > 0 && type - kind < 5)
                    || (type == 128 && (kind == 17 || kind == 18 || kind == 49));
            if (matches && (state == 2 || readFlags[0][i] == state)) {
                result[next++] = ids[0][i];
            }
        }
        return result;
    }

    /**
     * Reads one entry's body for the slot of entryId and returns false, reading nothing, when the
     * id is unknown. Signed byte counts go through Math.max(0, count): a negative count gives an
     * empty array and no reads. Stats are read only when their int count is positive. The slot is
     * marked read, and a true flag at the end makes ItemStore read items from the same stream.
     */
    public static boolean loadEntry(int entryType, long entryId, String typeChoice) {
        int batchRow = DialogPanel.findIndex(entryType, entryId);
        if(batchRow >= 0) {
            mailId = ids[entryType][batchRow];
            selectedIndex2 = batchRow;
            byte entryFlag = mailFlags[entryType][batchRow];
            // kinds 16 and 112 carry a full battle report, the others a plain text
            if(entryFlag != 16 && entryFlag != 112) {
                contents[entryType][batchRow] = BaseIO.readUTF(typeChoice);
            } else {
                byteArrayA[batchRow] = BaseIO.readByte(typeChoice);
                nameList[batchRow] = BaseIO.readUTF(typeChoice);
                descs[batchRow] = BaseIO.readUTF(typeChoice);
                byte attrCount = BaseIO.readByte(typeChoice);
                attrNames[batchRow] = new String[Math.max(0, attrCount)];
                for(int i = 0; i < attrCount; ++i) {
                    attrNames[batchRow][i] = BaseIO.readUTF(typeChoice);
                }
                byte descCount = BaseIO.readByte(typeChoice);
                battleDescs[batchRow] = new String[Math.max(0, descCount)];
                for(int i = 0; i < descCount; ++i) {
                    battleDescs[batchRow][i] = BaseIO.readUTF(typeChoice);
                }
                battleCounts[batchRow] = BaseIO.readInt(typeChoice);
                if(battleCounts[batchRow] > 0) {
                    byte statCount = BaseIO.readByte(typeChoice);
                    battleStats[batchRow] = new short[Math.max(0, statCount)][2];
                    for(int i = 0; i < statCount; ++i) {
                        battleStats[batchRow][i][0] = BaseIO.readShort(typeChoice);
                        battleStats[batchRow][i][1] = BaseIO.readShort(typeChoice);
                    }
                }
                extraCounts[batchRow] = BaseIO.readInt(typeChoice);
                if(extraCounts[batchRow] > 0) {
                    byte extraCount = BaseIO.readByte(typeChoice);
                    extraData[batchRow] = new short[Math.max(0, extraCount)][2];
                    for(int i = 0; i < extraCount; ++i) {
                        extraData[batchRow][i][0] = BaseIO.readShort(typeChoice);
                        extraData[batchRow][i][1] = BaseIO.readShort(typeChoice);
                    }
                    byte extraCount2 = BaseIO.readByte(typeChoice);
                    extraData2[batchRow] = new short[Math.max(0, extraCount2)][2];
                    for(int i = 0; i < extraCount2; ++i) {
                        extraData2[batchRow][i][0] = BaseIO.readShort(typeChoice);
                        extraData2[batchRow][i][1] = BaseIO.readShort(typeChoice);
                    }
                }
                rewardTexts[batchRow] = BaseIO.readUTF(typeChoice);
                // drop the localized label in front of the reward text
                String prefix = Localizer.getText(1670, "di_\u6218\u5229\u54c1", null);
                if(rewardTexts[batchRow].startsWith(prefix)) {
                    rewardTexts[batchRow] = rewardTexts[batchRow].substring(prefix.length(), rewardTexts[batchRow].length());
                }
                byte rewardCount = BaseIO.readByte(typeChoice);
                rewardLists[batchRow] = new String[Math.max(0, rewardCount)];
                for(int i = 0; i < rewardCount; ++i) {
                    rewardLists[batchRow][i] = BaseIO.readUTF(typeChoice);
                }
            }
            readFlags[entryType][batchRow] = 1;
            if(BaseIO.readBoolean(typeChoice)) {
                ItemStore.loadItems(typeChoice);
            }
            return true;
        }
        return false;
    }

    /**
     * Sets the mode flag and the mail id that the report views and loadDetail check.
     */
    public static void setCheck(boolean pending, long messageId) {
        checkPending = pending;
        mailId = messageId;
    }

    /**
     * Reads a detail reply only when it is for the mail in mailId; otherwise it shows notice 1406
     * and reads nothing. The field order matches loadEntry's battle report, but into the single
     * detail fields. setupBattleView then uses the new text, and ArenaManager moves to state 12.
     * victory becomes true only when the result text equals one fixed string; any other text
     * leaves it as it was.
     */
    public static void loadDetail(byte detailType, long messageId, String streamKey) {
        if (mailId != messageId) {
            TipDialog.showNotice(Localizer.getText(1406, "di_\u5185\u5bb9\u53d6\u5931\u8d25", null));
            return;
        }
        detailKind = BaseIO.readByte(streamKey);
        detailName = BaseIO.readUTF(streamKey);
        battleResultText = BaseIO.readUTF(streamKey);
        byte attrCount = BaseIO.readByte(streamKey);
        detailAttrNames = new String[Math.max(0, attrCount)];
        for (int i = 0; i < attrCount; i++) {
            detailAttrNames[i] = BaseIO.readUTF(streamKey);
        }
        byte descCount = BaseIO.readByte(streamKey);
        detailBattleDescs = new String[Math.max(0, descCount)];
        for (int i = 0; i < descCount; i++) {
            detailBattleDescs[i] = BaseIO.readUTF(streamKey);
        }
        detailBattleCount = BaseIO.readInt(streamKey);
        detailBattleStats = null;
        if (detailBattleCount > 0) {
            byte statCount = BaseIO.readByte(streamKey);
            detailBattleStats = new short[Math.max(0, statCount)][2];
            for (int i = 0; i < statCount; i++) {
                detailBattleStats[i][0] = BaseIO.readShort(streamKey);
                detailBattleStats[i][1] = BaseIO.readShort(streamKey);
            }
        }
        detailExtraCount = BaseIO.readInt(streamKey);
        detailExtraData = null;
        detailExtraData2 = null;
        if (detailExtraCount > 0) {
            byte extraCount = BaseIO.readByte(streamKey);
            detailExtraData = new short[Math.max(0, extraCount)][2];
            for (int i = 0; i < extraCount; i++) {
                detailExtraData[i][0] = BaseIO.readShort(streamKey);
                detailExtraData[i][1] = BaseIO.readShort(streamKey);
            }
            byte extraCount2 = BaseIO.readByte(streamKey);
            detailExtraData2 = new short[Math.max(0, extraCount2)][2];
            for (int i = 0; i < extraCount2; i++) {
                detailExtraData2[i][0] = BaseIO.readShort(streamKey);
                detailExtraData2[i][1] = BaseIO.readShort(streamKey);
            }
        }
        detailRewardText = BaseIO.readUTF(streamKey);
        // drop the localized label in front of the reward text
        String prefix = Localizer.getText(1670, "di_\u6218\u5229\u54c1", null);
        if (detailRewardText.startsWith(prefix)) {
            detailRewardText = detailRewardText.substring(prefix.length(), detailRewardText.length());
        }
        byte rewardCount = BaseIO.readByte(streamKey);
        detailRewardList = new String[Math.max(0, rewardCount)];
        for (int i = 0; i < rewardCount; i++) {
            detailRewardList[i] = BaseIO.readUTF(streamKey);
        }
        if (BaseIO.readBoolean(streamKey)) {
            ItemStore.loadItems(streamKey);
        }
        setupBattleView();
        ArenaManager.state = 12;
        String result = battleResultText;
        if (result != null && result.equals("\u6211\u519b\u80dc\u5229!")) {
            victory = true;
        }
    }

    /**
     * Queues packet 4374 with the type byte, mode byte and message id; the callers here use mode
     * -1 or 0.
     */
    public static void sendDeleteMessage(int type, int mode, long messageId) {
        BaseIO.openDos("reqDelMsg");
        BaseIO.writeByte("reqDelMsg", (byte)type);
        BaseIO.writeByte("reqDelMsg", (byte)mode);
        BaseIO.writeLong("reqDelMsg", messageId);
        byte[] byteArray = BaseIO.dos2DataArray("reqDelMsg");
        BaseIO.closeDos("reqDelMsg");
        PacketBuffer.add((short)4374, byteArray);
    }

    /**
     * Queues packet 4376 with id as a byte, then body, recipient and reply data as UTF strings.
     */
    public static void sendMessage(int id, String messageBody, String recipient, String replyData) {
        BaseIO.openDos("reqSendMsg");
        BaseIO.writeByte("reqSendMsg", (byte)id);
        BaseIO.writeUTF("reqSendMsg", messageBody);
        BaseIO.writeUTF("reqSendMsg", recipient);
        BaseIO.writeUTF("reqSendMsg", replyData);
        byte[] replyMessage = BaseIO.dos2DataArray("reqSendMsg");
        BaseIO.closeDos("reqSendMsg");
        PacketBuffer.add((short)4376, replyMessage);
    }

    /**
     * Stores the course and mail id, which loadDetail later compares, then queues packet 4381 with
     * the id and the course as a short; a course above 32767 wraps, 40000 being sent as -25536.
     */
    public static void sendCheckCourse(long messageId, int courseId) {
        combatCourse = courseId;
        mailId = messageId;
        BaseIO.openDos("reqCheckCourseOfCombat");
        BaseIO.writeLong("reqCheckCourseOfCombat", messageId);
        BaseIO.writeShort("reqCheckCourseOfCombat", (short)courseId);
        byte[] courseMessage = BaseIO.dos2DataArray("reqCheckCourseOfCombat");
        BaseIO.closeDos("reqCheckCourseOfCombat");
        PacketBuffer.add((short)4381, courseMessage);
    }

    // members LoginScreen2 uses
    /**
     * A bulletin's text arrived while scene 24 shows the notice list (LoginScreen2 fills
     * listUrls): the picked notice opens with it, as startVoice opens it.
     */
    public static void refresh() {
        startVoice();
    }
    // end of members LoginScreen2 uses
}
