/*
 * Describes a file set: the name, version, app directory, main and autorun values, plus [from, to]
 * pairs mapping remote files to local destinations. `getPath` resolves a destination: "{app}" and
 * "{sys}" targets keep only the last path segment of the remote name, and other targets are taken
 * relative to the app directory. `getSign` hashes each resolved local file for comparison.
 */
package eb.app;

import eb.pub.MD5;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExeParam {
   private String name;
   private String ver;
   private String app;
   private String main;
   private String autorun;
   
   private List<String[]> vFile;

public String getName() {
	return name;
}

public void setName(String name) {
	this.name = name;
}

public String getVer() {
	return ver;
}

public void setVer(String ver) {
	this.ver = ver;
}

public String getApp() {
	return app;
}

public void setApp(String app) {
	this.app = app;
}

public String getMain() {
	return main;
}

public void setMain(String main) {
	this.main = main;
}

public String getAutorun() {
	return autorun;
}

public void setAutorun(String autorun) {
	this.autorun = autorun;
}

public List<String[]> getvFile() {
	return vFile;
}

public void setvFile(List<String[]> vFile) {
	this.vFile = vFile;
}
   
   /**
    * Example: from "lib/x.dll" with to "{app}" yields app + separator + "x.dll". A from with no
    * '/' or '\' (or one only at position 0) yields null. A plain to such as "conf/a.ini" yields
    * app + separator + "conf/a.ini".
    */
   public String getPath(String from, String to) {
	   if (to.startsWith("{app}")) {
		  int idx = from.lastIndexOf("/");
		  if (idx < 0) {
			  idx = from.lastIndexOf("\\");
		  }
		  if (idx > 0) {
			  return app + File.separator + from.substring(idx + 1);
		  } else {
			  return null;
		  }
	   } else if(to.startsWith("{sys}")) {
		   int idx = from.lastIndexOf("/");
		   if (idx < 0) {
		      idx = from.lastIndexOf("\\");
		   }
           if (idx > 0) {
 			  // Targets marked "{sys}" resolve into a fixed Windows system directory path.
 			  return "C:\\Windows\\system32\\" + from.substring(idx + 1);
 		   } else {
 			  return null;
 		   }
	   } else {
		  return app + File.separator + to;
	   }
   }
   
   public String getUrl(String codebase, String from) {
	  return codebase + from;
   }
   
   /**
    * 通过远程路径获取本地路径
    * @param from
    * @return
    */
   public String getPath(String from) {
	   // Returns the destination for the first pair whose remote name equals from, or null if none
	   // matches.
	   if (vFile != null && !vFile.isEmpty()) {
		   for (String[] fs : vFile) {
			   if (from.equals(fs[0])) {
				   return getPath(from, fs[1]);
			   }
		   }
	   }
	   return null;
   }
   
   /**
    * Keys are remote names and values are MD5s of the resolved local files. Any failure, including
    * a null path, stores null instead.
    */
   public Map<String, String> getSign() {
		Map<String, String> mSign = new HashMap<String, String>();
		if (vFile != null && !vFile.isEmpty()) {
			for (String[] fs : vFile) {
				String from = fs[0];
				String to = fs[1];
				try {
					mSign.put(from, MD5.fileMD5(getPath(from, to)));
				} catch (Exception e) {
					//不存在
					mSign.put(from, null);
				}
			}
		}
		return mSign;
	}
}
