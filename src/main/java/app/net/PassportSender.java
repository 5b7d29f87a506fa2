/*
 * Runs the passport HTTP traffic over four named connection slots. enqueue puts a URL suffix and a
 * numeric type into the first slot that is neither busy nor holding a request, and
 * processRequests, called repeatedly, opens each waiting request against a base URL chosen by its
 * type, hands each reply text to the screen handler for that type, and abandons requests that wait
 * too long. Login and register requests that time out are retried on the next host of
 * AppConfig.hostList, using hostIndex and pendingHosts as shared state. Tokens, tickets and the
 * device id are plain stored values with setters and getters.
 */
package app.net;

import app.AppConfig;
import app.GameFlow;
import app.charge.CardCharge;
import app.charge.GoldVipPanel;
import app.charge.MyCardCharge;
import app.ui.AccountScreens;
import app.ui.AgreementDialog;
import app.ui.GameConfig;
import app.ui.LoginScreen;
import app.ui.LoginScreen2;
import app.ui.RechargeScreen;
import app.ui.ScriptManager;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseUtil;
import app.data.GameSettings;

public class PassportSender {

    /**
     * Connection names given to BaseIO; slot i uses passportHosts[i] together with
     * requestTypes[i], pendingRequests[i] and inFlightFlags[i].
     */
    public static final String[] passportHosts = { "passport1", "passport2", "passport3", "passport4" };
    /**
     * Type of the request in each slot, which selects both its base URL and its reply handler; -1
     * before first use.
     */
    public static byte[] requestTypes = { -1, -1, -1, -1 };
    /**
     * URL suffix waiting or in flight per slot; null means the slot can take a new request.
     */
    public static String[] pendingRequests = new String[4];
    public static boolean[] inFlightFlags = { false, false, false, false };
    /**
     * One time shared by all slots, so each timeout is measured from the latest send on any slot.
     */
    public static long lastSendTime;
    public static long retryIntervalMs = 30000L;
    public static String sessionToken = "";
    public static String passportTicket = "";
    public static String loginTicket = "";
    public static String deviceId = "";
    public static int hostIndex;
    /**
     * Hosts not yet tried in the current failover round, copied from AppConfig.hostList on the
     * first timeout; null when no failover is under way.
     */
    public static String[] pendingHosts;

    public static boolean enqueue(int type, String data) {
        for (int i = 0; i < inFlightFlags.length; i++) {
            if (!inFlightFlags[i] && pendingRequests[i] == null) {
                // Types are kept as bytes and must stay within 0..127: 200 would be stored as -56
                // and match no handler.
                requestTypes[i] = (byte) type;
                pendingRequests[i] = data;
                return true;
            }
        }
        // All four slots are occupied, so the request is not queued and the caller must retry.
        return false;
    }

    public static void setSessionToken(String token) { sessionToken = token; }

    public static void setPassportTicket(String ticket) { passportTicket = ticket; }

    public static void setDeviceId(String id) { deviceId = id; }

    public static void setLoginTicket(String ticket) { loginTicket = ticket; }

    public static void setHostIndex(int index) { hostIndex = index; }

    public static void closeAll() {
        for (int i = 0; i < passportHosts.length; i++) {
            BaseIO.closeHttp(passportHosts[i]);
        }
    }

    // members the login screens use (LoginScreen2.submitLogin resets the connection from the second try)
    public static void reconnect() {
        // Flags are cleared but pending requests are kept, so the next processRequests resends
        // each of them on a fresh connection.
        closeAll();
        for (int i = 0; i < inFlightFlags.length; i++) {
            inFlightFlags[i] = false;
        }
    }

    public static String getLoginTicket() { return loginTicket; }

    public static String getSessionToken() { return sessionToken; }

    public static String getPassportTicket() { return passportTicket; }

    public static int getHostIndex() { return hostIndex; }

    public static String getDeviceId() { return deviceId; }

    public static void processRequests() {
        long now = BaseUtil.getCurTime();

        for (int i = 0; i < passportHosts.length; i++) {
            // A slot sends when it holds a request and nothing is in flight; once a timeout clears
            // the flag, a request still pending goes out again on the next call.
            if (!inFlightFlags[i] && pendingRequests[i] != null) {
                String baseUrl = AppConfig.getBaseUrl();
                // Base URL by type: 110 and above use the backup host, 101 to 109 the user token
                // value, 91 to 100 the session id for 92 and the alternate URL otherwise, and 12
                // the charge URL on channels starting with 02003; all other types use the current
                // base URL, which failover changes.
                if (requestTypes[i] >= 110) {
                    baseUrl = AppConfig.backupHost;
                } else if (requestTypes[i] > 100) {
                    baseUrl = AppConfig.getUserToken();
                } else if (requestTypes[i] > 90) {
                    baseUrl = (requestTypes[i] == 92) ? AppConfig.getSessionId()
                            : AppConfig.getAlternateUrl();
                } else if (requestTypes[i] == 12 && GameConfig.getChannelNum().startsWith("02003")) {
                    baseUrl = CardCharge.getChargeUrl();
                }

                String fullUrl = baseUrl + pendingRequests[i];
                // Every passport request goes out with a null body and the login URL as the last
                // argument.
                BaseIO.openHttp(passportHosts[i], fullUrl, null, AppConfig.getLoginUrl());
                lastSendTime = now;
                inFlightFlags[i] = true;
            }

            // Checked in the same pass as the send, so a reply already waiting is handled at once.
            if (BaseIO.checkRespData(passportHosts[i])) {
                inFlightFlags[i] = false;
                // The slot is freed before the handler runs, so a handler may enqueue a follow-up
                // into this same slot.
                pendingRequests[i] = null;
                String response = BaseUtil.toString(BaseIO.pollRespData(passportHosts[i]));
                // Each type maps to one handler, with 101 choosing between two by platform code; a
                // reply whose type has no branch is dropped.
                byte type = requestTypes[i];

                if (type == 0) {
                    LoginScreen.handleLoginResponse(response);
				} else if (type == 1) {
                    LoginScreen.handleRegisterResponse(response);
				} else if (type == 2) {
                    LoginScreen.onPasswordChanged(response);
				} else if (type == 4) {
                    LoginScreen.checkFlagOne(response);
				} else if (type == 25) {
                    LoginScreen.clearActivityRecord(response);
				} else if (type == 3) {
                    LoginScreen.checkFlag(response);
				} else if (type == 5) {
                    LoginScreen.startServerLogin(response);
				} else if (type == 6) {
                    LoginScreen.selectRole(response);
				} else if (type == 7) {
                    LoginScreen.parseItemList(response);
				} else if (type == 8) {
                    LoginScreen.handleServerInfo(response);
                } else if (type == 10) {
                    LoginScreen.handleInputResult(response);
				} else if (type == 9) {
                    LoginScreen.parseGameList(response);
				} else if (type == 18) {
                    LoginScreen.handleSyncResponse(response);
				} else if (type == 19) {
                    LoginScreen.setBaseUrl(response);
				} else if (type == 30) {
                    LoginScreen.parseServerInfo(response);
				} else if (type == 29) {
                    AccountScreens.handleLoginResponse(response);
				} else if (type == 31) {
                    AccountScreens.setSendCodeResponse(response);
				} else if (type == 32) {
                    AccountScreens.setVerifyCodeResponse(response);
                } else if (type == 35 || type == 36 || type == 38) {
                    AgreementDialog.parseProtocolConfig(type, response);
				} else if (type == 50) {
                    LoginScreen2.handleLoginResponse(response);
				} else if (type == 51) {
                    LoginScreen2.handleRegisterResult(response);
				} else if (type == 52) {
                    LoginScreen2.handlePasswordResult(response);
				} else if (type == 54) {
                    LoginScreen2.playSound(response);
				} else if (type == 53) {
                    LoginScreen2.removeSprite(response);
				} else if (type == 55) {
                    LoginScreen2.startDownload(response);
				} else if (type == 56) {
                    LoginScreen2.onContentLoaded(response);
				} else if (type == 57) {
                    LoginScreen2.loadRows(response);
				} else if (type == 58) {
                    LoginScreen2.onServerMessage(response);
				} else if (type == 59) {
                    LoginScreen2.loadItemTable(response);
				} else if (type == 60) {
                    LoginScreen2.parseResult(response);
                } else if (type == 11) {
                    RechargeScreen.parseTypeList(response);
				} else if (type == 12) {
                    RechargeScreen.showResponseError(response);
				} else if (type == 13) {
                    RechargeScreen.onChargeResponse(response);
				} else if (type == 16) {
                    GoldVipPanel.onBuyResult(response);
                } else if (type == 20) {
                    MyCardCharge.handleResponse(response);
				} else if (type == 15) {
                    GameFlow.onPassportResult(response);
				} else if (type == 21) {
                    GameFlow.setDeviceRegistered(response);
				} else if (type == 17) {
                    RechargeScreen.onGatewayUrl(response);
				} else if (type == 91) {
                    ScriptManager.parseQueuedScripts(response);
				} else if (type == 92) {
                    LoginScreen.openBrowserUrl(response);
				} else if (type == 101) {
                    if (ScriptManager.getPlatformCode() == 1)
                        LoginScreen2.loadTable(response);
                    else
                        LoginScreen.applyServerData(response);
				} else if (type == 102) {
                    LoginScreen.handleTransferResponse(response);
				} else if (type == 103) {
                    LoginScreen.applyPendingFile(response);
				} else if (type == 110) {
                    LoginScreen.tryOpenLogin(response);
				} else if (type == 111) {
                    LoginScreen.clearPendingUrl(response);
				} else if (type == 112) {
                    LoginScreen.onTextCancel(response);
				} else if (type == 113) {
                    LoginScreen.onBackupHostReply(response);
				} else if (type == 114) {
                    LoginScreen.onTextConfirm(response);
				} else if (type == 115) {
                    LoginScreen.onResultOk(response);
				} else if (type == 116) {
                    LoginScreen.onBackupHostResult(response);
                }
                // Any reply, of any type, ends a failover round: ScriptManager.savePassportUrl
                // runs and the untried list is discarded, so the next timeout starts from the full
                // host list.
                if (pendingHosts != null) {
                    ScriptManager.savePassportUrl();
                }
                pendingHosts = null;
            }

            // A request older than retryIntervalMs is abandoned on this host by closing its
            // connection.
            if (inFlightFlags[i] && BaseUtil.getCurTime() - lastSendTime >= retryIntervalMs) {
                BaseIO.closeHttp(passportHosts[i]);

                // login and register requests fail over to the next untried host
                if (requestTypes[i] == 0 || requestTypes[i] == 50
                        || requestTypes[i] == 1 || requestTypes[i] == 51) {
                    // The first timeout of a round copies the host list; hostIndex must be a valid
                    // index into it.
                    if (pendingHosts == null) {
                        pendingHosts = new String[AppConfig.hostList.length];
                        for (int h = 0; h < pendingHosts.length; h++) {
                            pendingHosts[h] = AppConfig.hostList[h];
                        }
                    }
                    // The host just used is struck out and the first remaining one becomes the
                    // base URL: with three hosts and hostIndex 0 the list becomes {null, h1, h2}
                    // and hostIndex 1, and after h1 and h2 also time out nothing is left.
                    pendingHosts[hostIndex] = null;

                    boolean allExhausted = true;
                    for (int h = 0; h < pendingHosts.length; h++) {
                        if (pendingHosts[h] != null) {
                            hostIndex = h;
                            AppConfig.setBaseUrl(pendingHosts[h]);
                            allExhausted = false;
                            break;
                        }
                    }
                    // With no host left the request is dropped and the round ends, so a later
                    // timeout starts again with every host.
                    if (allExhausted) {
                        pendingHosts = null;
                        inFlightFlags[i] = false;
                        pendingRequests[i] = null;
                    } else {
                        // The request is kept, and with its flag cleared it is resent on the next
                        // call to the new base URL, since these types use AppConfig.getBaseUrl.
                        inFlightFlags[i] = false;
                    }
                } else {
                    // Any other type is dropped on timeout without retry, and its handler is never
                    // called.
                    inFlightFlags[i] = false;
                    pendingRequests[i] = null;
                }
            }
        }
    }

    // members LoginScreen uses
    /**
     * The accounts the quick login offers (LoginScreen.startLogin fills QuickLoginPanel with them):
     * the account saved by the last login, read from its record, when there is one.
     */
    public static String[] getAccountList() {
        GameSettings.loadAccount();
        String name = GameSettings.getAccountName();
        return name.equals("") ? new String[0] : new String[]{name};
    }
    // end of members LoginScreen uses
}
