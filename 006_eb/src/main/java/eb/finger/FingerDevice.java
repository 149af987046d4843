package eb.finger;

/**
 * 指静脉仪
 */
public interface FingerDevice {
    /**
     * 打开设备
     * */
    void open() throws FingerException;

    /**
     * 设备描述
     * */
    String getDevice();
    /**
     * 关闭设备
     * */
    void close() throws FingerException;
    /**
     * 配置指静脉采集参数
     * @param listener
     */
    void configure(GatherListener listener, int time, int count);
    /**
     * 异步获取指静脉
     * @param isEnroll 录入或者验证
     */
    void asyncGather(boolean isEnroll) throws FingerException;
    /**
     * 停止异步获取指静脉信息
     */
    void breakGather() throws FingerException;
    /**
     * 模板比对
     */
    int match(byte[] srcTemplate, byte[] target, double security) throws FingerException;
}
