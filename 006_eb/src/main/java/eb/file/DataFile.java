package eb.file;

import eb.io.IOUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据文件: 用于保存相关数据的文件
 * @see IndexFile
 * 
 */
public class DataFile extends EBFile{
    
    /** 后缀名 */
    public static final String SUFFIX   = ".ebdat";

    /** 索引文件 */
    private IndexFile idxFile;

    /**
     * 构造方法
     * @param path 路径
     * @param isReadOnly 是否只读
     */
    public DataFile(String path, boolean isReadOnly){
        // The path always ends in ".ebdat" after formatting, so init can strip exactly
        // SUFFIX.length() characters to get the index file's base path.
        super(formatPath(path), isReadOnly);
        init();
    }
    
    /**
     * 以可写入的方式开启文件
     */
    public DataFile(String path){
        this(path, false);
    }

    /**
     * 初始化
     */
    private void init(){
        String fn = getPath();
        // Paired index file shares the base name, e.g. "a/b.ebdat" gives "a/b", which IndexFile
        // turns into "a/b.ebidx"; it opens with the same read-only flag.
        idxFile = new IndexFile(fn.substring(0, fn.length()-SUFFIX.length()), isReadonly());
    }
    
    /**
     * 格式化路径
     * @param path 路径
     * @return   路径+后缀
     */
    private static String formatPath(String path){
        if(path.endsWith(SUFFIX)) return path;
        return path+SUFFIX;
    }
    
    /**
     * 写入数据
     * @param path 路径
     * @param is   数据
     * @return   是否原先存在
     * @throws IOException
     */
    public boolean write(String path, InputStream is) throws IOException{
        // The stored length is taken from available(), so it only equals the bytes actually
        // written when the stream reports its whole remaining size, as a file or byte-array stream
        // does.
        int len = is.available();
        boolean isExist = false;
        //查找路径
        Index idx = idxFile.find(path);
        if(idx != null){
            isExist = true;
            //如果新内容长度与奖原先内容长度不等
            if(idx.getTotalLength() != len){
                idxFile.moveToEmptyIndex(idx); //节点条加到无用节点列表
                idx = null; //置空, 以便重新生成一个新节点
            }
        }
        //重新生成新节点
        if(idx == null){
            // An empty slot of exactly len bytes, or else the smallest larger one, is reused; its
            // total length stays at the slot capacity while the length below is set to the new
            // data size.
            idx = idxFile.matchEmptyIndex(len);
            if(idx==null){
                idx = new Index();
                idx.setPath(path);
                // No reusable slot, so the data is appended: the current channel size is the first
                // free byte.
                idx.setPosition(fc.size()); //从文件尾开始写
                idx.setLength(len);
                idx.setTotalLength(len);
            }else{
                // The recycled entry's old "eb_empty_index" record is erased first, otherwise the
                // empty chain would still offer this slot after it holds live data.
                idxFile.clearIndex(idx.getIdxPosition()); //先清掉
                idx.setPath(path);
            }
        }
        // Length is set after any slot choice so reads return only the new bytes, not the leftover
        // tail of a larger recycled slot.
        idx.setLength(len); //更新数据长度
        //写入数据
        write(idx.getPosition(), is);
        //写入节点
        idx.setTime(System.currentTimeMillis());//更新时间
        // Data goes to disk before the index entry, so an entry never points at bytes not yet
        // written by this call.
        idxFile.write(idx); //写入节点
        return isExist;
    }

    /**
     * 写入数据
     * @param path 路径
     * @param datas 数据
     * @return   是否原先存在
     * @throws IOException
     */
    public boolean write(String path, byte[] datas) throws IOException{
        boolean isExist = false;
        //查找路径是否存在
        Index idx = idxFile.find(path);
        if(idx != null){
            isExist = true;
            //如果新内容长度与奖原先内容长度不等
            if(idx.getTotalLength() != datas.length){
                idxFile.moveToEmptyIndex(idx); //节点条加到无用节点列表
                idx = null; //置空, 以便重新生成一个新节点
            }
        }
        //重新生成新节点
        if(idx == null){
            // Smallest empty slot not shorter than the data is reused, so a slot can hold fewer
            // live bytes than its capacity.
            idx = idxFile.matchEmptyIndex(datas.length);
            if(idx==null){
                idx = new Index();
                idx.setPath(path);
                idx.setPosition(fc.size()); //从文件尾开始写
                idx.setLength(datas.length);
                idx.setTotalLength(datas.length);
            }else{
                idxFile.clearIndex(idx.getIdxPosition()); //先清掉
                idx.setPath(path);
            }
        }
        idx.setLength(datas.length); //更新数据长度
        //写入数据
        write(idx.getPosition(), datas);
        //写入节点
        idx.setTime(System.currentTimeMillis());//更新时间
        idxFile.write(idx); //写入节点
        return isExist;
    }
    
    /**
     * 查找对应数据
     * @param path 路径
     * @return    数据, 若没找到为null
     * @throws IOException
     */
    public byte[] find(String path) throws IOException{
        //先找索引
        Index idx = idxFile.find(path);
        if(idx != null){
            //找到则读取数据并返回
            return read(idx.getPosition(), idx.getLength());
        }
        return null;
    }
    
    /**
     * 删除数据
     * @param path 路径
     * @return   是否删除
     * @throws IOException
     */
    public boolean delete(String path) throws IOException{
        //先找索引
        Index idx = idxFile.find(path);
        if(idx == null) return false;
        //转移到无用索引
        idxFile.moveToEmptyIndex(idx);
        return true;
    }

    /**
     * 获取文件个数
     * @return  文件个数
     * @throws IOException
     */
    public int getFileNum() throws IOException{
        // Scanning starts from the first slot; this moves the shared index-file position, so find,
        // write and scans on one instance must not interleave.
        idxFile.reset();
        int size = 0;
        for(Index idx; (idx=idxFile.next())!=null; ){
            size ++;
        }
        return size;
    }
    
    /**
     * 获取文件大小
     * @return  文件大小
     * @throws IOException
     */
    public long size() throws IOException{
        return fc.size();
    }
    
    /**
     * 获取实际数据大小
     * @return  实际数据大小
     * @throws IOException
     */
    public long getActuallySize() throws IOException{
        idxFile.reset();
        long len = 0;
        for(Index idx; (idx=idxFile.next())!=null; ){
            // Sums live data lengths only, leaving out unused slot capacity and released slots.
            len += idx.getLength();
        }
        return len;
    }

    /**
     * 获取碎片化率
     * @return  碎片化率, 0~1, 1为无碎片化
     * @throws IOException
     */
    public double getFragmentRate() throws IOException{
        long size = size();
        // An empty file gives 0.0 instead of dividing by zero.
        if(size == 0) return 0.0;
        long len = getActuallySize();
        // Ratio of live bytes to file bytes, e.g. 600 live in a 1000-byte file gives 0.6; lower
        // means more wasted space.
        return 1.0*len/size;
    }
    
    /**
     * 是否存在
     * @param path 路径
     * @return   是否存在
     * @throws IOException
     */
    public boolean isExist(String path) throws IOException{
        return idxFile.find(path)!=null;
    }

    /**
     * 列出路径
     * @return   路径列表
     * @throws IOException
     */
    public List<Index> list() throws IOException{
        idxFile.reset();
        List<Index> v = new ArrayList<Index>();
        for(Index idx; (idx=idxFile.next())!=null; ){
            v.add(idx);
        }
        return v;
    }

    /**
     * 重置索引文件与数据文件
     * @param path 路径
     * @param isReadOnly 是否只读
     * @throws IOException
     */
    @Override
    public void reset(String path, boolean isReadOnly) throws IOException{
        // Both files are reopened on the same base name, as in the constructor; the data file
        // first, since its reset closes the index too.
        String fp = formatPath(path);
        super.reset(fp, isReadOnly);
        idxFile.reset(fp.substring(0, fp.length()-SUFFIX.length())+IndexFile.SUFFIX, isReadOnly);
    }
    
    @Override
    public void close() throws IOException{
        // The data file is closed first; the index is still closed when it exists.
        super.close();
        if(idxFile != null)
            idxFile.close();
    }
    
    /**
     * 去碎片
     * @param newPath 新路径
     * @throws IOException
     */
    public void defragToFile(String newPath) throws IOException{
        // The target is opened writable and filled by appending each live entry in index order, so
        // no released gaps are copied.
        DataFile newDf = new DataFile(newPath);
        try{
            idxFile.reset();
            for(Index idx; (idx=idxFile.next())!=null; ){
                byte[] datas = read(idx.getPosition(), idx.getLength());
                // Each entry is copied under its own path with exactly its live length, so slot
                // capacities shrink to the data size.
                if(datas != null){
                    newDf.write(idx.getPath(), datas);
                }
            }
        }finally{
            newDf.close();
        }
    }
    
    /**
     * 解包到目录
     * @param dir 根目录
     * @param convert 路径转换, 为null时使用原路径
     * @return   文件数
     * @throws IOException
     */
    public int unpack(String dir, PathConvert convert) throws IOException{
        if(idxFile==null) throw new IOException("索引对象为空");
        if(dir == null) throw new IOException("根目录为空");
        String root = dir;
        // The separator is appended so every relative path is joined under the root instead of
        // extending the last name.
        if(!root.endsWith(File.separator)) root += File.separator;
        File base = new File(root).getCanonicalFile();
        idxFile.reset();
        int fileNum = 0;
        for(Index idx; (idx=idxFile.next())!=null; ){
            byte[] datas = read(idx.getPosition(), idx.getLength());
            // When convert is null the stored path is used as it stands.
            String path = root+(convert==null?idx.getPath():convert.toPath(idx.getPath())); //转换路径
            File target = new File(path).getCanonicalFile();
            // Canonical paths are compared so entries with ".." or links that resolve outside the
            // root are refused before any file is written.
            if(!target.toPath().startsWith(base.toPath()))
                throw new IOException("路径超出根目录: "+idx.getPath());
            IOUtils.saveToFile(path, datas);
            fileNum ++;
        }
        return fileNum;
    }
    
    public static void main(String[] args) {
        String path = "E:\\test";
        DataFile df = null;
        
        try {
            //写入
            df = new DataFile(path, false);
            // Writes 49152 entries "1.jpg".."49152.jpg", cycling through 12 source pictures by
            // i%12.
            for(int i=1; i<=49152; i++){
                String fn = i%12+".jpg";
                df.write(String.valueOf(i)+".jpg", IOUtils.loadFromFile("E:\\testpic\\"+fn));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            try {
                df.close();
            } catch (Exception e) {
            }
        }

        try {
            //读取
            df = new DataFile(path, false);
            // Loop starts at 0, and "0.jpg" was never written, so find returns null for it.
            for(int i=0; i<=49152; i++){
                String fn = i+".jpg";
                byte[] datas = df.find(fn);
                IOUtils.saveToFile("E:\\testpic2\\"+fn, datas);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            try {
                df.close();
            } catch (Exception e) {
            }
        }
    }

}
