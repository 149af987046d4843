/*
 * Receives a URL when monitoring activates it or deactivates it.
 */
package com.dortavo.pub;

import java.net.URL;

/**
 * <p>Title: URL自动监控时连接接口</p>
 * <p>Description: URL监控时激活和关闭使用的机制接口</p>
 */

public interface IURLMonitor {
    public void disactivateURL(URL url);
    public void activateURL(URL url);
}
