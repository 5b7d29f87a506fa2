/*
 * Builds a signed payment request for the gateway at onlinePaymentReqURL and opens it in a
 * browser. pay() calls getPayurl, which joins the query from getParameter with an hmac that
 * hmacSign computes over getHmacParameter using key. Both strings read the order number, the
 * amount and the selected payment slot from RechargeScreen at call time. Each also rebuilds the
 * callback URL, whose checkInfo is an MD5 check over order and amount with fixedkey.
 */
package scriptAPI.extAPI;

import app.AppConfig;
import app.ui.RechargeScreen;

import scriptAPI.baseAPI.BaseUtil;

/**
 * 易宝支付
 *
 */
public class YeePayAPI {

    public static String p0_Cmd   = "Buy"; // 业务类型 无需修改
    public static String p1_MerId = ""; // 商户编号
    public static String p2_Order = ""; // 商户订单号
    public static String p3_Amt   = "0.01"; // 支付金额
    public static String p4_Cur   = ""; // 交易币种 无需修改
    public static String p5_Pid   = "productname"; // 商品名称
    public static String p6_Pcat   = "producttype"; // 商品种类
    public static String p7_Pdesc  = "productdesc"; // 商品描述
    public static String p8_Url   = ""; // 商户接收数结果通知地址 （替换）
    public static String p9_SAF   = "0"; // 需要填写送货信息 0：不需要 1：需要 无需修改
    public static String pa_MP    = "userId or other"; // 商户扩展信息
    public static String pd_FrpId  = ""; // 支付通道编码
    public static String pr_NeedResponse      = "1";                                                 //应答机制 无需修改
    /**
     * Signing key for the request hmac in getPayurl; its encoded bytes must not be longer than 64.
     */
    public static String key       = "";         //商家密钥 无需修改
    public static String fixedkey        = "YOUR_FIXED_KEY";         //商家密钥
    public static String hmac      = "";  //加密生成
    public static String onlinePaymentReqURL  = "https://www.yeepay.com/app-merchant-proxy/node?"; //易宝地址 无需修改
    public static String callbackURL  = "callbackURL"; //回调地址 -> 把校验信息传给游戏服务器 （替换）
    public static String  encodingCharset    = "UTF-8";    //读取用户填写的信息页面时使用的解码类型 无需修改
    public static String PD_FRPID[] ={"", "", "", ""};//四种支付方式，分别换分别对应道具选的支付方式下面招牌的字符串
    public static String payurl = "";

    public static void init(){
    }

    public static void fill(byte a[], int fromIndex, int toIndex, byte val) {
        rangeCheck(a.length, fromIndex, toIndex);
        for (int i = fromIndex; i < toIndex; i++){
            a[i] = val;
        }
    }


    public static String getcallbackURL(){
        // Also stores the result in callbackURL; getParameter and getHmacParameter each call this,
        // so it is rebuilt from the current order and amount.
        return callbackURL = AppConfig.baseUrl + "asset/charge/yeepay.action?checkInfo=" + getCheckInfo() ;
    }


    public static String getCheckInfo(){
        MD5 md5 = new MD5();
        return md5.checkInfo(getP2_order(), getP3_Amt(), fixedkey);
    }

    public static String getP2_order(){
        return RechargeScreen.orderUrl;
    }

    public static String getP3_Amt(){
        return RechargeScreen.valueText;
    }

    /**
     * 易通易宝支付方式
     * @param type
     * @return
     */
    public static String getPd_FrpID(int type) {

        // Maps slot action codes 2713, 2714 and 2715 to PD_FRPID entries 0 to 2; every other code,
        // unknown ones included, falls to entry 3.
        if(type == 2713){
            return PD_FRPID[0];
        }else if(type == 2714){
            return PD_FRPID[1];
        }else if(type == 2715){
            return PD_FRPID[2];
        }else{
            return PD_FRPID[3];
        }
    }

    public static void pay(){

        BaseUtil.browseURL(getPayurl());
    }

    public static String getPayurl(){
        // Also stored in payurl; RechargeScreen.selectedIndex must be a valid index into
        // slotActions, or the channel lookup throws ArrayIndexOutOfBoundsException.
        return payurl = onlinePaymentReqURL +
                getParameter() + "&hmac=" + hmacSign(getHmacParameter(), key);
    }

    public static String getHmacParameter(){
        // Values are joined with no separators in this fixed order, so changing any value or the
        // order changes the hmac.
        String hmacOrder =  p0_Cmd + p1_MerId + getP2_order() + getP3_Amt()+ p4_Cur
                + p5_Pid + p6_Pcat + p7_Pdesc + getcallbackURL() + p9_SAF + pa_MP
                + getPd_FrpID(RechargeScreen.slotActions[RechargeScreen.selectedIndex]) + pr_NeedResponse;
        return hmacOrder;
    }

    public static String getParameter(){
        String parameter = "p0_Cmd="+p0_Cmd + "" + p1_MerId + "&p2_Order="+ getP2_order() + "" + getP3_Amt() + "&p4_Cur="+p4_Cur
                + "&p5_Pid="+p5_Pid  + "&p6_Pcat="+p6_Pcat +"&p7_Pdesc="+p7_Pdesc + "&p8_Url="+getcallbackURL() + "" + p9_SAF
                + "" + pa_MP + "" + getPd_FrpID(
                RechargeScreen.slotActions[RechargeScreen.selectedIndex]) + "&pr_NeedResponse=" + pr_NeedResponse;
        return parameter;
    }

    public static String hmacSign(String aValue, String akey) {
        // HMac 加密算法
        int blockSize = 64;
        byte ipad[] = new byte[blockSize];
        byte opad[] = new byte[blockSize];
        byte keyb[];
        byte value[];
        try {
            // If encoding with encodingCharset throws, both strings fall back to the platform
            // default charset.
            keyb = akey.getBytes(encodingCharset);
            value = aValue.getBytes(encodingCharset);
        } catch (Exception e) {
            keyb = akey.getBytes();
            value = aValue.getBytes();
        }

        // Pads the slots past the key with 0x36 and 0x5c, then the loop writes key XOR pad into
        // the front, giving a zero-padded key XOR pad. Example: a 3-byte key fills indices 3 to 63
        // with the pad value. A key over 64 bytes makes fromIndex exceed toIndex, so rangeCheck
        // throws IllegalArgumentException.
        YeePayAPI.fill(ipad, keyb.length, blockSize, (byte) 0x36);
        YeePayAPI.fill(opad, keyb.length, blockSize, (byte) 0x5c);
        for (int i = 0; i < keyb.length; i++) {
            ipad[i] = (byte) (keyb[i] ^ 0x36);
            opad[i] = (byte) (keyb[i] ^ 0x5c);
        }
        return YeePayAPI.toHex(md5(ipad, opad, value));
    }

    public static String toHex(byte[] input) {
        if (input == null)
            return null;
        StringBuffer output = new StringBuffer(input.length * 2);
        for (int i = 0; i < input.length; i++) {
            // Masks to 0..255 so negative bytes print correctly, and prefixes values below 16 with
            // a zero: byte -1 gives "ff" and byte 10 gives "0a".
            int current = input[i] & 0xff;
            if (current < 16)
                output.append("0");
            output.append(Integer.toString(current, 16));
        }
        return output.toString();
    }

    public static byte[] md5(byte[] ipad, byte[] opad, byte[] value) {
        MD5 messageDigest = new MD5();
        // Calls MD5.digest first on ipad with the value, then on opad with that inner result,
        // which are the inner and outer passes of HMAC.
        byte[] temp = messageDigest.digest(ipad, ipad.length, value,value.length);
        return messageDigest.digest(opad, opad.length, temp, temp.length);
    }

    public static String getHmac(String[] args, String key) {
        // A null or empty array gives null; otherwise the pieces are concatenated in order and
        // signed with hmacSign.
        if (args == null || args.length == 0) {
            return null;
        }
        StringBuffer str = new StringBuffer();
        for (int i = 0; i < args.length; i++) {
            str.append(args[i]);
        }
        return hmacSign(str.toString(), key);
    }



    public static void rangeCheck(int arrayLen, int fromIndex, int toIndex) {
        if (fromIndex > toIndex){
            throw new IllegalArgumentException(
                    "fromIndex(" + fromIndex + ") > toIndex(" + toIndex+")");
        }
        if (fromIndex < 0){
            throw new ArrayIndexOutOfBoundsException(fromIndex);
        }
        if (toIndex > arrayLen){
            throw new ArrayIndexOutOfBoundsException(toIndex);
        }
    }
}
