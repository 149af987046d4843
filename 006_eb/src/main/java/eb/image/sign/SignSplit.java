package eb.image.sign;

/**
 * 切图
 */
public interface SignSplit {
    
    /**
     * 左上角， 将坐标 分割到指定
     */
    public void split(int dx, int dy); 
    
    /**
     * 将坐标 合并到指定位置
     */
    public void merge(int dx, int dy);
}
