/*
 * Startup updater. It fetches a configuration file, asks the server beside it which packages
 * differ from the local signatures, downloads those packages to local paths, and reports each
 * stage to an AppStartMonitor, which is a SplashWindow unless one was set. start drives the flow.
 * Progress first runs on a 3-step scale; if anything must be downloaded, it is rescaled to the
 * total byte count so download can report bytes written. totalLen and processLen are instance
 * counters shared by start and download, and nothing in the class resets them, so a second start
 * on the same instance adds to the first one's totals.
 */
package eb.app;

import eb.io.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;

public class WindowsApp
{
    /**
     * Created lazily by getMonitor, so the first call that reports progress opens the splash if no
     * monitor was set.
     */
    private AppStartMonitor monitor;
    private HttpClient hc;
    /**
     * Sum of the sizes the server reports for the packages to download; it is the progress maximum
     * during downloads.
     */
    private long totalLen = 0;
    /**
     * Bytes written across all downloads so far; download uses it as the progress value.
     */
    private long processLen = 0;
    private int packNum;

    public WindowsApp()
    {
        this.hc = new MyHttpClient();
    }

    public void setMonitor(AppStartMonitor monitor)
    {
        this.monitor = monitor;
    }

    public AppStartMonitor getMonitor()
    {
        if (monitor == null) this.monitor = new SplashWindow();
        return monitor;
    }

    /**
     * Sends "href:sign;href:sign" built from the map as parameter "param" to codebase + "diff",
     * and splits the reply of the form "name:size;name:size" into arrays. A null map returns an
     * empty list without a request; a blank reply also yields an empty list.
     */
    private List<String[]> getNeedDownload(String codebase, Map<String, String> mSign)
            throws Exception
    {
        List<String[]> vJar = new ArrayList<String[]>();
        if (mSign != null)
        {
            StringBuilder sb = new StringBuilder();
            boolean has = false;
            for (Iterator<String> iter = mSign.keySet().iterator(); iter.hasNext();)
            {
                String href = iter.next();
                String sign = mSign.get(href);
                if (has) sb.append(";");
                else has = true;
                sb.append(href).append(":").append(sign);
            }
            // The overridden charset makes the posted parameter encode as UTF-8.
            PostMethod pm = new PostMethod(codebase+ "diff")
            {
                @Override
                public String getRequestCharSet()
                {
                    return "UTF-8";
                }
            };
            pm.addRequestHeader("EBKEY", "YOUR_EBKEY");
            pm.addParameter("param", sb.toString());

            int code = this.getClient().executeMethod(pm);
            // On any status other than 200, the message carries the status and the values of all
            // response headers named "error".
            if (code != 200)
            {
                StringBuilder sbMsg = new StringBuilder();
                sbMsg.append("访问地址:").append(codebase).append("出错\r\n返回值:").append(code);
                Header[] hs = pm.getResponseHeaders();
                if (hs != null)
                {
                    for (Header h:hs)
                    {
                        if ("error".equals(h.getName()))
                        {
                            sbMsg.append(":").append(h.getValue());
                        }
                    }
                }
                throw new Exception(sbMsg.toString());
            }
            InputStream is = pm.getResponseBodyAsStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] DATAS = new byte[1024];
            int len = is.read(DATAS);
            // Reads until read returns 0 or -1, then decodes the whole body as UTF-8.
            while (len > 0)
            {
                bos.write(DATAS, 0, len);
                len = is.read(DATAS);
            }
            byte[] datas = bos.toByteArray(); 
            String str = new String(datas,"UTF-8");
            if (str != null)
            {
                str = str.trim();
                if (!"".equals(str))
                {
                    String[] jars = str.split(";");
                    for (String jar:jars)
                    {
                        // Example: "a.jar:2048;b.jar:512" gives [a.jar, 2048] and [b.jar, 512]. An
                        // entry without a colon gives a one-element array, and start then throws
                        // ArrayIndexOutOfBoundsException at jar[1].
                        vJar.add(jar.split(":"));
                    }
                }
            }
        }

        return vJar;
    }

    private HttpClient getClient()
    {
        return this.hc;
    }

    /**
     * Streams the GET body into fn in 4096-byte chunks. Each chunk is added to processLen and the
     * remaining size is reported in whole KB: totalLen 10240 and processLen 4096 show 6K.
     */
    private void download(String url, String fn)
            throws Exception
    {                    
        GetMethod gm = new GetMethod(url);
        InputStream is = null;
        FileOutputStream fos = null;
        try
        {
            int code = this.getClient().executeMethod(gm);
            if (code != 200)
            {
                throw new Exception("获取远程文件失败,\n返回值:" + code + "\n地址为:" + url);
            }

            String path = FileUtils.format(fn);

            int idx = path.lastIndexOf(File.separator);
            // idx > 0 skips directory creation when the path has no separator or only a leading
            // one.
            if (idx > 0)
            {
                String dir = path.substring(0, idx);

                FileUtils.makeDir(dir);
            }

            fos = new FileOutputStream(fn);

            byte[] buffer = new byte[4096];
            is = gm.getResponseBodyAsStream();

            int size = is.read(buffer);
            while (size > 0)
            {
                byte[] datas = new byte[size];
                System.arraycopy(buffer, 0, datas, 0, size);
                fos.write(datas);
                processLen += size;
                getMonitor().refresh(processLen, "正在下载更新包, 剩余:" + ((totalLen - processLen) / 1024) + "K");
                size = is.read(buffer);
            }

            fos.flush();
        } catch (FileNotFoundException e) {
            String msg = e.getMessage();
            if (msg.indexOf("拒绝访问") > 0) System.err.println(msg);
            else throw e;
        } finally {
            if (is != null) try
                {
                    is.close();
                }
                catch (Exception e)
                {
                }
            if (fos != null) try
                {
                    fos.close();
                }
                catch (Exception e)
                {
                }
            // Runs whether the download succeeds or fails, handing the connection back to the
            // pooled manager after the streams close.
            gm.releaseConnection();
        }
    }
    //下载配置文件
    private byte[] getFile(String url)
            throws Exception
    {
        GetMethod gm = new GetMethod(url);
        try
        {
            int code = this.hc.executeMethod(gm);
            if (code != 200) throw new Exception("获取远程文件失败,\n返回值:" + code + "\n地址为:" + url);

            return gm.getResponseBody();
        } finally {
            gm.releaseConnection();
        }
    }

    /**
     * Order of steps: fetch and parse the configuration (step 1 of 3), ask the server for
     * differences (step 2), then either report step 3 or rescale progress to bytes and download
     * each package in list order. On success the monitor is closed here; on an exception, main
     * closes it.
     */
    private void start(String xmlUrl)
            throws Exception
    {
        getMonitor().setMaxNum(3);
        getMonitor().refresh(0L, "正在初始化...");
        byte[] datas = getFile(xmlUrl);

        ExeParam param = ExeClient.load(datas);

        Map<String, String> mSign = param.getSign();

        getMonitor().refresh(1L, "正在检查更新...");
        int idx = xmlUrl.lastIndexOf("/");
        // Keeps everything up to and including the last slash, so "diff" and the package URLs
        // resolve in the same directory as the configuration file.
        String codeBase = xmlUrl.substring(0, idx + 1);

        List<String[]> vJar = getNeedDownload(codeBase, mSign);

        if (vJar != null)
        {
            this.packNum = vJar.size();
            for (String[] jar:vJar)
            {
                this.totalLen += Long.parseLong(jar[1]);
            }
        }
        // A list whose sizes all sum to 0 is also treated as needing no update.
        if (this.totalLen == 0L)
        {
            getMonitor().refresh(3L, "不需要更新，正在启动程序");
        }
        else
        {
            // The scale switches from 3 steps to bytes, so the counter restarts at 0 of totalLen.
            getMonitor().setMaxNum(this.totalLen);

            getMonitor().refresh(0, "需要更新的包有: " + this.packNum + ",大小有:" + (this.totalLen / 1024)+"K");
            if (vJar != null) for (String[] jar:vJar)
                {
                    String url = param.getUrl(codeBase, jar[0]);
                    String path = param.getPath(jar[0]);
                    download(url, path);
                }

            getMonitor().refresh(totalLen, "更新完成");
        }

        this.getMonitor().close();
    }

    /**
     * Pooled connections with a 4-second connect timeout, at most 48 per host and 255 in total.
     */
    private class MyHttpConnectionManager extends MultiThreadedHttpConnectionManager
    {

        public MyHttpConnectionManager()
        {
            super();
            getParams().setConnectionTimeout(4 * 1000);
            getParams().setMaxConnectionsPerHost(HostConfiguration.ANY_HOST_CONFIGURATION, 48);
            getParams().setMaxTotalConnections(255);
        }
    }

    private class MyHttpClient extends HttpClient
    {
        public MyHttpClient()
        {
            super(new MyHttpConnectionManager());
        }
    }

    /**
     * On failure, refresh with -1 keeps the bar at its last length while showing the error, and
     * the 2-second pause leaves the message readable before the splash closes.
     */
    public static void main(String[] args)
    {
        WindowsApp app = new WindowsApp();
        try
        {
            String xmlUrl = "http://update.example:8001/app/scan.xml";
            app.start(xmlUrl);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            app.getMonitor().refresh(-1L, "出错:" + e.getMessage());
            try
            {
                Thread.sleep(2000L);
            }
            catch (Exception ee)
            {
            }
            app.getMonitor().close();
        }
    }
}
