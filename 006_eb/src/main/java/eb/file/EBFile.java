package eb.file;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

/**
 * 文件
 */
public class EBFile implements Closeable{

    /** 文件路径 */
    private String path;
    /** 是否只读 */
    private boolean isReadOnly;
    /** 文件通道 */
    protected FileChannel fc;
    /** 文件锁 */
    private FileLock fileLock;
    
    /**
     * 构造方法
     * @param path 路径
     * @param isReadOnly 是否只读
     */
    public EBFile(String path, boolean isReadOnly){
        // A missing file in writable mode is retried once after creating parent directories;
        // read-only mode fails at once.
        try{
            init(path, isReadOnly);
        }catch (FileNotFoundException e) {
            if(isReadOnly)
                throw new IllegalArgumentException(e);
            //若文件不存在, 则先创建目录
            File parent = new File(path);
            parent = parent.getParentFile();
            // getParentFile is null for a bare file name, so this assumes the path has a directory
            // part.
            if(!parent.exists())
                parent.mkdirs();
            try{
                init(path, isReadOnly);
            }catch(IOException e1){
                // Constructor failures surface as IllegalArgumentException wrapping the IO cause.
                throw new IllegalArgumentException(e1);
            }
        }catch(IOException e){
            throw new IllegalArgumentException(e);
        }
    }
    
    /**
     * 初始化
     * @param path 路径
     * @param isReadOnly 是否只读
     * @throws FileNotFoundException
     * @throws IOException
     */
    private void init(String path, boolean isReadOnly) throws FileNotFoundException, IOException {
        this.path = path;
        this.isReadOnly = isReadOnly;
        // A null path leaves the channel unopened, so later file calls on this object would fail.
        if(path==null) return;

        //打开文件
        RandomAccessFile raf = new RandomAccessFile(path, isReadOnly?"r":"rw");
        fc = raf.getChannel();

        //锁定文件
        while(fileLock==null){
            try{
                fileLock = fc.tryLock(0, Long.MAX_VALUE, isReadOnly);
            }catch(OverlappingFileLockException e){
                //文件被锁了, 继续尝试
            }
        }
    }

    /**
     * 写入
     * @param position 位置
     * @param is 数据流
     * @throws IOException
     */
    public void write(long position, InputStream is) throws IOException{
        //从指定位置开始写
        fc.position(position);
        //生成缓存
        int len = 1024;
        ByteBuffer buf = ByteBuffer.allocate(len);
        byte[] datas = new byte[len];
        //将数据流 写入到 文件
        for(int n=is.read(datas); n>0; n=is.read(datas)){
            buf.put(datas, 0, n);
            buf.flip();
            // FileChannel.write may write fewer bytes than remain, so it is repeated until the
            // buffer is drained.
            while(buf.hasRemaining()){
                fc.write(buf);
            }
            buf.clear();
        }
    }

    /**
     * 写入
     * @param position 位置
     * @param datas 数据
     * @throws IOException
     */
    public void write(long position, byte[] datas) throws IOException{
        //从指定位置开始写
        fc.position(position);
        //生成缓存
        ByteBuffer buf = ByteBuffer.allocate(datas.length);
        buf.put(datas);
        buf.flip();
        while(buf.hasRemaining()){
            fc.write(buf);
        }
    }

    /**
     * 读取
     * @param buf 缓存
     * @return    长度
     * @throws IOException
     */
    public int read(ByteBuffer buf) throws IOException{
        //从当前位置开始读, 直到读满缓存或无数据
        int len = buf.capacity();
        int readLen = 0;
        // Stops when the buffer is full, at end of file (-1), or on a zero-byte read.
        for(int n;;){
            n = fc.read(buf);
            if(n>0)
                readLen +=n;
            if(readLen>=len || n<=0)
                break;
        }
        return readLen;
    }

    /**
     * 读取
     * @param position 位置
     * @param len  长度
     * @return     数据
     * @throws IOException
     */
    public byte[] read(long position, int len) throws IOException{
        //从指定位置开始读
        fc.position(position);
        // The returned array is always len bytes long; bytes past end of file stay zero.
        ByteBuffer buf = ByteBuffer.allocate(len);
        read(buf);
        buf.flip();
        return buf.array();
    }

    /**
     * 重置
     * @param path 路径
     * @param isReadOnly 是否只读
     * @throws IOException
     */
    public void reset(String path, boolean isReadOnly) throws IOException{
        // The lock and channel are released before reopening, so a second open of the same file in
        // this JVM does not spin on the lock.
        close();
        fileLock = null;
        init(path, isReadOnly);
    }
    
    /**
     * 调整到开始位置
     * @throws IOException
     */
    public void reset() throws IOException{
        fc.position(0);
    }
    
    /**
     * 释放锁并关闭文件
     */
    @Override
    public void close() throws IOException {
        // Lock is released before the channel closes.
        if(fileLock!=null && fileLock.isValid())
            fileLock.release(); //解锁

        if(fc!=null)
            fc.close(); //关闭文件
    }

    /**
     * 获取文件路径
     * @return   文件路径
     */
    public String getPath(){
        return path;
    }
    
    /**
     * 是否只读
     * @return   是否只读
     */
    public boolean isReadonly(){
        return isReadOnly;
    }

}
