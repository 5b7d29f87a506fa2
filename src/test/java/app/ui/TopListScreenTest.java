/*
 * Opens the rankings from the main menu and checks the page requests (4464) that the ranking
 * screen sends: for the first page, for a typed page number, and when switching tabs. Each test
 * starts a fresh session and waits for the first request before acting. page() decodes a request
 * body by skipping its leading byte and reading the page as a big-endian short.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.GameFlow;
import app.store.TagPanels;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class TopListScreenTest {

	/**
	 * For a body {0, 0, 2} this returns 2. That is the layout the typed-page test checks byte by
	 * byte as q[1] == 0 && q[2] == 2.
	 */
	static short page(byte[] request) throws Exception {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(request));
		in.readByte();
		return in.readShort();
	}

	@Test
	public void rankingsShowTheServersFirstPage() throws Exception {
		SocialPlay play = SocialPlay.start();
		play.menu(2, 4); // the main menu's rankings entry
		// The rankings entry switches to scene 34 before any frame is run.
		assertEquals(34, GameFlow.getScene());
		List<byte[]> asked = play.await(4464, 50);
		assertEquals(1, page(asked.get(0)));
		play.frames(5);
		play.shot("rankings-page1");
		// the server's page count arrived: page 1 of 2
		assertEquals(2, TopListScreen.roleHeaders[0][0]);
		assertEquals(1, TopListScreen.roleHeaders[0][1]);
	}

	@Test
	public void rankingsPageByATypedNumber() throws Exception {
		SocialPlay play = SocialPlay.start();
		play.menu(2, 4);
		play.await(4464, 50);
		play.frames(5);
		int[] r = TopListScreen.pageRect;
		// The latest dialog is recorded before the tap, so the loop below can tell when a new one
		// has opened.
		android.app.Dialog before = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		play.tap(r[0] + r[2] / 2, r[1] + r[3] / 2); // the page number button asks for a number
		// the input view opens once the button's press flash ends
		for (int i = 0; i < 50 && org.robolectric.shadows.ShadowDialog.getLatestDialog() == before; i++) {
			play.frame();
		}
		play.frames(2);
		play.type("2");
		play.frames(3);
		// page 2 is asked for (a repeat of the first request may come in between, seen on a loaded machine)
		for (int i = 0; i < 30 && SocialPlay.sent(4464).stream().noneMatch(q -> q[1] == 0 && q[2] == 2); i++) {
			play.frame();
		}
		assertTrue(SocialPlay.sent(4464).stream().anyMatch(q -> q[1] == 0 && q[2] == 2));
	}

	/** The internal ranking has one sub-tab: the right key on it goes on to the next ranking tab. */
	@Test
	public void internalRankingsRightKeyGoesToTheNextTab() throws Exception {
		SocialPlay play = SocialPlay.start();
		play.menu(2, 4);
		play.await(4464, 50);
		play.frames(5);
		// The tab's on-screen x is its item x minus the strip's scroll offset, plus half the tab's
		// width. The tap's y is 5 px below the strip's top edge.
		int strip = TagPanels.indexOfTag(TopListScreen.topListKey);
		play.tap(TagPanels.itemX[strip][4] - TagPanels.scrollOffset[strip]
				+ TagPanels.getItemWidth(strip, 4) / 2, TagPanels.tagBounds[strip][1] + 5);
		// Switching the tab sends request 4471, which is awaited before the tab index is checked.
		play.await(4471, 50);
		assertEquals(4, TopListScreen.tabIndex);
		play.key(SocialPlay.keyCode("RIGHT"));
		play.frames(3);
		// Tab 4 has a single sub-tab, so RIGHT leaves it; the next ranking tab is index 1.
		assertEquals(1, TopListScreen.tabIndex);
	}
}
