/*
 * Drives the same server-backed share promotion for iOS, holding its stage, share mode, status
 * text and claim counts in static fields. showStage(0) or showStage(1) sends the stage and shows a
 * loading notice. loadData reads the reply and moves to stage 2, which builds a scrolling dialog
 * with confirm and return commands. While past loading, drawBackground paints that dialog under a
 * header image and handleShare polls it, calling the iOS publish or invite method that matches
 * shareMode.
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
import scriptAPI.extAPI.FaceBookIOSAPI;

public class IosFacebookPromo {
   /**
    * Stages 0 and 1 block both drawing and polling; any other value enables them.
    */
   public static int state;
   /**
    * Only 0 picks publishStory and the first image; the default -1 and every other value pick
    * inviteFriends and the second image.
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
         // The second count is total minus claimed, e.g. 5 and 3 give 2 left.
         String msg = statusText + "\n" + Localizer.getText(2739, "re_提示领取次数", new String[][]{{"次数1", "" + claimed}, {"次数2", "" + (total - claimed)}});
         DialogUi.showIlluDialog(msg, (short)-1, "", mode);
         DialogUi.dialogWidth = (short)(TipDialog.dialogWidth - 10);
         DialogUi.dialogHeight = (short)(TipDialog.bottomLimit - 15 - DialogUi.margin);
         // The content height is the wrapped height at viewport width minus 20, plus one font
         // line, and it bounds the scroll.
         int contentHeight = TipDialog.measureWrappedHeight(msg, DialogUi.dialogWidth - 20) + DialogUi.fontHeight;
         VerticalScrollCache.removeEntry("illu");
         // The old scroll region is removed first, then re-registered with the current dialog
         // geometry.
         VerticalScrollCache.addEntry("illu", new short[]{(short)(TipDialog.dialogX + 5), (short)(TipDialog.cmdY + 5), DialogUi.dialogWidth, DialogUi.dialogHeight});
         VerticalScrollCache.setRange("illu", DialogUi.dialogWidth, contentHeight);
         MenuBuffer.removeMenu("illu", true);
         if(mode == 2) {
            CommandBuffer.add("illusure", 6, 2570, 2570, "", DialogUi.panelX);
         }

         CommandBuffer.add("illureturn", 6, 2547, 2547, "", DialogUi.panelY);
         // The buttons are placed only when addGroup returns 0.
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
         // Results 1 and 0 both return -1, with 1 also triggering the share; other results return
         // 0.
         int mode = DialogUi.pollIlluDialog();
         if(mode == 1) {
            if(shareMode == 0) {
               FaceBookIOSAPI.publishStory();
            } else {
               FaceBookIOSAPI.inviteFriends();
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
            // x is dialogX plus half the spare width, e.g. (240 - 200) / 2 = 20.
            BaseRes.drawPng(10621, TipDialog.dialogX + (TipDialog.dialogWidth - BaseRes.getResWidth(10621, 0)) / 2, TipDialog.dialogY, 0);
         } else {
            BaseRes.drawPng(10685, TipDialog.dialogX + (TipDialog.dialogWidth - BaseRes.getResWidth(10685, 0)) / 2, TipDialog.dialogY, 0);
         }
      }

   }

   public static void loadData(String data) {
      // Any nonzero status byte shows the warning instead of parsing the rest.
      int ok = BaseIO.readByte(data);
      if(ok == 0) {
         // The long value is discarded, but it must still be read so the following fields line up.
         BaseIO.readLong(data);
         statusText = BaseIO.readUTF(data);
         claimed = BaseIO.readByte(data);
         total = BaseIO.readByte(data);
         TipDialog.setVisible(false);
         // The counts must already be stored, since stage 2 formats them into the message.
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
