/*
 * Downloads a file, named by the request parameter path, from under the application directory
 * AppRealDir. initParam normalizes the path. checkParam tests it against the suffixes from
 * getAllowPaths and then runs the base existence checks. getRealPath joins it to AppRealDir and
 * rejects any result that resolves outside that directory. The download name is the last path
 * segment.
 */
package eb.service.web;

import eb.io.IOUtils;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

public class AppFileDownloadService extends AbstractDownloadService{
	private String path;
	
	public String getDownloadName() {
		// The backslash is tried first, so "a/b\c.txt" gives "c.txt" and "docs/x.pdf" gives
		// "x.pdf".
		int idx = path.lastIndexOf("\\");
		if (idx >= 0)
			return path.substring(idx + 1);
		
		idx = path.lastIndexOf("/");
		if (idx >= 0)
			return path.substring(idx + 1);
		
		return path;
	}

	public void initParam(Map<String, String> mParam)	throws Exception{
		if (mParam.containsKey("path")){
			path = mParam.get("path");
			path = IOUtils.formatFilePath(path);
		}
		else
			throw new Exception("必须设置path参数");
	}

	@Override
	protected String getRealPath() throws Exception {
		String realPath;
		// Avoids a doubled separator. With "/" as separator and AppRealDir "/app", both "/f.txt"
		// and "f.txt" become "/app/f.txt".
		if (path.startsWith(File.separator))
			realPath = AppRealDir + path;
		else
			realPath = AppRealDir + File.separator + path;
		
		checkInAppDir(realPath);
		return realPath;
	}
	
	private void checkInAppDir(String realPath) throws Exception {
		// Both paths are made absolute and normalized before the prefix test, so "/app/../etc/x"
		// becomes "/etc/x" and is rejected. Path.startsWith compares whole name elements.
		Path base = Paths.get(String.valueOf(AppRealDir)).toAbsolutePath().normalize();
		Path target = Paths.get(realPath).toAbsolutePath().normalize();
		if (!target.startsWith(base))
			throw new Exception("不允许访问的请求资源: " + path);
	}
	
	@Override
	public boolean logEnable() {
		return true;
	}
	
	protected String getPath(){
		return path;
	}
	
	public void checkParam() throws Exception{
		if (path == null)
			throw new Exception("没有设置path参数");
		
		String[] paths = getAllowPaths();
		//如果allowPaths有设置以下,则检查是否有权限
		if (paths != null && paths.length > 0){
			boolean isChecked = false;
			for (String s : paths){
				// Each allowed entry is compared as a string suffix of path. The first match ends
				// the loop.
				if (path.endsWith(s)){
					isChecked = true;
					break;
				}
			}
			
			if (!isChecked)
				throw new Exception("不允许访问的请求资源: " + path);
		}
		
		// The base checks call getRealPath, which applies the directory containment check, and
		// then record the file length.
		super.checkParam();
	}

	protected String[] getAllowPaths() throws Exception{
		return null;
	}	
}
