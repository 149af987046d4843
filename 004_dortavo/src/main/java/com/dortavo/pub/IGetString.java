package com.dortavo.pub;

/**
 * <p>Title: 获取字符串接口</p>
 * <p>Description: 基于路径或名称获取字符串</p>
 */

public interface IGetString {
    /**
     * Returns the string for a path or name.
     */
    public String getString(String filePath);
}
