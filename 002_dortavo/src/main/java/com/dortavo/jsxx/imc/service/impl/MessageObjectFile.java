/*
 * Turns a message-object id into a file path under a root directory, which comes from the
 * "im"/"msgobj"/"store" parameter or a fixed default, and opens that file as a DataFile. There are
 * two layouts. getObjFile uses the first four characters, the next two, and a 0–63 hash bucket.
 * getObjFilePath nests five directories cut from the first twelve characters and names the file
 * after the whole id. Both paths pass checkUnderRoot, and getObjFilePath creates the directories
 * only when saving.
 */
package com.dortavo.jsxx.imc.service.impl;

import eb.cache.server.ServerSysparamCache;
import eb.file.DataFile;
import eb.io.FileUtils;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

public class MessageObjectFile extends DataFile {
    public MessageObjectFile(String objid, boolean isReadOnly) {
        super(getObjFile(objid), isReadOnly);
    }
    
    
    private static String getRootDir() {
        String root = ServerSysparamCache.cache.getValue("im", "msgobj", "store");
        if (root == null)
            root = "/data/markpic/msgobj";
        return root;
    }

    public static String getObjFile(String objid) {
        StringBuilder sb = new StringBuilder();

        // The id must have at least 6 characters, or substring throws. For example, "abcdefgh"
        // maps to root/abcd/ef/<bucket 0..63>.
        sb.append(getRootDir()).append(File.separator).append(objid.substring(0, 4)).append(File.separator).append(objid.substring(4, 6)).append(File.separator).append(hashCode(objid));
        return checkUnderRoot(sb.toString());
    }

    /**
     * Both paths are made absolute and normalized, so ".." segments in an id are resolved before
     * the comparison. The root itself and anything outside it throw IllegalArgumentException.
     */
    private static String checkUnderRoot(String path) {
        Path base = Paths.get(getRootDir()).toAbsolutePath().normalize();
        Path target = Paths.get(path).toAbsolutePath().normalize();
        if (target.equals(base) || !target.startsWith(base))
            throw new IllegalArgumentException("invalid objid");
        return path;
    }

    private static String getObjFileDir(String objid) {

        StringBuilder sb = new StringBuilder();
        // Needs at least 12 characters: segments are [0,4), [4,6), [6,8), [8,10) and [10,12).
        sb.append(getRootDir()).append(File.separator).append(objid.substring(0, 4)).append(File.separator).append(objid.substring(4, 6)).append(File.separator).append(objid.substring(6, 8))
                .append(File.separator).append(objid.substring(8, 10)).append(File.separator).append(objid.substring(10, 12));
        return sb.toString();
    }

    public static String getObjFilePath(String objid, boolean isSave) {
        StringBuilder sb = new StringBuilder();
        sb.append(getObjFileDir(objid));
        String dir = sb.toString();
        sb.append(File.separator).append(objid);
        // The file path and its directory are both checked before makeDir, so no directory is
        // created outside the root.
        String path = checkUnderRoot(sb.toString());
        checkUnderRoot(dir);
        if (isSave)
            FileUtils.makeDir(dir);
        return path;
    }

    private static int hashCode(String ksh) { // 打散hashcode的高位
        int h = ksh.hashCode();
        // Folds the high bits down so the 6-bit mask below depends on the whole String hash and
        // not only its lowest bits.
        h ^= (h >>> 20) ^ (h >>> 12);
        h = h ^ (h >>> 7) ^ (h >>> 4);
        h = h & 0x3F; // 取低6位，结果为0~63
        return h;
    }

}
