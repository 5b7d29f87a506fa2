/*
 * openPayPage opens a fixed payment web page through BaseUtil.browseURL, and getStatus always
 * reports 0.
 */
package app.charge;

import app.ui.GameConfig;

import scriptAPI.baseAPI.BaseUtil;

// QQ支付页面
public class QqPayPage {

    public static void openPayPage() {
        GameConfig.getOs().equals("j2me");
        BaseUtil.browseURL(
                "http://pay.qq.com/h5/index.shtml?m=buy&pf=2016&c=xxqgame&n=1&aid=APP_ID");
    }

    public static int getStatus() {
        return 0;
    }
}
