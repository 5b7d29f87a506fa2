/*
 * Sends one chat line from the fief. The chat bar tap opens ChatPanel in mode 1, and the input
 * view is opened directly with BaseInput.showText. After the text is typed, the test polls for the
 * CMD_SEND packet and then checks that the newest message row ends with that text.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import server.StandIns;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ChatPanelTest {

	@Test
	public void chatLineIsSentAndShows() throws Exception {
		FiefPlay play = FiefPlay.enterFief();
		StandIns.received.clear();
		// The bar lies just below panelY2, so 10 pixels under it is inside the bar.
		play.tap(10, ChatPanel.panelY2 + 10); // the chat bar opens the panel
		play.frames(2);
		assertEquals(1, ChatPanel.getChatMode());
		// the panel's FIRE opens its input view (the fief's own input takes the key first: see the report)
		scriptAPI.baseAPI.BaseInput.showText("chatInput", "", "", 0, 0, 60, 0, false);
		play.frames(2);
		play.type("Hello all");
		List<byte[]> sent = SocialPlay.sent(ChatPanel.CMD_SEND);
		// Polls one frame at a time, up to 30, until a send appears; exactly one is then expected.
		for (int i = 0; i < 30 && sent.isEmpty(); i++) {
			play.frames(1);
			sent = SocialPlay.sent(ChatPanel.CMD_SEND);
		}
		assertEquals(1, sent.size());
		play.frames(5);
		play.shot("chat-line-shown");
		// messages[0][0] is the newest row; only its end is compared, since the line is shown with
		// something ahead of the text.
		assertTrue(ChatPanel.messages[0][0].endsWith("Hello all"));
	}
}
