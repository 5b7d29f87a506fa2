package app.ui;

import app.data.Localizer;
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

public class DialogPanel {
    public static byte mailTabIndex;
    public static boolean dirty;
    public static short rowHeight;
    public static int selectedIndex;
    public static byte cursor;
    public static int requestCount;
    public static long mailId;
    public static int initFlag;
    public static short[] attackButtonRect;
    public static short[] battleRect;
    public static byte battleChoice;
    public static byte titlePanelType;
    public static byte viewMode;
    public static String infoText;
    public static byte processMode;
    public static byte contentType;
    public static byte battleIndex;
    public static byte battleMode;
    public static short[] contactRect;
    public static String[] faqTitles;
    public static short[] bottomRect;
    public static String[][] faqDetails;
    public static short[] buttonRect;
    public static int faqCount;
    public static short[] headerRect;
    public static int choiceIndex;
    public static short battleState;
    public static short[] contentRect;
    public static String processTitle;
    public static String processContent;
    public static long id;
    public static int pageCount;
    public static String processStatus;
    public static int currentPage;
    public static boolean needRefresh;
    public static byte enemyLoseFlag;
    public static String[] choiceList;
    public static byte enemyLoseType;
    public static String[] detailLines;
    public static byte[] dataBuffer;
    public static byte[] fileBuffer;
    public static boolean confirmPending2;
    public static String[] enemyLoseNames;
    public static int battleFlag;
    public static long[] longList;
    public static int currentIndex;
    public static short[] footerRect;
    public static boolean detailDirty;
    public static byte chooseStep;
    public static short[] buttonRect2;
    public static short[] buttonRect22;
    public static short[] buttonRect3;
    public static byte baseLevel;
    public static byte[][] byteGrid;
    public static long[] mailIdList;
    public static boolean loaded;
    public static String[][] mailTitles;
    public static short[] listRect;
    public static String[][] mailContents;
    public static short[] chooseRect;
    public static long[][] longGrid;
    public static short[] listRect2;
    public static byte[][] byteGridB;
    public static boolean active;
    public static short[] battleBtnRect;
    public static short[] centerBounds;
    public static int lineHeight;
    public static int contentHeight;
    public static int buttonIndex;
    public static String processKey;
    public static String processMessage;
    public static String pageKey;
    public static boolean dirtyDetail;
    public static String battleTitle;
    public static boolean checkPending;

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
            // If no scroll bar is drawn, rows take its 20 pixels as well, so w2 is either width or
            // width+20.
            int w2=width+((ScrollList.drawScrollBar("sys",x+width,y+5,height-10))?0:20);
            int[] clip=BasePaint.getClip();
            BasePaint.setClip(x,y,w2,height);
            for(int i=0;i<ScrollList.getItemCount("sys");++i){
                int j=ScrollList.getItemOffset("sys",i);
                // Draw only the rows that overlap the visible area after scrolling by
                // itemBounds[4]; rows fully above or below are skipped.
                if(j+rowHeight-itemBounds[4]>0&&j-itemBounds[4]<=listRect2[3]){
                    boolean selectedFlag=(mailTabIndex==0&&cursor==0&&ScrollList.getSelected("sys")==i);
                    int k=y+j-itemBounds[4];
                    TipDialog.drawFramedBox(5,x,k,w2,rowHeight);
                    // Rows are in mailIdList order, so each row's data is looked up by mail id
                    // rather than by row index.
                    int index3=findIndex(0,mailIdList[i]);
                    byte flag=byteGrid[0][index3];
                    // The icon depends on byteGridB: 0 gives 1993, any other value gives 1994.
                    int pictIndex=byteGridB[0][index3]==0?1993:1994;
                    int imgh= BaseRes.getResHeight(pictIndex,0);
                    int imgw= BaseRes.getResWidth(pictIndex,0);
                    BaseRes.drawPng(pictIndex,x+5,k+(lineHeight-imgh)/2,0);
                    TipDialog.drawColoredString(TipDialog.formatDateTimeDash(longGrid[0][index3]),x+10+imgw,k,0, DialogUi.paletteColors[2]);//date
                    // The title scrolls only when its row is selected and the text is wider than
                    // the row (listRect2[2]-16).
                    ScrollText.draw("sysmail"+i,mailTitles[0][index3],x+5,k+lineHeight,listRect2[2]-16,(selectedFlag&&listRect2[2]-16<BasePaint.getStringWidth(mailTitles[0][index3])),6280918);
                    if(selectedFlag){
                        TipDialog.drawFramedBox(3,x-3,k-3,w2+6,rowHeight+6);
                    }
                }
            }
            // Put back the caller's clip, or later drawing would be cut to the list area.
            BasePaint.setClip(clip[0],clip[1],clip[2],clip[3]);
        }
        // Exactly one of the three base buttons is highlighted, picked by baseLevel 0, 1 or 2.
        TipDialog.drawSelectableItem(buttonRect2[0],buttonRect2[1],5,buttonRect2[2],10205,(baseLevel==0));
        TipDialog.drawSelectableItem(buttonRect22[0],buttonRect22[1],5,buttonRect22[2],10212,(baseLevel==1));
        TipDialog.drawSelectableItem(buttonRect3[0],buttonRect3[1],5,buttonRect3[2],10214,(baseLevel==2));
        TipDialog.drawSelectableItem(battleBtnRect[0],battleBtnRect[1],41,battleBtnRect[2],2641,(mailTabIndex==0&&cursor==1));
        TipDialog.drawSelectableItem(centerBounds[0],centerBounds[1],41,centerBounds[2],2640,(mailTabIndex==0&&cursor==2));
    }

    /**
     * Returns 1 when focus should go to the menu, 0 when it should go back to the list, and -1
     * when it stays where it is. The input mode passed in is 3 while the list has focus and 2
     * while the menu does.
     */
    public static int checkEnemyGene(){
        // Results at or below -100, or at or above 10000, are taken as leaving the menu and
        // returning to the list.
        int curRp= ScrollList.getIdList("battleEneGene",battleFlag==0?3:2);
        // An empty list can't hold focus, so it is handed straight to the menu.
        if(ScrollList.getItemCount("battleEneGene")<=0&&battleFlag==0) {
            return 1;
        }else if(curRp==ScrollList.getItemCount("battleEneGene")&&battleFlag==0){
            battleFlag=1;
            // Clear input so the same key press isn't handled again by the next owner of focus.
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

    public static void drawChooseMailer(){
        DialogUi.drawDialogPanel((short) 8912);
        MenuBuffer.drawMenu("choosemailer",(chooseStep==1),false);
        int x=ScrollList.getItemBounds("choosemailer")[0];//玩家列表区域位置，长宽，滚动偏移量
        int y=ScrollList.getItemBounds("choosemailer")[1];
        int width=ScrollList.getItemBounds("choosemailer")[2];
        int height=ScrollList.getItemBounds("choosemailer")[3];
        int ithh;
        // Rows are drawn only when there are items and no request is pending. Otherwise a single
        // box shows either "requesting" or "empty".
        if(ScrollList.getItemCount("choosemailer")>0&&!detailDirty){
            ScrollList.drawScrollBar("choosemailer",x+width,y,height);
            // Row height is the total content height split evenly across rows, less 3. For
            // example, 300 over 5 rows gives 57.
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
                    // choiceList, enemyLoseNames, fileBuffer and dataBuffer are read as parallel
                    // arrays by row, so each must hold at least the item count.
                    String fn=choiceList[i];
                    String hs=enemyLoseNames[i];
                    byte ll=fileBuffer[i];
                    // dataBuffer 0 picks the female label, and any other value the male one.
                    String hn=(dataBuffer[i]==0?Localizer.getText(222,"di_女",null):Localizer.getText(221,"di_男",null))+" ("+hs+" "+(int)ll+Localizer.getText(1586,"di_级",null)+")";
                    TipDialog.drawParsedText(fn, x + 5, k+(ithh-lineHeight)/2, 8321219, 0, 0);
                    TipDialog.drawParsedText(hn, x +15+BasePaint.getStringWidth(fn)-5, k+(ithh-lineHeight)/2, 3381657, 0, 0);
                    if(selectedFlag){
                        TipDialog.drawFramedBox(3,x-3,k-3,width+6,ithh+6);
                    }
                }
            }
            // Restore the caller's clip after the list is drawn.
            BasePaint.setClip(clip[0],clip[1],clip[2],clip[3]);
        }else{
            TipDialog.drawFramedBox(5,x,y,width+20,height);
            TipDialog.drawParsedText((detailDirty?Localizer.getText(219,"di_请求中",null):Localizer.getText(5,"di_列表为空",null)),x+5,y+5,8321219,0,0);
        }
    }

    /**
     * Same rule as checkLoseEnd, but driven by battleFlag.
     */
    public static int checkBattleEnd(){
        if(VerticalScrollCache.handleInput("battle",(battleFlag==0?3:2))==2||VerticalScrollCache.getState("battle")[3]>=VerticalScrollCache.getState("battle")[7]&&battleFlag==0) {
            BaseInput.clearState();
            return 1;
        }
        return -1;
    }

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
        TipDialog.drawFramedBox(5,x,y+(lineHeight+6+5),DialogUi.dialogRect[2]-10,contentHeight);
        short[] itemBounds=VerticalScrollCache.getState("battle");//列表区域位置，长宽，滚动偏移量
        x=itemBounds[0];
        y=itemBounds[1];
        int width=itemBounds[2];
        int height=itemBounds[3];
        // Rows take the scroll bar's 20 pixels when no bar is drawn.
        int w=width+(VerticalScrollCache.drawBar("battle",itemBounds[0]+width,itemBounds[1]+5,itemBounds[3]-10)?0:20);
        int rowScroll =itemBounds[5];
        if(mailContents[0][selectedIndex]!=null) {
            BasePaint.setColor(3328089);
            // Text is shifted up by the scroll offset and clipped to the padded content box.
            BasePaint.drawStringRect(mailContents[0][selectedIndex], x + 5, y + 5 -rowScroll, x + 5, y + 5, w - 10, height - 10);
        }
        TipDialog.drawSelectableItem(attackButtonRect[0],attackButtonRect[1],40,attackButtonRect[2],2643,(battleChoice ==1));
        TipDialog.drawSelectableItem(battleRect[0],battleRect[1],40,battleRect[2],2547,(battleChoice ==2));
    }

    /**
     * Returns 0 to close the panel and -1 to keep it open. battleMode is 1 while the bottom menu
     * has focus and 0 while the tab content has it.
     */
    public static int updateBattleWin(){
        // n stays 0 unless the menu reports a confirm, so the second block runs only on a dialog
        // result of 2 or a menu confirm.
        int u=DialogUi.checkNewsReturn(),m=0,n=0;
        if(u==0){
            return 0;
        }else{
            m=TipDialog.update();
        }
        if(m==0&&n==0){
            // Keep the tab from before input so a tab change can be told apart from input inside
            // the same tab.
            byte s=battleIndex;
            TagPanels.handleInput("battle",3);
            battleIndex=(byte)TagPanels.getSelectedIndex("battle");
            if(battleMode==1) {
                // Moving left from the first menu item gives focus back to the content.
                if(MenuBuffer.getSelected("battle")==0&&BaseInput.isSingleKeyPressed(1)) {
                    battleMode = 0;
                    BaseInput.clearState();
                }
            }
            // This key jumps straight to the last menu slot and gives the menu focus.
            if(BaseInput.isSingleKeyPressed(262144)) {
                battleMode = 1;
                TipDialog.markPress();
                MenuBuffer.setSelected("battle",MenuBuffer.getNextSlot("battle")-1);
                BaseInput.clearState();
                return -1;
            }
            String ts=MenuBuffer.runMenu("battle",battleMode==1?3:2);
            if(ts.endsWith("2")){
                BaseInput.clearState();
                n=1;
            }else if(ts.endsWith("1")) {
                battleMode = 1;
                return -1;
            }
            byte t=battleIndex;
            // If the tab is unchanged, input goes to that tab's content, and a result of 0 or more
            // sets the new focus. If the tab changed, the new tab's content is loaded instead.
            if(s==t){
                int r;
                if(t==0) {
                    r=pollBattleDetail();
                }else if(t==1){
                    VerticalScrollCache.handleInput("ZHANGLIPIN",3);
                    battleMode = 1;
                    r=-1;
                }else if(t==2){
                    r=pollBattleGene();
                }else{
                    r=-1;
                }
                if(r>=0){
                    battleMode =(byte)r;
                }
            }else{
                if(t==0) {
                    updateBattleDetail();
                }else if(t==2){
                    saveBattleGene();
                }
            }
        }
        if(m==2||n!=0){
            if(battleMode==1){
                byte t=MenuBuffer.getSelected("battle");
                if(t==0){
                    // States 5 and 11 only show a warning. Any other state opens the detail view,
                    // fetching the result first if battleTitle has not been loaded yet.
                    short state=battleState;
                    if(state==5){
                        TipDialog.showWarning(Localizer.getText(1717,"di_提示攻打结果",null));
                    }else if(state ==11){
                        TipDialog.showWarning(Localizer.getText(1718,"di_提示上轮结果",null));
                    }else{
                        if(DialogPanel.battleTitle==null){
                            sendFightResult(DialogPanel.mailId);
                        }
                        updateBattleDetail2();
                        viewMode=2;
                    }
                }else if(t==1){
                    openProcessPanel(0);
                    viewMode=1;
                    detailLines=null;
                    // Course pages start at 1.
                    sendCheckCourse(mailId,1);
                }else if(t==2){
                    // Deleting is skipped while another check is still pending, and the panel
                    // stays open.
                    if(!getCheckPending()){
                        sendDelMsg(0,-1,id);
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
                    restoreBattleDetail();
                }
            }
        }
        return -1;
    }

    public static int getMenuState(){
        return TagPanels.getSelectedIndex("menu");
    }

    /**
     * Same flow as updateBattleWin for the lose view, but a confirm closes the panel only while
     * the menu has focus.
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
                // A held key also counts here, unlike in updateBattleWin.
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
                if(t==0) {
                    showBattleLoseGene();
                }else if(t==1){
                    drawBattleGrid();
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
     * Same focus rules as checkEnemyGene, but for the lose-gene list and enemyLoseFlag.
     */
    public static int checkLoseGene(){
        int curRp= ScrollList.getIdList("battleloseGene",(enemyLoseFlag==0?3:2));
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
        MenuBuffer.clear();
        CommandBuffer.clear();
        VerticalScrollCache.clearCache();
        ScrollList.clearAll();
        // currentIndex must be restored before initLayout5 runs.
        currentIndex=buttonIndex;
        initLayout5();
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
     * Returns 1 when the "battle" text is left by input (result 2) or, while it has focus, when
     * state[3] is at least state[7]; otherwise returns -1.
     */
    public static int checkLoseEnd(){
        if(VerticalScrollCache.handleInput("battle",(enemyLoseFlag==0?3:2))==2||VerticalScrollCache.getState("battle")[3]>=VerticalScrollCache.getState("battle")[7]&& enemyLoseFlag ==0) {
            BaseInput.clearState();
            return 1;
        }
        return -1;
    }

    public static void setMailData(String[] s1,byte[] bs,byte[] bd,String[] s2){
        choiceList=s1;
        dataBuffer=bs;
        fileBuffer=bd;
        enemyLoseNames=s2;
    }

    public static void resetResult(){
        viewMode=0;
        loadFaqList();
    }

    /**
     * Returns 0 when the panel closes or the news check fails, and -1 otherwise. processMode is 1
     * while the menu has focus.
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
        // Reaching the end of the text while it has focus moves focus to the menu.
        if(n==2||VerticalScrollCache.getState("battle")[3]>=VerticalScrollCache.getState("battle")[7]&&processMode==0) {
            processMode=1;
        }
        // One key selects the first menu slot and the other selects the last, and either one gives
        // the menu focus.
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
                // Paging stays within 1..pageCount, and a new page is requested only while
                // infoText shows the loading text.
                if(currentPage>1){
                    currentPage--;
                    drawBattleList(currentPage);
                    if(infoText.startsWith(Localizer.getText(133,"di_内容获取",null))) {
                        if (contentType == 0) {
                            sendCheckCourse(mailId, currentPage);
                        }else if(contentType == 1){
                            BattleScreen2.sendCheckCourse(mailId, currentPage);
                        }
                    }
                }
            }else if(s==2){//输入页码
                BaseInput.showText("compage",Localizer.getText(115,"di_标题输入页码",null),""+currentPage,0,1,5,1,false);
            }else if(s==3){
                if(currentPage<pageCount){
                    currentPage++;
                    drawBattleList(currentPage);
                    if(infoText.startsWith(Localizer.getText(133,"di_内容获取",null))) {
                        if (contentType == 0) {
                            sendCheckCourse(mailId, currentPage);
                        }else if(contentType == 1){
                            BattleScreen2.sendCheckCourse(mailId, currentPage);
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
        // Typed page text is used only if it is numeric, differs from the current page, and
        // content is present. Matching text stays and is skipped on every frame.
        if(!ts.equals("")&&BaseUtil.isDigital(ts)&&currentPage!=0&&!ts.equals(""+currentPage)&& infoText != null){
            int page=BaseUtil.intValue(ts);
            // A page out of range is ignored and its text stays in the buffer, so it is checked
            // again on the next frame.
            if(page>=1&&page<=pageCount){
                currentPage=page;
                if(contentType ==0) {
                    sendCheckCourse(mailId, page);
                }else if(contentType == 1){
                    BattleScreen2.sendCheckCourse(mailId, page);
                }
                drawBattleList(currentPage);
                // Clear the input once it is used, so the same page isn't requested again.
                BaseInput.clearText("compage");
            }
        }
        // With no content yet, a waiting overlay is shown.
        if(infoText == null){
            TipDialog.showGlass();
        }
        return -1;
    }
}
