package app.ui;

import app.data.Localizer;
import app.engine.canvas.CommandTable;
import app.net.PassportSender;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.engine.canvas.CommandGroupTable;
import app.store.ScrollList;

/**
 * 登录、注册、转服、实名认证与挑战列表界面。
 */
public class LoginScreen2 {
    public static int panelHeight = 240;
    public static int lastPageItemCount;
    public static byte[] roleLevels;
    public static int visibleItemCount;
    public static int pageBoxWidth;
    public static int gridPageCount;
    public static int pageBoxHeight;
    public static boolean dialogShown;
    public static short[] prevPageRect;
    public static short[] nextPageRect;
    public static byte flagByte;
    public static int buttonHeight;
    public static int smallButtonHeight;
    public static int inputHeight;
    public static int buttonWidth;
    public static short[] extraRect;
    public static int smallButtonWidth;
    public static int buttonWidth2;
    public static int helpStep;
    public static int margin;
    public static int bannerWidth;
    public static int bannerHeight;
    public static byte gameSetState;
    public static int pageItemCount;
    public static byte lastAction;
    public static int pageCount;
    public static byte loadStage;
    public static int[] idTable;
    public static int[] valueTable;
    public static String messageText;
    public static String titleText;
    public static byte subState;
    public static int stage;
    public static int[] itemIds;
    public static byte nextState;
    public static long lastTime;
    public static int[] itemCounts;
    public static int[] itemFlags;
    public static int scrollOffset;
    public static boolean needRefresh;
    public static int gridSelected;
    public static int auxIndex;
    public static short[] auxRect;
    public static boolean busy3;
    public static String[] cachedItems;
    public static int challengeMode;
    public static short[] popupRect;
    public static int scrollY;
    public static short[] listRect;
    public static int listCount;
    public static int gridItemCount;
    public static int gridCellHeight;
    public static int gridCellWidth;
    public static short[] gridRect;
    public static byte commandCode;
    public static int fieldHeight;
    public static String[] roleNames;
    public static int panelWidth = 360;
    public static int[] roleIcons;
    public static int panelX = (BaseUtil.getScreenW() - LoginScreen2.panelWidth) / 2;
    public static int panelY = (BaseUtil.getScreenH() - LoginScreen2.panelHeight) / 2;
    public static String beginLoginListKey = "comlistbeginnewlogin";
    public static String accountText = "";
    public static String password = "";
    public static boolean firstShow = true;
    public static short[] iconResIds = {7143, 7144, 7145, 7146, 7147, 7148, 7149, 7150};
    public static short[] extraIds = null;
    public static int gridRows = 5;
    public static int gridColumns = 1;
    public static int gridPage = 1;
    public static int[] counters = new int[17];
    public static String passportMenuKey = "comlistregedit";
    public static String registerAccount = "";
    public static String registerPassword = "";
    public static String registerPasswordAgain = "";
    public static String extraText1 = "";
    public static String connectError = "";
    public static boolean agreeChecked = false;
    public static boolean noticeShown = false;
    public static String fcmListKey = "commonlistFCMMain";
    public static boolean fcmChecked = false;
    public static int pendingIndex = -1;
    public static String pendingText = "";
    public static int currentPage = 1;
    public static boolean verifyDone = false;
    public static String[] realNameInfo = {"", ""};
    public static String challengeListName = "challengelistchoose";
    public static int detailIndex = 0;

    public static void onDraw(){
        // Action 8 shows only the tip dialog and skips every other layer.
        if(lastAction==8){
            TipDialog.drawTip();
            return;
        }
        // A busy state draws the register panel underneath and dims it, except when action 1
        // already draws that panel.
        if(busy3&&lastAction!=1){
            drawRegisterPanel();
            BasePaint.fillAlphaRect(0,0x3C,0,0,BaseUtil.getScreenW(),BaseUtil.getScreenH());
        }
        switch(lastAction){
            case 1:   drawRegisterPanel(); break;
            case 2:   DialogUi.drawIlluDialogWithIcon(); break;
            case 4:   DialogUi.drawIlluDialogWithIcon(); break;
            case 5:   AgreementDialog.runStage(); break;
            case 6:   drawSuffixList(); break;
            case 7: refreshFcmInputs(); break;
            case 10: ImportantNotice.drawNotice(); break;
            case 9:   AgreementDialog.runStage(); break;
        }
        // A visible tip is drawn last, over a light dim, so it stays on top of any panel.
        if(TipDialog.visible){
            BasePaint.fillAlphaRect(0,0x1E,0,0,BaseUtil.getScreenW(),BaseUtil.getScreenH());
            TipDialog.drawTip();
        }
    }

    public static void initMain(){
        // Screens 320 high or less get a shorter panel.
        if(DialogUi.screenHeight<=320)updatePanelSize(360,320);else updatePanelSize(360,360);
        loadStage=1;layoutPanel2();
        // Background data is only loaded when no tip is pending, so it cannot take over an open
        // dialog.
        if(!TipDialog.visible)loadData("bakload",0,0);
        currentPage=1;
    }
    public static int runServerFlow(){
        // While a tip is shown it takes all input; any answer closes it and goes back to the load
        // screen.
        if(TipDialog.visible){
            int r=TipDialog.pollAction();
            if(r>=0){TipDialog.setVisible(false);initLoadScreen();nextState=4;}
            return -1;
        }
        switch(commandCode){
        case 1:{
            int cmd=pollInputState();
            // Cancelling the server move first asks for confirmation; that answer is handled in
            // case 2.
            if(cmd==0){TipDialog.showTip(Localizer.getText(1747,"di_提示确定要取消转服",null),0);TipDialog.setCmdIndex(1);commandCode=2;}
            else if(cmd==1){nextState=5;layoutPanel2();}
            break;}
        case 2:{ int r=TipDialog.pollAction();
            if(r==0){ShiftMenu.sendCancelShift();TipDialog.showNotice(Localizer.getText(1613,"di_联网取消转服",null));}
            else if(r==1){openDetailAt(ShiftMenu.message,detailIndex,0);commandCode=1;}
            break;}
        case 3:{ int r=TipDialog.pollAction();
            // Confirming sends the login base info with the current passport ticket, session token
            // and channel.
            if(r==0){setMainState((byte)0);TipDialog.showNotice(Localizer.getText(1468,"di_联网角色信息",null));sendLoginBaseInfo(PassportSender.getPassportTicket(),PassportSender.getSessionToken(),GameConfig.getChannelNum());}
            else if(r==1){if(ShiftMenu.getShiftParam()==0){nextState=4;initLoadScreen();}
                           else if(ShiftMenu.getShiftParam()==1){nextState=1;initSession();}}
            break;}
        case 4:{ int r=TipDialog.pollAction();
            if(r==0){ShiftMenu.sendFreeServerRequest();TipDialog.showNotice(Localizer.getText(1750,"di_提示请求转服信",null));}
            break;}
        }
        return -1;
    }
    /**
     * Returns 0 when cancelled, 1 once verification passes and the notice is closed, and -1 while
     * still running.
     */
    public static int handleRealNameInput(){
        if(helpStep==0){
            int key=pollRealNameInput();
            if(key==3)return 0;
            if(key==4){
                String err=null;
                // The checks run in order and only the first failure is reported; the name must be
                // 2 to 14 characters long.
                if(realNameInfo[0].equals(""))err="真实姓名不能为空";
                else if(realNameInfo[1].equals(""))err="身份证号不能为空";
                else if(!isSymbolOnly(realNameInfo[0]))err=Localizer.getText(2592,"di_真实姓名为中文",null);
                else if(realNameInfo[0].length()<2||realNameInfo[0].length()>=15)err="姓名输入错误";
                else if(!isErrorCode(realNameInfo[1]))err=Localizer.getText(2567,"di_身份证错误",null);
                // After a warning, step 1 waits for it to be closed and then goes back to input.
                if(err!=null){TipDialog.showWarning(err);TipDialog.setVisible(false);helpStep=1;}
                else{
                    TipDialog.showTip(Localizer.getText(2570,"re_确认注册信息",new String[][]{{"姓名",realNameInfo[0]},{"身份证",realNameInfo[1]}}),0);
                    TipDialog.setVisible(false);helpStep=2;
                }
            }
        }else if(helpStep==1){if(TipDialog.pollAction()>=0)helpStep=0;}
        else if(helpStep==2){int r=TipDialog.pollAction();
            // Confirming sends the validation request and waits in step 3 for verifyDone to be
            // set.
            if(r==0){LoginScreen.requestIndulgeValidate(PassportSender.getLoginTicket(),password,realNameInfo[0],realNameInfo[1],1,"",true,true);LoginScreen.hasNewInput=true;TipDialog.showNotice(Localizer.getText(2571,"di_联网实名认证",null));TipDialog.setVisible(false);helpStep=3;}
            else if(r==1){helpStep=0;}
        }else if(helpStep==3){TipDialog.setVisible(false);
            // Closing the waiting notice drops back to input; a result is only acted on while the
            // notice is still open.
            if(TipDialog.pollAction()>=0)helpStep=0;
            else if(verifyDone){verifyDone=false;TipDialog.showWarning(Localizer.getText(2572,"di_通过实名认证",null));TipDialog.setVisible(false);helpStep=4;}
        }else if(helpStep==4){if(TipDialog.pollAction()>=0)return 1;}
        return -1;
    }
    public static void clearPending(){if(dialogShown){dialogShown=false;}TipDialog.drawTip();}
    public static void initGameSet(){
        updatePanelSize(0,0);
        bannerWidth =BaseRes.getResWidth(10407,0);bannerHeight =BaseRes.getResHeight(10407,0);
        int h=TipDialog.getItemHeight(8);
        String[] cmds={"gameset_sure","gameset_huifu","gameset_return"};
        ScrollList.removeList("gameset");
        int py=panelY+10,ph=panelHeight-20;
        MenuBuffer.removeMenu("gameset",true);
        CommandBuffer.add(cmds[0],28,10543,10543,"",buttonWidth2);
        CommandBuffer.add(cmds[1],28,10544,10544,"恢复",buttonWidth2);
        CommandBuffer.addWithCode(cmds[2],BaseRes.getResWidth(10352,0),BaseRes.getResHeight(10352,0));
        short[] bg={(short)((BaseUtil.getScreenW()-bannerWidth)/2),(short)((BaseUtil.getScreenH()-bannerHeight)/2),(short)BaseRes.getResWidth(10407,0),(short)BaseRes.getResHeight(10407,0)};
        ScrollList.removeList("gameset");ScrollList.addList("gameset",bg);ScrollList.setMode("gameset",(byte)1);
        // Each of the 17 settings gets a row in the scroll list and a command; this count must
        // match the size of counters.
        for(int i=0;i<17;i++) ScrollList.appendItemSize("gameset",BaseRes.getResHeight(10444,0)+10);
        for(int i=0;i<17;i++){counters[i]=ScriptManager.getSetting(i);CommandBuffer.addWithCode("gameset_"+i,bannerWidth/2,bannerHeight/7);}
        // Buttons are only placed when the group is newly added, i.e. addGroup returned 0.
        if(MenuBuffer.addGroup("gameset")==0){int cy=py+ph-h;MenuBuffer.addPositionedItem("gameset",cmds[0],panelX+buttonWidth2/2,cy);MenuBuffer.addPositionedItem("gameset",cmds[1],panelX+panelWidth-buttonWidth2*3/2,cy);MenuBuffer.addPositionedItem("gameset",cmds[2],panelX+panelWidth-BaseRes.getResWidth(10352,0),panelY);}
        gameSetState=0;
    }

    // 挑战角色列表:翻页箭头、页码和当前页的角色条目
    public static void drawChallengeList(){
        BaseRes.drawPng(10406,panelX,panelY,0);
        BaseRes.drawPng(10468,(BaseUtil.getScreenW()-BaseRes.getResWidth(10468,0))/2,
                (BaseUtil.getScreenH()-BaseRes.getResHeight(10468,0))/2,0);
        BaseRes.drawPng(10545,(BaseUtil.getScreenW()-BaseRes.getResWidth(10471,0))/2,
                ((BaseUtil.getScreenH()-BaseRes.getResHeight(10468,0))/2-panelY-BaseRes.getResHeight(10471,0))/2+panelY,0);
        MenuBuffer.drawMenu(challengeListName,challengeMode==1,false);
        int rightArrowId=10251;
        int arrowHeight=BaseRes.getResHeight(10251,0);
        int arrowWidth=BaseRes.getResWidth(10251,0);
        int barY=panelY+panelHeight-arrowHeight-10;
        int leftX=(BaseUtil.getScreenW()-pageBoxWidth)/2-arrowWidth;
        short[] prev=prevPageRect;
        int leftArrowId;
        // The arrow only uses the pressed image while a pointer is down inside its rect; getPointX
        // of -1 means no pointer.
        if(BaseInput.getPointX()!=-1&&TipDialog.isPointerIn(prev[0],prev[1],prev[2],prev[3])){
            leftArrowId=10251;
        }else{
            leftArrowId=10250;
        }
        BaseRes.drawPng(leftArrowId,leftX,barY,2);
        short[] next=nextPageRect;
        if(BaseInput.getPointX()==-1||!TipDialog.isPointerIn(next[0],next[1],next[2],next[3])){
            rightArrowId=10250;
        }
        BaseRes.drawPng(rightArrowId,pageBoxWidth+leftX+arrowWidth,barY,0);
        int boxX=leftX+arrowWidth;
        BaseRes.drawPng(10288,boxX,barY,0);
        BaseRes.drawPng(10288,pageBoxWidth+boxX-BaseRes.getResWidth(10288,0),barY,2);
        BaseRes.drawPng(10289,BaseRes.getResWidth(10288,0)+boxX,barY,0);
        BaseRes.drawPng(10289,BaseRes.getResWidth(10288,0)+boxX+BaseRes.getResWidth(10289,0),barY,0);
        String pageText=currentPage+"/"+pageCount;
        BasePaint.setFont(-1,DialogUi.termFontType);
        int textX=boxX+(pageBoxWidth-BasePaint.getStringWidth(pageText))/2;
        int boxHeight=pageBoxHeight;
        // The page text is centred vertically inside the page box, which itself is centred on the
        // arrow height.
        BasePaint.drawString(pageText,textX,barY+(arrowHeight-boxHeight)/2+(boxHeight-DialogUi.fontHeight)/2,0);
        // The close button uses the hover image whenever a hover command is active.
        BaseRes.drawPng(pollHoverCommand()>=0?10352:10266,panelX+panelWidth-BaseRes.getResWidth(10352,0),panelY,0);
        CommandGroupTable.executeGroup(challengeListName);
        // The id array is sized to hold index (currentPage-1)*6+i; the challenge list pages in
        // steps of 6 entries.
        String[] ids=new String[pageItemCount+(currentPage-1)*6];
        for(int i=0;i<pageItemCount;i++){
            // roleIcons, roleNames and roleLevels are indexed across all pages, so each must hold
            // at least (currentPage-1)*6+pageItemCount entries.
            int index=(currentPage-1)*6+i;
            // The id appends i, then the page offset as text, e.g. page 2 item 1 gives
            // "...role16", not a summed number.
            ids[index]=challengeListName+"role"+i+(currentPage-1)*6;
            int itemX=CommandGroupTable.getCommandFirst(challengeListName,ids[index]);
            int itemY=CommandGroupTable.getCommandSecond(challengeListName,ids[index]);
            int itemWidth=CommandTable.getWidth(ids[index]);
            int itemHeight=CommandTable.getHeight(ids[index]);
            // The highlight is shown only in mode 0; in mode 1 the command group draws its own
            // focus.
            if(ScrollList.getSelected(challengeListName)==i&&challengeMode==0){
                TipDialog.drawHighlight(16,itemX,itemY,itemWidth,itemHeight);
            }
            TipDialog.drawBox(6,itemX,itemY,itemWidth,itemHeight);
            BasePaint.setColor(14403488);
            BaseRes.drawPng(roleIcons[index],BaseRes.getResWidth(roleIcons[index],0)/2+itemX,
                    (itemHeight-BaseRes.getResWidth(roleIcons[index],0))/2+itemY,0);
            String name=roleNames[index];
            int nameX=BaseRes.getResWidth(roleIcons[index],0)*3/2+itemX+20;
            int midY=itemY+itemHeight/2;
            BasePaint.drawString(name,nameX,midY-BasePaint.getFontHeight(),0);
            BasePaint.drawString((int)roleLevels[index]+Localizer.getText(1586,"di_级",null),
                    itemX+BaseRes.getResWidth(roleIcons[index],0)*3/2+20,midY,0);
        }
    }

    public static void initButtonMetrics(){
        margin=10;
        buttonHeight=TipDialog.getItemHeight(28);
        inputHeight=TipDialog.getItemHeight(28);
        smallButtonHeight=TipDialog.getItemHeight(29);
        buttonWidth=TipDialog.getItemWidth(28);
        smallButtonWidth=TipDialog.getItemWidth(29);
        buttonWidth2=TipDialog.getItemWidth(28);
        int fontHeight=DialogUi.fontHeight;
        fieldHeight=BaseRes.getResHeight(8550,0);
    }

    // 注册
    public static int runRegisterFlow(){
        // Empty input fields never overwrite values already kept, so a cleared field keeps its
        // last text.
        String accountInput=BaseInput.getText("regeditAccountInput");
        if(!accountInput.equals(""))registerAccount=accountInput;
        String passwordInput=BaseInput.getText("regeditpasswordInput");
        if(!passwordInput.equals(""))registerPassword=passwordInput;
        String againInput=BaseInput.getText("regeditpasswordagain");
        if(!againInput.equals(""))registerPasswordAgain=againInput;
        String nameInput=BaseInput.getText("regeditrealname");
        if(!nameInput.equals(""))extraText1=nameInput;
        String idInput=BaseInput.getText("regeditidnum");
        if(!idInput.equals(""))connectError=idInput;
        // On form 3 the stored values are also passed as defaults, and the selected field opens
        // for input at once.
        if(BaseExt.getCurPatForm()==3){
            registerAccount=BaseInput.getText("regeditAccountInput",registerAccount);
            registerPassword=BaseInput.getText("regeditpasswordInput",registerPassword);
            registerPasswordAgain=BaseInput.getText("regeditpasswordagain",registerPasswordAgain);
            if(stage==0){
                if(MenuBuffer.getSelected(passportMenuKey)==0)BaseInput.showText(1,"regeditAccountInput",Localizer.getText(1366,"di_账号",null),registerAccount,0,3,16,3,false);
                else if(MenuBuffer.getSelected(passportMenuKey)==1)BaseInput.showText(1,"regeditpasswordInput",Localizer.getText(1367,"di_密码",null),registerPassword,0,6,12,3,false);
                else if(MenuBuffer.getSelected(passportMenuKey)==2)BaseInput.showText(1,"regeditpasswordagain",Localizer.getText(2193,"di_重复",null),registerPasswordAgain,0,6,12,3,false);
            }
        }
        int key=TipDialog.pollKey();
        // Command ids ending in "2" act as a select; ones ending in "1" reset the stage to 0.
        if(key==0){ String cmd=MenuBuffer.runMenu(passportMenuKey,stage==0?3:2);
            if(cmd.endsWith("2"))key=2;else if(cmd.endsWith("1"))stage=0;flushCache();}
        if(key==2&&stage==0){if(MenuBuffer.getSelected(passportMenuKey)==0)BaseInput.showText(BaseExt.getCurPatForm()==3?1:0,"regeditAccountInput",Localizer.getText(1366,"di_账号",null),registerAccount,0,6,19,3,false);
            else if(MenuBuffer.getSelected(passportMenuKey)==1)BaseInput.showText(BaseExt.getCurPatForm()==3?1:0,"regeditpasswordInput",Localizer.getText(1367,"di_密码",null),registerPassword,0,6,19,3,false);
            else if(MenuBuffer.getSelected(passportMenuKey)==2)BaseInput.showText(BaseExt.getCurPatForm()==3?1:0,"regeditpasswordagain",Localizer.getText(2193,"di_重复",null),registerPasswordAgain,0,6,19,3,false);
            else if(MenuBuffer.getSelected(passportMenuKey)==3)agreeChecked^=true;
            else if(MenuBuffer.getSelected(passportMenuKey)==6)BaseInput.showText(BaseExt.getCurPatForm()==3?1:0,"regeditrealname",Localizer.getText(2562,"di_真实的姓名",null),extraText1,0,6,8,0,false);
            else if(MenuBuffer.getSelected(passportMenuKey)==7)BaseInput.showText(BaseExt.getCurPatForm()==3?1:0,"regeditidnum",Localizer.getText(2563,"di_身份证号",null),connectError,0,6,25,3,false);
            else if(MenuBuffer.getSelected(passportMenuKey)==10)return 12;
            else if(MenuBuffer.getSelected(passportMenuKey)==11)return 13;
            else return MenuBuffer.getSelected(passportMenuKey);}
        return -1;
    }

    // 按行列把条目排成网格,居中放进给定区域
    public static void layoutGrid(String name,int count,short[] area){
        short areaX=area[0];
        short areaY=area[1];
        short areaW=area[2];
        short areaH=area[3];
        gridItemCount=count;
        int columns=gridColumns;
        // Cell width leaves (columns+3) gaps of 10 across the area; with width 300 and 1 column it
        // is (300-40)/1 = 260.
        int cellWidth=gridCellWidth=(areaW-(columns+3)*10)/columns;
        int rows=gridRows;
        // Cell height leaves (rows+2) gaps of 8; with height 200 and 5 rows it is (200-56)/5 = 28.
        int cellHeight=gridCellHeight=(areaH-(rows+2)*8)/rows;
        int totalWidth=cellWidth*columns+(columns-1)*10;
        int totalHeight=cellHeight*rows+(rows-1)*8;
        // The grid block is centred in the area, so any rounding remainder is split on both sides.
        gridRect=new short[]{(short)(areaX+(areaW-totalWidth)/2),(short)(areaY+(areaH-totalHeight)/2),(short)totalWidth,(short)totalHeight};
        // The group is removed and rebuilt, so repeated layouts do not pile up stale commands.
        CommandGroupTable.removeGroup(name,true);
        CommandGroupTable.addGroup(name);
        int px=gridRect[0];
        int py=gridRect[1];
        int total=gridItemCount;
        int perPage=gridRows*gridColumns;
        // Items left over for the last page; 12 items at 5 per page leave 2, but an exact multiple
        // leaves 0 and is corrected below.
        lastPageItemCount=total%perPage;
        visibleItemCount=total>=perPage?perPage:total;
        // Page count is a ceiling division, e.g. 12 items at 5 per page gives 2 full pages plus 1,
        // so 3 pages.
        int pages=gridPageCount=gridItemCount/(gridRows*gridColumns)+(gridItemCount%(gridRows*gridColumns)==0?0:1);
        // A zero remainder means the last page is full: with one page it holds every item,
        // otherwise a full rows times columns.
        if(lastPageItemCount==0){
            if(pages==1){
                lastPageItemCount=visibleItemCount;
            }else{
                lastPageItemCount=gridColumns*gridRows;
            }
        }
        // Only on the last page is the visible count cut down to the leftover items; other pages
        // show a full page.
        if(gridPage==gridPageCount){
            visibleItemCount=lastPageItemCount;
        }
        for(int i=0;i<visibleItemCount;i++){
            int page=gridPage;
            // The id array is sized so that index (page-1)*5+i fits; with page 3 and 5 items it
            // holds 15 slots, and only the current slot is filled.
            String[] ids=new String[visibleItemCount+(page-1)*5];
            // Item ids are numbered across pages with a fixed stride of 5, e.g. page 2 item 0 is
            // name+"5".
            ids[(page-1)*5+i]=name+((gridPage-1)*5+i);
            CommandTable.addCommandValues(ids[(gridPage-1)*5+i],gridCellWidth,gridCellHeight);
            int columnCount=gridColumns;
            if(i<gridRows*columnCount){
                int step;
                // Every time i reaches a multiple of the column count, the cursor goes back to the
                // left edge and drops one row, cell height plus 8.
                if(i!=0&&i%columnCount==0){
                    px=gridRect[0];
                    py+=gridCellHeight+8;
                    CommandGroupTable.addCommand(name,ids[(gridPage-1)*5+i],px,py);
                    step=gridCellWidth;
                }else{
                    CommandGroupTable.addCommand(name,ids[(gridPage-1)*5+i],px,py);
                    step=gridCellWidth;
                }
                // Cells in a row are spaced 10 apart, matching the horizontal gap used for
                // totalWidth.
                step+=10;
                px+=step;
            }
        }
        // Selection is reset to the first cell and pending text input is cleared after every
        // layout.
        gridSelected=0;
        BaseInput.clearText();
    }

    public static void drawLoadScreen(){
        byte current=loadStage;
        if(current==1){
            drawLoadPanel();
        }else if(current==2){
            drawLoadPanel();
        }else if(current==3){
            clearPending();
        }else{
            drawLoadPanel();
        }
        if(TipDialog.visible){
            BasePaint.fillAlphaRect(0,0x1E,0,0,BaseUtil.getScreenW(),BaseUtil.getScreenH());
            TipDialog.drawTip();
        }
    }

    public static boolean isIllustrationAvailable(){
        if(cachedItems!=null){
            for(int i=0,l=cachedItems.length;i<l;i++){
                // True only when a cached item contains the anti-addiction notice text; a null
                // cache gives false.
                if(cachedItems[i].indexOf("防沉迷温馨提示")>=0){return true;}
            }
        }
        return false;
    }
}
