package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.GameFlow;
import app.data.Localizer;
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
public class MailScreenTest {

	static void tapRect(SocialPlay play, short[] r) {
		play.tap(r[0] + r[2] / 2, r[1] + r[3] / 2);
	}

	/** A tap on tab n of the screen's tab strip (TagPanels "menu"). */
	static void tapTab(SocialPlay play, int n) {
		int strip = TagPanels.indexOfTag("menu");
		play.tap(TagPanels.itemX[strip][n] - TagPanels.scrollOffset[strip] + TagPanels.getItemWidth(strip, n) / 2, TagPanels.tagBounds[strip][1] + 5);
	}

	/** Opens the mail dialog from the main menu, its mail tab, and the compose page (its tab tapped). */
	static SocialPlay compose() {
		SocialPlay play = SocialPlay.start();
		play.menu(3, 4);
		play.frames(3);
		tapTab(play, 2); // the mail tab
		play.frames(2);
		assertEquals(2, MailScreen.battleTab);
		tapRect(play, MailScreen.detailBounds); // the compose tab, where 写信 is drawn
		play.frames(2);
		return play;
	}

	static void field(SocialPlay play, short[] r, String text) {
		tapRect(play, r);
		play.frames(2);
		play.type(text);
		play.frames(2);
	}

	@Test
	public void mailIsSentShowsInTheSentBoxIsReadAndDeleted() throws Exception {
		SocialPlay play = compose();
		assertEquals(24, GameFlow.getScene());
		assertEquals(2, MailScreen.eventState);
		field(play, MailScreen.receiverRect, "Lord2");
		field(play, DialogPanel.titleRect, "Hello");
		field(play, DialogPanel.contentRect, "Meet at the river");
		play.shot("mail-compose");
		// the fields' frame lies below the page's buttons (their height, titleHeight), not over them
		short[] b = MailScreen.tab2Rect;
		int frameFill = play.screen.getPixel((MailScreen.screenWidth - DialogPanel.bgColor) / 2 + 5, DialogPanel.chooseRect[1] + 5);
		assertTrue(play.screen.getPixel(b[0] + b[2] / 2, b[1] + b[3] / 2) != frameFill);
		tapRect(play, MailScreen.closeButtonRect);
		List<byte[]> sent = play.await(4376, 30);
		assertEquals(1, sent.size());
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(sent.get(0)));
		assertEquals(0, in.readByte());
		assertEquals("Lord2", in.readUTF());
		assertEquals("Hello", in.readUTF());
		assertEquals("Meet at the river", in.readUTF());
		// the form is emptied for the next mail
		assertEquals("", MailScreen.mailTitle);
		// it shows in the sent box, is read and deleted
		for (int i = 0; i < 3 && MailScreen.eventState != 1; i++) {
			if (TipDialog.visible) {
				play.key(SocialPlay.keyCode("FIRE")); // the server's word on it is closed
				play.frames(2);
			}
			tapRect(play, MailScreen.menuBtnRectE); // the sent box tab, where 发件 is drawn
			play.frames(3);
		}
		assertEquals(1, MailScreen.eventState);
		play.shot("mail-list");
		int count = MailScreen.mailTimes.length; // the newest first (a mail sent before in this JVM stays after it)
		int row = DialogPanel.findIndex(1, MailScreen.mailTimes[0]);
		assertEquals("Hello", DialogPanel.mailTitles[1][row]);
		// the selected row's frame lies around its date and title, not over them
		assertEquals(0, app.store.ScrollList.getSelected("mail"));
		short[] mb = app.store.ScrollList.getItemBounds("mail");
		int rowY = mb[1] + app.store.ScrollList.getItemOffset("mail", 0) - mb[4];
		int rowFill = play.screen.getPixel(mb[0] + mb[2] - 10, rowY + DialogPanel.rowHeight2 / 2);
		int dated = 0;
		for (int x = mb[0] + 5; x < mb[0] + 120; x++) {
			for (int y = rowY; y < rowY + DialogPanel.rowHeight2; y++) {
				dated += play.screen.getPixel(x, y) != rowFill ? 1 : 0;
			}
		}
		assertTrue("the selected row's date is covered", dated > 30);
		play.key(SocialPlay.keyCode("FIRE")); // opens the mail: its text is asked for
		play.await(4372, 30);
		assertEquals("Meet at the river", DialogPanel.mailContents[1][row]);
		play.frames(2);
		play.shot("mail-detail");
		// the letter is drawn over the list: its text, in the text box that its layout scrolls
		short[] box = app.store.VerticalScrollCache.getState("battle");
		int textY = box[1] + 5;
		int fontHeight = scriptAPI.baseAPI.BasePaint.getFontHeight();
		int fill = play.screen.getPixel(box[0] + box[2] / 2, textY + fontHeight + 15);
		int inked = 0;
		for (int x = box[0] + 10; x < box[0] + box[2] / 2; x++) {
			for (int y = textY; y < textY + fontHeight; y++) {
				inked += play.screen.getPixel(x, y) != fill ? 1 : 0;
			}
		}
		assertTrue("the letter's text is not drawn", inked > 30);
		// its sender box holds two text rows (rowHeight2 high): the date is drawn on the second
		short[] dialog = DialogUi.dialogRect;
		int dateY = dialog[4] + 5 + fontHeight + 6 + 5 + 3 + fontHeight;
		fill = play.screen.getPixel(dialog[0] + dialog[2] - 30, dateY + fontHeight / 2);
		inked = 0;
		for (int x = dialog[0] + 10; x < dialog[0] + 90; x++) {
			for (int y = dateY; y < dateY + fontHeight; y++) {
				inked += play.screen.getPixel(x, y) != fill ? 1 : 0;
			}
		}
		assertTrue("the letter's date row is not drawn", inked > 30);
		// the letter's delete button
		play.tap(app.store.MenuBuffer.getItemX("mesDetail", "mesDetail_del") + 10, app.store.MenuBuffer.getItemY("mesDetail", "mesDetail_del") + 10);
		List<byte[]> deleted = play.await(4374, 30);
		assertEquals(1, deleted.size());
		assertEquals(count - 1, DialogPanel.getIds(1).length);
		assertEquals(0, MailScreen.screenState); // back on the list
	}

	@Test
	public void theDocumentTabDrawsAndSwitchesItsSubTabs() throws Exception {
		SocialPlay play = SocialPlay.start();
		play.menu(3, 4);
		play.frames(3);
		tapTab(play, 0); // from the documents tab that the entry opens on to the all tab
		play.frames(3);
		assertEquals(0, MailScreen.battleTab);
		tapTab(play, 1); // and back to the documents tab: it is laid out again
		play.frames(3);
		assertEquals(1, MailScreen.battleTab);
		play.shot("mail-doc-tab");
		MailScreen.drawMenu(); // the scene's draw of the tab runs to its end
		int lit = corner(play, MailScreen.docTabLeftRect); // the first sub-tab is shown: its button lit
		tapRect(play, MailScreen.docTabRightRect); // its second sub-tab
		play.frames(3);
		assertEquals(1, MailScreen.battleStep);
		assertEquals(lit, corner(play, MailScreen.docTabRightRect)); // the light follows the tap
		assertTrue(lit != corner(play, MailScreen.docTabLeftRect));
		tapRect(play, MailScreen.docTabLeftRect); // back: the documents' list is laid out again
		play.frames(3);
		assertEquals(0, MailScreen.battleStep);
		MailScreen.drawMenu();
	}

	static int corner(SocialPlay play, short[] r) {
		return play.screen.getPixel(r[0] + 1, r[1] + 1);
	}

	@Test
	public void theAllTabOpensAndItsFirstButtonAsks() throws Exception {
		SocialPlay play = SocialPlay.start();
		play.menu(3, 4);
		play.frames(3);
		tapTab(play, 0); // the tab bar's tab 0
		play.frames(3);
		assertEquals(0, MailScreen.battleTab);
		play.shot("mail-all-tab");
		assertTrue((0xff000000 | TipDialog.lineColor(2)) != corner(play, MailScreen.leftButtonRect)); // the tap left the focus on the page: the close button unlit
		tapRect(play, MailScreen.firstListButtonRect);
		play.frames(5);
		assertEquals(1, DialogPanel.optionFocus);
		assertTrue(TipDialog.visible);
		assertEquals(Localizer.getText(1706, "", null), TipDialog.message);
	}

	/** 系统 → item 0: scene 24 on its customer-service tab (5), its questions' list (25136, none) in. */
	static SocialPlay servicePage() {
		SocialPlay play = SocialPlay.start();
		play.menu(10, 0);
		play.frames(3);
		for (int i = 0; i < 100 && TipDialog.showing; i++) {
			play.frame();
		}
		play.frames(2);
		assertEquals(24, GameFlow.getScene());
		assertEquals(5, DialogPanel.currentTab);
		return play;
	}

	@Test
	public void theServicePagesAskButtonOpensTheQuestionForm() throws Exception {
		SocialPlay play = servicePage();
		assertEquals(0, DialogPanel.listTabIndex);
		main.PlayLauncher.frameErrors.clear();
		tapRect(play, DialogPanel.menuBtnRectA); // the ask button: its press, then its confirm
		play.frames(5);
		assertEquals(1, DialogPanel.listTabIndex); // the question's form
		assertEquals(3, DialogPanel.faqTitles.length); // with the kinds' list (25141) that the stand-in keeps
		// the form's kind row picked and confirmed: the kind chooser
		int itemH = TipDialog.getItemHeight(12);
		play.tap(DialogPanel.listRect2[0] + DialogPanel.listRect2[2] / 2, DialogPanel.listRect2[1] + itemH + 20 + itemH / 2);
		play.frames(2);
		play.key(SocialPlay.keyCode("FIRE"));
		play.frames(3);
		assertTrue(MailScreen.faqMenuActive);
		// its second kind tapped: the form opens on that kind
		play.tap(app.store.MenuBuffer.getItemX("ChooseFAQ", "ChooseFAQname2") + 10, app.store.MenuBuffer.getItemY("ChooseFAQ", "ChooseFAQname2") + 10);
		for (int i = 0; i < 30 && MailScreen.faqMenuActive; i++) {
			play.frame();
		}
		play.frames(5);
		assertEquals(1, DialogPanel.listTabIndex);
		assertEquals(2, DialogPanel.chooseIndex);
		assertTrue(main.PlayLauncher.frameErrors.toString(), main.PlayLauncher.frameErrors.isEmpty());
		play.shot("service-ask-form");
		// the last kind, whose title the player types
		play.tap(DialogPanel.listRect2[0] + DialogPanel.listRect2[2] / 2, DialogPanel.listRect2[1] + itemH + 20 + itemH / 2);
		play.frames(2);
		play.key(SocialPlay.keyCode("FIRE"));
		play.frames(3);
		play.tap(app.store.MenuBuffer.getItemX("ChooseFAQ", "ChooseFAQname3") + 10, app.store.MenuBuffer.getItemY("ChooseFAQ", "ChooseFAQname3") + 10);
		for (int i = 0; i < 30 && MailScreen.faqMenuActive; i++) {
			play.frame();
		}
		play.frames(3);
		assertEquals(3, DialogPanel.chooseIndex);
		int x = DialogPanel.listRect2[0] + DialogPanel.listRect2[2] / 2;
		int titleY = DialogPanel.listRect2[1] + itemH * 2 + 25 + (itemH + 10) / 2;
		int detailY = DialogPanel.listRect2[1] + itemH * 3 + 40 + 10;
		askField(play, x, titleY, "A"); // too short a title
		assertEquals("A", DialogPanel.battleTitle);
		java.lang.reflect.Field toast = TipDialog.class.getDeclaredField("toastText");
		toast.setAccessible(true);
		toast.set(null, "-");
		play.tap(x, detailY); // the detail row: the form's own warning, no detail's input
		play.frames(2);
		play.key(SocialPlay.keyCode("FIRE"));
		play.frames(3);
		assertEquals(Localizer.getText(2470, "", null), toast.get(null));
		askField(play, x, titleY, "Lost sword");
		askField(play, x, detailY, "My sword is gone since the battle");
		assertEquals("Lost sword", DialogPanel.battleTitle);
		assertEquals("My sword is gone since the battle", DialogPanel.detailText);
		tapRect(play, DialogPanel.announceBtnRects); // every kind reads as the cancellation's (text 3056): its agreement ticked
		play.frames(2);
		play.key(SocialPlay.keyCode("FIRE"));
		play.frames(2);
		assertTrue(MailScreen.agreeChecked);
		play.shot("service-ask-typed");
		tapRect(play, MailScreen.buttonBounds); // the submit
		play.frames(2);
		play.key(SocialPlay.keyCode("FIRE"));
		List<byte[]> asked = play.await(25140, 30);
		assertEquals(1, asked.size());
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(asked.get(0)));
		in.readByte();
		in.readLong();
		assertEquals(DialogPanel.faqTitles[2], in.readUTF());
		assertEquals("Lost sword", in.readUTF());
		assertEquals("My sword is gone since the battle", in.readUTF());
		for (int i = 0; i < 30 && DialogPanel.listTabIndex != 0; i++) {
			play.frame();
		}
		assertEquals(0, DialogPanel.listTabIndex); // back on the questions' list
		// the page opened again from the menu: its questions' list (25136) lists it
		play.key(SocialPlay.keyCode("BACK"));
		play.frames(3);
		server.StandIns.received.clear();
		play.menu(10, 0);
		assertEquals(1, play.await(25136, 30).size());
		for (int i = 0; i < 100 && TipDialog.showing; i++) {
			play.frame();
		}
		play.frames(3);
		assertEquals(5, DialogPanel.currentTab);
		assertEquals("Lost sword", DialogPanel.titles[0]);
		java.time.LocalDate today = java.time.LocalDate.now();
		assertTrue(DialogPanel.dates[0], DialogPanel.dates[0].startsWith(today.getYear() + "_" + today.getMonthValue() + "_" + today.getDayOfMonth() + " "));
		assertTrue(main.PlayLauncher.frameErrors.toString(), main.PlayLauncher.frameErrors.isEmpty());
		play.shot("service-question-listed");
	}

	@Test
	public void aListedQuestionsRowAsksForThatQuestion() throws Exception {
		SocialPlay play = SocialPlay.start();
		List<Object[]> kept = new java.util.ArrayList<>();
		kept.add(new Object[] { 9001L, "Lost sword", "My sword is gone", System.currentTimeMillis() });
		server.StandIns.keep(70001, "questions", kept); // the player asked one question before
		play.menu(10, 0);
		assertEquals(1, play.await(25136, 30).size());
		for (int i = 0; i < 100 && TipDialog.showing; i++) {
			play.frame();
		}
		play.frames(3);
		assertEquals("Lost sword", DialogPanel.titles[0]);
		int itemH = TipDialog.getItemHeight(12);
		int fontH = scriptAPI.baseAPI.BasePaint.getFontHeight();
		play.tap(DialogPanel.listRect2[0] + DialogPanel.listRect2[2] / 2, DialogPanel.listRect2[1] + itemH + fontH + 25 + itemH / 2); // its row
		List<byte[]> asked = play.await(25138, 30);
		assertEquals(1, asked.size());
		assertEquals(9001L, new DataInputStream(new ByteArrayInputStream(asked.get(0))).readLong());
	}

	/** A row of the question's form tapped and confirmed, and text typed into the input it shows. */
	static void askField(SocialPlay play, int x, int y, String text) {
		play.tap(x, y);
		play.frames(2);
		play.key(SocialPlay.keyCode("FIRE"));
		play.frames(2);
		play.type(text);
		play.frames(3);
	}

	/** Mails of the given ids and type in the inbox, as its first answer gives them (MailScreen.readMessages). */
	static void inbox(long[] ids, int type) throws Exception {
		DialogPanel.ids = null; // its first answer: no list kept from an earlier case
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
		out.writeByte(ids.length);
		for (long id : ids) {
			out.writeLong(id);
			out.writeByte(type);
			out.writeLong(0L);
			out.writeUTF("sys");
			out.writeUTF("Mail" + id);
			out.writeLong(System.currentTimeMillis() - 86400000L * 2);
			out.writeByte(1); // read
		}
		scriptAPI.baseAPI.BaseIO.openDis(bytes.toByteArray(), "inbox");
		MailScreen.readMessages("inbox", 0, true);
	}

	@Test
	public void anEventMailOpensItsViewWhoseDeleteDeletesIt() throws Exception {
		SocialPlay play = SocialPlay.start();
		play.menu(3, 4);
		play.frames(3);
		inbox(new long[] { 9001L, 9002L }, 48); // two event mails
		tapTab(play, 0); // the all tab lists them
		play.frames(3);
		main.PlayLauncher.frameErrors.clear();
		int row = MailScreen.listIds[0] == 9002L ? 0 : 1;
		short[] b = app.store.ScrollList.getItemBounds("all");
		play.tap(b[0] + 20, b[1] + app.store.ScrollList.getItemOffset("all", row) - b[4] + 10); // 9002's row: it opens
		play.frames(3);
		assertTrue(MailScreen.stateDetail != 0); // its view runs, not the list's
		assertEquals(MailScreen.stateDetail, MailScreen.screenState);
		server.StandIns.received.clear();
		play.tap(app.store.MenuBuffer.getItemX("sysDetail", "") + 10, app.store.MenuBuffer.getItemY("sysDetail", "") + 10); // its delete
		List<byte[]> deleted = play.await(4374, 30);
		assertEquals(1, deleted.size());
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(deleted.get(0)));
		in.readByte();
		in.readByte();
		assertEquals(9002L, in.readLong()); // the mail opened
		assertEquals(0, MailScreen.screenState); // back on the list
		assertTrue(main.PlayLauncher.frameErrors.toString(), main.PlayLauncher.frameErrors.isEmpty());
		DialogPanel.ids = null; // the inbox forgotten, as the next case's login finds none (its clearMailData leaves ids)
	}

	@Test
	public void aNoticeOnTheEventTabOpensAndItsTextIsAskedFor() throws Exception {
		SocialPlay play = SocialPlay.start();
		play.menu(3, 4);
		play.frames(3);
		inbox(new long[] { 9003L }, 17); // a notice
		tapTab(play, 4); // the events tab lists it
		play.frames(3);
		main.PlayLauncher.frameErrors.clear();
		server.StandIns.received.clear();
		short[] b = app.store.ScrollList.getItemBounds("message_event_itemlist");
		play.tap(b[0] + 20, b[1] + app.store.ScrollList.getItemOffset("message_event_itemlist", 0) - b[4] + 10); // its row: it opens
		List<byte[]> asked = play.await(4372, 30);
		assertEquals(1, asked.size());
		assertEquals(9003L, new DataInputStream(new ByteArrayInputStream(asked.get(0))).readLong());
		assertTrue(main.PlayLauncher.frameErrors.toString(), main.PlayLauncher.frameErrors.isEmpty());
		DialogPanel.ids = null; // the inbox forgotten, as the next case's login finds none (its clearMailData leaves ids)
	}

	@Test
	public void theEventTabsButtonIsLitByItsTap() throws Exception {
		SocialPlay play = SocialPlay.start();
		play.menu(3, 4);
		play.frames(3);
		tapTab(play, 4); // the events tab
		play.frames(3);
		assertEquals(4, MailScreen.battleTab);
		int battle = corner(play, DialogPanel.battleBtnRect); // neither button lit
		int center = corner(play, DialogPanel.centerBounds);
		tapRect(play, DialogPanel.battleBtnRect);
		play.frames(3);
		assertEquals(1, MailScreen.eventCursor);
		assertTrue(battle != corner(play, DialogPanel.battleBtnRect)); // the light follows the tap
		assertEquals(center, corner(play, DialogPanel.centerBounds));
	}

	@Test
	public void mailWithoutTitleIsRefused() throws Exception {
		SocialPlay play = compose();
		field(play, MailScreen.receiverRect, "Lord2");
		field(play, DialogPanel.contentRect, "Meet at the river");
		tapRect(play, MailScreen.closeButtonRect);
		play.frames(10);
		assertTrue(SocialPlay.sent(4376).isEmpty());
		java.lang.reflect.Field toast = TipDialog.class.getDeclaredField("toastText");
		toast.setAccessible(true);
		assertEquals(Localizer.getText(1713, "", null), toast.get(null));
	}

	@Test
	public void theComposePagesFirstButtonListsTheReceiversWrittenToAndOneIsPicked() throws Exception {
		SocialPlay play = compose();
		java.util.List<Object[]> sentBox = new java.util.ArrayList<>();
		sentBox.add(new Object[] { 1L, "Lord2", "Hello", "Meet at the river", 0L });
		server.StandIns.keep(70001, "sentMails", sentBox); // the player (SocialPlay's) wrote to Lord2 before
		tapRect(play, MailScreen.composeLeftRect); // the first of the page's three buttons: the receivers written to
		assertEquals(1, play.await(4378, 30).size());
		play.frames(2);
		play.shot("mail-receivers");
		// the chooser is drawn over the page, its one row with the receiver's name
		short[] b = app.store.ScrollList.getItemBounds("choosemailer");
		assertEquals(1, app.store.ScrollList.getItemCount("choosemailer"));
		int rowY = b[1] + app.store.ScrollList.getItemOffset("choosemailer", 0) - b[4];
		int rowFill = play.screen.getPixel(b[0] + b[2] - 10, rowY + 8);
		int inked = 0;
		for (int x = b[0] + 5; x < b[0] + 60; x++) {
			for (int y = rowY + 2; y < rowY + 30; y++) {
				inked += play.screen.getPixel(x, y) != rowFill ? 1 : 0;
			}
		}
		assertTrue("the receiver's name is not drawn", inked > 30);
		play.tap(b[0] + 20, rowY + 10); // the row: it is the mail's receiver
		play.frames(3);
		assertEquals("Lord2", MailScreen.receiver);
		assertEquals(0, MailScreen.screenState); // back on the compose page
	}
}
