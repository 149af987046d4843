package eb.file;

/**
 * 路径转换
 * 
 */
public interface PathConvert {
    
    /**
     * 转换成真实的路径
     * @param path 原始路径
     * @return   真实路径
     */
    public String toPath(String path);

}
