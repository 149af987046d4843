/*
 * Opens the local embedded H2 database for the logged-in user and creates its tables. The database
 * file is "local" in that user's directory. The Database is cached in a static field along with
 * the user id it belongs to. The first call, and any later call after the login user changes,
 * opens a new one. All DAOs reach the database through getDatabase.
 */
package com.dortavo.jsxx.swing.pub.local;

import com.dortavo.jsxx.swing.pub.LoginUser;
import com.dortavo.jsxx.swing.pub.util.CommonUtils;

import fi.evident.dalesbred.Database;

import java.io.File;

/**
 * 当前登录用户的本地库:用户目录下的嵌入式H2文件库(local),表在第一次使用时建立.
 */
public class DBManager {
    private static Database database;
    private static String dbUserid;

    /**
     * synchronized so that two threads switching users cannot both open and set a database. A null
     * current user id keeps whichever database is already open.
     */
    public static synchronized Database getDatabase() {
        String userid = LoginUser.getLowerCaseUserid();
        if (database == null || (userid != null && !userid.equals(dbUserid))) {
            String dir = CommonUtils.getUserDir(userid);
            // LIKE不以反斜杠转义:消息内容(JSON)中的\"按原样匹配,如PChatPanel按流程实例查OA群消息.
            String url = "jdbc:h2:" + new File(dir, "local").getAbsolutePath() + ";DEFAULT_ESCAPE=";
            Database db = Database.forUrlAndCredentials(url, "sa", "");
            // Lets the DAOs call update and find directly, without starting a transaction
            // themselves.
            db.setAllowImplicitTransactions(true);
            createTables(db);
            database = db;
            dbUserid = userid;
        }
        return database;
    }

    /**
     * Every statement uses "if not exists", so running this again on an existing file changes
     * nothing. Table message has no key; MessageDao finds rows by packetid, which has its own
     * index.
     */
    private static void createTables(Database db) {
        db.update("create table if not exists message ("
                + "owner varchar(100), type smallint, content clob, sender varchar(100),"
                + " target varchar(100), sendtime bigint, issync smallint, l_msg clob,"
                + " l_sendtime bigint, l_status smallint, packetid varchar(100))");
        db.update("create index if not exists idx_message_target on message(type, target, sendtime)");
        db.update("create index if not exists idx_message_packetid on message(packetid)");
        db.update("create table if not exists obj ("
                + "objid varchar(200) primary key, path varchar(1000), isfile boolean, modified bigint)");
        db.update("create table if not exists op ("
                + "id varchar(200) primary key, bz varchar(1000), optime bigint)");
    }
}
