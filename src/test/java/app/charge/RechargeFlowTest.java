package app.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.AppConfig;
import app.GameFlow;
import app.data.Localizer;
import app.net.PassportSender;
import app.ui.GameConfig;
import app.ui.LoginScreen;
import app.ui.MapView;
import app.ui.RechargeScreen;
import app.ui.TipDialog;
import app.ui2.FirstMenuScreen;
import main.PlayLauncher;
import scriptAPI.extAPI.ExtAPI;
import server.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The recharge entry of the main menu, logged in against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class RechargeFlowTest {

	@Test
	public void rechargeFromTheMainMenuIsRefusedWithTheGamesMessageAndNothingIsPaid() throws Exception {
		StandIns.start();
		PlayLauncher p = new PlayLauncher();
		p.boot();
		p.frames(2);
		AppConfig.setHttpClientUrl(StandIns.baseUrl.substring(0, StandIns.baseUrl.length() - 1));
		// Sets the game config directly and marks it loaded, so the login data is built from these
		// values.
		GameConfig.configKeys = new String[] { "version.num", "channel.num", "macros.resNum", "macros.typeNum" };
		GameConfig.configValues = new String[] { "1", "000255", "1", "0" };
		GameConfig.loaded = true;
		LoginScreen.account = "tester";
		LoginScreen.loginDone = false;
		app.net.PacketBuffer.add((short) 4100, LoginScreen.buildLoginData());
		// Each of the two waits stops as soon as its condition holds, at most 100 frames. The
		// asserts that follow catch a login or map load that never finished.
		for (int i = 0; i < 100 && !LoginScreen.loginDone; i++) {
			p.frame();
		}
		// the login lands on the world map when the map data that it asks for (4104) arrives
		for (int i = 0; i < 100 && GameFlow.getScene() != 6; i++) {
			p.frame();
		}
		// the main menu as the map's MenuScreen button opens it, then its recharge entry (sub menu 5, item 4)
		FirstMenuScreen.init();
		GameFlow.setPreviousState(GameFlow.getState());
		GameFlow.setState(84);
		p.frames(2);
		FirstMenuScreen.subMenuId = 5;
		FirstMenuScreen.onSubMenuItem(4);
		p.frames(3);
		// the world map's recharge step (MapView mode 4, page 32): RechargeScreen.loadTypeList refuses this platform
		assertEquals(6, GameFlow.getScene());
		assertEquals(4, MapView.mode);
		assertEquals(32, MapView.pageMode);
		assertEquals(10, RechargeScreen.screenState);
		assertTrue(TipDialog.isActive());
		assertEquals(Localizer.getText(1761, "", null), TipDialog.message);
		p.shot("recharge-refused");
		// No passport request may be pending and no pay channel may be chosen; this is how the
		// test checks that nothing was paid.
		for (int i = 0; i < PassportSender.pendingRequests.length; i++) {
			assertNull(PassportSender.pendingRequests[i]);
		}
		assertNull(ExtAPI.payChannel);
		assertEquals(ExtAPI.PAY_UNPAID, ExtAPI.payResult);
		// its OK button closes the tip and the recharge step, back to the menu
		short[] ok = TipDialog.getButtonRect(0);
		p.tap(ok[0] + ok[2] / 2, ok[1] + ok[3] / 2);
		p.frames(2);
		assertFalse(TipDialog.isActive());
		assertEquals(84, GameFlow.getScene());
	}

	@Test
	public void aChargeGatewaysAddressComesBackAndOpensTheAmountPanel() {
		StandIns.start();
		PlayLauncher p = new PlayLauncher();
		p.boot();
		p.frames(2);
		// the passport address that the login's area list leaves
		AppConfig.setBaseUrl(StandIns.baseUrl);
		// a UC 九游 slot (1101) pressed with no gateway known yet asks for it, as the recharge list does
		RechargeScreen.slotActions = new int[] { 1101 };
		RechargeScreen.selectedIndex = 0;
		RechargeScreen.gatewayUrl = null;
		RechargeScreen.requestGatewayUrl("com.gbc.ruby.gamebox");
		for (int i = 0; i < 100 && "-1".equals(RechargeScreen.gatewayUrl); i++) {
			p.frame();
		}
		assertEquals(StandIns.baseUrl, RechargeScreen.gatewayUrl);
		assertEquals(3, RechargeScreen.screenState);
	}
}
