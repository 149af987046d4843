/*
 * Reads problem data for one subject database and saves it to disk under E:\sts\<stid>. Parts come
 * either as raw blobs, fetched by problem id from four content tables through GeneralDAO, or by
 * downloading the problem page, cutting it into keyed parts with parseHtml and saving each part
 * with the images it references. info prints the row counts of five tables; main stores the raw
 * content blob of one problem.
 */
package eb.test;

import eb.dao.DataAccessException;
import eb.dao.GeneralDAO;
import eb.dao.SqlParam;
import eb.dao.utils.JdbcUtils;
import eb.http.HttpClientManager;
import eb.io.FileUtils;
import eb.io.IOUtils;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class YjTK {

    private String dbName;
    private boolean isTb;

    public YjTK(String dbName, boolean isTb) {
        this.dbName = dbName;
        this.isTb = isTb;
    }

    /**
     * Driver errors are wrapped into DataAccessException so callers deal with one exception type.
     */
    private Connection getConnection() throws DataAccessException {
        try {
            return JdbcUtils.getMssqlConnection("sa", "MSSQL_PASSWORD", "10.0.0.126", 1433, dbName);
        } catch (Exception e) {
            throw JdbcUtils.convertToDataAccessException(e);
        }
    }

    private Connection getOracleConnection() throws DataAccessException {
        try {
            return JdbcUtils.getOracleConnection("tk", "ORACLE_PASSWORD", "10.0.0.254", 1521, "SFDB");
        } catch (Exception e) {
            throw JdbcUtils.convertToDataAccessException(e);
        }
    }

    private GeneralDAO getDAO() {
        return new GeneralDAO() {

            protected Connection getConnection() throws DataAccessException {
                // The qualified call is needed: an unqualified getConnection here would call this
                // override itself and recurse.
                return YjTK.this.getConnection();
            }
        };
    }

    private GeneralDAO getOracleDAO() {
        return new GeneralDAO() {

            protected Connection getConnection() throws DataAccessException {
                return YjTK.this.getOracleConnection();
            }
        };
    }

    private void info() throws Exception {
        String sql = "select count(*) from ProbAnalysis";
        // Each count runs through a fresh DAO and is unboxed to int.
        int n1 = getDAO().findObject(sql, null, Integer.class);
        sql = "select count(*) from ProbContent";
        int n2 = getDAO().findObject(sql, null, Integer.class);
        sql = "select count(*) from ProbDetail";
        int n3 = getDAO().findObject(sql, null, Integer.class);
        sql = "select count(*) from ProbHint";
        int n4 = getDAO().findObject(sql, null, Integer.class);
        sql = "select count(*) from Indicate";
        int n5 = getDAO().findObject(sql, null, Integer.class);
        StringBuilder sb = new StringBuilder();
        sb.append("ProbAnalysis:").append(n1);
        sb.append(", ProbContent:").append(n2);
        sb.append(", ProbDetail:").append(n3);
        sb.append(", ProbHint:").append(n4);
        sb.append(", Indicate:").append(n5);
        System.out.println(sb.toString());
    }

    private byte[] getProbContent(String stid) throws Exception {
        // Looks up one row by problem id through a bound parameter and returns the column as
        // bytes; getProbAnalysis, getProbDetail and getProbHint follow the same pattern on their
        // own tables.
        String sql = "select PC_ProbContent from ProbContent where PC_ProblemID=?";
        SqlParam[] sps = SqlParam.genParams(stid);
        return getDAO().findObject(sql, sps, byte[].class);
    }

    private byte[] getProbAnalysis(String stid) throws Exception {
        String sql = "select PA_ProbAnalysis from ProbAnalysis where PA_ProblemID=?";
        SqlParam[] sps = SqlParam.genParams(stid);
        return getDAO().findObject(sql, sps, byte[].class);
    }

    private byte[] getProbDetail(String stid) throws Exception {
        String sql = "select PD_ProbDetail from ProbDetail where PD_ProblemID=?";
        SqlParam[] sps = SqlParam.genParams(stid);
        return getDAO().findObject(sql, sps, byte[].class);
    }

    private byte[] getProbHint(String stid) throws Exception {
        String sql = "select PH_ProbHint from ProbHint where PH_ProblemID=?";
        SqlParam[] sps = SqlParam.genParams(stid);
        return getDAO().findObject(sql, sps, byte[].class);
    }

    /**
     * If the stem marker is missing, an empty map is returned.
     */
    private Map<String, String> parseHtml(byte[] datas) throws Exception {
        Map<String, String> m = new HashMap<String, String>();
        String html = new String(datas, "GBK");
        int idx = html.indexOf("*<font size=2px>题文部分</font>*");
        if (idx < 0) {
            return m;
        }
        html = html.substring(idx);
        idx = html.indexOf("<HTML>");
        if (idx < 0) {
            idx = html.indexOf("<html>");
        }
        // The stem keeps its whole embedded document, html and body tags included, with only
        // uppercase FONT tags removed; adding 7 covers the closing tag in either spelling.
        if (idx > 0) {
            int idx1 = html.indexOf("</HTML>");
            if (idx1 < 0) {
                idx1 = html.indexOf("</html>");
            }
            if (idx1 > 0) {
                String nr = html.substring(idx, idx1 + 7);
                nr = nr.replaceAll("<FONT[^>]+>", "");
                nr = nr.replace("</FONT>", "");
                m.put("c", nr);
            }
        }
        // If the answer marker is missing, only the stem part is returned.
        idx = html.indexOf("*<font size=2px>答案部分</font>*");
        if (idx < 0) {
            return m;
        }
        html = html.substring(idx);
        String type = null;
        // Each pass takes the next embedded document, names it by the ten characters before its
        // opening tag and stores it under d, h or a, so a repeated label keeps only the last
        // document; an unrecognised label is printed and ends parsing with the parts found so far.
        while (idx > 0) {
            idx = html.indexOf("<HTML>");
            if (idx < 0) {
                idx = html.indexOf("<html>");
            }
            if (idx <= 0) {
                break;
            }
            int idx1 = html.indexOf("</HTML>");
            if (idx1 < 0) {
                idx1 = html.indexOf("</html>");
            }
            if (idx1 < 0) {
                break;
            }
            String key = null;
            type = html.substring(idx - 10, idx);
            if (type.indexOf("试题详解") > 0) {
                key = "d";
            } else if (type.indexOf("试题提示") > 0) {
                key = "h";
            } else if (type.indexOf("试题错析") > 0) {
                key = "a";
            } else {
                System.out.println("非法类型:" + type);
                return m;
            }
            String nr = html.substring(idx, idx1 + 7);
            nr = nr.replaceAll("<FONT[^>]+>", "");
            nr = nr.replace("</FONT>", "");
            m.put(key, nr);
            html = html.substring(idx1 + 7);
        }
        return m;
    }

    /**
     * Each part is saved as <key>.html with its src references untouched, then its images are
     * fetched and stored at the same relative paths under the folder, so the saved page can find
     * them. Example: src "Images\p1.gif" is fetched as .../Exe/Images/p1.gif and saved as
     * <folder>\Images\p1.gif.
     */
    private void downloadStHtml(String stid) throws Exception {
        String dir = "E:\\sts\\" + stid;
        FileUtils.makeDir(dir);
        String url = "http://10.0.0.126:1008/Exe/makingpaper.dll?CMD_ShowProblemContent&strSubject=" + dbName + "&strProblemID=" + stid;
        Map<String, String> mSt = parseHtml(HttpClientManager.getInstance().getHttpClient().getUrlFile(url));
        Iterator<String> iter = mSt.keySet().iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            String nr = mSt.get(key);
            IOUtils.saveToFile(dir + "\\" + key + ".html", nr.getBytes("GBK"));
            // idx starts at 10 only to enter the loop; a missing img tag, src or ">" ends the scan
            // of that part.
            int idx = 10;
            while (idx > 0) {
                idx = nr.indexOf("<img");
                if (idx < 0) {
                    idx = nr.indexOf("<IMG");
                }
                if (idx <= 0) {
                    break;
                }
                nr = nr.substring(idx);
                int idx1 = nr.indexOf("src");
                if (idx1 < 0) {
                    idx1 = nr.indexOf("SRC");
                }
                int idx2 = nr.indexOf(">");
                String src = null;
                if (idx1 <= 0 || idx2 <= 0) {
                    break;
                }
                src = nr.substring(idx1, idx2);
                idx1 = src.indexOf("=");
                src = src.substring(idx1 + 1);
                src = src.trim();
                // A quoted value is cut at its closing quote, so later attributes are dropped.
                if (src.indexOf("\"") >= 0) {
                    // The closing quote is searched from index 1 to skip the opening one.
                    int q = src.indexOf("\"", 1);
                    src = src.substring(1, q > 0 ? q : src.length() - 1);
                }
                String srcUrl = src.replace("\\", "/");
                byte[] datas = HttpClientManager.getInstance().genHttpClient().getUrlFile("http://10.0.0.126:1008/Exe/" + srcUrl);
                if (datas != null) {
                    // Forward slashes become backslashes for the local path.
                    String srcPath = src.replace("/", "\\");
                    String filePath = dir + File.separator + srcPath;
                    // The image is written only if its canonical path stays inside the problem
                    // folder.
                    if (isWithinDir(dir, filePath)) {
                        IOUtils.saveToFile(filePath, datas);
                    }
                }
                // Scanning resumes at the tag's ">" so the next search starts after this image.
                nr = nr.substring(idx2);
            }
        }
    }

    /**
     * Both paths are made canonical and the base plus a trailing separator is the required prefix,
     * so the base itself or a sibling folder whose name starts with the base name does not match.
     */
    private static boolean isWithinDir(String dir, String path) throws IOException {
        String base = new File(dir).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    public static void main(String[] args) {
        // Saves the raw ProbContent bytes of one problem as <stid>_C.html; nothing is written when
        // the lookup yields null.
        YjTK yj = new YjTK("FECZSX030A", true);
        try {
            String stid = "FD3011470040";
            String dir = "E:\\sts\\" + stid;
            FileUtils.makeDir(dir);
            byte[] datas = yj.getProbContent(stid);
            if (datas != null) {
                IOUtils.saveToFile(dir + "\\" + stid + "_C.html", datas);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
