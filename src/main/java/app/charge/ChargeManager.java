/*
 * Manages platform login and network setup through the static state field. startNetworkAdapt sets
 * state 2. While state is 2, handleLoginState calls configureHttp each tick, which applies the
 * HTTP configuration once, shows the result, and calls initOrLogin once the dialog action is 0.
 * initOrLogin either restarts adaptation or sets state 0 and then initializes the platform API or
 * starts its login. When that API reports login state 1 while loginPending is set, the session id
 * is passed to LoginScreen or LoginScreen2 depending on the platform code.
 */
package app.charge;

import app.AppConfig;
import app.ui.GameConfig;
import app.ui.LoginScreen;
import app.ui.LoginScreen2;
import app.ui.RechargeScreen;
import app.ui.ScriptManager;
import app.ui.TipDialog;
import app.ui.WelcomeScreen;

import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseUtil;
import scriptAPI.extAPI.XUCZBACCAPI;

public class ChargeManager {
    public static int state = 0; // 0: 初始状态, 1: 登录页面, 2: 初化网络状态
    
    public static boolean loginPending = false;
    /**
     * In mode 0 the platform session id is used as the login name; any other mode logs in with an
     * empty name.
     */
    public static int loginMode;
    /**
     * Lets configureHttp split its work across calls: configure on the first call, then wait for
     * the dialog on later ones.
     */
    public static boolean httpConfigured = false;
    
    /**
     * Opens a request on the "passportcheckload" channel; a null path only polls an earlier
     * request. It blocks, checking every 100 ms for up to 20 s. It returns the body as a string,
     * or null on timeout, and an interrupt is printed and polling goes on.
     */
    public static String httpGetSync(String path) {
        if (path != null) {
            BaseIO.openHttp("passportcheckload", RechargeScreen.gatewayUrl + path, null, AppConfig.getLoginUrl());
        }

        long start = BaseUtil.getCurTime();
        while (BaseUtil.getCurTime() - start <= 20000L) {
            if (BaseIO.checkRespData("passportcheckload")) {
                byte[] data = BaseIO.pollRespData("passportcheckload");
                String str = BaseUtil.toString(data);
                return str;
            }
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    // 网络适配
    public static void onNetworkReady() {
        WelcomeScreen.drawScrollingText();
        // The scrolling text is drawn on every call, but the tip dialog only during network
        // adaptation.
        if (state == 2) {
            resetUi();
        }
    }
    
    // 退出平台
    public static void exitGame() {
        XUCZBACCAPI.exit();
    }

    public static int getLoginMode() {
        return loginMode;
    }
    
    // 启动网络适配
    public static void startNetworkAdapt() {
        // Clearing the flag makes the next configureHttp call apply the configuration again.
        httpConfigured = false;
        state = 2;
        TipDialog.showNotice("正在为你适配网络，请稍候...");
        TipDialog.setVisible(false);
        TipDialog.setNotice(false);
    }

    // 进入登录界面
    public static void open() {
        WelcomeScreen.initPlatform();
        state = 1;
    }

   
    public static void configureHttp() {
        if (!httpConfigured) {
            int ret = BaseIO.httpConfig(AppConfig.getLoginUrl());
            String msg;
            if (ret == -1) {
                msg = "配置失败，默认使用连接方式：直连！";
            } else if (ret == 0) {
                msg = "配置成功，连接方式：代理！";
            } else {
                msg = "配置成功，连接方式：直连！";
            }

            TipDialog.showWarning(msg);
            TipDialog.setVisible(false);
            TipDialog.setNotice(false);
            httpConfigured = true;
        } else if (TipDialog.pollAction() == 0) {
            initOrLogin();
        }
    }

    // 处理登录状态
    public static void handleLoginState() {
        if (state == 2) {
            configureHttp();
            return;
        }

        if (XUCZBACCAPI.getLoginState() == 1 && loginPending) {
			try {
				loginPending = false;
				// The login state is reset and loginPending cleared first, so the same login is
				// not handled on the next tick.
				XUCZBACCAPI.resetLoginState();
				if (ScriptManager.getPlatformCode() == 0) {
	                if (getLoginMode() == 0) {
	                    String sessionId = XUCZBACCAPI.getSessionId();
	                    LoginScreen.setRegisterOpen(false);
	                    LoginScreen.setTipText("");
	                    LoginScreen.setPassword("123456");
	                    LoginScreen.setNickName(sessionId);
	                    LoginScreen.checkConnectionAndLogin();
	                } else {
	                    LoginScreen.setRegisterOpen(false);
	                    LoginScreen.setNickName("");
	                    LoginScreen.checkConnectionAndLogin();
	                }
	            } else {
	                if (getLoginMode() == 0) {
	                    LoginScreen2.requireCredentials = false;
	                    String sessionId = XUCZBACCAPI.getSessionId();
	                    LoginScreen2.setCurrentTitle("UC号");
	                    LoginScreen2.setMessage("");
	                    LoginScreen2.setPassword("123456");
	                    LoginScreen2.setPendingName(sessionId);
	                    LoginScreen2.handleLoginAction(3);
	                } else {
	                    LoginScreen2.setCurrentTitle("帝王号");
	                    LoginScreen2.requireCredentials = false;
	                    LoginScreen2.setPendingName("");
	                    LoginScreen2.handleLoginAction(3);
	                }
	                TipDialog.showNotice("通行证登陆中.....请稍候..");
	            }
                
			} catch (RuntimeException e) {
				BaseUtil.println("uc  err="+e.toString());
				// The error is logged and then rethrown to the caller.
				throw e;
			}
            
        } else {
            // Any tick without a pending completed login returns to state 1, even from state 0.
            state = 1;
        }
        
        if (state == 1) {
            WelcomeScreen.updateInput();
        }
    }
    
    // 初始化/登录
    public static void initOrLogin() {
        // On platform code 0 with connection style 0, network adaptation starts again instead of
        // login.
        if (BaseIO.getHttpConnStyle() == 0 && ScriptManager.getPlatformCode() == 0) {
        	startNetworkAdapt();
        }else {
        	state = 0;

            if (XUCZBACCAPI.getLoginState() == 0) {
                // 开始登录
                loginPending = false;
                //如果没有初始化，就初始化
                if (XUCZBACCAPI.isInit != 1) {
                	TipDialog.showNotice("初始化中...请稍候");
					TipDialog.setTimeout(60000);
					XUCZBACCAPI.isLoginNow = true;
                    XUCZBACCAPI.init(GameConfig.getChannelId());
                } else {
                    // 设置登录模式
                    setLoginMode(0);
                    // 调用登录
                    XUCZBACCAPI.dologin();
                }
            }
        }
    }

    /**
     * The one account string is stored as both the tip or message text and the password on both
     * login screens.
     */
    public static void saveAccount(String account) {
        LoginScreen.setTipText(account);
        LoginScreen.setPassword(account);
        LoginScreen2.setMessage(account);
        LoginScreen2.setPassword(account);
    }

    public static void pay(String uctNumber, String platOrderId) {
    	XUCZBACCAPI.startPay(uctNumber, platOrderId);
    }

    public static void setLoginMode(int mode) {
        loginMode = mode;
    }

    public static void resetUi() {
        TipDialog.drawTip();
    }
}
