/*
 * Keeps up to 100 named command entries in parallel static arrays, where one slot index ties
 * together an entry's name, type, code, text, cached height and coordinate pair. Entries are found
 * by a linear scan for an equal name. The arrays must exist before any lookup. contains()
 * allocates them on first use, and add and addWithCode always call contains first. MenuBuffer
 * stores only entry names and reads sizes back through getCode and getWidth. draw passes an
 * entry's fields to TipDialog.
 */
package app.store;

import app.ui.TipDialog;

import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseUtil;

// 命令缓冲区
public class CommandBuffer
{
    /**
     * Slot key for every parallel array; a null name marks a free slot, which add and addWithCode
     * fill lowest index first.
     */
    public static String[] names;
    public static short[] codes;
    public static byte[] types;
    public static String[] texts;
    /**
     * Cached height per slot; 0 means not yet computed, and getWidth then fills it from the
     * entry's type.
     */
    public static short[] widths;
    /**
     * Pair per slot: draw treats element 0 equal to -1 as the labeled style, otherwise passes
     * element 0 or 1 as the item's value.
     */
    public static short[][] coords;

    // 获取指定名称命令缓冲区的指定字段的值
    public static int getCode(String name)
    {
        // 顺序查找
        int i;

        i = indexOf(name); // 获取指定名称命令缓冲区的索引
        if (i < 0)
            return 0;

        // codes holds the width given to add (TipDialog's width for types 1, 6 and 8) or the int
        // given to addWithCode; unknown names give 0.
        return codes[i];
    }

    // 清空数据
    public static void clear()
    {
        // Once names is null, the next add or addWithCode reallocates every array through
        // contains; indexOf needs that to have happened first.
        names = null;
        types = null;
        coords = null;
        texts = null;
        codes = null;
    }

    // 获取指定名称命令缓冲区的指定字段的值
    public static int getWidth(String name)
    {
        // 顺序查找
        int i;

        i = indexOf(name); // 获取指定名称命令缓冲区的索引
        if (i < 0)
            return 0;

        // 首次读取时按类型计算并缓存
        if (widths[i] == 0)
            widths[i] = (short) TipDialog.getItemHeight(types[i]);

        return widths[i];
    }

    // 移除命令项
    public static void remove(String name)
    {
        int i;

        if (names == null)
            return;

        // Only the first matching slot is cleared, and the freed slot becomes the next one add
        // fills.
        for (i = 0; i < names.length; i++)
        {
            if (names[i] != null && names[i].equals(name))
            {
                names[i] = null;
                types[i] = 0;
                coords[i] = null;
                texts[i] = null;
                codes[i] = 0;
                return;
            }
        }
    }

    // 判断命令缓冲区中是否存在指定名称
    public static int contains(String name)
    {
        int i;

        // 初始化缓冲区
        if (names == null)
        {
            // On first use the arrays are created and the name is reported absent, so add goes on
            // to fill a slot in the fresh arrays.
            init(); // 初始化缓冲区
            return 0;
        }

        // 循环判断是否存在
        for (i = 0; i < names.length; i++)
        {
            if (names[i] != null && names[i].equals(name))
                return 2; // 指定缓冲区已存在
        }

        return 0; // 指定缓冲区不存在
    }

    // 设置命令项坐标值
    public static void setCoords(String name, int x, int y)
    {
        int i; // 指定名称命令缓冲区的索引

        // 获取指定名称命令缓冲区索引
        i = indexOf(name);

        // 设置指定名称命令缓冲区的坐标值
        if (i >= 0)
            coords[i] = new short[] { (short) x, (short) y };
    }

    // 初始化缓冲区
    public static void init()
    {
        names = new String[100];
        types = new byte[100];
        coords = new short[100][];
        texts = new String[100];
        codes = new short[100];
        widths = new short[100];
    }

    // 获取命令索引
    public static int indexOf(String name)
    {
        int i;

        for (i = 0; i < names.length; i++)
        {
            if (names[i] != null && names[i].equals(name))
                return i;
        }

        return -1; // 不存在则返回-1
    }

    // 设置指定名称命令缓冲区的文本值
    public static void setText(String name, String text)
    {
        int i; // 指定名称命令缓冲区的索引

        // 获取指定名称命令缓冲区索引
        i = indexOf(name);

        // 设置指定名称命令缓冲区的文本值
        if (i >= 0)
            texts[i] = text;
    }

    // 定义指定类型的组件
    public static int add(String name, int type, int x, int y, String text, int width)
    {
        int i;

        // For these types the caller's width is replaced by TipDialog's width for the type, which
        // then becomes the entry's code that MenuBuffer centres items with.
        if (type == 1 || type == 6 || type == 8)
            width = TipDialog.getItemWidth(type);

        // 检测是否添加重复的命令缓冲项
        i = contains(name);
        // Return codes: 0 added, 1 all 100 slots taken, 2 name already present (the value contains
        // returned).
        if (i != 0)
            return i;

        // 循环添加新的命令缓冲项
        for (i = 0; i < names.length; i++)
        {
            if (names[i] == null)
            {
                names[i] = name;
                types[i] = (byte) type;
                coords[i] = new short[] { (short) x, (short) y };
                texts[i] = text;
                codes[i] = (short) width;
                // Reset so getWidth computes the height for this entry's type instead of keeping a
                // previous occupant's value.
                widths[i] = 0;
                return 0;
            }
        }

        // 未找到空缓冲区
        BaseUtil.println("添加指令缓冲区溢出！");
        return 1;
    }

    // 添加类型为-1的项
    public static int addWithCode(String name, int text, int width)
    {
        int i;

        // 检测是否添加重复的命令缓冲项
        i = contains(name);
        if (i != 0)
            return i;

        // 循环添加新的命令缓冲项
        for (i = 0; i < names.length; i++)
        {
            if (names[i] == null)
            {
                names[i] = name;
                // Type -1 entries are skipped by draw, which handles only types >= 0; a nonzero
                // width here is returned by getWidth as is, and 0 makes getWidth compute it from
                // type -1.
                types[i] = -1;
                codes[i] = (short) text;
                widths[i] = (short) width;
                return 0;
            }
        }

        // 未找到空缓冲区
        BaseUtil.println("添加指令缓冲区溢出！");
        return 1;
    }

    // (在指定位置)绘制图形化或文本化项目
    public static void draw(int cursorX, int cursorY, String name, boolean isSelected, boolean itemStyle5)
    {
        int rnum;
        int index;
        int offsetX;

        // Horizontal padding is 0 on platform form 3 and 8 otherwise; drawSelectableItemAt
        // receives cursorX shifted left by it.
        offsetX = BaseExt.getCurPatForm() == 3 || BaseExt.getCurPatForm() == 3 ? 0 : 8;

        rnum = indexOf(name);

        if (rnum < 0)
            return;

        // 是图形项还是文本项
        if (types[rnum] >= 0)
        {
            // The second coordinate is used only when selected and non-negative; for coords {10,
            // -1} the value 10 is passed whether selected or not.
            index = isSelected && coords[rnum][1] >= 0 ? 1 : 0;

            if (coords[rnum][0] == -1)
            {
                TipDialog.drawLabeledItem(cursorX, cursorY, types[rnum], codes[rnum], texts[rnum], isSelected);
            }
            else
            {
                TipDialog.drawSelectableItemAt(cursorX, cursorY, cursorX - offsetX, types[rnum], codes[rnum], coords[rnum][index], isSelected);
            }
        }
    }

    // members VipGiftScreen, LoginScreen and MapView use
    // height of the named command: the item height of its type (0 for unknown names, as getWidth)
    public static int getHeight(String name)
    {
        // Unlike getWidth, this looks the height up from TipDialog on every call and caches
        // nothing.
        int i = indexOf(name);
        if (i < 0)
            return 0;
        return TipDialog.getItemHeight(types[i]);
    }
    // end of members VipGiftScreen uses
}
