/*
 * Records which local file holds a message object, together with the file's modification time when
 * it was recorded. FileUtils later reads this time to tell whether the file has changed since.
 */
package com.dortavo.jsxx.swing.pub.local;

import com.dortavo.jsxx.swing.pub.Log;

import java.io.File;
import java.util.logging.Level;

/**
 * 消息对象(文件/图片/语音)与本地文件的对应(表obj).
 */
public class ObjDao {
    private static final ObjDao instance = new ObjDao();

    private ObjDao() {
    }

    public static ObjDao getInstance() {
        return instance;
    }

    /**
     * 记录对象id对应的本地路径及文件当时的修改时间,已有时覆盖;失败只记日志.
     */
    public void trySave(String objid, String path, boolean isFile) {
        try {
            // merge with key(objid) inserts or replaces the row. File.lastModified returns 0 when
            // the path does not exist, and that 0 is stored.
            DBManager.getDatabase().update("merge into obj(objid, path, isfile, modified) key(objid)"
                    + " values(?, ?, ?, ?)", objid, path, isFile, new File(path).lastModified());
        } catch (Exception ex) {
            Log.L.log(Level.SEVERE, null, ex);
        }
    }
}
