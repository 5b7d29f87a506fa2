/*
 * Exposes the famous-list data to ShopPanel through small static accessors, reading
 * FamousProtocol's static arrays and fields and ShopPanel's own state. Each accessor reads one
 * FamousProtocol member whatever its own name says; for example getGold returns famousPageNo and
 * getHealth returns famousPageSize, which ShopPanel.update uses as the current page and the page
 * count. onConfirm is the step that switches into scene 79 and lays the panel out.
 */
package app.ui2;

import app.GameFlow;
import app.ui.DialogUi;
import app.ui.TipDialog;
import app.net.request.FamousProtocol;

public class GameAccess {

    static {
        int fs = DialogUi.smallFontSize;
    }

    public static void refresh() { ShopPanel.render(); }
    /**
     * Each index getter reads entry i of its array with no range check, so i must lie within that
     * array; ShopPanel bounds its row indices by getSlotCount().
     */
    public static byte        getKind(int i)    { return FamousProtocol.famousOnlineFlags[i];  }
    public static short       getArmor(int i)   { return FamousProtocol.famousArmor[i];        }

    /**
     * A nonzero button always shows extra as a warning. A zero button inside scene 79 does
     * nothing; outside it, the tip is hidden, the current scene is stored as the previous one
     * before scene 79 is set, and ShopPanel.restore lays out the panel and requests the first
     * page.
     */
    public static void onConfirm(int button, String extra) {
        if (GameFlow.getScene() == 79) {
            if (button != 0) TipDialog.showWarning(extra);
        } else if (button != 0) {
            TipDialog.showWarning(extra);
        } else {
            TipDialog.setShowing(false);
            GameFlow.setPrevScene(GameFlow.getScene());
            GameFlow.setCurrentScene(79);
            ShopPanel.restore();
        }
    }

    public static int         getPage()         { return ShopPanel.getPage();                 }
    public static long        getExp(int i)     { return FamousProtocol.famousVisitTimes[i];  }
    public static void        showMessage(int type, String text) { ShopPanel.showMessage(type, text); }
    /**
     * The length of famousFlags serves as the number of entries on the page, and it is 0 while
     * that array is null.
     */
    public static int         getSlotCount()    {
        byte[] arr = FamousProtocol.famousFlags;
        return arr == null ? 0 : arr.length;
    }
    public static short       getGold()         { return FamousProtocol.famousPageNo;         }
    public static short       getValue(int i)   { return FamousProtocol.famousHelmet[i];       }
    public static short       getHealth()       { return FamousProtocol.famousPageSize;       }
    public static short       getCost(int i)    { return FamousProtocol.famousPosY[i];        }

    /**
     * Re-runs ShopPanel.restore, which rebuilds the layout, resets paging and sends a new list
     * request.
     */
    public static void reload() {
        int fs = DialogUi.smallFontSize;
        ShopPanel.restore();
    }

    public static int         getSelection()    { return ShopPanel.getCurrentRow();           }
    public static long        getTimer(int i)   { return FamousProtocol.famousIds[i];         }
    public static short       getStars(int i)   { return FamousProtocol.famousFaces[i];       }
    public static short       getRange(int i)   { return FamousProtocol.famousFashions[i];    }
    public static byte        getLevel(int i)   { return FamousProtocol.famousFlags[i];       }
    public static short       getDamage(int i)  { return FamousProtocol.famousRings[i];       }
    public static String      getName(int i)    { return FamousProtocol.famousNames[i];       }
    public static String      getDescription(int i) { return FamousProtocol.famousTitles[i];  }
    public static byte        getCount(int i)   { return FamousProtocol.famousStatuses[i];    }
    public static short       getPrice(int i)   { return FamousProtocol.famousRanks[i];       }
}
