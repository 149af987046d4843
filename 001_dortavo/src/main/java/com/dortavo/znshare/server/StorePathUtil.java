/*
 * Resolves where shared uploaded files are kept and how they are addressed. getPubStorePath
 * supplies the root directory, getRelativePath builds a dated subpath for a new file, and
 * getImageShowUrl turns that subpath into the URL the show servlet answers. Uploads write to root
 * plus relative path, and the show servlet reads that same join back.
 */
package com.dortavo.znshare.server;

import eb.cache.server.ServerSysparamCache;
import eb.entity.Sysparam;
import eb.pub.UIDUtils;

import java.util.Calendar;
import java.util.List;

public class StorePathUtil {
    /**
     * Returns the value of the first cached parameter with system DORTAVO, item PUB_FILE_SAVE and
     * a section of WINDOWS or LINUX, chosen by the host OS. It returns null when no row matches.
     */
    public static String getPubStorePath(){
        List<Sysparam> list = ServerSysparamCache.cache.sequenceValues();
        if (UIDUtils.isWindows()){
            for (Sysparam sp : list) {
                if ("DORTAVO".equals(sp.getFsysid()) && "PUB_FILE_SAVE".equals(sp.getFitem()) && "WINDOWS".equals(sp.getFsection())) {
                    return sp.getFvalue();
                }
            }
        }else{
            for (Sysparam sp : list) {
                if ("DORTAVO".equals(sp.getFsysid()) && "PUB_FILE_SAVE".equals(sp.getFitem()) && "LINUX".equals(sp.getFsection())) {
                    return sp.getFvalue();
                }
            }
            
        }
        return null;
    }
    
    /**
     * Builds "/year/MMdd/fileName" from the current local date, adding one to the zero-based
     * Calendar.MONTH and zero-padding month and day. For example, month 3 and day 5 give the
     * folder segment "0305".
     */
    public static String getRelativePath(String fileName){
    
        Calendar today = Calendar.getInstance();
        int month = today.get(Calendar.MONTH)+1;
        int day = today.get(Calendar.DAY_OF_MONTH);
        String sep = "/";
        StringBuilder sb = new StringBuilder();
        sb.append(sep);
        sb.append(today.get(Calendar.YEAR));
        sb.append(sep);
        sb.append(month<10?"0"+month:month);
        sb.append(day<10?"0"+day:day);
        sb.append(sep);
        sb.append(fileName);
        return sb.toString();
    }
    /**
     * The path is appended as given, without URL encoding.
     */
    public static String getImageShowUrl(String relativePath){
        return "../../ckeShow.do?path="+relativePath;
    }
}
