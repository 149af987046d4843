/*
 * Reads and writes operation records, keyed by id, in the current user's local database. Writes
 * are upserts that log failures instead of throwing them.
 */
package com.dortavo.jsxx.swing.pub.local;

import com.dortavo.jsxx.swing.pub.Log;

import java.util.logging.Level;

/**
 * 本地操作记录(表op).
 */
public class OpDao {
    private static final OpDao instance = new OpDao();

    private OpDao() {
    }

    public static OpDao getInstance() {
        return instance;
    }

    public Op get(String id) {
        // Returns null when no row has this id.
        return DBManager.getDatabase().findUniqueOrNull(Op.class,
                "select id, bz, optime from op where id=?", id);
    }

    public boolean exist(String id) {
        return DBManager.getDatabase().findUniqueInt("select count(*) from op where id=?", id) > 0;
    }

    /**
     * 记录操作,已有同键记录时更新其备注;失败只记日志.
     */
    public void trySave(String id, String bz) {
        try {
            // On an existing id, merge also resets optime to now, not only the note.
            DBManager.getDatabase().update("merge into op(id, bz, optime) key(id) values(?, ?, ?)",
                    id, bz, System.currentTimeMillis());
        } catch (Exception ex) {
            Log.L.log(Level.SEVERE, null, ex);
        }
    }
}
