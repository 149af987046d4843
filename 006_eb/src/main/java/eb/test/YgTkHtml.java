/*
 * Fetches one problem page by its id from a web service, cuts the GBK-decoded HTML into parts
 * keyed "c" (stem), "d" (answer), "h" and "a", and writes them with their images under a folder
 * tree derived from a second id. download drives the flow: getStDir builds the folder, parseHtml
 * splits the page, processHtml fetches each referenced image and points its src at a local sibling
 * folder, and each part is saved alone and inside a combined _nr.htm. All files share the header
 * and footer from getHtmlStart and getHtmlEnd.
 */
package eb.test;

import eb.http.HttpClientManager;
import eb.io.FileUtils;
import eb.io.IOUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class YgTkHtml {

    private String dbName;

    public YgTkHtml(String dbName) {
        this.dbName = dbName;
    }

    private String getBaseUrl() {
        return "http://10.0.0.126:1008/Exe";
    }

    private String getStUrl(String stid) {
        return getBaseUrl() + "/makingpaper.dll?CMD_ShowProblemContent&strSubject=" + dbName + "&strProblemID=" + stid;
    }

    private String getRootDir() {
        return "E:\\sts";
    }

    /**
     * Splits the id into five nested folders by fixed character ranges, so it needs at least 19
     * characters or substring throws; characters from index 19 on are ignored. Example:
     * "022008010100127600100" gives E:\sts\02\2008\0101\001276\001 on Windows.
     */
    private String getStDir(String stid) {
        StringBuilder sb = new StringBuilder();
        sb.append(getRootDir());
        sb.append(File.separator).append(stid.substring(0, 2));
        sb.append(File.separator).append(stid.substring(2, 6));
        sb.append(File.separator).append(stid.substring(6, 10));
        sb.append(File.separator).append(stid.substring(10, 16));
        sb.append(File.separator).append(stid.substring(16, 19));
        return sb.toString();
    }

    private Map<String, String> parseHtml(byte[] datas) throws Exception {
        Map<String, String> m = new HashMap<String, String>();
        String html = new String(datas, "GBK");
        int idx = html.indexOf("*<font size=2px>题文部分</font>*");
        if (idx < 0) {
            throw new Exception("网页格式有问题，没有设置 题文部分");
        }
        html = html.substring(idx);
        idx = html.indexOf("<HTML>");
        if (idx < 0) {
            idx = html.indexOf("<html>");
        }
        if (idx > 0) {
            int idx1 = html.indexOf("</HTML>");
            if (idx1 < 0) {
                idx1 = html.indexOf("</html>");
            }
            if (idx1 > 0) {
                // Adding 7 keeps the closing tag, which is seven characters in either spelling;
                // only uppercase FONT tags are stripped, and only the body content is stored.
                String nr = html.substring(idx, idx1 + 7);
                nr = nr.replaceAll("<FONT[^>]+>", "");
                nr = nr.replace("</FONT>", "");
                m.put("c", getBodyHtml(nr));
            }
        } else {
            // Without an embedded document the stem is the text after the first "-</p>" (its 5
            // characters skipped) up to the dashed paragraph that opens the answer marker; if
            // either is missing no "c" entry is made.
            int idx1 = html.indexOf("-</p>", 0);
            int idx2 = html.indexOf("<p align=center>---------------------*<font size=2px>答案部分</font>*");
            if (idx1 > 0 && idx2 > 0) {
                String nr = html.substring(idx1 + 5, idx2);
                nr = nr.replaceAll("<FONT[^>]+>", "");
                nr = nr.replace("</FONT>", "");
                m.put("c", nr);
            }
        }
        idx = html.indexOf("*<font size=2px>答案部分</font>*");
        if (idx > 0) {
            html = html.substring(idx);
            // The standard answer runs from its label to the next "<p>"; an answer that is only
            // the label followed by 略 adds no "d" entry and leaves html at the label.
            int idx1 = html.indexOf("标准答案：");
            if (idx1 > 0) {
                html = html.substring(idx1);
                idx1 = html.indexOf("<p>");
                if (idx1 > 0) {
                    String bzda = html.substring(0, idx1);
                    if (!"标准答案：略".equals(bzda)) {
                        bzda = "\n<p>★ " + bzda + "</p>\n\n";
                        html = html.substring(idx1);
                        idx1 = html.indexOf("试题详解：");
                        if (idx1 > 0) {
                            // The solution text up to the next "</p>" becomes a second starred
                            // paragraph only when no embedded document follows; otherwise that
                            // document is left for the loop below.
                            int idx2 = html.indexOf("<HTML>");
                            if (idx2 < 0) {
                                idx2 = html.indexOf("<html>");
                            }
                            if (idx2 < 0) {
                                html = html.substring(idx1);
                                idx1 = html.indexOf("</p>");
                                if (idx1 > 0) {
                                    String xj = html.substring(0, idx1);
                                    bzda += "\n<p>★ " + xj + "</p>\n\n";
                                }
                            }
                        }
                        m.put("d", bzda);
                    }
                }
            }
        }
        String type = null;
        // idx still holds the answer-marker position, so the loop runs only when that marker was
        // found. Each pass takes the next embedded document, names it by the ten characters before
        // its opening tag, stores it under d, h or a, and moves html past its closing tag; an
        // unrecognised label is printed and ends parsing with the parts found so far.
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
            String nr0 = getBodyHtml(nr);
            if ("d".equals(key)) {//试题详解
                nr0 = "<p>★ 试题详解:<p>\n" + nr0;
                // A detailed solution is appended after any existing "d" text, such as the
                // standard answer, while "h" and "a" keep only the last document seen.
                if (m.containsKey(key)) {
                    nr0 = m.get(key) + nr0;
                }
            }
            m.put(key, nr0);
            html = html.substring(idx1 + 7);
        }
        return m;
    }

    private String processHtml(String nr, String stid, String suffix) throws Exception {
        StringBuilder sb = new StringBuilder();
        // Images go to a folder named after the id and suffix, e.g.
        // "022008010100127600100_tm.files", and rewritten src values point into it relatively.
        String stdir = stid + suffix + ".files";
        int idx = 1;
        // idx starts at 1 only to enter the loop; each pass copies the text before the next img
        // tag, and a tag lacking src or ">" ends the scan.
        while (idx >= 0) {
            idx = nr.indexOf("<img");
            if (idx < 0) {
                idx = nr.indexOf("<IMG");
            }
            if (idx < 0) {
                sb.append(nr);
                break;
            } else {
                sb.append(nr.substring(0, idx));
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
            } else {
                sb.append(nr.substring(0, idx1));
            }
            src = nr.substring(idx1, idx2);
            idx1 = src.indexOf("=");
            // The attribute name through "=" is kept and a fresh opening quote written; when a
            // quote appears after the value's first character, the text between that first
            // character and the quote is taken, which strips the quotes of a quoted value.
            sb.append(src.substring(0, idx1 + 1)).append("\"");
            src = src.substring(idx1 + 1);
            src = src.trim();
            int idx6 = src.indexOf("\"", 1);
            if (idx6 >= 0) {
                src = src.substring(1, idx6);
            }
            String srcUrl = src.replace("\\", "/");
            byte[] datas = HttpClientManager.getInstance().genHttpClient().getUrlFile(getBaseUrl() + "/" + srcUrl);
            if (datas != null) {
                String srcPath = File.separator + stdir;
                String srcName;
                // The saved file name is the part after the first underscore, or the whole URL
                // otherwise. Example: "pic/ab_3.gif" is fetched from the base URL, saved as 3.gif,
                // and the src becomes "<id>_tm.files/3.gif".
                int idx4 = srcUrl.indexOf("_");
                if (idx4 > 0) {
                    srcName = srcUrl.substring(idx4 + 1);
                    srcPath += File.separator + srcName;
                } else {
                    srcName = srcUrl;
                    // The whole source name is saved inside the folder.
                    srcPath += File.separator + srcUrl;
                }
                String baseDir = getStDir(stid);
                String filePath = baseDir + File.separator + srcPath;
                // The new reference and its closing quote are written only when the image was
                // fetched and its resolved path stays inside the id's folder.
                if (isWithinDir(baseDir, filePath)) {
                    sb.append(stdir).append("/");
                    sb.append(srcName);
                    IOUtils.saveToFile(filePath, datas);
                    sb.append("\"");
                }
            }
            // Resuming at ">" drops any attributes that followed src; the ">" itself is copied
            // with the next chunk.
            nr = nr.substring(idx2);
        }
        return sb.toString();
    }

    /**
     * Both paths are made canonical, resolving ".." segments, and the target must start with the
     * base plus a separator, so the base itself or a sibling such as E:\sts\ab for base E:\sts\a
     * does not match.
     */
    private static boolean isWithinDir(String dir, String path) throws IOException {
        String base = new File(dir).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    private static String getNrSign(String nr) {
        return "<span style='font-family:宋体'>【" + nr + "】</span>";
    }

    private static String getHtmlStart() {
        return "<html>\n" +
                "<head>\n" +
                "<meta http-equiv=Content-Type content=\"text/html; charset=gb2312\">\n" +
                "<meta name=Generator content=\"Microsoft Word 14 (filtered)\">\n" +
                "</head>\n" +
                "<body>\n" +
                "<span>\n\n"
        ;
    }

    private static String getHtmlEnd() {
        return "\n\n</span>\n</body>\n</html>";
    }

    /**
     * Returns the trimmed text between the body tags, skipping the 6-character opening tag; if
     * either tag is missing the input comes back unchanged. Each tag is looked up in uppercase,
     * then lowercase, separately.
     */
    private static String getBodyHtml(String html) {
        int idx1 = html.indexOf("<BODY>");
        if (idx1 < 0) {
            idx1 = html.indexOf("<body>");
        }
        if (idx1 < 0) {
            return html;
        }
        int idx2 = html.indexOf("</BODY>");
        if (idx2 < 0) {
            idx2 = html.indexOf("</body>");
        }
        if (idx2 < 0) {
            return html;
        }
        String str = html.substring(idx1 + 6, idx2);
        str = str.trim();
        return str;
    }

    public void download(String stid, String newstid) throws Exception {
        // The folder and all file names come from newstid while the page is requested with stid;
        // images of the "h" and "a" parts share the _jx.files folder.
        String dir = getStDir(newstid);
        FileUtils.makeDir(dir);
        String url = getStUrl(stid);
        Map<String, String> mSt = parseHtml(HttpClientManager.getInstance().getHttpClient().getUrlFile(url));
        StringBuilder sb = new StringBuilder();
        sb.append(getHtmlStart());
        if (mSt.containsKey("c")) {
            String str = mSt.get("c");
            str = processHtml(str, newstid, "_tm");
            sb.append(getNrSign("题文")).append("\n");
            sb.append("<span>\n").append(str).append("\n</span>\n");
            str = getHtmlStart() + str + getHtmlEnd();
            IOUtils.saveToFile(dir + File.separator + newstid + "_tm.htm", str.getBytes("GBK"));
        }
        if (mSt.containsKey("d")) {
            String str = mSt.get("d");
            str = processHtml(str, newstid, "_da");
            sb.append(getNrSign("答案")).append("\n");
            sb.append("<span>\n").append(getBodyHtml(str)).append("\n</span>\n");
            str = getHtmlStart() + str + getHtmlEnd();
            IOUtils.saveToFile(dir + File.separator + newstid + "_da.htm", str.getBytes("GBK"));
        }
        if (mSt.containsKey("a") || mSt.containsKey("h")) {
            String strA = null;
            if (mSt.containsKey("h")) {//试题提示
                strA = mSt.get("h");
                strA = processHtml(strA, newstid, "_jx");
            }
            String strH = null;
            if (mSt.containsKey("a")) {//试题错析
                strH = mSt.get("a");
                strH = processHtml(strH, newstid, "_jx");
            }
            String str = null;
            // strA holds the "h" part and strH the "a" part; when both exist each is reduced to
            // its body and wrapped in a span, "h" first, otherwise the single part is used as is.
            if (strA == null) {
                str = strH;
            } else {
                if (strH == null) {
                    str = strA;
                } else {
                    StringBuilder sbJx = new StringBuilder();
                    sbJx.append("<span>\n").append(getBodyHtml(strA)).append("\n</span>\n");
                    sbJx.append("<span>\n").append(getBodyHtml(strH)).append("\n</span>\n");
                    str = sbJx.toString();
                }
            }
            sb.append(getNrSign("解析")).append("\n");
            sb.append("<span>\n").append(str).append("\n</span>\n");
            str = getHtmlStart() + str + getHtmlEnd();
            IOUtils.saveToFile(dir + File.separator + newstid + "_jx.htm", str.getBytes("GBK"));
        }
        sb.append(getHtmlEnd());
        IOUtils.saveToFile(dir + File.separator + newstid + "_nr.htm", sb.toString().getBytes("GBK"));
    }

    /**
     * Prints the folder for a sample id, then the average milliseconds per download over num runs.
     */
    public static void main(String[] args) {
        YgTkHtml html = new YgTkHtml("FECZSX030A");
        try {
            long t1 = System.currentTimeMillis();
            int num = 1;
            System.out.println(html.getStDir("022008010100127600100"));
            for (int i = 0; i < num; i++) {
                html.download("3000250128", "022008010100127600100");
            }
            System.out.println(1.0 * (System.currentTimeMillis() - t1) / num);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
