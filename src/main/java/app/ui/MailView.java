/*
 * Shows one system mail in a dialog panel and handles its two buttons. showMail must run first: it
 * stores the mail, sizes the content area from TipDialog's panel, registers a scroll entry for the
 * body and builds the delete and return menu that drawMail and processDelete use. render and
 * update dispatch on state: 0 draws the mail and handles its menu, 2 runs the RechargeScreen
 * confirm flow set up by showError and then goes back to the stored scene.
 */
package app.ui;

import app.GameFlow;
import app.data.Localizer;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.store.VerticalScrollCache;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseUtil;

public class MailView{
	public	 static	int state;//0-正常 2-返回
	
	/**
	 * Scene that processReturn switches to once the error confirm finishes.
	 */
	public	 static	int mailIndex;
	public	 static	long mailId,mailTime;
	public	 static	String title,content;
	
	public	 static	int contentWidth, contentHeight;//定义邮件内容显示区的宽高
	private	 static	final int screenW=BaseUtil.getScreenW();
	private	 static	final int screenH=BaseUtil.getScreenH();
	public	 static	final int fontHeight=BasePaint.getFontHeight();
	
	public static	String infoKey="info", mailKey="systemMail";
	
	public static void render(){
		switch(state){
			case 0:drawMail(); break;
			case 2:exitView(); break;//返回
		}
		
		// The dialog is drawn after the view so it appears on top.
		if(TipDialog.isDialogShown()){
			TipDialog.drawDialog();
		}
	}	
	
	public static void drawMail(){
		DialogUi.drawTitle(Localizer.getText(1881, "di_标题系统公告", null));
		//绘制邮件标题框
		int _x=TipDialog.panelX+5;
		int _y=TipDialog.bodyY+5;
		TipDialog.drawBox(5, _x, _y, contentWidth, fontHeight+6);
		String _title=Localizer.getText(1661, "di_标题", null)+"："+title;
		TipDialog.drawText(_title, _x+5, _y+3, 0, 0xCCCCCC);
		//绘制邮件内容框
		_y+=fontHeight+11;
		TipDialog.drawBox(5, _x, _y, contentWidth, contentHeight);
		VerticalScrollCache.drawBar(infoKey, _x+contentWidth-7, _y+5, contentHeight-10);
		String _content=Localizer.getText(1406, "di_内容取失败", null);
		// Element 5 of the scroll state is the vertical scroll amount: the text starts that many
		// pixels above the box's top inset and is clipped to the box.
		short[] _para=VerticalScrollCache.getState(infoKey);
		if(content!=null){
			_content=content;
		}
		//绘制邮件内容
		BasePaint.drawStringRect(_content, _x+5, _y+5-_para[5], _x+5, _y+5, contentWidth-10, contentHeight-10);
		//绘制邮件时间框
		_y+=contentHeight+5;
		TipDialog.drawBox(5, _x, _y, contentWidth, fontHeight+6);
		TipDialog.drawText(TipDialog.formatTime(mailTime), _x+5, _y+3, 0, 0xCCCCCC);
		
		MenuBuffer.drawMenu(mailKey, true, true);
	}
	
	public static void exitView(){
		RechargeScreen.update();
	}
	
	public static void update(){
		// While a dialog is awaited only the dialog is polled; a non-negative result clears the
		// wait, and menu handling resumes on the next update.
		if(TipDialog.waitDialog){
			if(TipDialog.pollDialog()>=0){
				TipDialog.waitDialog=false;
			}
			return;
		}
		switch(state){
			case 0:processDelete(); break;
			case 2:processReturn(); break;
		}
	}
	
	//delete
	public static void processDelete(){
		// A menu result ending in "2" acts on the selection: item 0 sends a delete request for
		// this mail, and either button then returns to the previous scene with input cleared.
		if(MenuBuffer.runMenu(mailKey, 3).endsWith("2")){
			if(MenuBuffer.getSelected(mailKey)==0){//删除
				DialogPanel.sendDeleteMessage(0, -1, mailId);
			}
			GameFlow.setCurrentScene(GameFlow.getPrevScene());
			BaseInput.clearState();
		}
	}
	
	//return
	public static void processReturn(){
		if(RechargeScreen.stepState()==0){
			GameFlow.setCurrentScene(mailIndex);
		}
	}
	
	public static void showMail(long mailID, String mailTitle, String mailcontent, long mailtime){
		state=0;
		mailId=mailID;
		title=mailTitle;
		content=mailcontent;
		mailTime=mailtime;
		final int _border=TipDialog.getMargin(8);//边距		
		contentWidth=TipDialog.panelWidth-10;//10为左右两侧的边框宽度
		// Example: panelHeight 400, margin 20 and fontHeight 16 give 400 - 40 - 30 - 44 = 286
		// pixels for the body.
		contentHeight=TipDialog.panelHeight-_border*2-30-2*(fontHeight+6);//30为内容上下空间，(2*fontHeight+12)为标题和时间框宽度
		//内容缓存框
		VerticalScrollCache.removeEntry(infoKey);
		short[] _para={(short)(TipDialog.panelX+5), (short)(TipDialog.bodyY+10+(fontHeight+6)),
					   (short)contentWidth, (short)(contentHeight-10)};
		VerticalScrollCache.addEntry(infoKey, _para);
		if(content!=null){
			int _len=TipDialog.measureTextHeight(content, contentWidth-30);
			VerticalScrollCache.setRange(infoKey, contentWidth-10, _len);
		}
		//按钮
		MenuBuffer.addGroup(mailKey);
		CommandBuffer.add("del",8 , 2643, 2643, "删除", 80);
		CommandBuffer.add("return", 8, 2547, 2547, "返回", 80);
		MenuBuffer.addPositionedItem(mailKey, "del", TipDialog.panelX+10, TipDialog.panelY+TipDialog.panelHeight-_border);//左下角删除
		MenuBuffer.addPositionedItem(mailKey, "return", TipDialog.panelX+TipDialog.panelWidth-80-10, TipDialog.panelY+TipDialog.panelHeight-_border);//右下角返回邮件
	}
	
	public static void showError(int index, String errorMessage){
		// Switches to scene 56 and stores the caller's scene so processReturn can go back to it
		// once RechargeScreen.stepState returns 0.
		GameFlow.setCurrentScene(56);
		mailIndex=index;
		state=2;
		RechargeScreen.showConfirmDialog(errorMessage);
	}
}
