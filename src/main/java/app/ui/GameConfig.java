/*
 * Draws a three-column party details dialog from static fields that other code fills, and reads
 * key=value settings from a packaged properties file. drawPanel only reads state: the member
 * arrays, the three column rectangles, cellPad, the cursor and layout indexes, and the colour
 * table. It paints the header, the column frames, the status bar and each member's name and item
 * rows. When memberNames is null it paints a refreshing note instead of the members. The settings
 * half loads /script/defautConfig.properties on the first getValue call and splits it into
 * parallel key and value arrays, and every getter reads through getValue.
 */
package app.ui;

import app.store.ScrollList;

import app.data.Localizer;
import app.data.MonsterTable;
import app.data.ObjectTable;
import app.store.MenuBuffer;
import app.store.ScrollText;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseUtil;
import scriptAPI.extAPI.ExtAPI;

/**
 * All state is static, so drawPanel and the config getters share one copy per process and need no
 * instance.
 */
public class GameConfig {
    public static byte mode;
    /**
     * Picks the panel frame: 2 draws the titled frame, any other value draws the framed panel with
     * id 312.
     */
    public static byte mode2;
    public static String[] memberNames;
    /**
     * Level of each member, printed in parentheses after the name; indexed in step with
     * memberNames.
     */
    public static byte[] bytePayload;
    /**
     * Read once at class load, while several offsets in drawPanel query BasePaint.getFontHeight()
     * on every frame instead.
     */
    public static int fontHeight = BasePaint.getFontHeight();
    /**
     * Number of item rows per member; 0 shows the preparing note unless layoutKind is 2.
     */
    public static int[] memberCounts;
    /**
     * Indexed [member][row][0]; only the first element of each row is read, as the score drawn
     * beside the row icon.
     */
    public static int[][][] memberScores;
    public static String bodyText;
    public static String currentText;
    public static String itemInfoName;
    public static String groupComName;
    public static int[] colorTable2;
    public static int colorIndex;
    /**
     * Per member and row, the value passed to ObjectTable.getMp to choose the row icon.
     */
    public static byte[][] memberGrades;
    /**
     * Height of the header box, the column title boxes and the status bar.
     */
    public static int cellPad;
    /**
     * Horizontal gap between columns used when placing the preparing and vacant notes; names and
     * item rows use a 1-pixel gap instead.
     */
    public static int emptyCount;
    /**
     * 0, 1 and 2 highlight the center, left and right column frames; 3 highlights the group
     * command menu.
     */
    public static int menuCursor;
    public static short[] panelRect;
    /**
     * x and width of the left column; its y and height are also used for the names and rows of all
     * three columns, which start at backRect[0] + column * (backRect[2] + 1).
     */
    public static short[] backRect;
    public static short[] centerRect;
    public static short[] contentRect;
    /**
     * Index into the six status texts, so it must be 0 to 5; the value 2 also shows member rows
     * even when a member has none.
     */
    public static byte layoutKind;
    /**
     * Passed as a short id to MonsterTable for the title name and the people range.
     */
    public static int cursorCol;

    /**
     * Paints one frame of the dialog: header, column titles and frames, cursor highlight, group
     * menu, status bar, then either a refreshing note or every member's name and rows. It must run
     * after the rectangles, cellPad, colorTable2 and member arrays are set, because nothing here
     * checks them.
     */
    public static void drawPanel() {
        String[] relationNames = new String[]{
            Localizer.getText(1589, "di_\u56fd", null), Localizer.getText(1171, "di_\u519b", null),
            Localizer.getText(1172, "di_\u5e08", null), Localizer.getText(1173, "di_\u4e49", null), ""
        };
        Localizer.getText(2093, "di_\u56fd\u5bb6", null);
        Localizer.getText(146, "di_\u519b\u56e2", null);
        Localizer.getText(2161, "di_\u5e08\u95e8", null);
        Localizer.getText(149, "di_\u7ed3\u62dc", null);

        for (int relation = 0; relation < 5 && !relationNames[relation].equals(currentText); ++relation) {
        }

        if (mode2 != 2) {
            DialogUi.drawDialogPanel((short) 312);
        } else {
            // With mode2 equal to 2 the frame carries its own title text.
            DialogUi.drawDialogPanelFile(Localizer.getText(1174, "di_\u6807\u9898\u961f\u53cb\u8be6\u60c5", null));
        }

        // The column title row starts below the header box, which sits 5 pixels under
        // dialogRect[4] and is cellPad tall, plus another 5-pixel gap.
        int rowY = DialogUi.dialogRect[4] + 10 + cellPad;
        TipDialog.drawFramedBox(5, DialogUi.dialogRect[0] + 5, DialogUi.dialogRect[4] + 5, DialogUi.dialogRect[2] - 10, cellPad);
        String peopleUnit = Localizer.getText(2286, "di_\u4eba", null);
        // The title is the monster name followed by its people range from the first two flags, so
        // flags {2, 5} give the name, three spaces, "2--5" and the unit; a non-empty currentText
        // goes inside parentheses in front of the range.
        String title = new StringBuilder().append(MonsterTable.getName((short) cursorCol)).append("   ")
                .append(currentText.equals("")
                        ? (int) MonsterTable.getFlags((short) cursorCol)[0] + "--" + (int) MonsterTable.getFlags((short) cursorCol)[1] + peopleUnit
                        : "(" + currentText + "   " + (int) MonsterTable.getFlags((short) cursorCol)[0] + "--" + (int) MonsterTable.getFlags((short) cursorCol)[1] + peopleUnit + ")")
                .toString();
        // Centered across the dialog width and vertically inside the cellPad-high header box.
        TipDialog.drawColoredString(title, DialogUi.dialogRect[0] + (DialogUi.dialogRect[2] - BasePaint.getStringWidth(title)) / 2,
                DialogUi.dialogRect[4] + 5 + (cellPad - BasePaint.getFontHeight()) / 2, 0, 8321219);
        TipDialog.drawFramedBox(5, backRect[0], rowY, backRect[2], cellPad);
        TipDialog.drawFramedBox(5, centerRect[0], rowY, centerRect[2], cellPad);
        TipDialog.drawFramedBox(5, contentRect[0], rowY, contentRect[2], cellPad);
        String[] roleNames = new String[]{Localizer.getText(1180, "di_\u961f\u957f", null), Localizer.getText(1181, "di_\u961f\u5458", null)};
        int roleY = rowY + (cellPad - BasePaint.getFontHeight()) / 2;
        // The left and right columns get the second role name and the center column gets the
        // first, matching the first member being drawn in the center.
        TipDialog.drawColoredString(roleNames[1], backRect[0] + (backRect[2] - BasePaint.getStringWidth(roleNames[1])) / 2, roleY, 0, colorTable2[colorIndex]);
        TipDialog.drawColoredString(roleNames[0], centerRect[0] + (centerRect[2] - BasePaint.getStringWidth(roleNames[0])) / 2, roleY, 0, colorTable2[colorIndex]);
        TipDialog.drawColoredString(roleNames[1], contentRect[0] + (contentRect[2] - BasePaint.getStringWidth(roleNames[0])) / 2, roleY, 0, colorTable2[colorIndex]);
        TipDialog.drawFramedBox(5, backRect[0], backRect[1], backRect[2], backRect[3]);
        TipDialog.drawFramedBox(5, centerRect[0], centerRect[1], centerRect[2], centerRect[3]);
        TipDialog.drawFramedBox(5, contentRect[0], contentRect[1], contentRect[2], contentRect[3]);
        // The highlight is a type-3 box grown 3 pixels on every side around the chosen column
        // frame.
        if (menuCursor == 1) {
            TipDialog.drawFramedBox(3, backRect[0] - 3, backRect[1] - 3, backRect[2] + 6, backRect[3] + 6);
        } else if (menuCursor == 0) {
            TipDialog.drawFramedBox(3, centerRect[0] - 3, centerRect[1] - 3, centerRect[2] + 6, centerRect[3] + 6);
        } else if (menuCursor == 2) {
            TipDialog.drawFramedBox(3, contentRect[0] - 3, contentRect[1] - 3, contentRect[2] + 6, contentRect[3] + 6);
        }

        // The same text sits at indexes 0, 1 and 5, so those layouts read alike; layoutKind picks
        // the entry.
        String[] statusTexts = new String[]{Localizer.getText(1175, "di_\u7b49\u5f85\u961f\u53cb", null), Localizer.getText(1175, "di_\u7b49\u5f85\u961f\u53cb", null), Localizer.getText(1176, "di_\u5f00\u542f\u526f\u672c", null), Localizer.getText(1177, "di_\u52a0\u5165\u961f\u4f0d", null), Localizer.getText(1178, "di_\u7b49\u5f85\u961f\u957f", null), Localizer.getText(1175, "di_\u7b49\u5f85\u961f\u53cb", null)};
        // The group menu is drawn highlighted only when menuCursor is 3.
        MenuBuffer.drawMenu(groupComName, menuCursor == 3, false);
        // The status bar spans the dialog width just below the column frames, and its text is
        // centered on the center column.
        TipDialog.drawFramedBox(5, DialogUi.dialogRect[0] + 5, centerRect[1] + centerRect[3] + 5, DialogUi.dialogRect[2] - 10, cellPad);
        String status = statusTexts[layoutKind];
        int statusX = centerRect[0] + (centerRect[2] - BasePaint.getStringWidth(statusTexts[layoutKind])) / 2;
        TipDialog.drawColoredString(status, statusX, centerRect[1] + centerRect[3] + 5 + (cellPad - BasePaint.getFontHeight()) / 2, 0, 13421772);
        String preparing = "(" + Localizer.getText(1179, "di_\u51c6\u5907\u4e2d", null) + ")";
        String levelSuffix = Localizer.getText(1586, "di_\u7ea7", null) + ")";
        // Until member data arrives memberNames is null, so only the refreshing note is drawn and
        // no member array is read.
        if (memberNames == null) {
            String refreshing = Localizer.getText(102, "di_\u8054\u7f51\u5237\u65b0\u4e2d", null);
            int refreshingX = centerRect[0] + (centerRect[2] - BasePaint.getStringWidth(preparing)) / 2;
            TipDialog.drawColoredString(refreshing, refreshingX, centerRect[1] + (centerRect[3] - fontHeight) / 2, 0, colorTable2[colorIndex]);
        } else {
            for (int member = 0; member < memberNames.length; ++member) {
                // the first member is shown in the middle column, the second in the left one
                int column;
                if (member == 0) {
                    column = 1;
                } else if (member == 1) {
                    column = 0;
                } else {
                    column = member;
                }

                // A name too wide for a column is cut to its first three characters plus "...";
                // the label always has at least three characters, since it holds "(", a digit and
                // the closing ")" of levelSuffix.
                if (BasePaint.getStringWidth(memberNames[member] + "(" + bytePayload[member] + levelSuffix) > backRect[2]) {
                    String label = (memberNames[member] + "(" + bytePayload[member] + levelSuffix).substring(0, 3) + "...";
                    if (backRect[2] < BasePaint.getStringWidth(label)) {
                        // If even the cut label overflows, it scrolls inside the column; the key
                        // includes the member index, so each member keeps its own scroll state.
                        ScrollText.draw("copyerPopular" + member, label, backRect[0] + 5 + column * (backRect[2] + 1), backRect[1] + 2, backRect[2] - 5, BasePaint.getStringWidth(label) > backRect[2] - 5, 13421772);
                    } else {
                        int labelX = backRect[0] + (backRect[2] - BasePaint.getStringWidth(label)) / 2;
                        // Column offset example: with backRect[0] at 10 and width 60, the columns
                        // start at 10, 71 and 132.
                        TipDialog.drawColoredString(label, labelX + column * (backRect[2] + 1), backRect[1] + 2, 0, 13421772);
                    }
                } else {
                    String label = memberNames[member] + "(" + bytePayload[member] + levelSuffix;
                    int labelX = backRect[0] + (backRect[2] - BasePaint.getStringWidth(memberNames[member] + "(" + bytePayload[member] + levelSuffix)) / 2;
                    TipDialog.drawColoredString(label, labelX + column * (backRect[2] + 1), backRect[1] + 5, 0, 13421772);
                }

                // With layoutKind 2 this note is skipped, so a member without rows shows nothing
                // below the name.
                if (layoutKind != 2 && memberCounts[member] == 0) {
                    // Same column mapping as the name (0 to 1, 1 to 0, 2 to 2); any higher index
                    // falls back to slot 0.
                    int slot = member == 0 ? member + 1 : member == 1 ? member - 1 : member == 2 ? member : 0;
                    int preparingX = backRect[0] + (backRect[2] - BasePaint.getStringWidth(preparing)) / 2;
                    TipDialog.drawColoredString(preparing, preparingX + slot * (backRect[2] + emptyCount), backRect[1] + (backRect[3] - fontHeight) / 2, 0, colorTable2[colorIndex]);
                } else {
                    // Copies each row's grade and first score value into flat arrays for this
                    // frame.
                    int scoreCount = memberCounts[member];
                    int[] scores = new int[scoreCount];
                    int gradeCount = memberCounts[member];
                    int[] grades = new int[gradeCount];
                    for (int row = 0; row < memberCounts[member]; ++row) {
                        grades[row] = memberGrades[member][row];
                        scores[row] = memberScores[member][row][0];
                    }

                    // The first row's icon, or the one for grade 0 when there are no rows, sets
                    // the row height and icon width used for every row.
                    short firstIcon = TipDialog.getIconOrDefault(ObjectTable.getMp(gradeCount > 0 ? grades[0] : 0), 1);
                    int iconHeight = BaseRes.getResHeight(firstIcon, 0);
                    int iconWidth = BaseRes.getResWidth(firstIcon, 0);
                    // The widest score lets all icon and score pairs in a column share one left
                    // edge: each pair is centered as iconWidth plus the width of maxScore.
                    int maxScore = 0;
                    for (int row = 0; row < scoreCount; ++row) {
                        if (maxScore < scores[row]) {
                            maxScore = scores[row];
                        }
                    }

                    // On narrow screens the rows are clipped to the area of the three frames below
                    // the name line, so rows past the frame bottom are cut.
                    if (BattleScreen.isNarrowScreen()) {
                        // The clip is lifted again after the loop, so the next member's name
                        // and later drawing in the frame are not cut off.
                        BasePaint.setClip(backRect[0], backRect[1] + fontHeight, backRect[2] * 3, backRect[3] - fontHeight - 2);

                        // Members 0, 1 and 2 draw into columns 1, 0 and 2, the same mapping as the
                        // names; any other index draws no rows.
                        for (int row = 0; row < memberCounts[member]; ++row) {
                            ScrollList.getItemOffset(itemInfoName, row);
                            if (member == 0) {
                                short icon = TipDialog.getIconOrDefault(ObjectTable.getMp(grades[row]), 1);
                                int col = member + 1;
                                int iconX = backRect[0] + (backRect[2] + 1) * col + (backRect[2] - iconWidth - BasePaint.getStringWidth("" + maxScore)) / 2;
                                // Rows start fontHeight + 4 below the frame top and step by
                                // iconHeight + 3, so with iconHeight 20 the third row sits 46
                                // pixels below the first.
                                int rowOffset = row * iconHeight;
                                int rowGap = row * 3;
                                BaseRes.drawPng(icon, iconX, backRect[1] + fontHeight + 4 + rowOffset + rowGap, 0);
                                String scoreText = "" + scores[row];
                                // The score is drawn 3 pixels right of the icon, on the same
                                // baseline offset as the icon top.
                                TipDialog.drawColoredString(scoreText,
                                        backRect[0] + col * (backRect[2] + 1) + iconWidth + 3 + (backRect[2] - iconWidth - BasePaint.getStringWidth("" + maxScore)) / 2,
                                        backRect[1] + fontHeight + 4 + rowOffset + rowGap, 0, 3328089);
                            } else if (member == 1) {
                                short icon = TipDialog.getIconOrDefault(ObjectTable.getMp(grades[row]), 1);
                                int col = member - 1;
                                int iconX = backRect[0] + (backRect[2] + 1) * col + (backRect[2] - iconWidth - BasePaint.getStringWidth("" + maxScore)) / 2;
                                int rowOffset = row * iconHeight;
                                int rowGap = row * 3;
                                BaseRes.drawPng(icon, iconX, backRect[1] + fontHeight + 4 + rowOffset + rowGap, 0);
                                String scoreText = "" + scores[row];
                                TipDialog.drawColoredString(scoreText,
                                        backRect[0] + col * (backRect[2] + 1) + iconWidth + 3 + (backRect[2] - iconWidth - BasePaint.getStringWidth("" + maxScore)) / 2,
                                        backRect[1] + fontHeight + 4 + rowOffset + rowGap, 0, 3328089);
                            } else if (member == 2) {
                                short icon = TipDialog.getIconOrDefault(ObjectTable.getMp(grades[row]), 1);
                                int iconX = backRect[0] + (backRect[2] + 1) * member + (backRect[2] - iconWidth - BasePaint.getStringWidth("" + maxScore)) / 2;
                                int rowOffset = row * iconHeight;
                                int rowGap = row * 3;
                                BaseRes.drawPng(icon, iconX, backRect[1] + fontHeight + 4 + rowOffset + rowGap, 0);
                                String scoreText = "" + scores[row];
                                TipDialog.drawColoredString(scoreText,
                                        backRect[0] + (backRect[2] + 1) * member + iconWidth + 3 + (backRect[2] - iconWidth - BasePaint.getStringWidth("" + maxScore)) / 2,
                                        backRect[1] + fontHeight + 4 + rowOffset + rowGap, 0, 3328089);
                            }
                        }
                        // Restores a full-screen clip for the rest of the dialog and for later
                        // painting.
                        BasePaint.setClip(0, 0, BaseUtil.getScreenW(), BaseUtil.getScreenH());
                    } else {
                        // Wider screens draw the same rows without a clip, so a long list can run
                        // past the frame.
                        for (int row = 0; row < memberCounts[member]; ++row) {
                            if (member == 0) {
                                short icon = TipDialog.getIconOrDefault(ObjectTable.getMp(grades[row]), 1);
                                int col = member + 1;
                                int iconX = backRect[0] + (backRect[2] + 1) * col + (backRect[2] - iconWidth - BasePaint.getStringWidth("" + maxScore)) / 2;
                                int rowOffset = row * iconHeight;
                                int rowGap = row * 3;
                                BaseRes.drawPng(icon, iconX, backRect[1] + fontHeight + 4 + rowOffset + rowGap, 0);
                                String scoreText = "" + scores[row];
                                TipDialog.drawColoredString(scoreText,
                                        backRect[0] + col * (backRect[2] + 1) + iconWidth + 3 + (backRect[2] - iconWidth - BasePaint.getStringWidth("" + maxScore)) / 2,
                                        backRect[1] + fontHeight + 4 + rowOffset + rowGap, 0, 3328089);
                            } else if (member == 1) {
                                short icon = TipDialog.getIconOrDefault(ObjectTable.getMp(grades[row]), 1);
                                int col = member - 1;
                                int iconX = backRect[0] + (backRect[2] + 1) * col + (backRect[2] - iconWidth - BasePaint.getStringWidth("" + maxScore)) / 2;
                                int rowOffset = row * iconHeight;
                                int rowGap = row * 3;
                                BaseRes.drawPng(icon, iconX, backRect[1] + fontHeight + 4 + rowOffset + rowGap, 0);
                                String scoreText = "" + scores[row];
                                TipDialog.drawColoredString(scoreText,
                                        backRect[0] + col * (backRect[2] + 1) + iconWidth + 3 + (backRect[2] - iconWidth - BasePaint.getStringWidth("" + maxScore)) / 2,
                                        backRect[1] + fontHeight + 4 + rowOffset + rowGap, 0, 3328089);
                            } else if (member == 2) {
                                short icon = TipDialog.getIconOrDefault(ObjectTable.getMp(grades[row]), 1);
                                int iconX = backRect[0] + (backRect[2] + 1) * member + (backRect[2] - iconWidth - BasePaint.getStringWidth("" + maxScore)) / 2;
                                int rowOffset = row * iconHeight;
                                int rowGap = row * 3;
                                BaseRes.drawPng(icon, iconX, backRect[1] + fontHeight + 4 + rowOffset + rowGap, 0);
                                String scoreText = "" + scores[row];
                                TipDialog.drawColoredString(scoreText,
                                        backRect[0] + (backRect[2] + 1) * member + iconWidth + 3 + (backRect[2] - iconWidth - BasePaint.getStringWidth("" + maxScore)) / 2,
                                        backRect[1] + fontHeight + 4 + rowOffset + rowGap, 0, 3328089);
                            }
                        }
                    }

                    // after the last member, mark the columns that have no member
                    if (member == memberNames.length - 1) {
                        // One member leaves columns 0 and 2 vacant, and two members (center and
                        // left) leave column 2; three or more give zero or less and mark nothing.
                        // This check sits in the branch that draws rows, so no vacant marks appear
                        // when the last member shows the preparing note.
                        int emptySlots = 3 - memberNames.length;
                        String vacant = "(" + Localizer.getText(1182, "di_\u7a7a\u7f3a", null) + ")";
                        if (emptySlots == 2) {
                            int vacantX = backRect[0] + (backRect[2] - BasePaint.getStringWidth(vacant)) / 2;
                            TipDialog.drawColoredString(vacant, vacantX + (backRect[2] + emptyCount) * 0, backRect[1] + (backRect[3] - fontHeight) / 2, 0, colorTable2[colorIndex]);
                            vacantX = backRect[0] + (backRect[2] - BasePaint.getStringWidth(vacant)) / 2;
                            TipDialog.drawColoredString(vacant, vacantX + (backRect[2] + emptyCount) * 2, backRect[1] + (backRect[3] - fontHeight) / 2, 0, colorTable2[colorIndex]);
                        } else if (emptySlots == 1) {
                            int vacantX = backRect[0] + (backRect[2] - BasePaint.getStringWidth(vacant)) / 2;
                            TipDialog.drawColoredString(vacant, vacantX + (backRect[2] + emptyCount) * 2, backRect[1] + (backRect[3] - fontHeight) / 2, 0, colorTable2[colorIndex]);
                        }
                    }
                }
            }
        }
    }


	/**
	 * Set by parseConfig; while false, getValue reloads the file.
	 */
	public static boolean loaded;
	/**
	 * Parallel to configValues, one entry per line of the file, blank and comment lines included.
	 */
	public static String[] configKeys;
	public static String[] configValues;
	public static String rawConfigText;
	/**
	 * Falls back to a built-in key when the setting is absent or empty.
	 */
	public static String getGameKey(){
		String gameKey = GameConfig.getValue("gameKey");
		if(gameKey==null || gameKey.equals("")){
			gameKey = "diwang.sanguo";
		}
		return gameKey;
	}
	public static String getAssetsVersion(){
		return GameConfig.getValue("version.assets");
	}
	public static String getMotherChannelId(){
		return GameConfig.getValue("channel.motherId");
	}
	public static String getChannelNum(){
		return GameConfig.getValue("channel.num");
	}
	public static String getChannelId(){
		return GameConfig.getValue("channel.id");
	}
	public static String getChannelSuffix(){
		return GameConfig.getValue("channel.suffix");
	}
	/**
	 * Only a numeric value counts, and it is narrowed to a byte, so 300 gives 44 and 200 gives
	 * -56; anything else gives 0.
	 */
	public static byte getSpecialAttr(){
		String val = GameConfig.getValue("channel.specilAttr");
		byte specialAttr = 0;
		if(val!=null && !val.equals("") && BaseUtil.isDigital(val)){
			specialAttr = (byte) BaseUtil.intValue(val);
		}
		return specialAttr;
	}
	public static String getChannelExitNet(){
		return GameConfig.getValue("channel.channelExitNet");
	}
	public static String getFullVersion(){
		return GameConfig.getValue("version.fullnum");
	}
	public static String getGateway(){
		return GameConfig.getValue("channel.gw");
	}
	public static String getVersionNum(){
		return GameConfig.getValue("version.num");
	}
	public static String getOs(){
		return GameConfig.getValue("macros.os");
	}
	/**
	 * Defaults to 1 rather than the 0 that intValue gives when the value is missing or not
	 * numeric.
	 */
	public static int getResNum(){
		String val = getValue("macros.resNum");
		if(BaseUtil.isDigital(val)){
			return BaseUtil.intValue(val);
		}else{
			return 1;
		}
	}
	public static String getResType(){
		return GameConfig.getValue("macros.resType");
	}
	public static String getTypeNum(){
		return GameConfig.getValue("macros.typeNum");
	}
	public static String getPacketNameJ2me(){
		return GameConfig.getValue("packetName.j2me");
	}
	/**
	 * Splits the comma-separated passport setting into an array.
	 */
	public static String[] getPassportList(){
		String passports = GameConfig.getValue("channel.passport");
		return ExtAPI.split(passports, ",", true);
	}
	public static String getChannel(){
		return GameConfig.getValue("channel.name");
	}
	public static String getChannelName(){
		return GameConfig.getValue("channel.channelName");
	}
	public static String getChannelTag(){
		return GameConfig.getValue("channel.tag");
	}
	public static String getSubChannel(){
		return GameConfig.getValue("channel.subId");
	}
	public static String getEdition(){
		return GameConfig.getValue("version.edition");
	}
	public static String getLanguage(){
		return GameConfig.getValue("macros.language");
	}
	public static String getPlatform(){
		return GameConfig.getValue("macros.platform");
	}
	public static String getPlatformName(){
		return GameConfig.getValue("macros.platformName");
	}
	public static String getPlatformId(){
		return GameConfig.getValue("macros.platformId");
	}
	public static String getSdkName(){
		return GameConfig.getValue("channel.sdk");
	}
	public static String getResPath(){
		return GameConfig.getValue("macros.resPath");
	}
	public static String getName(){
		return GameConfig.getValue("gameName");
	}
	public static String getPrimaryUrl(){
		return GameConfig.getValue("url.update");
	}
	public static String getFallbackUrl(){
		return GameConfig.getValue("url.download");
	}
	public static String getHomeUrl(){
		return GameConfig.getValue("url.home");
	}
	public static String getForumUrl(){
		return GameConfig.getValue("url.bbs");
	}
	public static String getOperator(){
		return GameConfig.getValue("channel.operator");
	}
	/**
	 * Goes through intValue, so a missing or non-numeric setting reads as 0.
	 */
	public static int getMode(){
		return intValue("macros.mode");
	}
	public static int getPlatformType(){
		return intValue("macros.platformType");
	}
	// A missing or non-numeric value gives 0.
	public static int intValue(String key){
		String val = GameConfig.getValue(key);
		return BaseUtil.isDigital(val) ? BaseUtil.intValue(val) : 0;
	}
	/**
	 * Only the exact text "1" enables; a missing key yields an empty string and so false.
	 */
	public static boolean isEnabled(){
		return GameConfig.getValue("channel.enabled").equals("1");
	}
	public static String getResVersion(){
		return GameConfig.getValue("version.res");
	}
	public static String getShareLink(){
		return GameConfig.getValue("packetGame.shareLink");
	}
	/**
	 * Opens the file under a named stream handle, reads all bytes and closes the handle before
	 * parsing; parsing runs only when the bytes convert to text.
	 */
	public static void loadDefaultConfig(){
		BaseIO.openDis("/script/defautConfig.properties","defautconfig");
		byte[] data = BaseIO.dis2ByteArray("defautconfig");
		BaseIO.closeDis("defautconfig");
		rawConfigText = BaseUtil.toString(data);
		if(rawConfigText != null){
			parseConfig();
		}
	}
	public static void parseConfig(){
		// Splitting on "\n" alone leaves a trailing "\r" on lines from CRLF files, which the next
		// loop removes.
		String [] result = ExtAPI.split(rawConfigText, "\n");
		if(result != null && result.length > 0) {
			for(int i = 0; i < result.length; ++i){
				// Without this strip, keys would still match but every value from a CRLF file
				// would end in a carriage return.
				if(result[i].endsWith("\r")){
					result[i] = result[i].substring(0,result[i].length() - 1);
				}
			}
			int len = result.length;
			configKeys = new String[len];
			configValues = new String[len];
			for (int i=0;i<len;i++){
				// Splits at the first "=", so "a=b=c" gives key "a" and value "b=c"; spaces around
				// "=" stay in both parts.
				int n = result[i].indexOf("=");
				// A line with no "=" or starting with "=" becomes a whole-line key with an empty
				// value, so "=x" is stored as key "=x".
				if(n<=0){
					configKeys[i] = result[i];
					configValues[i]="";
				}else {
					configKeys[i] = result[i].substring(0,n);
					configValues[i] = result[i].substring(n+1);	
				}
			}
		}
		// Set even when the text yields no lines, so later getValue calls do not read the file
		// again.
		loaded = true;
	}
	public static String getValue(String key){
		// The packaged default config is loaded on first use. A missing key returns an empty
		// string, and duplicate keys resolve to the first occurrence.
		if(!loaded){
			loadDefaultConfig();
		}
		// Keys are compared exactly, so case and any surrounding spaces in the file must match the
		// requested key.
		for (int i=0;i<configKeys.length;i++){
			if(configKeys[i].equals(key)){
				return configValues[i];
			}
		}
		return "";
	}
}
