/*
 * Keeps user settings in the Java Preferences user root, some under one shared key and some per
 * account by adding "_" and the login id through genUserKey. Setting the last login time first
 * moves the old value into the last-but-one slot. changeStart writes an autoStart.cmd launcher
 * script once, then adds or deletes a Windows Run registry value through the reg tool. It gets the
 * launch directory from getAppPath, which finds the directory or jar folder holding a class file
 * from its resource URL.
 */
package com.dortavo.jsxx.swing.pub;

import com.dortavo.jsxx.swing.main.Startup;
import com.dortavo.jsxx.swing.pub.util.CommonUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;

public class Preferences {
    /**
     * All accessors share this one node, and keys are flat strings in it.
     */
    private static final java.util.prefs.Preferences pref = java.util.prefs.Preferences.userRoot();
    /**
     * K_SEND_BY_ENTER, K_LAST_DIR, K_LAST_USER and SYS_AUTO_LOGIN are used as bare keys shared by
     * every account; every other key goes through genUserKey.
     */
    private static final String K_SEND_BY_ENTER = "gdim_send_by_enter";
    private static final String UK_QUN_MUTE = "gdim_qun_mute";
    private static final String SYS_AUTO_START = "gdim_auto_start";
    private static final String SYS_AUTO_LOGIN = "gdim_auto_login";
    private static final String PA_ON_TOP = "gdim_on_top";
    private static final String UK_FRIEND_MUTE = "gdim_friend_mute";
    private static final String K_LAST_DIR = "gdim_last_dir";
    private static final String K_LAST_USER = "gdim_last_user";
    private static final String UK_LAST_LOGIN_TIME = "gdim_last_login_time";
    private static final String UK_LAST_BUT_ONE_LOGIN_TIME = "gdim_last_but_one_login_time";
    private static final String K_AT_HISTORY = "gdim_at_history";

    public static boolean isSendByEnter() {
        // Defaults to true when never stored; the other boolean settings default to false.
        return pref.getBoolean(K_SEND_BY_ENTER, true);
    }

    public static void setSendByEnter(boolean b) {
        pref.putBoolean(K_SEND_BY_ENTER, b);
    }

    public static String getLastDir() {
        return pref.get(K_LAST_DIR, "");
    }

    public static void setLastDir(String lastDir) {
        pref.put(K_LAST_DIR, lastDir);
    }

    public static String getLastUser() {
        return pref.get(K_LAST_USER, "");
    }

    public static void setLastUser(String lastUser) {
        pref.put(K_LAST_USER, lastUser);
    }

    public static long getLastLoginTime() {
        // Returns 0 when this account has never stored a login time.
        return pref.getLong(genUserKey(UK_LAST_LOGIN_TIME), 0);
    }

    public static void setLastLoginTime(long time) {
        // Reads the old value before overwriting it. For example, stored 1000 and then a call with
        // 2000 gives last-but-one 1000 and last 2000.
        setLastButOneLoginTime(getLastLoginTime());
        pref.putLong(genUserKey(UK_LAST_LOGIN_TIME), time);
    }

    public static long getLastButOneLoginTime() {
        return pref.getLong(genUserKey(UK_LAST_BUT_ONE_LOGIN_TIME), 0);
    }

    /**
     * Only setLastLoginTime writes this value.
     */
    private static void setLastButOneLoginTime(long time) {
        pref.putLong(genUserKey(UK_LAST_BUT_ONE_LOGIN_TIME), time);
    }

    public static boolean isQunMute() {
        return pref.getBoolean(genUserKey(UK_QUN_MUTE), false);
    }

    public static void setQunMute(boolean qunMute) {
        pref.putBoolean(genUserKey(UK_QUN_MUTE), qunMute);
    }

    public static boolean isSYS_AUTO_START() {
        return pref.getBoolean(genUserKey(SYS_AUTO_START), false);
    }

    public static void setSYS_AUTO_START(boolean autoStart) {
        pref.putBoolean(genUserKey(SYS_AUTO_START), autoStart);
    }

    public static boolean isSYS_AUTO_LOGIN() {
        return pref.getBoolean(SYS_AUTO_LOGIN, false);
    }

    public static void setSYS_AUTO_LOGIN(boolean autoLogin) {
        pref.putBoolean(SYS_AUTO_LOGIN, autoLogin);
    }

    public static boolean isPA_ON_TOP() {
        return pref.getBoolean(genUserKey(PA_ON_TOP), false);
    }

    public static void setPA_ON_TOP(boolean onTop) {
        pref.putBoolean(genUserKey(PA_ON_TOP), onTop);
    }

    public static boolean isUK_FRIEND_MUTE() {
        return pref.getBoolean(genUserKey(UK_FRIEND_MUTE), false);
    }

    public static void setUK_FRIEND_MUTE(boolean friendMute) {
        pref.putBoolean(genUserKey(UK_FRIEND_MUTE), friendMute);
    }

    public static String getAtHistory() {
        // The string is stored and returned as is, with empty as the default; nothing here parses
        // it.
        return pref.get(genUserKey(K_AT_HISTORY), "");
    }

    public static void setAtHistory(String users) {
        pref.put(genUserKey(K_AT_HISTORY), users);
    }

    /**
     * Prefers the lower-case id so that different casings of one account share a key, and falls
     * back to the raw id. "gdim_qun_mute" with id "abc" gives "gdim_qun_mute_abc". If both ids are
     * null, concatenation gives the suffix "_null".
     */
    private static String genUserKey(String key) {
        String userid = LoginUser.getLowerCaseUserid();
        if (userid == null) {
            userid = LoginUser.getUserid();
        }
        return key + "_" + userid;
    }

    /**
     *
     * @param isStartAtLogon  是否开机自启动
     * @throws IOException
     */
    public static void changeStart(boolean isStartAtLogon) throws IOException {
        String regKey = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Run";//注册表启动项根目录
        String myAppName = "yxxim"; //自定义一个程序名称
        String path = getAppPath(Startup.class); //获取路径
        // For "/D:/app/lib" the colon is at index 2, so substring(1,3) gives the drive "D:".
        String pathOne=path.substring(1,path.indexOf(":")+1);//cmd命令时需要的盘符
        // For "/D:/app/lib" this takes indexes 3 to 7, which is "/app", the first directory level
        // only. If no slash follows that level, indexOf returns -1 and substring throws.
        String pathTwo=path.substring(path.indexOf(":")+1,path.indexOf("/",path.indexOf(":")+2));
        String fileName = "autoStart.cmd";  //启动命令文件名
        String exePath = CommonUtils.getUserDir(LoginUser.getUserid());     //要启动的命令本执行目录 C:\Users\Administrator\imclient
        // With no backslash in the path, lastIndexOf returns -1 and substring throws.
        exePath = exePath.substring(0,exePath.lastIndexOf("\\"));//C:\Users\Administrator
        String realexePath = exePath+"\\"+fileName;         //完整的命令路径
        File file = new File(exePath,fileName); //启动命令写入的文件
        // The script is written only when the file is absent, so an existing file is kept even if
        // the application path has changed.
        if(!file.exists()){             //不存在创建文件
            file.createNewFile();
            FileWriter fw =new FileWriter(file);
            BufferedWriter writer = new BufferedWriter(fw);
            // setlocal and endlocal limit any variables set inside the script, including by the
            // called file, to this script run.
            writer.write("setlocal");
            writer.newLine();
            writer.write(pathOne);
            writer.newLine();
            writer.write("cd "+ pathTwo);
            writer.newLine();
            writer.write("call 地址.cmd");  //最后生成的IM的地址文件
            writer.newLine();
            writer.write("call start /B gdrun.exe %url%/imclient.jnlp");
            writer.newLine();
            writer.write("endlocal");
            writer.flush();
            writer.close();
        }
        //最终生成如下的命令：   //  reg add HKEY_LOCAL_MACHINE\SOFTWARE\Microsoft\Windows\CurrentVersion\Run /v yxxim /t reg_sz /d C:\Users\Administrator\autoStart.cmd
        String order ="reg " + (isStartAtLogon?"add ":"delete ") +  regKey + " /v " + myAppName + (isStartAtLogon?" /t reg_sz /d "+realexePath : " /f");
        System.out.println(order);
        // The add form sets a string value pointing at the script, and the delete form uses /f to
        // skip the prompt. The process is started but not waited for, and its exit code is not
        // read.
        Runtime.getRuntime().exec(isStartAtLogon ? new String[]{"reg", "add", regKey, "/v", myAppName, "/t", "reg_sz", "/d", realexePath} : new String[]{"reg", "delete", regKey, "/v", myAppName, "/f"});
    }

    /**
     * 获得Class文件所在的目录
     * 思路：先按类名获得Class文件名，再得到类文件URL，从这个URL中得到Class文件所在的目录
     * 此方法的精华在于它能处理Jar包中的class文件，而不只局限于单个的class文件。
     * @param cls  Class的对象
     * @return  返回路径信息
     */
    public static String getAppPath(Class cls) {
        if (cls == null)
            throw new IllegalArgumentException("参数不能为空！");
        // Uses the class's own loader, so the lookup finds the same copy the class was loaded
        // from.
        ClassLoader loader = cls.getClassLoader();
        String clsName = cls.getName() + ".class";
        Package pack = cls.getPackage();
        String path = "";
        if (pack != null) {
            String packName = pack.getName();
            // Strips the package prefix and its dot, leaving for example "Startup.class".
            clsName = clsName.substring(packName.length() + 1);
            // Turns dots into slashes: "com.a.b" becomes "com/a/b/" and "com" becomes "com/". A
            // class with no package leaves path empty.
            if (packName.indexOf(".") < 0)
                path  = packName + "/";
            else {
                int start = 0, end = 0;
                end = packName.indexOf(".");
                while (end != -1) {
                    path = path + packName.substring(start, end) + "/";
                    start = end + 1;
                    end = packName.indexOf(".", start);
                }
                path = path + packName.substring(start) + "/";
            }
        }
        URL url = loader.getResource(path + clsName);
        String realPath = url.getPath();
        // Jar URLs carry "file:" inside their path, for example "file:/C:/x/a.jar!/com/A.class",
        // so the text up to that prefix is dropped.
        int pos = realPath.indexOf("file:");
        if (pos > -1)
            realPath = realPath.substring(pos + 5);
        pos = realPath.indexOf(path + clsName);
        // Cuts just before the resource path, removing the separating slash. A directory class
        // gives "/C:/x/classes", and a jar gives "/C:/x/a.jar!".
        realPath = realPath.substring(0, pos - 1);//去掉后面那个"/"
        // 如果class文件在Jar文件中，这样的类的URL示例：
        // jar:file:/C:/Java/JCL15/lib/jcl-all-1.5.jar!/org/apache/commons/logging/Log.class
        if (realPath.endsWith("!"))
            realPath = realPath.substring(0, realPath.lastIndexOf("/"));
        try {
            // Turns escapes such as %20 back into characters. The checked encoding exception is
            // rethrown unchecked.
            realPath = URLDecoder.decode(realPath, "utf-8");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return realPath;
    }
    public static void main(String[] args) throws IOException {
        // Runs the registry add directly, without starting the UI.
        changeStart(true);
    }

}
