/*
 * Holds the parsed descriptor (codebase, jar lists, main class, arguments) and derives every local
 * path from it. All install paths hang off `getDir`: a per-codebase folder named by the MD5 of the
 * codebase, or a shared "common" folder. Each jar is stored under the MD5 of its href with an
 * ".eb" suffix. `getSign` hashes those local files for the update check, and `execute` assembles a
 * javaw command line from the same paths.
 */
package eb.app;

import eb.io.FileUtils;
import eb.pub.MD5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 对应Jnlp描述文件
 *
 */
public class AppParam {
	private String jreHome = null;
	private String rootDir = null;  //根目录,为null时则代表当前目录
	private String dir = null; //安装目录
	private String codeBase;
	private String href;
	private String mainClass;
	private List<String> vNativeLib;
	private List<String> vJar;
	private List<String> vParam;
	/**
	 * When true, getDir uses the shared "apps\common\" folder instead of a per-codebase one.
	 */
	private boolean isCommon;

	public void setCommon(boolean isCommon) {
		this.isCommon = isCommon;
	}
	public void setRootDir(String rootDir){
		this.rootDir = rootDir;
	}
    public void setJreHome(String jreHome){
    	this.jreHome = jreHome;
    }
	/**
	 * 获取安装目录名
	 * 
	 * @return
	 */
	public String getDir() {
		// Example: rootDir null, isCommon false, codebase set gives ".\apps\<md5-of-codebase>\".
		// If isCommon is true or codeBase is null, the result is ".\apps\common\". The folder name
		// is computed once and cached in dir.
		StringBuilder sb = new StringBuilder();
		if(this.rootDir == null){
			sb.append(".");
		}else{
			sb.append(rootDir);
		}
		sb.append("\\");
		if (this.codeBase != null && !this.isCommon) {
			boolean dirIsNull = false;
			if (this.dir == null) {
				dirIsNull = true;
				// Takes the class-wide lock while computing the folder name. If MD5 fails, the
				// codebase's String.hashCode is used as the name instead.
				synchronized (AppParam.class) {
					try {
						this.dir = MD5.stringMD5(this.codeBase);
					} catch (Exception e) {
						this.dir = String.valueOf(this.codeBase.hashCode());
					}
				}
			}
			sb.append("apps\\").append(this.dir).append("\\");

			//初始化目录
			if (dirIsNull) {
				FileUtils.makeDir(sb.toString());
			}
		} else {
			sb.append("apps\\common\\");
		}
		return sb.toString();
	}

	/**
	 * Maps every native-lib and jar href to the MD5 of its local file. A file that cannot be
	 * hashed maps to null, which the server receives as "null". A href listed in both lists keeps
	 * its last entry.
	 */
	public Map<String, String> getSign() {
		Map<String, String> mSign = new HashMap<String, String>();
		if (vNativeLib != null) {
			for (String jar : this.vNativeLib) {
				try {
					mSign.put(jar, MD5.fileMD5(this.getJarPath(jar)));
				} catch (Exception e) {
					//不存在
					mSign.put(jar, null);
				}
			}
		}
		if (vJar != null) {
			for (String jar : vJar) {
				try {
					mSign.put(jar, MD5.fileMD5(this.getJarPath(jar)));
				} catch (Exception e) {
					//不存在
					mSign.put(jar, null);
				}
			}
		}
		return mSign;
	}

	public void addNativeLib(String jar) {
		if (this.vNativeLib == null) {
			this.vNativeLib = new ArrayList<String>();
		}
		this.vNativeLib.add(jar);
	}

	public void addJar(String jar) {
		if (this.vJar == null) {
			this.vJar = new ArrayList<String>();
		}
		this.vJar.add(jar);
	}

	public void addParam(String param) {
		if (this.vParam == null) {
			this.vParam = new ArrayList<String>();
		}
		this.vParam.add(param);
	}

	/**
	 * Local file names are the MD5 of the href, falling back to the href itself if hashing fails.
	 */
	public String jarToFn(String jar) {
		try {
			return MD5.stringMD5(jar);
		} catch (Exception e) {
			return jar;
		}
	}

	public String getJarUrl(String jar) {
		return this.codeBase + jar;
	}

	/**
	 * For example, getDir() ".\apps\common\" plus md5(href) plus ".eb" gives the path used for
	 * download, signing and the classpath.
	 */
	public String getJarPath(String jar) {
		return this.getDir() + jarToFn(jar) + ".eb";
	}

	/**
	 * 获取动态库根目录
	 * 
	 * @return
	 */
	public String getNativeDir() {
		return this.getDir() + "lib";
	}

	/**
	 * Quoted path to javaw.exe under jreHome, or under ".\jre" when no JRE home was set.
	 */
	protected String getJavaw() {
		StringBuilder sb = new StringBuilder();
		sb.append("\"");
		if(this.jreHome==null){
		   sb.append(".\\jre");
		}else{
		   sb.append(this.jreHome);
		}
		sb.append("\\bin\\javaw.exe");
		sb.append("\"");
		return sb.toString();
	}

	protected String getJavaOpiton() {
		StringBuilder sb = new StringBuilder();
		sb.append("-Xms256m -Xmx1024m");
		sb.append(" -Djava.library.path=\"");
		sb.append(getNativeDir());
		sb.append("\"");
		return sb.toString();
	}

	/**
	 * 以独立的进程运行此应用程序
	 */
	public void execute() {
		// Command shape: javaw, memory options, library path, "-classpath", then each native-lib
		// and jar path quoted and prefixed by ';', then the main class and the collected
		// arguments. Runtime.exec does not wait for the child, and any failure is only printed.
		try {
			StringBuilder sb = new StringBuilder();
			sb.append(getJavaw()).append(" ").append(getJavaOpiton()).append(" -classpath ");
			if (this.vNativeLib!=null&&!this.vNativeLib.isEmpty()) {
				for (String jar : this.vNativeLib) {
					sb.append(";\"").append(this.getJarPath(jar)).append("\"");
				}
			}
			if (this.vJar!=null&&!this.vJar.isEmpty()) {
				for (String jar : this.vJar) {
					sb.append(";\"").append(this.getJarPath(jar)).append("\"");
				}
			}
			sb.append(" ").append(this.mainClass);
			if (this.vParam!=null&&!this.vParam.isEmpty()) {
				for (String p : this.vParam) {
					sb.append(" ").append(p);
				}
			}
			System.out.println(sb.toString());
			Runtime.getRuntime().exec(sb.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getCodeBase() {
		return codeBase;
	}
	public void setCodeBase(String codeBase) {
		this.codeBase = codeBase;
	}
	public String getHref() {
		return href;
	}
	public void setHref(String href) {
		this.href = href;
	}
	public String getMainClass() {
		return mainClass;
	}
	public void setMainClass(String mainClass) {
		this.mainClass = mainClass;
	}
	public List<String> listNativeLib() {
		return vNativeLib;
	}
	public List<String> listJar() {
		return vJar;
	}
	/**
	 * Exact string match against the native-lib hrefs; it returns false when that list is null or
	 * empty.
	 */
	public boolean isNativeJar(String jar) {
		if (this.vNativeLib!=null&&!this.vNativeLib.isEmpty()) {
			for (String s : this.vNativeLib) {
				if (s.equals(jar)) {
					return true;
				}
			}
			return false;
		}else{
		    return false;
		}
	}
}
