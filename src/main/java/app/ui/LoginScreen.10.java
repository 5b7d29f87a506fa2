package app.ui;

import app.AppConfig;
import app.data.GameSettings;
import app.data.Localizer;
import app.net.PassportSender;
import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseUtil;
import scriptAPI.extAPI.ExtAPI;
import app.store.MenuBuffer;
import app.store.ScrollList;

public class LoginScreen {
   public static String userName;
   public static String password;
   public static String nickName;
   public static boolean rememberPassword;
   public static String pendingMessage;
   public static boolean registerOpen;
   public static byte loginMode;
   public static byte loginStep;
   public static String registeredAccount;
   public static String registeredPassword;
   public static byte statusNew;
   public static byte[] categoryFlags;
   public static String[][] gameIds;
   public static String[][] gameTags;
   public static byte stage;
   public static String[] categoryNames;
   public static final int fontHeight = BasePaint.getFontHeight();
   public static int frameCounter;
   public static byte[][] gameStatuses;
   public static String serviceTag;
   public static String[][] gameNames;
   public static final String[] optionLabels;
   public static int[] selectedOptions;
   public static final short[] menuTextIds;
   public static int[][] gameSizes;
   public static String[][] gameEntryPaths;
   public static String activationCode;
   public static int listState;
   public static boolean bindPrompted;
   public static byte registerStep;
   public static String[] savedCredentials;
   public static final String[][] optionValues;
   public static int[][] gameOrders;
   public static byte gameSetMode;
   public static boolean autoContinue;
   public static byte statusSaved;
   public static int[][] gameVersions;
   public static int scrollOffset;
   public static String pendingUrl;
   public static byte statusInvalid;
   public static int trailingNumber;
   public static byte statusLocked;
   public static byte[][] gameKinds;
   public static String[][][] gameResourcePaths;
   public static String[][] gameIcons;
   public static String[] categoryIds;
   public static int tickCount;
   public static int optionCount;
   public static int optionIndex;
   public static String[][] gameDescriptions;

   public static void requestAreaType(String typeId) {
      PassportSender.enqueue(9, "common/area/type.action?session=" + PassportSender.getSessionToken() + "&channelId=" + AppConfig.getAppId() + "&gameKey=" + AppConfig.getChannelId() + "&typeId=" + typeId + "&target=11,12,13,14,15,16,17,18,19,20,21,91");
   }

   public static void tryOpenLogin(String arg) {
      // The activate request is sent on any platform form other than 3. On form 3 it is sent only
      // when the mother channel is "gamebox".
      if (BaseExt.getCurPatForm() != 3 || PlatformInfo.getMotherChannelId().equals("gamebox")) {
         sendActivateRequest();
      }

   }

   public static void clearPendingUrl(String arg) {
      pendingUrl = null;
   }

   public static void setBaseUrl(String url) {
      if (url.startsWith("http")) {
         AppConfig.backupHost = url.endsWith("/") ? url : url + "/";
         validateChannel();
      }

   }

   public static void setNickName(String name) {
      nickName = name;
   }

   public static void setRegisterOpen(boolean open) {
      registerOpen = open;
   }

   /**
    * A reply starting with "-" is a failure. When a backtick-separated message is present it wins
    * over the code checks for -1, -8 and -9. On success the fields are session token, account, and
    * an optional password. Without the password field, the locally saved password in
    * savedCredentials[1] is shown instead.
    */
   public static void handleRegisterResponse(String response) {
      if (response.startsWith("-")) {
         String[] parts = ExtAPI.split(response, "`");
         String message = "";
         if (parts != null && parts.length >= 2) {
            message = parts[1];
            BaseUtil.println(message);
            TipDialog.showWarning(message);
         } else if (response.startsWith("-1")) {
            BaseUtil.println("注册失败，用户名已存在。");
            message = Localizer.getText(1490, "di_提示注败名在", null);
            TipDialog.showWarning(message);
         } else if (response.startsWith("-8")) {
            BaseUtil.println("注册失败，注册已关闭。");
            message = Localizer.getText(1521, "di_提示注册关闭", null);
            TipDialog.showWarning(message);
         } else if (response.startsWith("-9")) {
            BaseUtil.println("注册失败，其它错误。");
            message = Localizer.getText(1522, "di_提示注败它错", null);
            TipDialog.showWarning(message);
         }
      } else {
         // For these two channel ids, a successful registration also switches the channel to the
         // second entry of channelNames.
         if (PlatformInfo.getChannelId().equals("UCZBIOS") || PlatformInfo.getChannelId().equals("UCDWSGIOS")) {
            ChannelList.setChannel(ChannelList.channelNames[1]);
         }

         BaseUtil.println("注册成功");
         String[] parts = ExtAPI.split(response, "`");
         PassportSender.setSessionToken(parts[0]);
         registeredAccount = parts[1];
         if (parts.length >= 3) {
            registeredPassword = parts[2];
         } else {
            registeredPassword = savedCredentials[1];
         }

         String text = Localizer.getText(1447, "di_注册成功", null);
         text = text + "\n" + Localizer.getText(1366, "di_账号", null) + ":" + registeredAccount + "\n" + Localizer.getText(1367, "di_密码", null) + ":" + registeredPassword;
         showRegisterResult(text);
         TipDialog.setVisible(false);
      }

   }

   /**
    * Both branches read "1" in the first field as success. With login mode 1 the result is shown
    * as a message and the next state becomes 6. Otherwise enterSession takes over. When a second
    * field is present, it is the server's text, unless local texts are enabled.
    */
   public static void handleTransferResponse(String response) {
      if (ScriptManager.getLoginMode() == 1) {
         String[] parts = ExtAPI.split(response, "`");
         if (parts == null || parts.length <= 0) {
            TipDialog.showWarning(Localizer.getText(2197, "di_转服请求失败", null));
            return;
         }

         if (parts.length == 1) {
            if (parts[0].equals("1")) {
               TipDialog.showMessage(Localizer.getText(1531, "di_提示转服成功", null), 0);
               TipDialog.setVisible(false);
               FeatureFlags.nextState = 6;
            } else {
               TipDialog.showWarning(Localizer.getText(1530, "di_提示转服失败", null));
            }
         } else {
            String serverText = parts[1].trim();
            if (parts[0].equals("1")) {
               String text = FeatureFlags.useLocalTexts() ? Localizer.getText(2802, "di_转服成功", null) : serverText;
               String loginHint = Localizer.getText(1452, "di_直接登录", null);
               text = text + "\n" + loginHint;
               TipDialog.showMessage(text, 0);
               TipDialog.setVisible(false);
               FeatureFlags.nextState = 6;
            } else {
               TipDialog.showWarning(FeatureFlags.useLocalTexts() ? Localizer.getText(1530, "di_提示转服失败", null) : serverText);
            }
         }
      } else {
         String[] parts = ExtAPI.split(response, "`");
         if (parts == null || parts.length <= 0) {
            TipDialog.showWarning(Localizer.getText(2197, "di_转服请求失败", null));
            return;
         }

         if (parts.length == 1) {
            if (parts[0].equals("1")) {
               enterSession(Localizer.getText(1531, "di_提示转服成功", null));
            } else {
               TipDialog.showWarning(Localizer.getText(1530, "di_提示转服失败", null));
            }
         } else {
            String serverText = parts[1].trim();
            if (parts[0].equals("1")) {
               if (FeatureFlags.useLocalTexts()) {
                  serverText = Localizer.getText(1531, "di_提示转服成功", null);
                  enterSession(serverText);
               } else {
                  serverText = serverText + "\n" + Localizer.getText(1452, "di_直接登录", null);
                  enterSession(serverText);
               }
            } else {
               TipDialog.showWarning(serverText);
            }
         }
      }

   }

   /**
    * Stages 0 to 4 each select a screen. Any other stage value does nothing.
    */
   public static void startByStage() {
      if (stage == 0) {
         drawChallengeList();
      } else if (stage == 1) {
         drawCharacterList();
      } else if (stage == 2) {
         ArmyScreen2.drawIllustration((String)null, (short)3540);
      } else if (stage == 3 || stage == 4) {
         TipDialog.drawTip();
      }

   }

   /**
    * "-1" means no sync. Otherwise the second backtick field, if present, becomes the login
    * ticket, and pending actions run only when autoContinue is set.
    */
   public static void handleSyncResponse(String response) {
      if (!response.equals("-1")) {
         String[] parts = ExtAPI.split(response, "`");
         if (parts.length >= 2) {
            PassportSender.setLoginTicket(parts[1]);
         }

         if (autoContinue) {
            dispatchPending();
         }
      }

   }

   /**
    * The record is read from the "reg" stream, which is closed at the end whatever the status byte
    * is. A status that matches none of the branches shows nothing.
    */
   public static void handleLoginRecord(byte[] data) {
      BaseIO.openDis(data, "reg");
      byte status = BaseIO.readByte("reg");
      if (status == statusSaved) {
         showListByIndex(2);
         loadRewardData("reg");
         String[] credentials = savedCredentials;
         String name = userName = credentials[0];
         String pass = password = credentials[1];
         // The password is stored as empty unless rememberPassword is set, though the name is
         // always stored.
         GameSettings.saveAccount(name, !rememberPassword ? "" : pass, "", rememberPassword);
      } else if (status == statusNew) {
         showListByIndex(11);
      } else if (status == statusInvalid) {
         showListByIndex(3);
      } else if (status == 4) {
         showListByIndex(11);
      } else if (status == statusLocked) {
         showListByIndex(6);
      }

      BaseIO.closeDis("reg");
   }

   public static void checkFlagOne(String flag) {
      flag.equals("1");
   }

   public static void drawGameList() {
      DialogUi.drawTitle((short)8320);
      MenuBuffer.drawMenu("gameset", gameSetMode == 1, true);
      short[] bounds = ScrollList.getItemBounds("gameset");
      short left = bounds[0];
      short top = bounds[1];
      short width = bounds[2];
      short height = bounds[3];
      // The scroll bar sits just right of the list, inset 5 pixels top and bottom. When it is not
      // shown, the rows take its 20 pixels of width.
      boolean scrollBarShown = ScrollList.drawScrollBar("gameset", left + width, top + 5, height - 10);
      short scroll = bounds[4];
      width += scrollBarShown ? 0 : 20;
      int[] clip = BasePaint.getClip();
      BasePaint.setClip(left, top, width, height);

      for(int index = 0; index < ScrollList.getItemCount("gameset"); ++index) {
         int offset = ScrollList.getItemOffset("gameset", index);
         // Rows are 30 pixels high. A row is drawn only if some part of it lies inside the
         // scrolled viewport.
         if (offset + 30 - scroll > 0 && offset - scroll <= height) {
            boolean selected;
            if (ScrollList.getSelected("gameset") == index) {
               selected = true;
            } else {
               selected = false;
            }

            int rowY = top + offset;
            TipDialog.drawFramedBox(5, left, rowY - scroll, width, 30);
            int textY = top - scroll + offset;
            // Text is centred vertically in the 30-pixel row. Example: with a font height of 20 it
            // is drawn 5 pixels below the row top.
            TipDialog.drawColoredString(optionLabels[index], left + 5, textY + (30 - fontHeight) / 2, 0, selected ? 8321219 : DialogUi.textColors[2]);
            // selectedOptions[index] must stay a valid index into optionValues[index].
            String valueText = "[" + optionValues[index][selectedOptions[index]] + "]";
            TipDialog.drawColoredString(valueText, left + width - BasePaint.getStringWidth(valueText) - 10, textY + (30 - fontHeight) / 2, 0, selected ? 16383799 : DialogUi.textColors[2]);
            if (selected) {
               // The selection frame reaches 2 to 3 pixels past the row on each side, so it is 36
               // pixels high and 4 pixels wider.
               TipDialog.drawFramedBox(3, left - 2, rowY - 3 - scroll, width + 4, 36);
            }
         }
      }

      // The clip in place before the list was drawn is restored, so later drawing is not limited
      // to the list area.
      BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
   }

   /**
    * The codes -1, -2 and -3 are passed to fillPartitionStatus as they stand, and no list data is
    * touched. Any other reply is parsed as newline-separated entries that use the same 12-field
    * layout as the login reply.
    */
   public static void parseGameList(String response) {
      if (response.equals("-1")) {
         fillPartitionStatus(-1);
      } else if (response.equals("-2")) {
         fillPartitionStatus(-2);
      } else if (response.equals("-3")) {
         fillPartitionStatus(-3);
      } else {
         fillPartitionStatus(0);
         String[] lines = ExtAPI.split(response, "\n");
         int count;
         if (lines != null) {
            count = lines.length;
         } else {
            count = 0;
         }

         String[] entryCategories = new String[count];
         String[] entryIds = new String[count];
         String[] entryTags = new String[count];
         String[] entryNames = new String[count];
         String[] entryDescriptions = new String[count];
         String[] entryPaths = new String[count];
         int[] entryVersions = new int[count];
         int[] entrySizes = new int[count];
         int[] entryOrders = new int[count];
         byte[] entryStatuses = new byte[count];
         String[] entryIcons = new String[count];
         byte[] entryKinds = new byte[count];
         // The counts are sized from the current categoryIds, so this relies on a login reply
         // having set up the categories first.
         int[] categoryCounts = new int[categoryIds.length];

         for(int i = 0; i < count; ++i) {
            String[] fields = ExtAPI.split(lines[i], "`");
            entryCategories[i] = fields[0];
            entryIds[i] = fields[1];

            // entries of an unknown category are counted under the third category
            int category = 0;
            while(true) {
               if (category >= categoryIds.length) {
                  category = 2;
                  break;
               }

               if (categoryIds[category].equals(entryCategories[i])) {
                  break;
               }

               ++category;
            }

            categoryCounts[category]++;
            entryNames[i] = fields[2];
            entryDescriptions[i] = fields[3];
            entryPaths[i] = fields[4];
            entryVersions[i] = BaseUtil.intValue(fields[5]);
            entrySizes[i] = BaseUtil.intValue(fields[6]);
            entryStatuses[i] = (byte)BaseUtil.intValue(fields[7]);
            entryIcons[i] = fields[8];
            entryKinds[i] = (byte)BaseUtil.intValue(fields[9]);
            entryOrders[i] = BaseUtil.intValue(fields[10]);
            entryTags[i] = fields[11];
         }

         String gameRoot = "/game/" + AppConfig.getAppId();

         for(int category = 0; category < categoryIds.length; ++category) {
            int slot = 0;

            for(int i = 0; i < count; ++i) {
               if (entryCategories[i].equals(categoryIds[category])) {
                  // A category's arrays are created only when missing or empty. Arrays that
                  // already exist are overwritten in place from slot 0, so their existing length
                  // sets how many entries fit.
                  if (gameIds[category] == null || gameIds[category].length <= 0) {
                     gameIds[category] = new String[categoryCounts[category]];
                     gameTags[category] = new String[categoryCounts[category]];
                     gameNames[category] = new String[categoryCounts[category]];
                     gameDescriptions[category] = new String[categoryCounts[category]];
                     gameKinds[category] = new byte[categoryCounts[category]];
                     gameSizes[category] = new int[categoryCounts[category]];
                     gameOrders[category] = new int[categoryCounts[category]];
                     gameIcons[category] = new String[categoryCounts[category]];
                     gameStatuses[category] = new byte[categoryCounts[category]];
                     gameEntryPaths[category] = new String[categoryCounts[category]];
                     gameResourcePaths[category] = new String[categoryCounts[category]][];
                     gameVersions[category] = new int[categoryCounts[category]];
                  }

                  gameIds[category][slot] = entryIds[i];
                  gameNames[category][slot] = entryNames[i];
                  gameDescriptions[category][slot] = entryDescriptions[i];
                  gameKinds[category][slot] = entryKinds[i];
                  gameSizes[category][slot] = entrySizes[i];
                  gameOrders[category][slot] = entryOrders[i];
                  gameIcons[category][slot] = entryIcons[i];
                  gameStatuses[category][slot] = entryStatuses[i];
                  String[] paths = ExtAPI.split(entryPaths[i], "Y");
                  gameEntryPaths[category][slot] = paths[0];
                  if (paths.length > 1) {
                     gameResourcePaths[category][slot] = new String[paths.length - 1];

                     for(int p = 0; p < paths.length - 1; ++p) {
                        gameResourcePaths[category][slot][p] = paths[p + 1];
                     }
                  } else {
                     gameResourcePaths[category][slot] = new String[]{gameRoot + "/res/", gameRoot + "/other/"};
                  }

                  gameVersions[category][slot] = entryVersions[i];
                  gameTags[category][slot] = entryTags[i];
                  ++slot;
               }
            }
         }

         startPartitionLoad();
      }

   }

   /**
    * A reply whose first backtick field starts with "-" and parses below zero is a failure. The
    * server's text in the second field is shown when present, otherwise a local fallback. Anything
    * else is read as a success block of newline-separated lines.
    */
   public static void handleLoginResponse(String response) {
      String[] head = ExtAPI.split(response, "`");
      if (head[0].startsWith("-") && BaseUtil.intValue(head[0]) < 0) {
         String message = "";
         if (head.length < 2) {
            message = Localizer.getText(1527, "di_提示登陆失败", null);
         } else {
            message = head[1];
         }

         TipDialog.showWarning(message);
      } else {
         TipDialog.setVisible(false);
         // Success layout: line 0 is the account record, line 1 the category list, lines 2 through
         // length-2 the game entries, and the last line an optional number. Example: 6 lines give
         // 3 entries, lines 2, 3 and 4.
         String[] lines = ExtAPI.split(response, "\n", false);
         String[] account = ExtAPI.split(lines[0], "`");
         PassportSender.setSessionToken(account[0]);
         PassportSender.setPassportTicket(account[1]);
         String boundId = account[2];
         // This all-zero id is treated the same as an empty bound id. With setting 13 at 0, that
         // brings up the unbound prompt and sets bindPrompted.
         if (boundId.equals("00000000000")) {
            boundId = "";
         }

         GameSettings.setSessionId(boundId);
         if (boundId.equals("") && ScriptManager.getSetting(13) == 0) {
            TipDialog.setVisible(true);
            bindPrompted = true;
            TipDialog.showMessage(Localizer.getText(1523, "di_提示未绑定", null), 0);
         }

         // The second-last account field is a message to show, used only when the record has more
         // than four fields and the field is not empty.
         if (!account[account.length - 2].equals("") && account.length > 4) {
            TipDialog.setVisible(true);
            TipDialog.showMessage(account[account.length - 2], 1);
         }

         BaseUtil.intValue(account[account.length - 1]);
         String[] categoryParts = new String[0];
         if (!lines[1].equals("")) {
            categoryParts = ExtAPI.split(lines[1], "`", false);
         }

         // Categories 0..2 are always the fixed "1", "2" and "3" with flag 0. Server categories
         // follow from index 3 as "id:name" pairs with flag -100, so the total is the server count
         // plus 3.
         String[] fixedNames = new String[]{"最近", "推荐", "全部"};
         int categoryTotal;
         if (categoryParts != null) {
            categoryTotal = categoryParts.length + 3;
            categoryIds = new String[categoryTotal];
            categoryNames = new String[categoryTotal];
            categoryFlags = new byte[categoryTotal];

            for(int i = 0; i < categoryTotal; ++i) {
               if (i < 3) {
                  categoryIds[i] = "" + (i + 1);
                  categoryNames[i] = fixedNames[i];
                  categoryFlags[i] = 0;
               } else {
                  String[] pair = ExtAPI.split(categoryParts[i - 3], ":");
                  categoryIds[i] = pair[0];
                  categoryNames[i] = pair[1];
                  categoryFlags[i] = -100;
               }
            }
         } else {
            categoryTotal = 3;
         }

         String[] entries;
         // With special attribute 1 the entries are filtered. The first pass counts matches so the
         // second pass can fill an array of exactly that size. Both passes must use the same test
         // and range.
         if (PlatformInfo.getSpecialAttr() == 1) {
            // only entries marked "体验" are kept
            int trialCount = 0;

            for(int i = 0; i < lines.length - 3; ++i) {
               if (lines[i + 2].indexOf("体验") >= 0) {
                  ++trialCount;
               }
            }

            entries = new String[trialCount];
            int slot = 0;

            for(int i = 0; i < lines.length - 3; ++i) {
               int line = i + 2;
               if (lines[line].indexOf("体验") >= 0) {
                  entries[slot] = lines[line];
                  ++slot;
               }
            }
         } else {
            // The first two lines and the trailing line are not entries. That is why the count is
            // length minus 3.
            int entryCount = lines.length - 3;
            entries = new String[entryCount];

            for(int i = 0; i < entryCount; ++i) {
               entries[i] = lines[i + 2];
            }
         }

         int count = entries.length;
         String[] entryCategories = new String[count];
         String[] entryIds = new String[count];
         String[] entryTags = new String[count];
         String[] entryNames = new String[count];
         String[] entryDescriptions = new String[count];
         String[] entryPaths = new String[count];
         int[] entryVersions = new int[count];
         int[] entrySizes = new int[count];
         int[] entryOrders = new int[count];
         byte[] entryStatuses = new byte[count];
         String[] entryIcons = new String[count];
         byte[] entryKinds = new byte[count];
         int[] categoryCounts = new int[categoryTotal];

         for(int i = 0; i < count; ++i) {
            // Each entry needs at least 12 backtick fields, in this order: category, id, name,
            // description, paths, version, size, status, icon, kind, order, tag.
            String[] fields = ExtAPI.split(entries[i], "`");
            entryCategories[i] = fields[0];
            entryIds[i] = fields[1];

            // entries of an unknown category are counted under the third category
            int category = 0;
            while(true) {
               if (category >= categoryIds.length) {
                  category = 2;
                  break;
               }

               if (categoryIds[category].equals(entryCategories[i])) {
                  break;
               }

               ++category;
            }

            categoryCounts[category]++;
            entryNames[i] = fields[2];
            entryDescriptions[i] = fields[3];
            entryPaths[i] = fields[4];
            entryVersions[i] = BaseUtil.intValue(fields[5]);
            entrySizes[i] = BaseUtil.intValue(fields[6]);
            entryStatuses[i] = (byte)BaseUtil.intValue(fields[7]);
            entryIcons[i] = fields[8];
            entryKinds[i] = (byte)BaseUtil.intValue(fields[9]);
            entryOrders[i] = BaseUtil.intValue(fields[10]);
            entryTags[i] = fields[11];
         }

         // All per-category tables are rebuilt here. Every one of them is indexed [category][slot]
         // and must keep the same shape as the others.
         gameIds = new String[categoryTotal][];
         gameTags = new String[categoryTotal][];
         gameNames = new String[categoryTotal][];
         gameDescriptions = new String[categoryTotal][];
         gameKinds = new byte[categoryTotal][];
         gameSizes = new int[categoryTotal][];
         gameOrders = new int[categoryTotal][];
         gameIcons = new String[categoryTotal][];
         gameStatuses = new byte[categoryTotal][];
         gameEntryPaths = new String[categoryTotal][];
         gameResourcePaths = new String[categoryTotal][][];
         gameVersions = new int[categoryTotal][];
         String gameRoot = "/game/" + AppConfig.getAppId();

         for(int category = 0; category < categoryTotal; ++category) {
            gameIds[category] = new String[categoryCounts[category]];
            gameTags[category] = new String[categoryCounts[category]];
            gameNames[category] = new String[categoryCounts[category]];
            gameDescriptions[category] = new String[categoryCounts[category]];
            gameKinds[category] = new byte[categoryCounts[category]];
            gameSizes[category] = new int[categoryCounts[category]];
            gameOrders[category] = new int[categoryCounts[category]];
            gameIcons[category] = new String[categoryCounts[category]];
            gameStatuses[category] = new byte[categoryCounts[category]];
            gameEntryPaths[category] = new String[categoryCounts[category]];
            gameResourcePaths[category] = new String[categoryCounts[category]][];
            gameVersions[category] = new int[categoryCounts[category]];
            int slot = 0;

            for(int i = 0; i < count; ++i) {
               if (entryCategories[i].equals(categoryIds[category])) {
                  gameIds[category][slot] = entryIds[i];
                  gameNames[category][slot] = entryNames[i];
                  gameDescriptions[category][slot] = entryDescriptions[i];
                  gameKinds[category][slot] = entryKinds[i];
                  gameSizes[category][slot] = entrySizes[i];
                  gameOrders[category][slot] = entryOrders[i];
                  gameIcons[category][slot] = entryIcons[i];
                  gameStatuses[category][slot] = entryStatuses[i];
                  // The paths field is split on "Y". The first part is the entry path, and any
                  // further parts are the resource paths. Example: "aYbYc" gives entry "a" and
                  // resources {"b","c"}. A field with no "Y" falls back to the app's /res/ and
                  // /other/ folders.
                  String[] paths = ExtAPI.split(entryPaths[i], "Y");
                  gameEntryPaths[category][slot] = paths[0];
                  if (paths.length > 1) {
                     gameResourcePaths[category][slot] = new String[paths.length - 1];

                     for(int p = 0; p < paths.length - 1; ++p) {
                        gameResourcePaths[category][slot][p] = paths[p + 1];
                     }
                  } else {
                     gameResourcePaths[category][slot] = new String[]{gameRoot + "/res/", gameRoot + "/other/"};
                  }

                  gameVersions[category][slot] = entryVersions[i];
                  gameTags[category][slot] = entryTags[i];
                  ++slot;
               }
            }
         }

         // The trailing number is taken only when the last line is non-empty and all digits.
         // Otherwise the previous trailingNumber is kept.
         String lastLine = lines[lines.length - 1];
         if (lastLine != null && !lastLine.equals("") && BaseUtil.isDigital(lastLine)) {
            trailingNumber = BaseUtil.intValue(lastLine);
         }

         finishAction(0);
         validateSession(PassportSender.getSessionToken());
      }

   }

}
