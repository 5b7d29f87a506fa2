/*
 * Lays out, draws and handles input for a centered 300 by 150 panel with four step buttons that
 * nudge the screen offset kept by ScriptManager. layoutChoiceScreen must run first, because it
 * fills the static rectangles that drawChoiceScreen and handleChoiceInput both read, and it resets
 * the selection. Each rectangle is {x, y, width, height}. A press on a button only records it in
 * selectedSide. The offset changes when TipDialog.update later reports state 2, and the press and
 * input state are then cleared.
 */
package app.ui;

import app.data.Localizer;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

/**
 * 界面适配调整面板。
 */
public class AgeChoiceScreen {
	public static int[] panelRect;
	public static int[] leftSideRect;
	public static int[] leftPickRect;
	public static int[] rightSideRect;
	public static int[] rightPickRect;
	/**
	 * Index of the pressed button, 0 to 3 in the order handleChoiceInput tests the rectangles; -1
	 * means none, and drawChoiceScreen shows image 10251 only for the matching button.
	 */
	public static int selectedSide=-1;

/**
 * 绘制界面适配调整面板。
 */
public static void drawChoiceScreen(){
		int fontHeight=BasePaint.getFontHeight();
		int depth=12;
		int depth2=10;
		TipDialog.drawFramedBox(depth, panelRect[0], panelRect[1], panelRect[2], panelRect[3]);
		//标题栏边框
		TipDialog.drawFramedBox(depth2, panelRect[0]+8, panelRect[1]+9, panelRect[2]-16, 30);
		String rotateHint = Localizer.getText(2865, "di_调整界面适配请操作", null);
		BasePaint.drawString(rotateHint, panelRect[0]+8+(panelRect[2]-16-BasePaint.getStringWidth(rotateHint))/2, panelRect[1]+9+(30-fontHeight)/2, 0);
		String leftSideText = Localizer.getText(2863, "di_左侧", null);
		// The label is centered horizontally over the span from the left edge of leftSideRect to
		// the right edge of leftPickRect, and vertically within the button height, so it sits
		// between the two buttons of the row.
		BasePaint.drawString(leftSideText, leftSideRect[0]+(leftPickRect[0] +leftSideRect[2]-leftSideRect[0])/2-BasePaint.getStringWidth(leftSideText)/2, leftSideRect[1]+(leftSideRect[3]-fontHeight)/2, 0);
		BaseRes.drawPng(selectedSide==0?10251:10250, leftSideRect[0], leftSideRect[1], 2);
		BaseRes.drawPng(selectedSide==1?10251:10250, leftPickRect[0], leftPickRect[1], 0);
		String rightSideText = Localizer.getText(2864, "di_右侧", null);
		BasePaint.drawString(rightSideText, rightSideRect[0]+(rightPickRect[0] +rightSideRect[2]-rightSideRect[0])/2-BasePaint.getStringWidth(rightSideText)/2, rightSideRect[1]+(rightSideRect[3]-fontHeight)/2, 0);
		BaseRes.drawPng(selectedSide==2?10251:10250, rightSideRect[0], rightSideRect[1], 2);
		BaseRes.drawPng(selectedSide==3?10251:10250, rightPickRect[0], rightPickRect[1], 0);
	}
	/**
	 * 计算调整面板与四个方向按钮的布局。
	 */
	public static void layoutChoiceScreen(){
		int panelWidth=300;
		int panelHeight=150;
		panelRect=new int[]{(BaseUtil.getScreenW()-panelWidth)/2,(BaseUtil.getScreenH()-panelHeight)/2, panelWidth, panelHeight};
		int sideWidth=BaseRes.getResWidth(10250, 0);
		int sideHeight=BaseRes.getResHeight(10250, 0);
		// Example on an 800 by 480 screen: the panel starts at (250, 165), and with button width w
		// the left column starts at 350 - w and the right column at 450, leaving 50 px on each
		// side of the center line; the rows sit at 248 - h and 268.
		leftSideRect=new int[]{panelRect[0]+panelWidth/2-50-sideWidth, panelRect[1]+panelHeight/2-sideHeight+8, sideWidth, sideHeight};
		leftPickRect=new int[]{panelRect[0]+panelWidth/2+50, panelRect[1]+panelHeight/2-sideHeight+8, sideWidth, sideHeight};
		rightSideRect=new int[]{panelRect[0]+panelWidth/2-50-sideWidth, panelRect[1]+panelHeight/2+28, sideWidth, sideHeight};
		rightPickRect=new int[]{panelRect[0]+panelWidth/2+50, panelRect[1]+panelHeight/2+28, sideWidth, sideHeight};
		selectedSide=-1;
	}

	/**
	 * 处理方向按钮点击并调整界面偏移。
	 *
	 * @return 点击面板外返回 0，松开时应用偏移后返回 1，否则返回 -1。
	 */
	public static int handleChoiceInput(){
		int state = TipDialog.update();
		if (state == 0){
			if (BaseInput.isPointerAction(1,leftSideRect[0],leftSideRect[1],leftSideRect[2],leftSideRect[3] )){
				TipDialog.beginPress(leftSideRect[0],leftSideRect[1],leftSideRect[2],leftSideRect[3]);
				selectedSide=0;
			}else if(BaseInput.isPointerAction(1,leftPickRect[0],leftPickRect[1],leftPickRect[2],leftPickRect[3] )){
				TipDialog.beginPress(leftPickRect[0],leftPickRect[1],leftPickRect[2],leftPickRect[3]);
				selectedSide=1;
			}else if(BaseInput.isPointerAction(1,rightSideRect[0],rightSideRect[1],rightSideRect[2],rightSideRect[3] )){
				TipDialog.beginPress(rightSideRect[0],rightSideRect[1],rightSideRect[2],rightSideRect[3]);
				selectedSide=2;
			}else if(BaseInput.isPointerAction(1,rightPickRect[0],rightPickRect[1],rightPickRect[2],rightPickRect[3] )){
				TipDialog.beginPress(rightPickRect[0],rightPickRect[1],rightPickRect[2],rightPickRect[3]);
				selectedSide=3;
			}else{
				// A press that lands on the screen but outside the panel closes it: the press is
				// reset, input is cleared and 0 is returned. A press inside the panel but on no
				// button only clears the selection.
				if (BaseInput.isPointerAction(1,0,0,BaseUtil.getScreenW(),BaseUtil.getScreenH()) && !BaseInput.isPointerAction(1,panelRect[0], panelRect[1], panelRect[2], panelRect[3])){
					TipDialog.resetPress();
					BaseInput.clearState();
					return 0;
				}
				selectedSide=-1;
			}

		}else if(state == 2){
			int x= ScriptManager.getNotchX();
			int y= ScriptManager.getNotchY();
			// Each release moves the offset by 5 and clamps x to 0..80 and y to 0..150; for
			// example x = 78 with button 1 becomes 83 and is clamped to 80. With no selection the
			// unchanged values are written back and 1 is still returned.
			if (selectedSide==0){
				x-=5;
				if (x<0){ x=0; }
			}else if(selectedSide==1){
				x+=5;
				if (x>80){ x=80; }
			}else if(selectedSide==2){
				y+=5;
				if (y>150){ y=150; }
			}else if(selectedSide==3){
				y-=5;
				if (y<0){ y=0; }
			}
			ScriptManager.setNotchState(x, y);
			TipDialog.resetPress();
			BaseInput.clearState();
			return 1;
		}
		return -1;
	}
}
