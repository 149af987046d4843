/*
 * A system parameter cache named Sysparam whose keys are Sysparam objects. getValue builds a key
 * from the system id, section and item, and returns the stored value, or null when no parameter
 * matches.
 */
package eb.cache.server;

import eb.entity.Sysparam;

/**
 * 通用参数配置，会和数据库版本进行比较，自动刷新缓存
 * 注意：要保证数据库的对象版本
 *
 */
public class ServerSysparamCache extends ServerCache<Sysparam, Sysparam> 
{
	private static final long serialVersionUID = 1L;
	public static final ServerSysparamCache cache = new ServerSysparamCache();
	 public ServerSysparamCache()
	 {
		 super("Sysparam");
	 } 
	 protected String getImplClassName(){
		return "eb.cache.impl.SysparamCacheImpl"; 
	 }

	 
	 public String getValue(String sysid, String section, String item){
		 Sysparam key = new Sysparam();
		 key.setFsysid(sysid);
		 key.setFsection(section);
		 key.setFitem(item);
		 Sysparam param = get(key);
		 return param == null ? null : param.getFvalue();
	 }
	 
	 /**
	  * Service implementation names live under section impl of the DownloadService or
	  * UploadService system, keyed by type.
	  */
	 public String getDownloadServiceImpl(String ty){
		 return getValue("DownloadService","impl", ty);
	 }
	 public String getUploadServiceImpl(String ty){
		 return getValue("UploadService","impl", ty);
	}
}
