/*
 * Accepts a request only when its client IP matches the allow list held in system parameter rows
 * with sysid "sys" and section "clientip". A null IP or a mismatch is signalled by throwing.
 * IpParam keeps the list as exact addresses in mIp and numeric ranges in mIpSection. It rebuilds
 * both under a class lock whenever the cache version differs from the one last loaded. A "*" entry
 * lets every IP through; it is also used when no matching row exists or a row value is null or
 * blank.
 */
package eb.session;

import eb.cache.server.ServerSysparamCache;
import eb.entity.Sysparam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 
 * 检查客户端IP是否合法
 *
 */
public class IpClientCheck implements ClientCheck {

	public void checkClient(HttpServletRequest hreq) throws Exception {
		String ip = SessionUtils.getClientIP(hreq);
		if(ip == null) throw new Exception("获取客户端IP出错");
		if(!IpParam.check(ip)) throw new Exception("非法客户端IP:"+ip);
	}
	
	private static class IpParam {
		
		/**
		 * Starts at Long.MIN_VALUE so the first check always loads the list.
		 */
		private static long currentVer = Long.MIN_VALUE;
		
		private static Map<String, String> mIp = new HashMap<String, String>();
		private static List<long[]> mIpSection = new ArrayList<long[]>();
		
		public static void addParam(String param){
			if(param.indexOf(",")>0){
				String[] ss = param.split("[,]");
				for(String s : ss){
					s = s.trim();
					if(s.indexOf("-")>0){
						String[] sss = s.split("[-]");
						long[] ll = {toLong(sss[0]), toLong(sss[1])};
						mIpSection.add(ll);
					} else {
						mIp.put(s, s);
					}
				}
			} else {
				if(param.indexOf("-")>0){
					String[] ss = param.split("[-]");
					long[] ll = {toLong(ss[0]), toLong(ss[1])};
					mIpSection.add(ll);
				} else {
					mIp.put(param, param);
				}
			}
		}
		
		public static boolean check(String ip){
			ServerSysparamCache cache = new ServerSysparamCache();
			if(cache.getVersion().getVer() != currentVer){
				synchronized (IpClientCheck.class) {
					if(cache.getVersion().getVer() != currentVer){
						mIp.clear();
						mIpSection.clear();
						
						List<Sysparam> vData = cache.values();
						// With a null row list the sets stay empty, so every IP is rejected until
						// the version changes.
						if(vData != null){
							boolean isFound = false;
							for(Sysparam p : vData){
								if("sys".equals(p.getFsysid())&&
										"clientip".equals(p.getFsection())){
									String value = p.getFvalue();
									if(value == null){
										value = "*";
									} else {
										value = value.trim();
										if("".equals(value)){
											value = "*";
										}
									}
									
									addParam(value);
									isFound = true;
								}
							}
							if(!isFound) addParam("*");
						}
						
						currentVer = cache.getVersion().getVer();
					}
				}
			}
			
			if(mIp.containsKey("*")) return true;
			if(mIp.containsKey(ip)) return true;
			
			long l = toLong(ip);
			for(long[] ll : mIpSection){
				if(l>=ll[0]&&l<=ll[1]) return true;
			}
			
			return false;
		}
		
		private static long toLong(String ip){
			String[] ss = ip.split("[.]");
			if(ss==null||ss.length!=4) return 0;
			
			String s = toNum3(ss[0])+toNum3(ss[1])+toNum3(ss[2])+toNum3(ss[3]);
			return Long.parseLong(s);
		}
		
		private static String toNum3(String str){
			int len = str.length();
			if(len==1) return "00"+str;
			if(len==2) return "0"+str;
			return str;
		}
	}
	
	public static void main(String[] args){
		IpParam.addParam("10.0.0.253");
		IpParam.addParam("10.0.0.1,10.0.0.2");
		IpParam.addParam("10.0.0.3-10.0.0.10");
		IpParam.addParam("10.0.0.11-10.0.0.15,10.0.0.21-10.0.0.25");
		IpParam.addParam("10.0.0.32,10.0.0.31-10.0.0.35");
		
	}
	
}
