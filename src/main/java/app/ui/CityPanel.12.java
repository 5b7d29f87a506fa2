package app.ui;

import app.data.GeneralStore;
import app.data.ItemStore;
import app.data.Localizer;
import app.data.PlayerData;
import app.data.StateStore;
import app.ui2.DepotManager;
import app.engine.canvas.CommandGroupTable;
import app.engine.canvas.CommandTable;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.store.ScrollList;
import app.store.VerticalScrollCache;

/**
 * This class draws the city sub-pages (resources, info, help buttons, item lists, detail bars)
 * from shared static state. It also parses the server reply for item actions.
 */
public class CityPanel
{
	private static final int DISCARD_CONFIRM = 2;
	
	private static final String S0 = "resourcelist";
	private static final String S1 = "itemlists";
	private static final String S2 = "helpCmd1";
	private static final String S4 = "taxlistreturn";
	private static final String S5 = "taxlistreturn0";

	public static short[] footerRect;
	public static short dialogDelay;
	public static short dialogIconId;
	
	//String
	public static String infoKey;
	public static String dialogTitle;
	public static String dialogOkText;
	public static String dialogCancelText;
	public static String cityName2;
	public static String buttonGroup;
	public static String listKey;
	
	public static int mode;
	public static int currentIndex;
	public static int pendingIndex;
	public static int cursor;
	public static int cursorRow;
	public static int focusMode;
	public static int listFocus;
	public static boolean dirty;
	public static boolean loading;
	public static boolean canUseFlag;
	
	public static int baseY;
	public static int listTop;
	public static int listState;
	
	public static int currentPage;
	public static int detailMode;
	public static int rowHeight;
	public static int buttonWidth;
	public static int margin;
	public static int panelState;
	public static int rank;
	
	public static int dialogActive;
	public static boolean dialogRight;
	public static boolean closing;
	
	public static int[] dialogOkRect;
	public static int[] dialogCancelRect;
	public static int[] itemBounds;
	public static int[] closeRect;
	public static int[] barBounds;
	public static int[] listRect;
	public static int[] footerBounds;
	
	public static long[] itemIds;
	public static long[] resourceIds;

	public static byte discardSelection;
	public static byte actionCode;
	
	public static int slotTotal;
	public static int valueTotal;
	public static int treasureCount;
	public static int pendingAction;
	public static int pendingAction2;
	public static int coinValue;
	public static int countValue;
	public static int detailCode;
	public static int rowCount;
	public static int goldAmount;
	public static int goldBonus;
	public static int tableCount;
	
	public static void drawResources()
	{
		DialogUi.drawDialogPanel((short)8327);
		
		//初始化数据
		if (resourceIds == null)
			loading = true;
		else
			loading = false;
		
		// The dirty flag follows loading, so it stays set until resource ids arrive.
		dirty = loading;
		int textWidth = TipDialog.getOverlayWidth(5);
		
		//绘制头部
		int textX = DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - 5 - textWidth*6;
		int headerH = BaseRes.getResHeight(2474,0);
		// The text is centred vertically against the header image, whose height also offsets the
		// empty-state box.
		int textY = DialogUi.dialogRect[4] + 5 + (headerH - TipDialog.getOverlayHeight(5))/2;
		BaseRes.drawPng(2474, DialogUi.dialogRect[0] + 5, DialogUi.dialogRect[4] + 5,0);
		
		TipDialog.drawOverlay(14, 5, textX, textY);
		TipDialog.drawNumber(5, PlayerData.getExtraA(), -1, textX+textWidth, textY,true);
		TipDialog.drawOverlay(11, 5, textX+2*textWidth, textY);
		TipDialog.drawNumber(5, PlayerData.getExtraB(), -1, textX+3*textWidth, textY,true);
		TipDialog.drawOverlay(15, 5, textX+4*textWidth, textY);
		
		//绘制选择项
		TipDialog.drawSelectableItem(footerBounds[0],footerBounds[1], 40, footerBounds[2], 2547, focusMode == 1);
		
		//绘制当前列表item
		int itemX = DialogUi.dialogRect[0] + 5;
		int itemH = rowHeight;
		// The list is drawn only when it has items and ids have arrived. Otherwise a loading or
		// empty tip is shown.
		if (ScrollList.getItemCount(S0) > 0 && !loading)
		{
			short[] scrollRect = ScrollList.getItemBounds(S0);
			int sx = scrollRect[0];
			int sy = scrollRect[1];
			int sw = scrollRect[2];
			int sh = scrollRect[3];
			boolean showScroll = ScrollList.drawScrollBar(S0, sx + sw, sy + 5, sh - 10);
			//无滚动条时列表占用滚动条的宽度
			if (!showScroll)
				sw += 20;
			
			//设置裁剪区
			int[] oldClip = BasePaint.getClip();
			BasePaint.setClip(sx, sy, sw, sh);
			for (int i = 0; i < ScrollList.getItemCount(S0); i++)
			{
				int offset = ScrollList.getItemOffset(S0, i) - scrollRect[4];
				//在显示范围内
				if (offset < scrollRect[3] && scrollRect[5] / ScrollList.getItemCount(S0) + offset - 3 > 0)
				{
					int rowY = sy + offset;
					TipDialog.drawFramedBox(5, sx, rowY, sw, itemH);
					if (cursor == i && focusMode == 0)
					{
						//绘制选中项的选择框
						TipDialog.drawFramedBox(3, sx-2, sy-3+offset, sw+4, itemH+6);
					}
					
					drawResourceAt(i, sx+5, rowY, sw - 10, itemH);
				}
			}
			BasePaint.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
		}
		else//资源点为空
		{
			//绘制tip
			TipDialog.drawFramedBox(5, DialogUi.dialogRect[0] + 5, DialogUi.dialogRect[4] + 5 + headerH + 5, DialogUi.dialogRect[2] - 10, DialogUi.dialogRect[5] - 10 - headerH - 5);
			int iconY = DialogUi.dialogRect[4] + 15 + headerH;
			String textTip = null;
			if (loading)
			{
				textTip = Localizer.getText(219,"di_请求中",null);
			}
			else
			{
				textTip = Localizer.getText(1856,"di_提示未占领资源点",null);
			}
			TipDialog.drawShadowText(textTip, itemX,iconY, 0xCCCCCC, 0x000000, 0);
		}
	}

	public static void layoutHelpButtons()
	{
		buttonWidth = TipDialog.getItemWidth(48);
		// The old group is removed first, so repeated layouts do not add duplicate buttons.
		MenuBuffer.removeMenu(buttonGroup, true);
		MenuBuffer.addGroup(buttonGroup);
		int btnCount = footerRect.length;
		int btnW = TipDialog.getItemWidth(48);
		int btnH = TipDialog.getItemHeight(48);
		// Leftover width is split into three gaps for two columns, and leftover height into five
		// gaps for four rows. For example, a width of 300 with 80-pixel buttons gives (300-160)/3
		// = 46.
		int distx = (DialogUi.dialogRect[2] - btnW * 2) / 3;
		int disty = (DialogUi.dialogRect[5] - btnH * 4) / 5;
		int cmdx = DialogUi.dialogRect[0] + distx;
		int cmdy = DialogUi.dialogRect[4] + disty;
		for (int i = 0; i < btnCount; i++)
		{
			// Each button key is the prefix plus its index, one key per footer entry.
			String key = S2+i;
			if(i == 7)
				CommandBuffer.add(key, 48, footerRect[i], footerRect[i], "丞相", buttonWidth);
			else if(i == 6)
				CommandBuffer.add(key, 48, footerRect[i], footerRect[i], "大都督", buttonWidth);
			else
				CommandBuffer.add(key, 48, footerRect[i], footerRect[i], null, buttonWidth);
			MenuBuffer.addPositionedItem(buttonGroup, key, cmdx, cmdy);
			//两列排布，奇数项后换行
			if (i % 2 == 1)
			{
				cmdx = DialogUi.dialogRect[0] + distx;
				cmdy += btnH + disty;
			} else
				cmdx += distx + btnW;
		}
		CommandGroupTable.removeGroup(S4, true);
		// The return command is only added when the group is created with result 0.
		if (CommandGroupTable.addGroup(S4) == 0)
		{
			CommandTable.addCommand(S5, 17, 2547, 2547);
			CommandGroupTable.addCommand(S4,S5, DialogUi.dialogRect[0] + DialogUi.dialogRect[2] - TipDialog.getItemWidth(40), DialogUi.buttonY);
		}
	}
	
	public static void drawInfo()
	{
		DialogUi.drawDialogPanel((short)8969);
		short[] rect = VerticalScrollCache.getState(infoKey);
		// Index 5 of the cached state is the scroll offset. The text starts that far above the top
		// and is clipped to the box.
		short scrollW = rect[5];
		TipDialog.drawFramedBox(5,DialogUi.dialogRect[0] + 5, DialogUi.dialogRect[4] + 5,DialogUi.dialogRect[2] - 10,DialogUi.dialogRect[5] - 10);
		int nowWidth = rect[2];
		short i = rect[1];
		boolean showScrollBar = VerticalScrollCache.drawBar(infoKey, nowWidth + rect[0], i + 5, rect[3] - 10);
		if(!showScrollBar) {
			// Without a scroll bar, the text takes over the bar's 20 pixels, as in the resource
			// list.
			nowWidth += 20;
		}
		i += 5;
		BasePaint.setColor(DialogUi.paletteColors[0]);
		BasePaint.drawStringRect(cityName2, rect[0] + 5, i - scrollW, rect[0] + 5, i, nowWidth - 10, rect[3] - 10);
		
		TipDialog.drawSelectableItem(listRect[0], listRect[1], 40, listRect[2], 2547, listState == 0);
	}

	public static void drawHeader()
	{
		// With no title, the panel is drawn from the numeric id instead.
		if(dialogTitle == null)
			DialogUi.drawDialogPanel(dialogDelay);
		else
			drawFrame(dialogTitle);
		TipDialog.drawParsedText(dialogOkText, DialogUi.dialogRect[0] + 10, DialogUi.dialogRect[4] + 10,DialogUi.dialogRect[0] + 10, DialogUi.dialogRect[4] + 10, DialogUi.dialogRect[2] - 20, DialogUi.dialogRect[5] - 20, 0x7EF8C3, 0);
		TipDialog.drawSelectableItem(dialogOkRect[0], dialogOkRect[1], 40, dialogOkRect[2], 2547, dialogActive == 0);
		// The cancel control is an icon when there is no text, and a label when there is no icon.
		// If both or neither are set, no cancel control is drawn.
		if(dialogCancelText == null && dialogIconId != 0)
		{
			TipDialog.drawSelectableItem(dialogCancelRect[0], dialogCancelRect[1], dialogRight ? 41 : 40, dialogCancelRect[2], dialogIconId, dialogActive == 1);
		} else
		if(dialogCancelText != null && dialogIconId == 0)
			TipDialog.drawLabeledItem(dialogCancelRect[0], dialogCancelRect[1], 40, dialogCancelRect[2], dialogCancelText, dialogActive == 1);
	}

	public static void drawItemRow(int index, int x, int y, int width, int height)
	{
		// A row is highlighted only in detail mode 0 when it is the current index.
		boolean flag = detailMode == 0 && currentIndex == index;
		int selId = StateStore.getSlotIndexById(itemIds[index]);
		// The icon comes from the slot's build code, with a default used when none is found.
		short byIndex = TipDialog.getIconOrDefault(StateStore.getBuildCode(2, StateStore.getStatusByIndex(selId)), 0);

		int resHeight = BaseRes.getResHeight(byIndex,0);
		int resWidth = BaseRes.getResWidth(byIndex,0);
		int iconY = y + (height - resHeight) / 2;
		BaseRes.drawPng(byIndex, x, iconY, 0);
		String name = StateStore.getNameByIndex(selId);
		// The name and value lines start 5 pixels right of the icon.
		int textX = x + 5 + resWidth;
		TipDialog.drawColoredString(name, textX, iconY, 0, flag ? 0x7EF8C3 : 0x808080);
		String value = ""+StateStore.getValueByIndex(selId);
		value += "/";
		value += Localizer.getText(1785,"di_标题时",null);
		TipDialog.drawColoredString(value, textX, iconY + BasePaint.getFontHeight(), 0, flag ? DialogUi.paletteColors[0] : 0x808080);
	}

	public static void initItemList(int arg)
	{
		// The totals are reset here because the loop below accumulates them.
		slotTotal = valueTotal = 0;
		mode = arg;
		// The ids are looked up by slot each time, so rows follow the store's order.
		itemIds = StateStore.getIdsWithValue();
		int elen = itemIds.length;
		// The two buttons share one width: twice the margin plus 40.
		int w = margin * 2 + 40;
		int h = TipDialog.getItemHeight(8);
		int h2 = BaseRes.getResHeight(2468,0);
		listTop = baseY + h2;
		itemBounds = (new int[]{
			TipDialog.boxX + TipDialog.boxW - w - 5, TipDialog.boxY + TipDialog.boxH - 2 - h, w, h
		});
		closeRect = (new int[]{
			TipDialog.boxX+5,TipDialog.boxY + TipDialog.boxH - 2 - h, w,  h
		});
		ScrollList.removeList(S1);
		// Rows are three text lines tall, but never shorter than 60 pixels.
		rowHeight = 3 * BasePaint.getFontHeight();
		if(rowHeight < 60)
			rowHeight = 60;
		// The list height leaves room below for the header image, the button row and the padding.
		short xywh[] = {
				(short) (TipDialog.boxX + 5), (short) (TipDialog.cmdY + listTop + 5), (short) (TipDialog.boxW - 15),
				(short) (TipDialog.bottomLimit - 15 - h - h2 - 25 - 15)
		};
		// Rows and totals are filled only when the list is newly added with result 0. Otherwise
		// the totals stay 0.
		if(ScrollList.addList(S1, xywh) == 0)
		{
			for(int i = 0; i < elen; i++)
			{
				int selId = StateStore.getSlotIndexById(itemIds[i]);
				slotTotal += StateStore.getSlotValue(selId);
				valueTotal += StateStore.getValueByIndex(selId);
				ScrollList.appendItemSize(S1, rowHeight);
			}
		}
		// The selection, cursor and detail mode all go back to the first row.
		ScrollList.setSelected(S1, 0);
		cursor = detailMode = 0;
	}
	
	public static void drawBottomBar(int viewType)
	{
		int overlayW = TipDialog.getOverlayWidth(5);
		int overlayH = TipDialog.getOverlayHeight(5);
		int picW = BaseRes.getResWidth(2726, 0);
		int picH = BaseRes.getResHeight(2726, 0);
		int barH = TipDialog.getItemHeight(9);
		// All bars centre their overlay text vertically in the bar height.
		int textY = TipDialog.boxY + (barH - overlayH) / 2;

		if(viewType == 0)
		{
			DialogUi.drawDialogPanelText("");
			BaseRes.drawPng(2470, TipDialog.boxX + 5, TipDialog.cmdY + 5,0);
			// The centred block is the icon, a 10-pixel gap and five glyph widths.
			int textWidth = picW + 10 + overlayW * 5;//图标 + 边距10 + 5个字体
			BaseRes.drawPng(2726, TipDialog.boxX + (TipDialog.boxW - textWidth) / 2 + 5, TipDialog.boxY + (barH - picH) / 2, 0);
			int textX = TipDialog.boxX + (TipDialog.boxW - textWidth) / 2 + picW + 10 + 5;
			TipDialog.drawOverlay(14, 5, textX - overlayW, textY);
			TipDialog.drawNumber(5, coinValue, -1, textX, textY, true);
			TipDialog.drawOverlay(11, 5, textX + overlayW * 2, textY);
			TipDialog.drawNumber(5, countValue, -1, textX + overlayW * 3, textY, true);
			TipDialog.drawOverlay(15, 5, textX + overlayW * 5, textY);
		}
		else if (viewType == 2)
		{
			DialogUi.drawDialogPanelText("");
			BaseRes.drawPng(2473, TipDialog.boxX + 5, TipDialog.cmdY + 5,0);
			int textWidth = picW + 10 + overlayW * 5;//图标 + 边距10 + 5个字体
			BaseRes.drawPng(2590, TipDialog.boxX + (TipDialog.boxW - textWidth) / 2 + 5, TipDialog.boxY + (barH - picH) / 2, 0);
			int textX = TipDialog.boxX + (TipDialog.boxW - textWidth) / 2 + picW + 10 + 5;
			TipDialog.drawOverlay(14, 5, textX - overlayW, textY);
			TipDialog.drawNumber(5, detailCode, -1, textX, textY, true);
			//三位数时后面的内容右移一个字宽
			int detailShift = (detailCode / 100) != 0 ? overlayW : 0;
			TipDialog.drawOverlay(11, 5, detailShift + textX + overlayW * 2, textY);
			TipDialog.drawNumber(5, rowCount, -1, detailShift + textX + overlayW * 3, textY, true);
			// Like the shift above, a row count of 100 or more moves the closing glyph one more
			// width right.
			int rowShift = (rowCount / 100) == 0 ? 0 : overlayW;
			TipDialog.drawOverlay(15, 5, detailShift + rowShift + textX + overlayW * 5, textY);
		}
		else if (viewType == 4)
		{
			DialogUi.drawDialogPanelText("");
			BaseRes.drawPng(2472, TipDialog.boxX + 5, TipDialog.cmdY + 5,0);
			int textWidth = picW + 10 + overlayW * 5;//图标 + 边距10 + 5个字体
			BaseRes.drawPng(2733, TipDialog.boxX + (TipDialog.boxW - textWidth) / 2 + 5, TipDialog.boxY + (barH - picH) / 2, 0);
			int textX = TipDialog.boxX + (TipDialog.boxW - textWidth) / 2 + picW + 10 + 5;
			TipDialog.drawOverlay(14, 5, textX - overlayW, textY);
			TipDialog.drawNumber(5, pendingAction2, -1, textX, textY, true);
			// A two-digit value moves the closing glyph one width right.
			int shift = (pendingAction2 / 10) > 0 ? overlayW : 0;
			TipDialog.drawOverlay(15, 5, shift + textX + overlayW, textY);
		}
		else if (viewType == 10)
		{
			DialogUi.drawDialogPanelText("");
			int iconW = BaseRes.getResWidth(2737, 0);
			int iconH = BaseRes.getResHeight(2737, 0);
			BaseRes.drawPng(2466, TipDialog.boxX + 5, TipDialog.cmdY + 5,0);
			int textWidth = iconW + 10 + overlayW * 5;//图标 + 边距10 + 5个字体
			BaseRes.drawPng(2737, TipDialog.boxX + (TipDialog.boxW - textWidth) / 2 + 5, TipDialog.boxY + (barH - iconH) / 2, 0);
			int textX = TipDialog.boxX + (TipDialog.boxW - textWidth) / 2 + iconW + 10 + 5;
			TipDialog.drawOverlay(14, 5, textX - overlayW, textY);
			// The returned width places the closing glyph right after the number, whatever its
			// length.
			int len = TipDialog.drawNumber(5, goldAmount + goldBonus, -1, textX, textY, true);
			TipDialog.drawOverlay(15, 5, textX + len, textY);
		}
		else if (viewType == 6)
		{
			int iconW = BaseRes.getResWidth(2838, 0);
			int iconH = BaseRes.getResHeight(2838, 0);
			DialogUi.drawDialogPanelText("");
			BaseRes.drawPng(2476, TipDialog.boxX + 5, TipDialog.cmdY + 5,0);
			int textWidth = iconW + 10 + overlayW * 5;//图标 + 边距10 + 5个字体
			BaseRes.drawPng(2838, TipDialog.boxX + (TipDialog.boxW - textWidth) / 2 + 5, TipDialog.boxY + (barH - iconH) / 2, 0);
			int textX = TipDialog.boxX + (TipDialog.boxW - textWidth) / 2 + iconW + 10 + 5;
			TipDialog.drawOverlay(14, 5, textX - overlayW, textY);
			TipDialog.drawNumber(5, GeneralStore.getPositiveValues(0).length, -1, textX, textY, true);
			TipDialog.drawOverlay(11, 5, textX + overlayW * 2, textY);
			TipDialog.drawNumber(5, PlayerData.getTierLevel(), -1, textX + overlayW * 3, textY, true);
			TipDialog.drawOverlay(15, 5, textX + overlayW * 5, textY);
		}
		else if (viewType == 8)
		{
			int iconW = BaseRes.getResWidth(2838, 0);
			int iconH = BaseRes.getResHeight(2838, 0);
			DialogUi.drawDialogPanelText("");
			BaseRes.drawPng(2475, TipDialog.boxX + 5, TipDialog.cmdY + 5,0);
			int textWidth = iconW + 10 + overlayW * 5;//图标 + 边距10 + 5个字体
			BaseRes.drawPng(2834, TipDialog.boxX + (TipDialog.boxW - textWidth) / 2 + 5, TipDialog.boxY + (barH - iconH) / 2, 0);
			// This view's text starts one overlay width further right than the other views.
			int textX = TipDialog.boxX + overlayW + (TipDialog.boxW - textWidth) / 2 + iconW + 10 + 5;
			TipDialog.drawOverlay(14, 5, textX - overlayW, textY);
			int len = TipDialog.drawNumber(5, GeneralStore.getPositiveValues(1).length, -1, textX, textY, true);
			TipDialog.drawOverlay(15, 5, textX + len, textY);
		}
		else if (viewType == 12)
		{
			int iconW = BaseRes.getResWidth(2838, 0);
			int iconH = BaseRes.getResHeight(2838, 0);
			DialogUi.drawDialogPanelText("");
			BaseRes.drawPng(2471, TipDialog.boxX + 5, TipDialog.cmdY + 5,0);
			int textWidth = iconW + 10 + overlayW * 5;//图标 + 边距10 + 5个字体
			BaseRes.drawPng(2728, TipDialog.boxX + (TipDialog.boxW - textWidth) / 2 + 5, TipDialog.boxY + (barH - iconH) / 2, 0);
			int textX = TipDialog.boxX + (TipDialog.boxW - textWidth) / 2 + iconW + 10 + 5;
			TipDialog.drawOverlay(14, 5, textX - overlayW, textY);
			int len = TipDialog.drawNumber(5, tableCount, -1, textX, textY, true);
			TipDialog.drawOverlay(15, 5, textX + len, textY);
		}
		//绘制当前详情列表
		int headerH = BaseRes.getResHeight(2470, 0);
		ScrollList.drawScrollBar(listKey, TipDialog.boxX + TipDialog.boxW - 10, TipDialog.cmdY + headerH + 5 + 5, ScrollList.getItemBounds(listKey)[3]);
		int[] rect = barBounds;
		TipDialog.drawSelectableItem(rect[0], rect[1], 8, rect[2], 2547, listFocus == 1);

		int itemX = TipDialog.boxX + 10;
		int itemY = TipDialog.cmdY + 5 + headerH + 5 - ScrollList.getItemBounds(listKey)[4];
		int v5 = ScrollList.getItemBounds(listKey)[2] - 10;
		int v12 = rowHeight;
		// An empty list shows a framed "list is empty" tip instead of rows.
		if(ScrollList.getItemCount(listKey) == 0)
		{
			TipDialog.drawFramedBox(5, itemX - 5, TipDialog.cmdY + headerH + 5 + 5, v5 + 15, ScrollList.getItemBounds(listKey)[3]);
			TipDialog.drawShadowText(Localizer.getText(5,"di_列表为空",null), itemX, TipDialog.cmdY + headerH + 5 + 10, 0xCCCCCC, 0x000000, 0);
		} else
		{
			DialogUi.drawTitleBar();
			int oldclip[] = BasePaint.getClip();
			int clipX = itemX - 5;
			BasePaint.setClip(clipX, TipDialog.cmdY + headerH + 5 - 3, v5, ScrollList.getItemBounds(listKey)[3]);
			for(int i = 0; i < ScrollList.getItemCount(listKey); i++)
			{
				int v13 = ScrollList.getItemOffset(listKey, i);
				// This uses the same visibility test as the resource list. The loop only runs when
				// the item count is non-zero, so dividing by it cannot fail.
				if(v13 - ScrollList.getItemBounds(listKey)[4] < ScrollList.getItemBounds(listKey)[3] && v13 - ScrollList.getItemBounds(listKey)[4] + ScrollList.getItemBounds(listKey)[5] / ScrollList.getItemCount(listKey) - 3 > 0)
				{
					int rowY = itemY - 5 + v13;
					TipDialog.drawFramedBox(5, clipX, rowY, v5, v12);
					// The selection frame is drawn only while the list, not the footer button, has
					// focus.
					if(cursor == i && listFocus == 0)
					{
						TipDialog.drawFramedBox(3, itemX - 7, itemY - 8 + v13, v5 + 4, v12 + 6);
					}
					drawEntryRow(i, itemX, rowY, v5, v12, viewType);
				}
			}
			BasePaint.setClip(oldclip[0], oldclip[1], oldclip[2], oldclip[3]);
		}
	}
		
	/**
	 * List index n maps to action and layout code 2n, for n from 0 to 6. Any other index changes
	 * nothing and requests no refresh.
	 */
	public static void selectTrend()
	{
		int v0 = ScrollList.getSelected("trends");
		if(v0 == 0)
		{
			currentPage = 4;
			actionCode = 0;
			rebuildLayout(0);
			DialogUi.needsRefresh = true;
		} else
		if(v0 == 1)
		{
			currentPage = 4;
			actionCode = 2;
			rebuildLayout(2);
			DialogUi.needsRefresh = true;
		} else
		if(v0 == 2)
		{
			currentPage = 4;
			actionCode = 4;
			rebuildLayout(4);
			DialogUi.needsRefresh = true;
		} else
		if(v0 == 3)
		{
			currentPage = 4;
			actionCode = 6;
			rebuildLayout(6);
			DialogUi.needsRefresh = true;
		} else
		if(v0 == 4)
		{
			currentPage = 4;
			actionCode = 8;
			rebuildLayout(8);
			DialogUi.needsRefresh = true;
		} else
		if(v0 == 5)
		{
			currentPage = 4;
			actionCode = 10;
			rebuildLayout(10);
			DialogUi.needsRefresh = true;
		} else
		if(v0 == 6)
		{
			currentPage = 4;
			actionCode = 12;
			rebuildLayout(12);
			DialogUi.needsRefresh = true;
		}
	}

	/**
	 * Fields are read in a fixed order: status byte, title, items, two longs, then branch-specific
	 * data. Changing the order or skipping a read misaligns every later field.
	 */
	public static void loadState(String in)
	{
		// The tip is hidden whatever the status byte holds. The 0 and -1 branches below hide it
		// again.
		TipDialog.visible = false;
		byte state = BaseIO.readByte(in);
		if(state == 0)
		{
			TipDialog.setVisible(false);
		} else
		if(state == -1)
		{
			TipDialog.setVisible(false);
		}
		String title = BaseIO.readUTF(in);
		ItemStore.loadItems(in);
		PlayerData.setCurrencyA(BaseIO.readLong(in));
		PlayerData.setMapIndex(BaseIO.readLong(in));
		// The action that started the request decides how the rest of the stream is read. Only
		// index 0 reads extra item data.
		if(pendingIndex == 0)
		{
			loadItemData(in);
			// While the panel stays open, the treasure selection is saved before the list is
			// rebuilt. When closing, only the layout is redone.
			if(!closing)
			{
				treasureCount = ScrollList.getSelected("treasureList");
				refreshTreasureList();
			} else
			{
				layoutTreasure();
			}
			// The discard choice is reset to the confirm state before the detail view opens.
			discardSelection = DISCARD_CONFIRM;
			canUseFlag = false;
			showItemDetail(title, false);
		} else
		if(pendingIndex == 1)
		{
			TipDialog.showTipMode(title, 1);
		} else
		if(pendingIndex == 2 || pendingIndex == 3)
		{
			TipDialog.showTipMode(title, 1);
			DepotManager.refreshPage();
		}
	}
}
