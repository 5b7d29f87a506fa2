/*
 * Runs a server-backed share promotion as a small state machine kept in static fields. Calling
 * showStage with 0 or 1 records the stage, sends it to the server and shows a loading notice.
 * loadData parses the reply, stores the status text and claim counts, then calls showStage(2) to
 * build the scrollable dialog and its commands. Once the state is past loading, drawBackground
 * paints the dialog with a header image and handleShare polls it, starting a publish or invite
 * call chosen by shareMode.
 */
package app.charge;

import app.ui.DialogUi;
import app.ui.MapView;
import app.ui.TipDialog;
import app.ui.FiefScene;
import app.GameFlow;
import app.net.PacketBuffer;
import app.data.Localizer;
import app.store.CommandBuffer;
import app.store.MenuBuffer;
import app.store.VerticalScrollCache;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.extAPI.FacebookAndroidAPI;

public class AndroidFacebookPromo {
   /**
    * Values 0 and 1 mean data is still loading; any other value lets drawBackground and
    * handleShare work on the dialog.
    */
   public static int state;
   /**
    * A value of 0 selects publishStory and the first header image; any other value, including the
    * default -1, selects inviteFriends and the second image.
    */
   public static int shareMode = -1;
   public static String statusText = "test";
   public static int claimed;
   public static int total;

   public static void showStage(int mode) {
      state = mode;
      // stages 0 and 1 request the data from the server, stage 2 shows the dialog
      if(mode == 0 || mode == 1) {
         sendStage(mode);
         TipDialog.showNotice(Localizer.getText(2740, "di_提示信息加载中", (String[][])null));
      } else if(mode == 2) {
         // With claimed 3 and total 5, the two placeholders become 3 and 2, the second being the
         // remaining count.
         String msg = statusText + "\n" + Localizer.getText(2739, "re_提示领取次数", new String[][]{{"次数1", "" + claimed}, {"次数2", "" + (total - claimed)}});
         DialogUi.showIlluDialog(msg, (short)-1, "", mode);
         DialogUi.dialogWidth = (short)(TipDialog.dialogWidth - 10);
         DialogUi.dialogHeight = (short)(TipDialog.bottomLimit - 15 - DialogUi.margin);
         // Text is wrapped 20 narrower than the viewport and given one extra font line to set the
         // scroll range, e.g. a wrap width of 210 when TipDialog.dialogWidth is 240.
         int contentHeight = TipDialog.measureWrappedHeight(msg, DialogUi.dialogWidth - 20) + DialogUi.fontHeight;
         VerticalScrollCache.removeEntry("illu");
         VerticalScrollCache.addEntry("illu", new short[]{(short)(TipDialog.dialogX + 5), (short)(TipDialog.cmdY + 5), DialogUi.dialogWidth, DialogUi.dialogHeight});
         VerticalScrollCache.setRange("illu", DialogUi.dialogWidth, contentHeight);
         MenuBuffer.removeMenu("illu", true);
         if(mode == 2) {
            CommandBuffer.add("illusure", 6, 2570, 2570, "", DialogUi.panelX);
         }

         CommandBuffer.add("illureturn", 6, 2547, 2547, "", DialogUi.panelY);
         // Both buttons are positioned only when addGroup returns 0.
         if(MenuBuffer.addGroup("illu") == 0) {
            if(mode == 2) {
               MenuBuffer.addPositionedItem("illu", "illusure", TipDialog.dialogX + 10, TipDialog.dialogY + TipDialog.dialogHeight - DialogUi.margin);
            }

            MenuBuffer.addPositionedItem("illu", "illureturn", TipDialog.dialogX + DialogUi.dialogWidth - DialogUi.panelY, TipDialog.dialogY + TipDialog.dialogHeight - DialogUi.margin);
         }
      }

   }

   public static void redraw() {
      drawBackground();
   }

   public static int tryShare() {
      return handleShare();
   }

   public static int handleShare() {
      if(state != 0 && state != 1) {
         // A poll result of 1 starts the share and returns -1, 0 also returns -1, and anything
         // else returns 0.
         int mode = DialogUi.pollIlluDialog();
         if(mode == 1) {
            if(shareMode == 0) {
               FacebookAndroidAPI.publishStory();
            } else {
               FacebookAndroidAPI.inviteFriends();
            }

            return -1;
         } else {
            return mode == 0?-1:0;
         }
      } else {
         return -1;
      }
   }

   public static void sendStage(int mode) {
      PacketBuffer.add((short)25097, new byte[]{(byte)mode});
   }

   public static void drawBackground() {
      if(state != 0 && state != 1) {
         DialogUi.drawIlluDialog();
         if(shareMode == 0) {
            // The image is centred: a 240-wide dialog and a 200-wide image give an x offset of 20.
            BaseRes.drawPng(10621, TipDialog.dialogX + (TipDialog.dialogWidth - BaseRes.getResWidth(10621, 0)) / 2, TipDialog.dialogY, 0);
         } else {
            BaseRes.drawPng(10622, TipDialog.dialogX + (TipDialog.dialogWidth - BaseRes.getResWidth(10622, 0)) / 2, TipDialog.dialogY, 0);
         }
      }

   }

   public static void loadData(String data) {
      // A nonzero first byte shows a warning and leaves every field unchanged.
      int ok = BaseIO.readByte(data);
      if(ok == 0) {
         // The long is read only to step past it, because the reads must follow the reply's field
         // order.
         BaseIO.readLong(data);
         statusText = BaseIO.readUTF(data);
         claimed = BaseIO.readByte(data);
         total = BaseIO.readByte(data);
         TipDialog.setVisible(false);
         // The fields are set before this call because showStage(2) builds its message from them.
         showStage(2);
         if(GameFlow.getScene() == 6) {
            MapView.mode = 23;
         } else {
            FiefScene.gotoState(36);
         }
      } else {
         TipDialog.showWarning(Localizer.getText(2741, "di_活动未开启", (String[][])null));
      }

   }
}
