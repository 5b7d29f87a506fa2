/*
 * Keeps up to 30 named menus in parallel static arrays and lays out, draws and runs them. The
 * items are entry names held in CommandBuffer, whose getCode gives an item's width and getWidth
 * its height. Kind 0 menus, made by addMenu, spread their items vertically inside a rectangle.
 * Kind 1 groups, made by addGroup, place each item at its own stored position. runMenu reads key
 * and pointer input against the same layout that drawMenu paints. It stores the cursor in selected
 * and returns the chosen item name followed by a state digit. addMenu and addGroup create the
 * arrays on first use.
 */
package app.store;

import app.GameFlow;
import app.ui.TipDialog;

import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseUtil;

// 指令菜单缓冲区
public class MenuBuffer
{
    /**
     * Minimum milliseconds between two cursor moves from up/down keys in runMenu, measured against
     * lastRepeatTime.
     */
    public static int repeatInterval = 150;
    /**
     * Menu key per slot; null marks a free slot.
     */
    public static String[] names;
    /**
     * Per-menu array of up to 30 CommandBuffer entry names, filled from index 0 with no gaps by
     * addItem or addPositionedItem.
     */
    public static String[][] items;
    public static byte[] selected;
    /**
     * Per kind 0 menu: {left, top, width, height} as the layout code reads them.
     */
    public static short[][] rects;
    public static long lastRepeatTime; // 最后长按事件
    public static String hoveredItem = ""; // 鼠标悬停项目
    /**
     * 0 for vertical menus from addMenu, 1 for positioned groups from addGroup.
     */
    public static byte[] kinds;
    /**
     * Per kind 1 group, item positions parallel to its items array.
     */
    public static short[][] posX;
    public static short[][] posY;

    // 添加菜单信息
    public static int addMenu(String menu, int x, int w, int y, int h)
    {
        int i; // 命令菜单缓冲区索引

        if (names == null)
            init(); // 初始化指令菜单缓冲区

        // 按指定菜单名检测是否已添加
        if (indexOf(menu) >= 0)
            return 2;

        // 循环查找空指令菜单缓冲区并添加指定菜单信息
        for (i = 0; i < names.length; i++)
        {
            if (names[i] == null)
            {
                kinds[i] = 0;
                names[i] = menu;
                rects[i] = new short[4];
                // The second and third arguments land in slots 1 and 2, which the layout code
                // reads as top and width.
                rects[i][0] = (short) x;
                rects[i][1] = (short) w;
                rects[i][2] = (short) y;
                rects[i][3] = (short) h;
                // Returns 0 added, 1 all 30 slots taken, 2 name already in use.
                return 0;
            }
        }

        BaseUtil.println("添加指令菜单缓冲区溢出！");
        return 1;
    }

    // 设置菜单项的位置
    public static void setItemPos(String cmdName, String itemName, int x, int y)
    {
        int cursorX, i;

        cursorX = indexOf(cmdName);
        // Only kind 1 groups have position arrays to update.
        if (cursorX < 0 || kinds[cursorX] != 1)
            return;

        for (i = 0; i < items[cursorX].length; i++)
        {
            if (items[cursorX][i] != null && itemName.equals(items[cursorX][i]))
            {
                posX[cursorX][i] = (short) x;
                posY[cursorX][i] = (short) y;
                break;
            }
        }
    }

    public static void init()
    {
        kinds = new byte[30];
        names = new String[30];
        items = new String[30][];
        selected = new byte[30];
        rects = new short[30][];
        posX = new short[30][];
        posY = new short[30][];
    }

    public static void selectItem(String cmdName, String itemName)
    {
        int i, cursorX;

        cursorX = indexOf(cmdName);
        if (cursorX < 0)
            return;

        for (i = 0; i < items[cursorX].length; i++)
        {
            if (items[cursorX][i] != null && items[cursorX][i].equals(itemName))
            {
                // Stored as a byte; the menu's kind is not checked.
                selected[cursorX] = (byte) i;
                return;
            }
        }
    }

    // 获取菜单位置信息
    public static short[] getRects(String menu)
    {
        int i;

        i = indexOf(menu);

        //  返回菜单位置信息
        return i >= 0 ? rects[i] : null;
    }

    // 获取选择的菜单项
    public static byte getSelected(String menu)
    {
        int i;

        i = indexOf(menu);

        //  返回选择的菜单项
        return i >= 0 ? selected[i] : (byte) -1;
    }

    // 添加指令菜单组信息
    public static int addGroup(String group)
    {
        int i;

        if (names == null)
            init(); // 初始化指令菜单缓冲区

        // 按指定菜单名检测是否已添加
        if (indexOf(group) >= 0)
            return 2;

        // 循环查找空指令菜单缓冲区并添加指定菜单信息
        for (i = 0; i < names.length; i++)
        {
            if (names[i] == null)
            {
                kinds[i] = 1;
                names[i] = group;
                break;
            }
        }

        // A break leaves i below the length, so reaching the length means no free slot was found.
        if (i >= names.length)
        {
            BaseUtil.println("添加指令组缓冲区溢出！");
            return 1;
        }

        return 0;
    }

    // 获取命令索引
    public static int indexOf(String name)
    {
        int i;

        // Before the first addMenu or addGroup, and after clear, every name is reported absent.
        if (names == null)
            return -1;

        for (i = 0; i < names.length; i++)
        {
            if (names[i] != null && names[i].equals(name))
                return i;
        }

        return -1; // 不存在则返回-1
    }

    // 运行指定的指令菜单缓冲区
    public static String runMenu(String menuName, int mode)
    {
        boolean purePixels;
        int ox, oy;
        int i, cursorY;
        int total, max, spacing;
        int left, top, width, height;
        long currentTime;

        int state, cursorX;
        long elapsed;

        // Touch and press rectangles are padded by 8 horizontally and 4 vertically, except on
        // platform form 3.
        purePixels = BaseExt.getCurPatForm() == 3 || BaseExt.getCurPatForm() == 3;
        ox = purePixels ? 0 : 8;
        oy = purePixels ? 0 : 4;

        currentTime = GameFlow.currentTimeMs();
        BaseInput.getPointX();

        // 获取指定命令索引
        cursorX = indexOf(menuName);
        // Unknown menus and menus without items return an empty string, and selected is left
        // untouched.
        if (cursorX < 0 || items[cursorX] == null)
            return "";

        // 初始化函数执行过程所需基本变量
        max = getItemCount(menuName);
        cursorY = selected[cursorX];

        // 获取当前状态，非0时不处理输入
        state = TipDialog.update();

        // Runs at most once; each break is an early exit to the shared tail that stores the
        // cursor.
        while (state == 0)
        {
            if ((mode & 1) == 1)
            { // 检测按键输入
                // This key ends the menu with state 2 and clears input.
                if (BaseInput.isSingleKeyPressed(1 << 16))
                {
                    BaseInput.clearState();
                    state = 2;
                    break;
                }

                // 距上次移动的时间
                elapsed = currentTime - lastRepeatTime;

                if (BaseInput.isSingleKeyPressed(1) || BaseInput.isSteadyKeyPressed(1))
                { // 上键
                    if (elapsed > repeatInterval)
                    {
                        cursorY--;
                        lastRepeatTime = currentTime;
                        // Wraps around: with 3 items, moving up from index 0 lands on index 2.
                        if (cursorY < 0)
                            cursorY = max - 1; // 循环移动

                        if (BaseInput.isSingleKeyPressed(1) || BaseInput.isSteadyKeyPressed(1))
                        {
                            BaseInput.clearState();
                        }
                    }
                    break;
                }

                if (BaseInput.isSingleKeyPressed(2) || BaseInput.isSteadyKeyPressed(2))
                { // 下键
                    if (elapsed > repeatInterval)
                    {
                        cursorY++;
                        lastRepeatTime = currentTime;
                        if (cursorY >= max)
                            cursorY = 0; // 循环移动

                        if (BaseInput.isSingleKeyPressed(2))
                        {
                            BaseInput.clearState();
                        }
                    }
                    break;
                }
            }

            // 判断是否按下指针
            if ((mode & 2) == 2)
            { // 是否允许点击操作
                // Vertical hit testing rebuilds the drawMenu layout so the touch areas match what
                // is painted.
                if (kinds[cursorX] == 0)
                { // 垂直排列菜单
                    // 计算命令项间距
                    total = 0;
                    for (i = 0; i < max; i++)
                    {
                        total += CommandBuffer.getWidth(items[cursorX][i]);
                    }
                    // Equal gaps above, between and below the items: rect height 200 and three
                    // 40-high items give (200 - 120) / 4 = 20, so the tops are top+20, top+80 and
                    // top+140.
                    spacing = (rects[cursorX][3] - total) / (max + 1);
                    if (spacing < 0)
                        spacing = 0;

                    left = rects[cursorX][0];
                    top = rects[cursorX][1] + spacing;
                    width = rects[cursorX][2];

                    // 循环排版图形化项目并判断是否触及
                    for (i = 0; i < max; i++)
                    {
                        // 图形按钮高度
                        height = CommandBuffer.getWidth(items[cursorX][i]);

                        // 判断是否触及指针
                        if (BaseInput.isPointerAction(1, left + (width - CommandBuffer.getCode(items[cursorX][i])) / 2, top, width, height))
                        {
                            TipDialog.beginPress(left - ox, top - oy, width + (ox * 2), height + (oy * 2));
                            break;
                        }

                        top += height + spacing;
                    }
                }
                else
                {
                    // 循环查找被触及项目
                    for (i = 0; i < max; i++)
                    {
                        // 判断指定缓冲区内容是否被触
                        if (BaseInput.isPointerAction(1, posX[cursorX][i] - ox, posY[cursorX][i] - oy, CommandBuffer.getCode(items[cursorX][i]) + (ox * 2), CommandBuffer.getWidth(items[cursorX][i]) + (oy * 2)))
                        {
                            TipDialog.beginPress(posX[cursorX][i] - ox, posY[cursorX][i] - oy, CommandBuffer.getCode(items[cursorX][i]) + (ox * 2), CommandBuffer.getWidth(items[cursorX][i]) + (oy * 2));
                            // Only positioned groups record the hovered item, which drawMenu
                            // requires before it highlights a kind 1 item.
                            hoveredItem = items[cursorX][i];
                            break;
                        }
                    }
                }

                // 未触及任何项目时保持原状态
                if (i >= max)
                    break;

                // A touched item becomes the selection, and state 1 reports the touch.
                cursorY = i;
                state = 1;
            }

            // 不做任何事
            break;
        }

        if (state == 2)
        {
            BaseInput.clearState();
        }

        selected[cursorX] = (byte) cursorY;
        // The state is appended to the name, so item "ok" touched with the pointer returns "ok1".
        return items[cursorX][cursorY] + state;
    }

    // 设置选中项
    public static void setSelected(String menuName, int index)
    {
        int i;

        i = indexOf(menuName);
        if (i >= 0)
            selected[i] = (byte) index;
    }

    // 获取命令菜单项的Y坐标
    public static int getItemY(String cmdName, String itemName)
    {
        int cursorX, i;

        cursorX = indexOf(cmdName);
        if (cursorX >= 0)
        {
            for (i = 0; i < items[cursorX].length; i++)
            {
                if (items[cursorX][i] != null && items[cursorX][i].equals(itemName))
                    return posY[cursorX][i];
            }
        }

        return -1;
    }

    // 移除指定命令菜单缓冲区
    public static void removeMenu(String cmdName, boolean removeRelatedCmdData)
    {
        int cursorX, i;

        cursorX = indexOf(cmdName);
        if (cursorX < 0)
            return;

        // 清空菜单信息
        names[cursorX] = null;

        // With the flag set, each item's CommandBuffer entry is removed too, freeing those slots.
        if (removeRelatedCmdData && items[cursorX] != null)
        {
            for (i = 0; i < items[cursorX].length; i++)
            {
                if (items[cursorX][i] != null)
                {
                    CommandBuffer.remove(items[cursorX][i]);
                }
            }
        }

        // With items null, a later addPositionedItem allocates fresh position arrays, so old
        // positions cannot carry over.
        items[cursorX] = null;
        rects[cursorX] = null;
        selected[cursorX] = 0;
    }

    // 判断指定命令菜单是否存在条目
    public static boolean hasItems(String cmdName)
    {
        int cursorX;

        cursorX = indexOf(cmdName);
        return cursorX >= 0 ? items[cursorX] != null : false;
    }

    // 清空数据
    public static void clear()
    {
        // kinds is not cleared, but the next addMenu or addGroup reallocates every array because
        // names is null.
        names = null;
        items = null;
        rects = null;
        selected = null;
        posX = null;
        posY = null;
    }

    // 添加或设置菜单项
    public static void addItem(String menu, String item)
    {
        int cursorX, i;

        cursorX = indexOf(menu);
        // Only kind 0 menus take plain items; once all 30 slots are used, further items are
        // ignored.
        if (cursorX < 0 || kinds[cursorX] != 0)
            return;

        // 检测数组是否为空
        if (items[cursorX] == null)
            items[cursorX] = new String[30];

        // 循环查找可用位置并添加信息
        for (i = 0; i < items[cursorX].length; i++)
        {
            if (items[cursorX][i] == null)
            {
                items[cursorX][i] = item;
                break;
            }
        }
    }

    // 替换命令菜单项的命令
    public static void replaceItem(String cmdName, String oldKey, String newKey)
    {
        int cursorX, i;

        cursorX = indexOf(cmdName);

        if (cursorX < 0)
            return;

        // Only the first match is replaced; the item's position, if any, stays the same.
        for (i = 0; i < items[cursorX].length; i++)
        {
            if (items[cursorX][i] != null && items[cursorX][i].equals(oldKey))
            {
                items[cursorX][i] = newKey;
                break;
            }
        }
    }

    // 添加带定位信息的命令项
    public static void addPositionedItem(String menu, String item, int x, int y)
    {
        int cursorX, i;

        cursorX = indexOf(menu);
        if (cursorX < 0 || kinds[cursorX] != 1)
            return;

        // 检测数组是否为空
        if (items[cursorX] == null)
        {
            // Position arrays are created together with the items, so a kind 1 group has them only
            // after its first item.
            items[cursorX] = new String[30];
            posX[cursorX] = new short[30];
            posY[cursorX] = new short[30];
        }

        // 循环查找可用位置并添加信息
        for (i = 0; i < items[cursorX].length; i++)
        {
            if (items[cursorX][i] == null)
            {
                items[cursorX][i] = item;
                posX[cursorX][i] = (short) x;
                posY[cursorX][i] = (short) y;
                break;
            }
        }
    }

    // 获取鼠标移动项
    public static String getHoveredItem()
    {
        return hoveredItem;
    }

    // 显示指定命令菜单
    public static void display(String cmdName, boolean isTextStyle)
    {
        drawMenu(cmdName, isTextStyle, true);
    }

    // 获取菜单项的X坐标
    public static int getItemX(String cmdName, String str)
    {
        int cursorX, i;

        cursorX = indexOf(cmdName);
        if (cursorX >= 0)
        {
            for (i = 0; i < items[cursorX].length; i++)
            {
                if (items[cursorX][i] != null && items[cursorX][i].equals(str))
                    return posX[cursorX][i];
            }
        }

        return -1;
    }

    // 绘制指定命令菜单缓冲区
    public static void drawMenu(String cmd, boolean isDefaultMenuState, boolean writePosToCmdBuffer)
    {
        int cursorX, filterEvent;
        boolean focused;
        int i, cursorY, curRect2, curRect1, curRect3, spacing, count;

        // 是否显示输入焦点
        focused = isDefaultMenuState && TipDialog.isPointerDown();

        // 获取命令索引
        cursorX = indexOf(cmd);

        if (cursorX < 0)
            return;

        // 获取命令菜单项数据
        count = getItemCount(cmd);

        if (kinds[cursorX] == 0)
        { // 渲染垂直排列菜单
            // 计算命令项间距
            cursorY = 0; // 命令项总高度
            for (i = 0; i < count; i++)
                cursorY += CommandBuffer.getWidth(items[cursorX][i]);

            // Same spacing rule as runMenu; a negative gap, when the items are taller than the
            // rect, becomes 0 so they sit back to back.
            spacing = (rects[cursorX][3] - cursorY) / (count + 1);
            if (spacing < 0)
                spacing = 0;

            // 在指定位置显示图形化项目
            curRect3 = rects[cursorX][0]; // X轴"扫描线"
            curRect2 = rects[cursorX][1] + spacing; // Y轴"扫描线"
            curRect1 = rects[cursorX][2];

            // 循环排版并绘制各项目
            for (i = 0; i < count; i++)
            {
                // Centres the item horizontally: rect width 100 and item width 60 give left + 20.
                filterEvent = curRect3 + ((curRect1 - CommandBuffer.getCode(items[cursorX][i])) / 2);
                CommandBuffer.draw(filterEvent, curRect2, items[cursorX][i], selected[cursorX] == i && focused, writePosToCmdBuffer);
                curRect2 += CommandBuffer.getWidth(items[cursorX][i]) + spacing;
            }

        }
        else
        { // 渲染自由布局菜单
            for (i = 0; i < count; i++)
            {
                // In positioned groups the highlight also needs the item to be the last one the
                // pointer touched in runMenu.
                CommandBuffer.draw(posX[cursorX][i], posY[cursorX][i], items[cursorX][i], selected[cursorX] == i && focused && getHoveredItem().equals(items[cursorX][i]), writePosToCmdBuffer);
            }
        }
    }

    // 获取菜单项数
    public static int getItemCount(String cmd)
    {
        int cursorX, i, length;

        cursorX = indexOf(cmd);
        if (cursorX < 0)
            return 0;

        // Counts items up to the first null, which is the number of items added because both add
        // methods fill the lowest free index.
        length = 0;

        // 获取命令菜单项数据
        if (items == null || items[cursorX] == null)
        {
            return length;
        }
        else
        {
            for (i = 0; i < items[cursorX].length; i++)
            {
                if (items[cursorX][i] == null)
                    return length;
                length++;
            }
        }

        return length;
    }

    // 获取第一个空闲菜单项索引
    public static int getNextSlot(String menu)
    {
        int cursorX, i;

        cursorX = indexOf(menu);
        // Also returns 0 when the menu has no items array or all 30 slots are full.
        if (cursorX < 0 || items[cursorX] == null)
            return 0;

        // 循环查找可用位置
        for (i = 0; i < items[cursorX].length; i++)
        {
            if (items[cursorX][i] == null)
                return i;
        }

        return 0;
    }

    // 获取菜单项
    public static String getItem(String menu, int index)
    {
        int cursorX;

        cursorX = indexOf(menu);
        // Out-of-range indexes give "", and an empty slot inside the range gives null.
        if (cursorX < 0 || index < 0 || index >= items[cursorX].length)
            return "";

        // 获取菜单项
        return items[cursorX][index];
    }

    // 显示命令菜单项
    public static void drawItem(String menuName, String itemValue, boolean hideBg, boolean writePosToCmdBuffer)
    {
        int cursorX, i, totalWidth, postion, spacing, menuWidth, count;

        cursorX = indexOf(menuName);
        if (cursorX < 0)
            return;

        // 获取命令菜单项数据
        count = getItemCount(menuName);

        if (kinds[cursorX] == 0)
        {
            // 计算元素总高度
            totalWidth = 0;
            for (i = 0; i < count; i++)
                totalWidth += CommandBuffer.getWidth(items[cursorX][i]);
            // Unlike drawMenu, 10 is added to the total height and the start moves down 5, and the
            // gap is not clamped: height 200 with 120 of items gives (200 - 130) / 4 = 17, so the
            // first top is top + 22.
            totalWidth += 10;

            // 计算项目间距
            spacing = (rects[cursorX][3] - totalWidth) / (count + 1);

            // 显示图形按钮
            totalWidth = rects[cursorX][0];
            postion = rects[cursorX][1] + spacing + 5;
            menuWidth = rects[cursorX][2];
            for (i = 0; i < count; i++)
            {
                // Only the matching item is drawn, but each earlier item still advances postion so
                // the match lands where drawMenu puts it.
                if (items[cursorX][i].equals(itemValue))
                {
                    CommandBuffer.draw(totalWidth + ((menuWidth - CommandBuffer.getCode(items[cursorX][i])) / 2), postion, items[cursorX][i], hideBg, writePosToCmdBuffer);
                    break;
                }
                postion += CommandBuffer.getWidth(items[cursorX][i]) + spacing;
            }
        }
        else
        {
            for (i = 0; i < count; i++)
            {
                if (items[cursorX][i].equals(itemValue))
                {
                    CommandBuffer.draw(posX[cursorX][i], posY[cursorX][i], items[cursorX][i], hideBg, writePosToCmdBuffer);
                    break;
                }
            }
        }
    }

    // members the city panel uses
    /** Same as addPositionedItem. */
    public static void addLabel(String menu, String item, int x, int y) {
        addPositionedItem(menu, item, x, y);
    }
    // end of members the city panel uses

    // members ClanBrotherData uses
    /** Draws the menu cmdName (drawTitleInputPanel's "findKing"): same as display(cmdName, isTextStyle). */
    public static void addItem(String cmdName, boolean isTextStyle) {
        display(cmdName, isTextStyle);
    }
    // end of members ClanBrotherData uses

    // members LoginScreen uses
    /**
     * LoginScreen.layoutButtons: after removeMenu(accKey, true) the group is made again, empty,
     * before its items are placed (addPositionedItem needs the group): addGroup.
     */
    public static int removeAllItems(String group) {
        // If the group still exists, this returns 2 and keeps its items; it makes a new empty
        // group only after the old one was removed.
        return addGroup(group);
    }
    // end of members LoginScreen uses
}
