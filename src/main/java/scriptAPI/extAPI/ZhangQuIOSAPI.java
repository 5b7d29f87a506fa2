/*
 * Account calls are stubs: register, login and reset do nothing. getCurState always returns 1, and
 * the account getters return fixed literal strings.
 */
package scriptAPI.extAPI;

public class ZhangQuIOSAPI {

	public static int getCurState(){
		return 1;
	}
	
	public static void resetLoginState(){
	}
	
	public static void regesit(String user, String pwd){
		
	}
	
	public static void reqLogin(String user, String pwd){
		
	}
	
	public static String getRandAccount(){
		return "randaccount";
	}
	
	public static String getRandPWD(){
		return "randpwd";
	}
	
	public static String getUid(){
		return "uid";
	}
	public static String getUsername(){
		return "username";
	}
}
