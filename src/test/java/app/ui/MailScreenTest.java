package app.ui;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import app.data.Localizer;
import app.store.CommandBuffer;

import engineBase.graphics.Font;
import engineBase.graphics.GraphicsManager;
import engineBase.graphics.Image;
import engineBase.io.Rms;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BasePaint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A battle log reply shown as the page it names. */
@RunWith(RobolectricTestRunner.class)
public class MailScreenTest {

    @Test
    public void battleLogReplyIsShownOnItsPage() {
        Rms.setContent(RuntimeEnvironment.getApplication());
        GraphicsManager.setType(GraphicsManager.TYPE_NORMAL);
        Image screen = Image.createImage(240, 320, false);
        BasePaint.setDefualtGraphics(screen.getGraphics());
        BasePaint.setGraphics(screen.getGraphics());
        BasePaint.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 16));
        // An empty sentence table: every text is "".
        Localizer.rawLines = new String[4000];
        Arrays.fill(Localizer.rawLines, "");
        Localizer.keyNames = new String[4000];
        Localizer.texts = new String[4000];
        Localizer.initialized = true;
        CommandBuffer.init();
        DialogUi.frameRect = DialogUi.layoutRect = new short[] {0, 0, 240, 320, 30, 250};

        BaseIO.openDos("log");
        BaseIO.writeByte("log", (byte) 0);       // ok
        BaseIO.writeLong("log", 9L);             // owner
        BaseIO.writeShort("log", (short) 3);     // lines in all
        BaseIO.writeShort("log", (short) 3);     // page size
        BaseIO.writeShort("log", (short) 1);     // page shown
        BaseIO.writeShort("log", (short) 0);     // first line carried
        BaseIO.writeByte("log", (byte) 3);
        BaseIO.writeUTF("log", "first");
        BaseIO.writeUTF("log", "second");
        BaseIO.writeUTF("log", "third");
        byte[] data = BaseIO.dos2DataArray("log");
        BaseIO.closeDos("log");
        BaseIO.openDis(data, "in");
        MailScreen.readBattleLog("in");
        BaseIO.closeDis("in");

        assertEquals("first\nsecond\nthird\n", MailScreen.pageText);
    }
}
