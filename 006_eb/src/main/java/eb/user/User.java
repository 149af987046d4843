package eb.user;

import eb.io.Serializable;

import java.sql.Date;
import java.util.List;

/**
 * 用户登录后保存到session中的对象，一个session持有此对象即说明用户已登录，持承用户的基本信息<br/>
 * 组成：
 * +登陆前填写的信息和登陆后信息
 */
public class User  implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private String sid;
	/**
	 * userid is public and also has a getter and setter; both reach the same field, and equals and
	 * hashCode depend on it.
	 */
	public String userid;
	private String userPwd;

	private String userName;
	private String localIp;
	private String clientIp;
	private String serverIp;
	private int serverPort;
	private short uty;
	

	private String sysid;
	public String[] userRids;

	public String userZno = null;		//用户所在单位统一编号
	/**
	 * Defaults to "CHI" until something sets it.
	 */
	public String userLang = "CHI";	//用户使用语言标识

	public String userGid;				//用户所在的用户组ID
	public String userDno;			//行业标识
	public String userManZno;			//所管辖的单位

	public int userType;					//用户类别
	public short userCur = 1;

	public int userStatus;				//用户状态
	public String userBarMenu;			//工具栏菜单
	public String userSearchMenu;	//自定义菜单
	public short certflag;				//证书生效标志
	public String certno;				//用户证书序列号
	public int errorCode = 0;			//出错码
	
	public String position;
	public String mobile;
	public String tel;
	public String zip;
	public String addr;
	public String ename;
	public String email;

	public Date empdate;				//入伍日期
	public Date disdate;				//离伍日期
	public String sfz;					//身份证号
	public String note;				//备注
	
	/**
	 * 0 by default; LoginUser.isFirstLogin treats 0 as a first login.
	 */
	public int flag=0;
	
	public String userdw;
	
	public List<String> vRole;
	
	public List<String> getvRole() {
		return vRole;
	}
	public void setvRole(List<String> vRole) {
		this.vRole = vRole;
	}
	private String token;
	
	public String account;				//帐号名
	
	public boolean isLoginLocal = false;
	/**
	 * Static: shared by every User in the JVM. The instance setters below change the value for all
	 * instances, not just this one.
	 */
	private static String userSid = null;
	private static String userUid = "755A.00001";
	
	/**
	 * 取系统启动时所使用用户的sid
	 * @return 系统启动时所使用用户的sid
	 */
	public static String getUserSid() {
		return userSid;
	}

	/**
	 * 取系统启动时所使用用户的ID
	 * @return 系统启动时所使用用户的ID
	 */
	public static String getUserUid() {
		return userUid;
	}

	/**
	 * 设置系统启动时所使用用户sid
	 * @param sid 用户sid
	 */
	public void setUserSid(String sid) {
		// Writes the static field, so the value is visible through every User.
		userSid = sid;
	}

	/**
	 * 设置系统启动时所使用用户uid
	 * @param uid 用户uid
	 */
	public void setUserUid(String uid) {
		userUid = uid;
	}

	/**
	 * 返回服务器Session的ID
	 * @return Session ID
	 */
	public String getSid() {
		return sid;
	}
	/**
	 * 设置session的ID
	 * @param sid session ID
	 */
	public void setSid(String sid) {
		this.sid = sid;
	}
	
	/**
	 * 返回用户ID
	 * @return User ID
	 */
	public String getUserid() {
		return userid;
	}
	/**
	 * 设置用户ID
	 * @param userid String
	 */
	public void setUserid(String userid) {
		this.userid = userid;
	}

	/**
	 * 返回用户名称
	 * @return User name
	 */
	public String getUserName() {
		return userName;
	}
	/**
	 * 设置用户名称
	 * @param userName String
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * 返回客户端IP
	 * @return client ip
	 */
	public String getClientIp() {
		return clientIp;
	}
	/**
	 * 设置客户端IP
	 * @param clientIp String
	 */
	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}
	
	
	
	
	/**
	 * 返回服务器IP
	 * @return server ip
	 */
	public String getServerIp() {
		return serverIp;
	}
	/**
	 * 设置服务器IP
	 * @param serverIp String
	 */
	public void setServerIp(String serverIp) {
		this.serverIp = serverIp;
	}
	/**
	 * 返回服务器端口
	 * @return server port
	 */
	public int getServerPort() {
		return serverPort;
	}
	/**
	 * 设置服务器端口
	 * @param serverPort int
	 */
	public void setServerPort(int serverPort) {
		this.serverPort = serverPort;
	}
	public short getUty() {
		return uty;
	}
	public void setUty(short uty) {
		this.uty = uty;
	}
	
	
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public String getLocalIp() {
		return localIp;
	}
	public void setLocalIp(String localIp) {
		this.localIp = localIp;
	}
	/**
	 * 返回用户角色ID数组 
	 * @return
	 */
	public String[] getUserRids() {
		return userRids;
	}
	
	
	/**
	 * 设置用户角色ID数组
	 * @param userRids String[]
	 */
	public void setUserRids(String[] userRids) {
		this.userRids = userRids;
	}
	/**
	 * 返回用户密码
	 * @return User password
	 */
	public String getUserPwd() {
		return userPwd;
	}

	/**
	 * 设置用户密码
	 * @param userPwd String
	 */
	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}

	/**
	 * 返回系统ID
	 * @return sysid
	 */
	public String getSysid() {
		return sysid;
	}
	/**
	 * 设置系统ID
	 * @param sysid sysid
	 */
	public void setSysid(String sysid) {
		this.sysid = sysid;
	}

	@Override public int hashCode(){
		// A null userid hashes to 0, consistent with equals below.
		return userid==null ? 0 : userid.hashCode();
	}
	
	@Override public String toString()
	{
		// Returns userName, which may be null before it is set.
		return getUserName();
	}
	/**
	 * 是否和指定的用户相同
	 * @param obj
	 * @return
	 */
	@Override public boolean equals(Object obj){
		// A User with a null userid is never equal to anything, not even itself. Users with the
		// same userid are equal whatever their other fields hold.
		if(userid==null) return false;
		if( obj instanceof User ) {
			User user = (User) obj;
			return userid.equals(user.userid);
		}
		return false;
	}
	
	/**
	 * 此用户是否是超级用户
	 * @return boolean
	 */
	public boolean isSuper(){
		// True if any role id equals "super", ignoring case; null rids give false.
		if(userRids == null) return false;
		for(int i=0;i<userRids.length;i++){
			if("super".equalsIgnoreCase(userRids[i])) return true;
		}
		return false;
	}

	/**
	 * 用户组ID
	 * @return
	 */
	public String getUserGid()
	{
		return userGid;
	}

	public String getUserZno() {
		return userZno;
	}

	public String getUserLang() {
		return userLang;
	}

	/**
	 * 用户状态
	 * @return
	 */
	public int getUserStatus()
	{
		return userStatus;
	}

	public int getUserType() {
		return userType;
	}

	/**
	 * 取管辖单位
	 * @return String
	 */
	public String getUserManZno()
	{
		return userManZno;
	}


	public void setUserZno(String zno) {
		userZno = zno;
	}

	public boolean isLoginLocal() {
		return isLoginLocal;
	}

	public void setLoginLocal(boolean b) {
		this.isLoginLocal = b;
	}

	public void setUserDno(String userDno) {
		this.userDno = userDno;
	}

	public String getUserDno() {
		return userDno;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}
	
}
