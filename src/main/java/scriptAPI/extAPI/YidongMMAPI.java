package scriptAPI.extAPI;

public class YidongMMAPI {

    /**
     * 初始化
     */
    public static void run(){

    }

    /**
     * 获取支付所需参数
     */
    public static String getOrder(){
        return "";
    }

    /**
     * 支付所需参数
     * @param payType
     * @param orderId
     */
    public static void pay(int payType, String orderId){

    }
}
