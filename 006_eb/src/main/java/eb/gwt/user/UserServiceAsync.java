/*
 * Asynchronous client form of the user service: every method returns void and hands its result, or
 * Void when there is none, to the AsyncCallback passed last. The calls cover loading the client
 * user, role menus and profiles, password and account changes, token checks, forced logout,
 * session reads, access logging and cookie saving.
 */
package eb.gwt.user;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.rpc.SynchronizedRpcRequest;

import eb.user.model.ClientUser;
import eb.user.model.TUserProfile;

import java.io.Serializable;
import java.util.List;

public interface UserServiceAsync {


	@SynchronizedRpcRequest
	public void getClientUser(String sid, AsyncCallback<ClientUser> callback);
	
	@SynchronizedRpcRequest
	public void getUserRoleMenu(String sid, AsyncCallback<ClientUser> callback);
	
	@SynchronizedRpcRequest
	public void getUserProfile(String userId,AsyncCallback<List<TUserProfile>> callback);
	
	/**
	 * The outcome arrives as an Integer through the callback; changePassword, saveCookie and
	 * changeMobileEmail report their results the same way.
	 */
	public void changeAccount(String userId, String oldPassword, String newPassword, AsyncCallback<Integer> callback);
	
	/**修改密码*/
	public void changePassword(String userId, String oldPassword, String newPassword, AsyncCallback<Integer> callback);

    public void checkToken(String sid,String token,AsyncCallback<Void> callback);
                             
    public void firstChangePassword(String sid,String password,String userPassword,AsyncCallback<Void> callback);
                        
    public void fourceLogout(String mobile,AsyncCallback<Void> callback);
                             
    public void getOnlineUserNum(AsyncCallback<Integer> callback);
                
    public void getValueFromSession(String key,AsyncCallback<Serializable> callback);
                                    
    /**
     * sysId is a short here but a String in logout, so callers must supply it in both forms.
     */
    public void log(String userId,short sysId,String module,String remoteAddr,String remoteHost,String userAgent,String title,AsyncCallback<Void> callback);
                           
    public void logout(String sysId,AsyncCallback<Void> callback);
                           
    public void saveCookie(String sid,String source,AsyncCallback<Integer> callback);
                           
    public void setLoginUserFoceLogout(String sid,String userid,AsyncCallback<Void> callback);
                                 
    public void changeMobileEmail(String userid,String oldSid,String userMobile,String userEmail,AsyncCallback<Integer> callback);

}
