/*
 * Publishing and inviting each reset their own state to 0 (not done); no code in this class sets
 * either state to 1.
 */
package scriptAPI.extAPI;

/**
 * Facebook 推广（iOS）。Facebook SDK 不在本构建中：发帖与邀请都没有完成（推广被拒）。
 */
public class FaceBookIOSAPI {

	/** 0 未完成，1 已完成 */
	public static int publishState = 0;
	public static int inviteState = 0;

	public static void publishStory() {
		publishState = 0;
	}

	public static void inviteFriends() {
		inviteState = 0;
	}
}
