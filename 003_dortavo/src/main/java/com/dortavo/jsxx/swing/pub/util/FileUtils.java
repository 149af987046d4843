/*
 * File helpers. They sort names into kinds by extension, open files and folders with the desktop,
 * show Swing file choosers, and look up the local file recorded for a message object in table obj.
 * The lookups share findObj, which reads the path and the modification time stored by
 * ObjDao.trySave.
 */
package com.dortavo.jsxx.swing.pub.util;

import com.dortavo.jsxx.swing.pub.local.DBManager;

import fi.evident.dalesbred.ResultTable;

import java.awt.Component;
import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JFileChooser;

/**
 * 文件工具:按扩展名分类,打开文件/目录,选择文件,查找消息对象的本地文件.
 */
public class FileUtils {

    /**
     * Lower-cases with Locale.ROOT and matches "." plus the extension at the end. "A.JPG" matches
     * jpg; a bare "jpg" does not. "x.tar.gz" matches only through gz.
     */
    private static boolean hasExt(String name, String... exts) {
        if (name == null) {
            return false;
        }
        String n = name.toLowerCase(Locale.ROOT);
        for (String ext : exts) {
            if (n.endsWith("." + ext)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isImage(String name) {
        return hasExt(name, "jpg", "jpeg", "png", "gif", "bmp");
    }

    public static boolean isVoice(String name) {
        return hasExt(name, "amr", "wav", "mp3", "wma", "ogg");
    }

    public static boolean isPpt(String name) {
        return hasExt(name, "ppt", "pptx");
    }

    public static boolean isXls(String name) {
        return hasExt(name, "xls", "xlsx");
    }

    public static boolean isDoc(String name) {
        return hasExt(name, "doc", "docx", "wps");
    }

    public static boolean isTxt(String name) {
        return hasExt(name, "txt", "log");
    }

    public static boolean isPack(String name) {
        return hasExt(name, "zip", "rar", "7z", "tar", "gz");
    }

    public static boolean isExecutable(String name) {
        return hasExt(name, "exe", "bat", "cmd", "msi", "sh");
    }

    public static void openFile(String path) throws IOException {
        Desktop.getDesktop().open(new File(path));
    }

    /**
     * 打开文件所在的目录(Windows下并选中该文件).
     */
    public static void openDirAndSelectFile(String path) throws IOException {
        File f = new File(path);
        if (System.getProperty("os.name", "").toLowerCase(Locale.ROOT).startsWith("windows")) {
            // On Windows, Explorer opens the folder with the file selected; the path is passed as
            // a separate argument after "/select,".
            new ProcessBuilder("explorer", "/select,", f.getAbsolutePath()).start();
        } else {
            // Elsewhere the folder is opened: the path itself when it is a directory, otherwise
            // its parent.
            Desktop.getDesktop().open(f.isDirectory() ? f : f.getAbsoluteFile().getParentFile());
        }
    }

    public static File selectForSave(Component parent, String fileName) {
        JFileChooser fc = new JFileChooser();
        if (fileName != null) {
            fc.setSelectedFile(new File(fileName));
        }
        // Returns null when the dialog is cancelled or closed.
        return fc.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION ? fc.getSelectedFile() : null;
    }

    public static File[] selectForOpenMiltiple(Component parent) {
        JFileChooser fc = new JFileChooser();
        fc.setMultiSelectionEnabled(true);
        return fc.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION ? fc.getSelectedFiles() : null;
    }

    /**
     * 消息对象最近保存的本地文件;没有记录或文件已不存在时为null.
     */
    public static File findLastFile(String objid) {
        Object[] row = findObj(objid);
        if (row == null || row[0] == null) {
            return null;
        }
        File f = new File((String) row[0]);
        // A record whose file has since been deleted counts as no file.
        return f.exists() ? f : null;
    }

    /**
     * 消息对象的本地文件:[0]为保存后未改动的,[1]为保存后被修改过的.
     */
    @SuppressWarnings("unchecked")
    public static List<String>[] findFiles(String objid) {
        // At most one path is ever added, so at least one of the two lists is always empty.
        List<String>[] lists = new List[]{new ArrayList<String>(), new ArrayList<String>()};
        Object[] row = findObj(objid);
        if (row != null && row[0] != null) {
            File f = new File((String) row[0]);
            if (f.exists()) {
                Object saved = row[1];
                // A missing stored time counts as unchanged. Example: stored 1000 and current 2000
                // put the path in list [1].
                boolean modified = saved != null && ((Number) saved).longValue() != f.lastModified();
                lists[modified ? 1 : 0].add(f.getAbsolutePath());
            }
        }
        return lists;
    }

    /** 对象的本地记录:{path, modified};没有记录时为null. */
    private static Object[] findObj(String objid) {
        if (objid == null) {
            return null;
        }
        // objid is the primary key, so the table holds at most one row.
        ResultTable t = DBManager.getDatabase().findTable(
                "select path, modified from obj where objid=?", objid);
        if (t.getRowCount() == 0) {
            return null;
        }
        return new Object[]{t.get(0, 0), t.get(0, 1)};
    }
}
