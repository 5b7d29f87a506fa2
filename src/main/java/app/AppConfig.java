/*
 * Static holder for the login session, user identity and passport host settings, shared by every
 * caller with no instances. The host list comes either from the game.passport system property or
 * from GameConfig, and the first host becomes the base URL used for login and logout addresses.
 * The other getters pass GameConfig values through, converting them to numbers where needed.
 */
package app;

import app.net.PassportSender;
import app.ui.GameConfig;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseUtil;

public class AppConfig {

    public static String baseUrl;
    public static String sessionId;
    public static String userToken;
    public static String httpClientUrl;
    public static String alternateUrl;
    public static int retryCount;
    /** The passport hosts of the channel; the setting game.passport (a system property) names one in their place. */
    public static String[] hostList = passportHosts();
    public static String backupHost;

    public static String getChannelId() { return GameConfig.getGameKey(); }

    public static void logout() {
        // The session token comes from PassportSender, not from the sessionId field, and the login
        // URL is passed along so openHttp can go back to the password page.
        String logoutUrl = getBaseUrl() + "system/user/logouts.action?sessions=" + PassportSender.getSessionToken();
        BaseIO.openHttp("passportchangeaccount", logoutUrl, null, getLoginUrl());
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static void setAlternateUrl(String url) {
        alternateUrl = url;
    }

    public static void setUserToken(String token) {
        userToken = token;
    }

    public static String getSessionId() { return sessionId; }

    public static String getClientType() { return GameConfig.getFullVersion(); }

    public static String getHttpClientUrl() { return httpClientUrl; }

    public static String getLoginUrl() {
        // The base URL defaults to the first host the first time it is needed, and the field keeps
        // it, so this needs hostList to have at least one entry.
        if (baseUrl == null) {
            baseUrl = hostList[0];
        }
        String url = baseUrl;
        if (url.startsWith("http://")) {
            url = url.substring(7, url.length());
        }
        if (!url.endsWith("/")) {
            url = url + "/";
        }
        return url + "system/user/password.action";
    }

    public static int getRetryCount() { return retryCount; }

    public static String getBaseUrl() { return baseUrl; }

    public static long getServerTime() { return BaseUtil.longValue(GameConfig.getResVersion()); }

    public static String getAlternateUrl() { return alternateUrl; }

    public static String getUserToken() { return userToken; }

    public static int getChannelCode() { return BaseUtil.intValue(GameConfig.getVersionNum()); }

    public static void setHostList(String[] hosts) {
        // The system property always wins, and a null hosts argument also falls back to
        // passportHosts(). Each call resets the base URL to the new first host.
        hostList = System.getProperty("game.passport") == null && hosts != null ? hosts : passportHosts();
        setBaseUrl(hostList[0]);
    }

    public static String getAppId() { return GameConfig.getChannelNum(); }

    public static String getDeviceName() { return GameConfig.getMotherChannelId(); }

    public static String getSystemInfo() {
        return GameConfig.getResNum() + GameConfig.getTypeNum();
    }

    public static void setHttpClientUrl(String url) {
        httpClientUrl = url + "/kingWapServer/HttpClient";
    }

    public static void setSessionId(String id) {
        sessionId = id;
    }

    public static String[] passportHosts() {
        String host = System.getProperty("game.passport");
        // A property value gives a one-element list.
        return host != null ? new String[] { host } : GameConfig.getPassportList();
    }

    public static void setRetryCount(int count) {
        retryCount = count;
    }

    // members the login screens use (LoginScreen2 stores the logged-in user here)
    public static String userName;
    public static int userId;

    public static void setUserName(String name) {
        userName = name;
    }

    public static void setUserId(int id) {
        userId = id;
    }
}
