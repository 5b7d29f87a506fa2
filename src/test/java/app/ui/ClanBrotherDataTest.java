/*
 * Walks ClanBrotherData's alliance screens through SocialPlay: the members tab, the relations
 * page, the master list, and the back key's way out of each sub-form. It also covers a search for
 * another player and the actions on his details page. lordDetails builds on relationsPage,
 * registers Lord2 with StandIns, searches for him by name and waits for his details, so every test
 * on his details starts from the same state. Requests are awaited by command number and read back
 * field by field in the order they were written. Screen checks read phase, subState and
 * actionMode, which the back key steps down one level at a time.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.GameFlow;
import app.data.Localizer;
import app.store.MenuBuffer;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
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
public class ClanBrotherDataTest {

	@Test
	public void allianceMemberListIsAskedForOnItsTab() throws Exception {
		SocialPlay play = SocialPlay.start();
		// menu(8, 3) picks sub-item 3 of the main menu's entry 8, which puts the scene at 20.
		play.menu(8, 3); // the main menu's alliance members entry
		assertEquals(20, GameFlow.getScene());
		// await(6144, 50) returns the 6144 payloads sent within 50 frames; the last one's first
		// byte is 4, the same index getMaimenuIndex reports.
		List<byte[]> asked = play.await(6144, 50);
		assertEquals(4, asked.get(asked.size() - 1)[0]);
		assertEquals(4, ClanBrotherData.getMaimenuIndex());
		// the tab shows the member list that its reply laid out
		play.frames(3);
		play.shot("clan-members");
		// The brother list has bounds only after the reply's rows were laid out.
		assertTrue(app.store.ScrollList.getItemBounds("brother") != null);
		// Called directly, so an exception thrown in the tab's draw fails this test.
		ClanBrotherData.drawMemberList2(); // the scene's draw of the tab runs to its end
	}

	/** The alliance's relations page (the main menu's entry 8, 0), its list asked for and shown. */
	private static SocialPlay relationsPage() {
		SocialPlay play = SocialPlay.start();
		// phase is static and carries over from an earlier test in the same process, so it is
		// reset to 0 before the menu is opened.
		ClanBrotherData.phase = 0; // the screen's main pages, as a new game has them (a test before may leave a lord's details open)
		play.menu(8, 0);
		play.await(6144, 50);
		play.frames(5);
		return play;
	}

	/** The relations page's search for another player, Lord2: his details show. */
	private static SocialPlay lordDetails() throws Exception {
		SocialPlay play = relationsPage();
		// keepRole returns the role's id; aPlayerBefriendsALord calls it again with the same key
		// and name to get the id it looks up.
		StandIns.keepRole("lord2", "Lord2"); // another player of the world
		play.shot("clan-relations");
		// btnRectB holds x, y, width and height, tapped at its centre.
		short[] find = ClanBrotherData.btnRectB; // the page's search for a lord
		play.tap(find[0] + find[2] / 2, find[1] + find[3] / 2);
		play.frames(8);
		// The form's field is found from DialogUi's rectangle (index 0 as x, index 4 plus 60 as
		// y), and its button from buttonY, not from a menu list.
		play.tap(DialogUi.dialogRect[0] + 20, DialogUi.dialogRect[4] + 60); // the search form's name field
		play.frames(8);
		play.type("Lord2");
		play.frames(3);
		play.tap(DialogUi.dialogRect[0] + 10, DialogUi.buttonY + 10); // its search button
		// Exactly one 4384 request is the search; after it kingName holds the name of the lord
		// found.
		assertEquals(1, play.await(4384, 30).size());
		play.frames(5);
		assertEquals("Lord2", ClanBrotherData.kingName); // his details show
		return play;
	}

	@Test
	public void aPlayerAppliesToJoinALordsClan() throws Exception {
		SocialPlay play = lordDetails();
		play.shot("clan-lord-details");
		// the lord's details: the apprentice button, then yes to the game's question
		play.tap(MenuBuffer.getItemX("kinginfo", "kinginfo_baishi") + 10, MenuBuffer.getItemY("kinginfo", "kinginfo_baishi") + 10);
		play.frames(8);
		play.key(SocialPlay.keyCode("FIRE"));
		List<byte[]> sent = play.await(4388, 30);
		assertEquals(1, sent.size());
		// The 4388 payload is read as a byte 1, the name through readUTF, then a byte 0.
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(sent.get(0)));
		assertEquals(1, in.readByte()); // by name
		assertEquals("Lord2", in.readUTF());
		assertEquals(0, in.readByte()); // the application
		play.frames(5);
		play.shot("clan-apply-answered");
		// the server took it: the game says the lord still has to confirm
		assertTrue(TipDialog.visible);
		assertEquals(1, TipDialog.getButtonCount()); // the answer's message, no longer the wait notice
		assertEquals(Localizer.getText(1109, "", null), TipDialog.message);
	}

	@Test
	public void aPlayerInvitesALordToBeSwornBrothers() throws Exception {
		SocialPlay play = lordDetails();
		// the lord's details: the sworn brothers' button, then yes to the game's question
		play.tap(MenuBuffer.getItemX("kinginfo", "kinginfo_jiebai") + 10, MenuBuffer.getItemY("kinginfo", "kinginfo_jiebai") + 10);
		play.frames(8);
		play.key(SocialPlay.keyCode("FIRE"));
		// Same layout as the apprentice request, under command 4390 instead.
		List<byte[]> sent = play.await(4390, 30);
		assertEquals(1, sent.size());
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(sent.get(0)));
		assertEquals(1, in.readByte()); // by name
		assertEquals("Lord2", in.readUTF());
		assertEquals(0, in.readByte()); // the invitation
		play.frames(5);
		play.shot("clan-brother-invite-answered");
		// the server took it: the game says the lord still has to confirm
		assertTrue(TipDialog.visible);
		assertEquals(1, TipDialog.getButtonCount()); // the answer's message, no longer the wait notice
		assertEquals(Localizer.getText(1109, "", null), TipDialog.message);
	}

	@Test
	public void aPlayerChatsPrivatelyWithALord() throws Exception {
		SocialPlay play = lordDetails();
		// the lord's details: the private chat button, its panel (his name, an empty input), a line typed and sent
		play.tap(MenuBuffer.getItemX("kinginfo", "kinginfo_siliao") + 10, MenuBuffer.getItemY("kinginfo", "kinginfo_siliao") + 10);
		play.frames(5);
		// The chat input is tapped before typing, so the typed line goes into it; the send item
		// then sends it.
		play.tap(MenuBuffer.getItemX("chat", "chat_input") + 10, MenuBuffer.getItemY("chat", "chat_input") + 10);
		play.frames(5);
		play.type("Hello lord");
		play.frames(3);
		play.tap(MenuBuffer.getItemX("chat", "chat_send") + 10, MenuBuffer.getItemY("chat", "chat_send") + 10);
		List<byte[]> sent = play.await(ChatPanel.CMD_SEND, 30);
		assertEquals(1, sent.size());
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(sent.get(0)));
		// The channel byte and a long are skipped; the peer's name and the line follow as two UTF
		// strings.
		in.readByte(); // the private channel
		in.readLong();
		assertEquals("Lord2", in.readUTF()); // to him
		assertEquals("Hello lord", in.readUTF());
	}

	@Test
	public void aPlayerBefriendsALord() throws Exception {
		SocialPlay play = lordDetails();
		// The same key and name as in lordDetails, used here only for the id to look Lord2 up in
		// list 0.
		long lord = StandIns.keepRole("lord2", "Lord2");
		play.tap(MenuBuffer.getItemX("kinginfo", "kinginfo_befriend") + 10, MenuBuffer.getItemY("kinginfo", "kinginfo_befriend") + 10);
		assertEquals(1, play.await(4386, 30).size());
		play.frames(5);
		play.shot("clan-friend-added");
		// the answer's lists: Lord2 is the player's friend (list 0), which the relations page lists
		assertEquals("Lord2", app.data.SaveData.getName(0, lord));
		assertEquals(1, app.data.SaveData.getIds(0).length);
	}

	@Test
	public void theMasterPageAsksForItsMastersList() throws Exception {
		SocialPlay play = SocialPlay.start();
		long master = StandIns.keepRole("lord3", "Lord3");
		// Lord3's id is set as player 70001's bonds0 list before the page opens, so the masters'
		// answer has a row to show.
		StandIns.keep(70001, "bonds0", new java.util.ArrayList<>(List.of(master))); // the player (SocialPlay's) has a master
		ClanBrotherData.phase = 0;
		play.menu(8, 2); // the main menu's master and apprentice entry
		play.await(6144, 50);
		play.frames(5);
		// The shitu list's item with an empty name is the page's first button.
		play.tap(MenuBuffer.getItemX("shitu", "") + 10, MenuBuffer.getItemY("shitu", "") + 10); // the page's first button
		List<byte[]> sent = play.await(6146, 30);
		assertEquals(1, sent.size());
		// A first byte of 0 asks for the masters' list; bondNames[0][0] then holds the first name
		// in that row.
		assertEquals(0, sent.get(0)[0]); // the masters' list
		play.frames(5);
		play.shot("clan-masters-list");
		assertEquals("Lord3", ClanBrotherData.bondNames[0][0]); // its answer read into the masters' row
	}

	@Test
	public void theBackKeyLeavesTheChatWithALord() throws Exception {
		SocialPlay play = lordDetails();
		play.tap(MenuBuffer.getItemX("kinginfo", "kinginfo_siliao") + 10, MenuBuffer.getItemY("kinginfo", "kinginfo_siliao") + 10);
		play.frames(8);
		// actionMode 9 is the chat form; one BACK brings it back to 0.
		assertEquals(9, ClanBrotherData.actionMode); // the chat form
		play.key(SocialPlay.keyCode("BACK"));
		play.frames(8);
		assertEquals(0, ClanBrotherData.actionMode); // back on his details
	}

	@Test
	public void theBackKeyLeavesTheRelationDeleteListAndTheFindLordForm() throws Exception {
		SocialPlay play = relationsPage();
		// btnRectA is the page's delete button; phase 2 with subState 0 is its list.
		short[] del = ClanBrotherData.btnRectA; // its delete button
		play.tap(del[0] + del[2] / 2, del[1] + del[3] / 2);
		play.frames(8);
		assertEquals(2, ClanBrotherData.phase); // the delete list
		assertEquals(0, ClanBrotherData.subState);
		play.key(SocialPlay.keyCode("BACK"));
		play.frames(8);
		assertEquals(0, ClanBrotherData.phase); // back on the relations page
		short[] find = ClanBrotherData.btnRectB; // the page's search for a lord
		play.tap(find[0] + find[2] / 2, find[1] + find[3] / 2);
		play.frames(8);
		// subState 6 is the search form, and BACK from it also returns to phase 0.
		assertEquals(6, ClanBrotherData.subState); // its form
		play.key(SocialPlay.keyCode("BACK"));
		play.frames(8);
		assertEquals(0, ClanBrotherData.phase); // back on the relations page
	}

	@Test
	public void theBackKeyLeavesALordsCityListThenHisDetails() throws Exception {
		SocialPlay play = lordDetails();
		play.tap(MenuBuffer.getItemX("kinginfo", "kinginfo_citycheck") + 10, MenuBuffer.getItemY("kinginfo", "kinginfo_citycheck") + 10);
		assertEquals(1, play.await(4879, 30).size());
		play.frames(5);
		// A 4879 request opens the lord's city list, actionMode 1. The first BACK returns to his
		// details (actionMode 0, phase still 2), and the second leaves phase 2 for the relations
		// page.
		assertEquals(1, ClanBrotherData.actionMode); // his city list
		play.key(SocialPlay.keyCode("BACK"));
		play.frames(8);
		assertEquals(0, ClanBrotherData.actionMode); // his details again
		assertEquals(2, ClanBrotherData.phase);
		play.key(SocialPlay.keyCode("BACK"));
		play.frames(8);
		assertEquals(0, ClanBrotherData.phase); // back on the relations page
	}
}
