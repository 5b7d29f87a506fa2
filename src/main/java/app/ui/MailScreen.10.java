package app.ui;

import app.store.MenuBuffer;

import app.store.VerticalScrollCache;
import app.GameFlow;
import app.data.Localizer;
import app.net.NetClient;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseUtil;
import app.store.CommandBuffer;

public class MailScreen {
    public static String[][] reportValueLists;
    public static int[] reportCounts;
    public static short[][][] reportStats;
    public static byte currentMailType;
    public static int[] reportExtraCounts;
    public static int currentMailIndex;
    public static short[][][] reportUnitStats;
    public static long currentMailId;
    public static short[][][] reportSkillStats;
    public static short[] leftButtonRect;
    public static String[] reportSummaries;
    public static long[] noticeIds;
    public static short[] rightButtonRect;
    public static String[][] reportDetailLists;
    public static byte detailState;
    public static String[] reportNotes;
    public static byte[] noticeTypes;
    public static byte detailKind;
    public static int unreadCount;
    public static int nextState;
    public static byte[] noticeReadFlags;
    public static int[] faqRect;
    public static String[] faqOptions;
    public static int faqWidth;
    public static int listLength;
    public static String[] faqCategories;
    public static int lastMailIndex;
    public static String[][] faqQuestions;
    public static short[] panelRect;
    public static int pageSize;
    public static int pageIndex;
    public static int totalCount;
    public static boolean faqShown;
    public static int pageCount;
    public static byte faqType;
    public static String[] recordLines;
    public static int lastPageSize;
    public static int viewMode;
    public static long[][] mailIds;
    public static byte[][] mailTypes;
    public static long[][] mailRefIds;
    public static String[][] mailSenders;
    public static String[][] mailTitles;
    public static short[] listRect;
    public static String[][] mailContents;
    public static short[] detailRect;
    public static long[][] mailTimes;
    public static short[] footerRect;
    public static byte[][] mailStates;
    public static boolean hasNewMail;
    public static byte[] reportFlags;
    public static int faqSelected;
    public static String[] reportTexts;
    public static String[] reportTitles;
    public static String[][] reportNameLists;
    public static final int titleHeight;
    public static int contentX;
    public static int contentWidth;
    public static int contentHeight;
    public static int modeNotice;
    public static int modeReport;
    public static int modeAnnouncement;
    public static int modeLetter;
    public static int modeEvent;
    public static String pendingText;
    public static String statusText;
    public static boolean checkReceived;
    public static long recordOwnerId;

    public static void readFaqList(String stream) {
        byte categoryCount = BaseIO.readByte(stream);
        faqCategories = new String[categoryCount];
        faqQuestions = new String[categoryCount][];
        for (byte i = 0; i < categoryCount; i++) {
            faqCategories[i] = BaseIO.readUTF(stream);
            byte questionCount = BaseIO.readByte(stream);
            faqQuestions[i] = new String[questionCount];
            for (byte j = 0; j < questionCount; j++) {
                faqQuestions[i][j] = BaseIO.readUTF(stream);
            }
        }
    }

    public static void requestFaqList(long id) {
        BaseIO.openDos("CSFAQLIST");
        BaseIO.writeLong("CSFAQLIST", id);
        byte[] data = BaseIO.dos2DataArray("CSFAQLIST");
        BaseIO.closeDos("CSFAQLIST");
        NetClient.send((short) 25138, data);
        TipDialog.showLoading(Localizer.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42", null));
    }

    public static void readBattleLog(String stream) {
        TipDialog.setLoading(false);
        if (BaseIO.readByte(stream) == 0) {
            long ownerId = BaseIO.readLong(stream);
            short total = (short) (totalCount = BaseIO.readShort(stream));
            // Reuse the cached lines only when the owner and total both match. Otherwise pages
            // already loaded for another owner or size would be mixed in.
            if (ownerId != recordOwnerId || recordLines == null || recordLines.length != total) {
                recordLines = new String[BaseMath.max(totalCount, 0)];
            }
            recordOwnerId = ownerId;
            pageSize = BaseIO.readShort(stream);
            pageIndex = BaseIO.readShort(stream);
            // Clamp pageSize to at least 1 so the page-count division below can never divide by
            // zero.
            if (pageSize <= 0) {
                pageSize = 1;
            }
            short start = BaseIO.readShort(stream);
            byte count = BaseIO.readByte(stream);
            // Example: total 25 with pageSize 10 gives 25/10 + 1 = 3 pages. When count times
            // pageSize covers the total, count itself is taken as the page count.
            if (count * pageSize < totalCount) {
                if (pageSize == 1 || lastPageSize != pageSize) {
                    pageCount = totalCount / pageSize + (totalCount % pageSize == 0 ? 0 : 1);
                }
            } else {
                pageCount = count;
            }
            for (int i = 0; i < count; i++) {
                String line = BaseIO.readUTF(stream);
                int index = start + i;
                // Lines are placed at their absolute index from start. Any index outside the array
                // is dropped, so a bad start cannot overflow it.
                if (index >= 0 && index < recordLines.length) {
                    recordLines[index] = line;
                }
            }
            int textHeight = 0;
            if (recordLines != null) {
                for (int i = 0; i < count; i++) {
                    int index = start + i;
                    if (index >= 0 && index < recordLines.length) {
                        textHeight += TipDialog.measureTextHeight(recordLines[index], GameScreen.viewRect[2] - 30);
                    }
                }
            }
            // scroll back to the top before resizing the content
            VerticalScrollCache.getState("battle")[6] = 0;
            VerticalScrollCache.getState("battle")[5] = 0;
            int contentW = GameScreen.viewRect[2] - 30;
            // Add 20 to the measured height as bottom padding for the scroll area.
            textHeight += 20;
            VerticalScrollCache.setRange("battle", contentW, textHeight);
        } else {
            recordLines = null;
        }
        // This runs on both branches. A failed reply clears recordLines but still shows the last
        // pageIndex.
        showPage(pageIndex);
    }

    public static void readSendResult(String stream) {
        byte result = BaseIO.readByte(stream);
        String message = BaseIO.readUTF(stream);
        // A success reply also carries the refreshed list for kind 1, which must be read before
        // the message is shown.
        if (result == 0) {
            readMailList(stream, 1, false);
        }
        TipDialog.setLoading(false);
        TipDialog.showMessage(message, 1);
    }

    public static void showFaqMenu(String[] questions, byte type) {
        // A length of zero still builds a menu holding only the back option.
        if (questions != null && questions.length >= 0) {
            faqWidth = 0;
            // Slot 0 is the back option, so question i sits at option i.
            faqOptions = new String[questions.length + 1];
            faqOptions[0] = Localizer.getText(167, "di_\u6309\u94ae\u8fd4\u56de", null);
            for (int i = 1; i < faqOptions.length; i++) {
                faqOptions[i] = questions[i - 1];
            }
            for (int i = 0; i < questions.length; i++) {
                faqWidth = BaseMath.max(faqWidth, BasePaint.getStringWidth(questions[i]));
            }
            // The menu width is the widest question plus 10, but never less than scaleX(6) plus
            // 20.
            faqWidth = BaseMath.max(faqWidth + 10, TipDialog.scaleX(6) + 20);
            int buttonHeight = TipDialog.scaleY(8);
            int[] rect = new int[4];
            rect[0] = (BaseUtil.getScreenW() - faqWidth - 40) / 2;
            int screenH = BaseUtil.getScreenH();
            int rowHeight = buttonHeight + 10;
            // Centre vertically over one row per option plus one extra row, less one button
            // height, with 22 pixels of margin.
            rect[1] = (screenH - (faqOptions.length + 1) * rowHeight - buttonHeight - 22) / 2;
            rect[2] = faqWidth + 40;
            rect[3] = rowHeight * (faqOptions.length + 1) - buttonHeight + 22;
            faqRect = rect;
            faqSelected = -1;
            faqShown = true;
            MenuBuffer.removeMenu("ChooseFAQ", true);
            MenuBuffer.addGroup("ChooseFAQ");
            // the back button sits at the bottom of the dialog
            CommandBuffer.addWithCode("ChooseFAQ" + "name0", faqWidth, TipDialog.scaleY(12));
            // The back button sits at the bottom. Question buttons are spaced one button height
            // plus 10 apart, starting 11 below the top.
            MenuBuffer.addPositionedItem("ChooseFAQ", "ChooseFAQ" + "name0", faqRect[0],
                    faqRect[1] + faqRect[3] - 10 - 1 - buttonHeight - 10);
            for (int i = 1; i <= questions.length; i++) {
                CommandBuffer.addWithCode("ChooseFAQname" + i, faqWidth, TipDialog.scaleY(12));
                MenuBuffer.addPositionedItem("ChooseFAQ", "ChooseFAQname" + i, faqRect[0],
                        faqRect[1] + 10 + 1 + i * 10 + (i - 1) * buttonHeight);
            }
            faqType = type;
        }
    }

    public static long[] getMailIds(int kind) {
        // A negative id marks the end of the list. If no slot is negative, all 3000 slots count.
        int end = 3000;
        int count;
        if (mailIds != null && mailIds[kind] != null) {
            count = 0;
            for (int i = 0; i < 3000; i++) {
                if (mailIds[kind][i] < 0L) {
                    end = i;
                    break;
                }
                // Kind 1 keeps every entry. Kind 0 drops types 17, 18 and 49. Any other kind keeps
                // nothing, so it returns an empty array.
                if (kind != 1) {
                    if (kind != 0) {
                        continue;
                    }
                    if (mailTypes[0][i] == 17 || mailTypes[0][i] == 18 || mailTypes[0][i] == 49) {
                        continue;
                    }
                }
                count++;
            }
        } else {
            end = 0;
            count = 0;
        }
        long[] result = new long[count];
        int index = 0;
        // The second pass must filter exactly like the first one, or result is sized wrongly and
        // the index overruns.
        for (int i = 0; i < end; i++) {
            if (kind != 1) {
                if (kind != 0) {
                    continue;
                }
                if (mailTypes[0][i] == 17 || mailTypes[0][i] == 18 || mailTypes[0][i] == 49) {
                    continue;
                }
            }
            result[index] = mailIds[kind][i];
            index++;
        }
        return result;
    }

    public static int countUnreadNotices() {
        int count = 0;
        if (noticeIds != null && noticeIds.length > 0) {
            for (int i = 0; i < noticeIds.length; i++) {
                // Only notice types 2 and 4 with a read flag of 0 count as unread.
                if ((noticeTypes[i] == 2 || noticeTypes[i] == 4) && noticeReadFlags[i] == 0) {
                    count++;
                }
            }
        }
        return count;
    }

    public static void requestFightResult(long id) {
        BaseIO.openDos("reqFightResult");
        BaseIO.writeLong("reqFightResult", id);
        byte[] data = BaseIO.dos2DataArray("reqFightResult");
        BaseIO.closeDos("reqFightResult");
        NetClient.send((short) 4383, data);
    }

    public static void setPendingText(String text) {
        pendingText = text;
    }

    public static void setNextState(int state) {
        nextState = state;
    }

    public static void openMail(long id, byte type) {
        GameScreen.detailOpen = true;
        currentMailId = id;
        // Type 33 is looked up in list kind 1 and every other type in kind 0. An id that is not
        // found leaves currentMailIndex as whatever indexOfMail returns.
        if (type == 33) {
            currentMailIndex = indexOfMail(1, id);
        } else {
            currentMailIndex = indexOfMail(0, id);
        }
        currentMailType = type;
        // Each type picks its view mode and layout first. Content is fetched only when nothing is
        // cached for that slot, so reopening a mail skips the network call.
        if (type == 17) {
            viewMode = modeNotice;
            layoutTextDetail(0);
            if (mailContents[0][currentMailIndex] == null) {
                TipDialog.showLoading(Localizer.getText(1683, "di_\u8054\u7f51\u8bf7\u6c42\u5185\u5bb9", null));
                requestMailContent(currentMailId);
            }
        } else if (type == 16) {
            viewMode = modeReport;
            layoutReport();
            if (reportTexts[currentMailIndex] == null) {
                TipDialog.showLoading(Localizer.getText(1684, "di_\u8054\u7f51\u8bf7\u6c42\u6218\u62a5", null));
                requestMailContent(currentMailId);
            }
        } else if (type == 18) {
            viewMode = modeAnnouncement;
            layoutTextDetail(1);
            if (mailContents[0][currentMailIndex] == null) {
                TipDialog.showLoading(Localizer.getText(1683, "di_\u8054\u7f51\u8bf7\u6c42\u5185\u5bb9", null));
                requestMailContent(currentMailId);
            }
        } else if (type == 32 || type == 33) {
            viewMode = modeLetter;
            layoutLetter();
            selectPage(0);
            // Letters keep their content in the list kind that matches their type, not always in
            // kind 0.
            int kind = currentMailType == 32 ? 0 : 1;
            if (mailContents[kind][currentMailIndex] == null) {
                TipDialog.showLoading(Localizer.getText(1683, "di_\u8054\u7f51\u8bf7\u6c42\u5185\u5bb9", null));
                requestMailContent(currentMailId);
            }
        } else if (type == 51 || type == 50 || type == 49 || type == 48) {
            viewMode = modeEvent;
            layoutEvent();
            if (mailContents[0][currentMailIndex] == null) {
                TipDialog.showLoading(Localizer.getText(1683, "di_\u8054\u7f51\u8bf7\u6c42\u5185\u5bb9", null));
                requestMailContent(currentMailId);
            }
        } else if (type == 112) {
            viewMode = modeReport;
            layoutReport();
            if (reportTexts[currentMailIndex] == null) {
                TipDialog.showLoading(Localizer.getText(1684, "di_\u8054\u7f51\u8bf7\u6c42\u6218\u62a5", null));
                requestMailContent(currentMailId);
            }
        }
        lastMailIndex = currentMailIndex;
        listLength = getMailList(0).length;
    }

    public static void setHasNewMail(boolean value) {
        hasNewMail = value;
    }

    public static void readMailList(String stream, int kind, boolean replace) {
        // Capture firstLoad before initMailArrays runs, since that call may create mailIds.
        boolean firstLoad = mailIds == null;
        boolean listExisted;
        if (mailIds != null && mailIds[kind] != null) {
            listExisted = true;
        } else {
            initMailArrays(kind);
            listExisted = false;
        }
        byte count = BaseIO.readByte(stream);
        // An empty batch only counts when replacing, since it then clears the list. For an append
        // it changes nothing, so return early.
        if (count <= 0 && !replace) {
            return;
        }
        long[] ids = new long[count];
        byte[] types = new byte[count];
        String[] senders = new String[count];
        String[] titles = new String[count];
        long[] refIds = new long[count];
        long[] times = new long[count];
        byte[] states = new byte[count];
        long todayUnreadId = -1L;
        boolean readFound = false;
        for (int i = 0; i < count; i++) {
            ids[i] = BaseIO.readLong(stream);
            types[i] = BaseIO.readByte(stream);
            refIds[i] = BaseIO.readLong(stream);
            senders[i] = BaseIO.readUTF(stream);
            titles[i] = BaseIO.readUTF(stream);
            times[i] = BaseIO.readLong(stream);
            states[i] = BaseIO.readByte(stream);
            // type 48 mails sent today: remember the unread one unless a read one came first
            if (types[i] == 48 && BaseUtil.getField(times[i], 5) == BaseUtil.getField(GameFlow.currentTime(), 5)) {
                if (states[i] == 1 && todayUnreadId < 0L) {
                    readFound = true;
                }
                if (states[i] == 0 && !readFound) {
                    todayUnreadId = ids[i];
                }
            }
        }
        mergeMailList(replace, kind, ids, types, refIds, senders, titles, times, states);
        // Play the cue and flag new mail only when a kind 0 list already existed, so the first
        // download does not count as new mail.
        if (kind == 0 && listExisted) {
            if (Device.platform().equals("j2me")) {
                AnimPlayer.play(1, 1, "choose.mav", 1);
            }
            hasNewMail = true;
        }
        // Only on the very first load, fetch the chosen mail's content at once and queue state 3.
        if (firstLoad && todayUnreadId >= 0L) {
            requestMailContent(todayUnreadId);
            setNextState(3);
        }
        int previousUnread = unreadCount;
        unreadCount = countMailsWithState(0);
        // Flag new mail only when the unread count went up compared with before this batch.
        if (countMailsWithState(0) > previousUnread) {
            setHasNewMail(true);
        }
    }

    public static void mergeMailList(boolean replace, int kind, long[] ids, byte[] types, long[] refIds,
            String[] senders, String[] titles, long[] times, byte[] states) {
        // Snapshot every per-mail array first; initMailArrays(kind) replaces them, and these
        // locals are the only way to copy old content back. The report arrays are shared, not per
        // kind, so they are captured whatever the kind.
        long[] oldIds = mailIds[kind];
        byte[] oldTypes = mailTypes[kind];
        long[] oldRefIds = mailRefIds[kind];
        String[] oldSenders = mailSenders[kind];
        String[] oldTitles = mailTitles[kind];
        String[] oldContents = mailContents[kind];
        long[] oldTimes = mailTimes[kind];
        byte[] oldStates = mailStates[kind];
        byte[] oldReportFlags = reportFlags;
        String[] oldReportTexts = reportTexts;
        String[] oldReportTitles = reportTitles;
        String[][] oldReportNameLists = reportNameLists;
        String[][] oldReportValueLists = reportValueLists;
        int[] oldReportCounts = reportCounts;
        short[][][] oldReportStats = reportStats;
        int[] oldReportExtraCounts = reportExtraCounts;
        short[][][] oldReportUnitStats = reportUnitStats;
        short[][][] oldReportSkillStats = reportSkillStats;
        String[] oldReportSummaries = reportSummaries;
        String[][] oldReportDetailLists = reportDetailLists;
        String[] oldReportNotes = reportNotes;
        initMailArrays(kind);
        int length = ids.length;
        // The list holds at most 3000 slots, so any entries past that are dropped.
        if (length > 3000) {
            length = 3000;
        }
        int oldIndex = 0;
        for (int i = 0; i < length; i++) {
            mailIds[kind][i] = ids[i];
            mailTypes[kind][i] = types[i];
            mailRefIds[kind][i] = refIds[i];
            mailSenders[kind][i] = senders[i];
            mailTitles[kind][i] = titles[i];
            mailTimes[kind][i] = times[i];
            mailStates[kind][i] = states[i];
            // keep already downloaded content of mails that were in the old list
            int j = 0;
            // Entries are matched by id, so content already fetched for a mail survives a refresh.
            // Each new entry scans the whole old list, so the cost is new count times old length.
            while (j < oldIds.length) {
                if (mailIds[kind][i] != oldIds[j]) {
                    j++;
                    continue;
                }
                mailRefIds[kind][i] = oldRefIds[j];
                mailContents[kind][i] = oldContents[j];
                if (kind == 0) {
                    // Report data exists only for kind 0, so it is carried across only there.
                    reportFlags[i] = oldReportFlags[j];
                    reportTexts[i] = oldReportTexts[j];
                    reportTitles[i] = oldReportTitles[j];
                    reportNameLists[i] = oldReportNameLists[j];
                    reportValueLists[i] = oldReportValueLists[j];
                    reportCounts[i] = oldReportCounts[j];
                    reportStats[i] = oldReportStats[j];
                    reportExtraCounts[i] = oldReportExtraCounts[j];
                    reportUnitStats[i] = oldReportUnitStats[j];
                    reportSkillStats[i] = oldReportSkillStats[j];
                    reportSummaries[i] = oldReportSummaries[j];
                    reportDetailLists[i] = oldReportDetailLists[j];
                    reportNotes[i] = oldReportNotes[j];
                }
                break;
            }
        }
        // When appending, the old list fills every slot after the new entries up to 3000. It
        // starts at old index 0, so an old mail that also came in the new batch appears twice.
        if (!replace) {
            // append the old entries after the new ones
            for (; length < 3000; length++) {
                mailIds[kind][length] = oldIds[oldIndex];
                mailTypes[kind][length] = oldTypes[oldIndex];
                mailRefIds[kind][length] = oldRefIds[oldIndex];
                mailSenders[kind][length] = oldSenders[oldIndex];
                mailTitles[kind][length] = oldTitles[oldIndex];
                mailContents[kind][length] = oldContents[oldIndex];
                mailTimes[kind][length] = oldTimes[oldIndex];
                mailStates[kind][length] = oldStates[oldIndex];
                if (kind == 0) {
                    reportFlags[length] = oldReportFlags[oldIndex];
                    reportTexts[length] = oldReportTexts[oldIndex];
                    reportTitles[length] = oldReportTitles[oldIndex];
                    reportNameLists[length] = oldReportNameLists[oldIndex];
                    reportValueLists[length] = oldReportValueLists[oldIndex];
                    reportCounts[length] = oldReportCounts[oldIndex];
                    reportStats[length] = oldReportStats[oldIndex];
                    reportExtraCounts[length] = oldReportExtraCounts[oldIndex];
                    reportUnitStats[length] = oldReportUnitStats[oldIndex];
                    reportSkillStats[length] = oldReportSkillStats[oldIndex];
                    reportSummaries[length] = oldReportSummaries[oldIndex];
                    reportDetailLists[length] = oldReportDetailLists[oldIndex];
                    reportNotes[length] = oldReportNotes[oldIndex];
                }
                oldIndex++;
            }
        }
    }

    public static void layoutTextDetail(int kind) {
        detailKind = (byte) kind;
        contentWidth = GameScreen.viewRect[2] - 10;
        // The text area height is the view height less the title height and fixed margins of 15
        // and 6.
        contentHeight = GameScreen.viewRect[5] - 15 - titleHeight - 6;
        int buttonWidth = TipDialog.scaleX(40);
        int buttonHeight = TipDialog.scaleY(40);
        short[] left = new short[4];
        left[0] = GameScreen.viewRect[0];
        left[1] = (short) GameScreen.buttonTop;
        short width = left[2] = (short) buttonWidth;
        short height = left[3] = (short) buttonHeight;
        leftButtonRect = left;
        short[] right = new short[4];
        right[0] = (short) (GameScreen.viewRect[0] + GameScreen.viewRect[2] - buttonWidth);
        right[1] = (short) GameScreen.buttonTop;
        right[2] = width;
        right[3] = height;
        rightButtonRect = right;
        VerticalScrollCache.removeEntry("battle");
        short[] bounds = new short[4];
        bounds[0] = (short) (GameScreen.viewRect[0] + 5);
        bounds[1] = (short) (GameScreen.viewRect[4] + 10 + (titleHeight + 6));
        bounds[2] = (short) (GameScreen.viewRect[2] - 30);
        bounds[3] = (short) (contentHeight - 10);
        VerticalScrollCache.addEntry("battle", bounds);
        // Set the scroll content size only when the content is already cached. Otherwise the view
        // keeps its reset size until the content arrives.
        if (mailContents[0][currentMailIndex] != null) {
            int textHeight = TipDialog.measureTextHeight(mailContents[0][currentMailIndex], GameScreen.viewRect[2] - 10);
            VerticalScrollCache.setRange("battle", GameScreen.viewRect[2] - 10, textHeight);
        }
        detailState = 1;
    }

    public static void readMailStateResult(String stream) {
        byte result = BaseIO.readByte(stream);
        byte listType = BaseIO.readByte(stream);
        int kind;
        // List types 0 and 7 map to kind 1. Every other type maps to kind 0.
        if (listType != 0 && listType != 7) {
            kind = 0;
        } else {
            kind = 1;
        }
        // Flag 1 carries only ids to mark read, and ids not in the list are skipped. Anything else
        // carries a full list that replaces the current one.
        if (BaseIO.readByte(stream) == 1) {
            int count = BaseIO.readInt(stream);
            for (int i = 0; i < count; i++) {
                int index = indexOfMail(kind, BaseIO.readLong(stream));
                if (index >= 0) {
                    mailStates[kind][index] = 1;
                }
            }
        } else {
            readMailList(stream, kind, true);
        }
        TipDialog.setLoading(false);
        // Save the selection before the list is rebuilt and restore it after, so the cursor stays
        // where it was.
        int selection = getSelection();
        rebuildList();
        setSelection(selection);
        if (result == 1) {
            TipDialog.showTip(Localizer.getText(558, "di_\u63d0\u793a\u64cd\u4f5c\u5931\u8d25", null));
        }
    }

    public static int countMailsWithState(int state) {
        int count = 0;
        if (mailIds != null && mailIds[0] != null) {
            for (int i = 0; i < mailIds[0].length; i++) {
                if (mailIds[0][i] >= 0L && mailStates[0][i] == state) {
                    count++;
                }
            }
        }
        return count;
    }

    public static void requestMailContent(long id) {
        BaseIO.openDos("reqCheckMsg");
        BaseIO.writeLong("reqCheckMsg", id);
        byte[] data = BaseIO.dos2DataArray("reqCheckMsg");
        BaseIO.closeDos("reqCheckMsg");
        NetClient.send((short) 4372, data);
        // Clear the flag when sending, so isCheckReceived reports false until the reply comes in.
        checkReceived = false;
    }

    public static boolean isCheckReceived() {
        return checkReceived;
    }
}
