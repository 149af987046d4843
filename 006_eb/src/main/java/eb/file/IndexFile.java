/*
 * Keeps an on-disk hash table that maps path strings to Index records (data position, length,
 * total length, time) for a companion data file. The file begins with 8192 fixed slots of 128
 * bytes each, made of a 124-byte record followed by a 4-byte next pointer. A path hashes to one
 * bucket slot, and collisions are chained through slots appended at the end of the file. Freed
 * records are renamed to the reserved EMPTY path and linked into that path's own bucket chain,
 * where matchEmptyIndex finds a region to reuse by total length. Every method repositions the one
 * shared channel, so a next() scan must not be mixed with other calls on the same instance.
 */
package eb.file;

import eb.io.BasicDeserializer;
import eb.io.BasicSerializer;
import eb.pub.UIDUtils;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 索引文件, 对应一个数据文件
 * @see DataFile
 * 
 *  说明: 
 *  INDEX_NUM = 8192
 *  idx: 124  pos: 4
 *  节点块: 128
 *  空索引: "eb_empty_index"
 *  
 */
public class IndexFile extends EBFile {

    /** 后缀名 */
    public static final String SUFFIX      = ".ebidx";

    /** 索引条目数量 */
    private static final int   INDEX_NUM   = 8192;

    /** 索引条目长度 */
    private static final int   INDEX_LEN   = 124;

    /** 参数当前点到下一个链表的点, position 的占位长度 */
    private static final int   INDEX_NEX   = 4;

    /** 空索引节点 */
    private static final String EMPTY       = "eb_empty_index";
    
    /**
     * 构造方法
     * @param path 路径
     * @param isReadOnly 是否只读
     */
    public IndexFile(String path, boolean isReadOnly){
        // Only a writable open of a zero-length file lays out the slot table; read-only opens
        // never write to the file.
        super(formatPath(path), isReadOnly);
        if(!isReadOnly){
            //如果是新建文件,则填上相应的节点位
            try{
                if(fc.size()==0)
                    create();
            }catch(Exception e){
                throw new IllegalArgumentException(e);
            }
        }
    }
    
    private static String formatPath(String path){
        if(path.endsWith(SUFFIX)) return path;
        return path+SUFFIX;
    }
    
    /**
     * 创建节点
     * @throws Exception
     */
    private void create() throws Exception{
        // 8192 × (124+4) = 1,048,576 zero bytes. Because the first byte of every slot lacks the
        // marker, toIndex treats each slot as unused.
        byte[] datas = new byte[INDEX_NUM*(INDEX_LEN+INDEX_NEX)];
        ByteBuffer buf = ByteBuffer.allocate(datas.length);
        buf.put(datas);
        buf.flip();
        while(buf.hasRemaining()){
            fc.write(buf);
        }
        buf.clear();
    }
    
    /**
     * 写入索引
     * @param idx 索引
     * @throws IOException
     */
    public void write(Index idx) throws IOException {
        byte[] datas = toBytes(idx);//生成新节点
        int code = hashCode(idx.getPath());
        // The product stays in int range, since the largest value is 8191 × 128 = 1,048,448. For
        // example, bucket 3 starts at byte 384.
        long idxPosition = code*(INDEX_LEN+INDEX_NEX);//第一个节点位置
        //已存在节点则从该节点开始, 直接覆盖
        Index found = isEmptyIndex(idx) ? null : find(idx.getPath());
        // An existing live path is overwritten in its current slot. Empty records always start
        // from the EMPTY bucket and never match by path, so each freed region gets its own slot.
        if(found!=null) idxPosition = found.getIdxPosition();
        
        boolean hasWrite = false;
        Index prevIdx = null;
        ByteBuffer idxBuf = ByteBuffer.allocate(INDEX_LEN);
        ByteBuffer nexBuf = ByteBuffer.allocate(INDEX_NEX);
        for(byte[] idxdatas, nextBytes; idxPosition>=0;){
            //找到第一个位置
            fc.position(idxPosition);
            //读结点
            fc.read(idxBuf);
            idxBuf.flip();
            idxdatas = idxBuf.array();
            idxBuf.clear();
            
            //读取数据
            Index existing = toIndex(idxdatas);
            // A slot is taken when it has no marker byte, meaning it was never used or was cleared
            // by clearIndex, or when it holds the same live path.
            if(existing==null)
                hasWrite = true;    //还未用
            else if(existing.getPath().equals(idx.getPath()) && !isEmptyIndex(idx)) 
                hasWrite = true;    //已存在节点, 只需覆盖
            
            //写入节点
            if(hasWrite){
                // The new bytes are copied over the slot's old contents, so exactly 124 bytes are
                // written and the next pointer is left intact. A record that serializes to more
                // than 124 bytes makes the copy throw.
                fc.position(idxPosition); //再次这到节点位置
                
                //保持所占空间一致
                System.arraycopy(datas, 0, idxdatas, 0, datas.length);
                //写到索引对象内容
                idxBuf.put(idxdatas);
                idxBuf.flip();
                while(idxBuf.hasRemaining()){
                    fc.write(idxBuf);
                }
                idxBuf.clear();
                break;
            }

            // The last occupied slot and its position are remembered so that an appended slot can
            // be linked after it.
            prevIdx = existing;
            prevIdx.setIdxPosition(idxPosition);
            //继续往下找
            fc.position(idxPosition+INDEX_LEN);
            fc.read(nexBuf);
            nexBuf.flip();
            nextBytes = nexBuf.array();
            nexBuf.clear();
            
            //转换成位置参考值
            idxPosition = nextPosition(nextBytes);
            // A pointer of 0 ends the chain. This is unambiguous because appended slots always lie
            // at or past the end of the table, never at position 0.
            if(idxPosition == 0) break;
        }

        //新插入节点
        if(!hasWrite){
            // No free or matching slot was found in the chain, so the new slot goes at the current
            // end of the file.
            idxPosition = fc.size();
            //如果存在前节点, 往前节点链表加上自己
            if(prevIdx!=null){
                fc.position(prevIdx.getIdxPosition()+INDEX_LEN);
                BasicSerializer bs = new BasicSerializer();
                // Pointers are 4-byte ints, so slot positions are cast to int.
                bs.writeInt((int)idxPosition);
                nexBuf.put(bs.toByteArray());
                nexBuf.flip();
                while(nexBuf.hasRemaining()){
                    fc.write(nexBuf);
                }
                nexBuf.clear();
            }
            
            //设置当前新节点
            fc.position(idxPosition); //这到自己的位置
            // The new slot gets its record zero-padded to 124 bytes plus a zeroed pointer, which
            // makes it the last link of its chain.
            byte[] idxdatas = new byte[INDEX_LEN];
            System.arraycopy(datas, 0, idxdatas, 0, datas.length);
            //写到索引对象内容
            idxBuf.put(idxdatas);
            idxBuf.flip();
            while(idxBuf.hasRemaining()){
                fc.write(idxBuf);
            }
            idxBuf.clear();
            //设置链表指向
            nexBuf.put(new byte[INDEX_NEX]);
            nexBuf.flip();
            while(nexBuf.hasRemaining()){
                fc.write(nexBuf);
            }
            nexBuf.clear();
        }
    }

    /**
     * 写入空索引
     * @param idx 索引
     */
    public void writeEmptyIndex(Index idx) throws IOException{
        // Renaming marks the record as free while keeping its position and totalLength, so
        // matchEmptyIndex can hand the data region out again.
        idx.setPath(EMPTY);
        write(idx);
    }

    /**
     * 查找结点
     * @param path 路径
     * @return   索引节点, 若没找到为null
     * @throws IOException
     */
    public Index find(String path) throws IOException{
        // The chain is walked from the path's bucket. A match is returned with its slot position
        // set, so callers can clear or overwrite that slot. The method returns null once the chain
        // ends without a match.
        int code = hashCode(path);
        ByteBuffer idxBuf = ByteBuffer.allocate(INDEX_LEN);
        ByteBuffer nexBuf = ByteBuffer.allocate(INDEX_NEX);
        long idxPosition = code*(INDEX_LEN+INDEX_NEX); //第一个节点位
        for(byte[] datas, nexdatas; idxPosition>=0; ){
            // 读节点
            fc.position(idxPosition);
            read(idxBuf);
            idxBuf.flip();
            datas = idxBuf.array();
            idxBuf.clear();
            Index idx = toIndex(datas);
            if(idx!=null && path.equals(idx.getPath())){
                //找到, 直接返回
                idx.setIdxPosition(idxPosition);
                return idx;
            }
            //读链
            fc.position(idxPosition+INDEX_LEN);
            read(nexBuf);
            nexBuf.flip();
            nexdatas = nexBuf.array();
            nexBuf.clear();
            //转换成位置参考值
            idxPosition = nextPosition(nexdatas);
            if(idxPosition == 0) break;
        }
        return null;
    }

    /**
     * 下一个索引
     * @return   索引节点
     * @throws IOException
     */
    public Index next() throws IOException{
        // This is a sequential scan over every slot, overflow slots included, starting at the
        // current channel position. The position must sit on a slot boundary, and reset() puts it
        // at 0. The method returns null at the end of the file.
        if(fc.position()==fc.size()) return null;
        Index idx = null;
        ByteBuffer idxbuf = ByteBuffer.allocate(INDEX_LEN);
        for(;;){
            //记录当前位置
            long idxPosition = fc.position(); 
            //读结点
            read(idxbuf);
            idxbuf.flip();
            idx = toIndex(idxbuf.array());
            idxbuf.clear();
            //跳过下一个节点位置
            fc.position(idxPosition+INDEX_LEN+INDEX_NEX);
            if(idx != null){
                // Freed records are skipped, and only live ones are returned.
                if(!isEmptyIndex(idx)){
                    idx.setIdxPosition(idxPosition);
                    break; //非空内容才返回
                }else
                    idx = null;
            }
            idxPosition += INDEX_LEN+INDEX_NEX;
            fc.position(idxPosition);
            if(fc.position()==fc.size())
                break;
        }
        return idx;
    }

    /**
     * 匹配空索引
     * @param len 长度
     * @return 索引节点
     * @throws IOException
     */
    public Index matchEmptyIndex(int len) throws IOException{
        // The method walks only the EMPTY bucket chain, so its cost grows with the number of freed
        // records.
        int code = hashCode(EMPTY);
        long idxPosition = code*(INDEX_LEN+INDEX_NEX);//第一个节点位置
        Index matchIdx = null;
        ByteBuffer idxbuf = ByteBuffer.allocate(INDEX_LEN);
        ByteBuffer nexbuf = ByteBuffer.allocate(INDEX_NEX);
        for(byte[] datas; idxPosition>=0;){
            //找到第一个位置
            fc.position(idxPosition);
            //读结点
            read(idxbuf);
            idxbuf.flip();
            datas = idxbuf.array();
            idxbuf.clear();
            Index idx = toIndex(datas);
            if(idx!=null && isEmptyIndex(idx)){
                idx.setIdxPosition(idxPosition);
                //找到请求长度, 直接返回
                if(idx.getTotalLength()==len) return idx;
                //取最接近值
                if(idx.getTotalLength()>len){
                    // The smallest region larger than the request is kept. For example, with free
                    // totals 100, 300 and 200 and len 150, the result is 200. For len 300, the
                    // slot holding 300 is returned as soon as it is reached. The method returns
                    // null if no region fits.
                    if(matchIdx==null)
                        matchIdx = idx;
                    else{
                        //取更小的
                        if(idx.getTotalLength()<matchIdx.getTotalLength())
                            matchIdx = idx;
                    }
                }
            }
            //往下找
            fc.position(idxPosition+INDEX_LEN);
            read(nexbuf);
            nexbuf.flip();
            idxPosition = nextPosition(nexbuf.array());
            nexbuf.clear();
            //到最后结点
            if(idxPosition==0) break;
        }
        return matchIdx;
    }

    /**
     * 索引转移到空索引
     * @param idx 索引
     */
    public void moveToEmptyIndex(Index idx) throws IOException{
        //清空索引节点
        clearIndex(idx.getIdxPosition());
        //写入空索引
        writeEmptyIndex(idx);
    }
    
    /**
     * 清理索引节点
     * @param position 节点位置
     * @throws IOException
     */
    public void clearIndex(long position) throws IOException{
        // Only the 124 record bytes are zeroed. The pointer keeps linking the chain through this
        // now-unused slot, which a later write of any path in the same bucket can reuse.
        byte[] datas = new byte[INDEX_LEN]; 
        write(position, datas);
    }
    
    /**
     * 转换成参考position值
     * @param datas  INDEX_NEX 个字节
     * @return   下一个节点位置
     * @throws IOException
     */
    private static int nextPosition(byte[] datas) throws IOException{
        // The 4 pointer bytes are decoded as an int slot position by BasicDeserializer.
        BasicDeserializer bd = new BasicDeserializer(datas);
        return bd.readInt();
    }

    /**
     * 二进制化
     * @param idx 索引
     * @return  二进制字节
     * @throws IOException
     */
    private static byte[] toBytes(Index idx)throws IOException{
        BasicSerializer bs = new BasicSerializer();
        // The record layout is the marker byte, path, data position (long), length (int), total
        // length (int) and time (long). The marker tells used slots from zeroed ones.
        bs.writeByte((byte)0x7f); //写入标志性字节
        bs.writeString(idx.getPath());
        bs.writeLong(idx.getPosition());
        bs.writeInt(idx.getLength());
        bs.writeInt(idx.getTotalLength());
        bs.writeLong(idx.getTime());
        return bs.toByteArray();
    }

    /**
     * 转换成索引对象
     * @param datas 二进制字节
     * @return   索引对象
     * @throws IOException
     */
    private static Index toIndex(byte[] datas) throws IOException{
        // Any first byte other than the marker means the slot holds no record.
        if(datas[0] != 0x7f) return null;
        BasicDeserializer bd = new BasicDeserializer(datas);
        bd.readByte();
        Index idx = new Index();
        idx.setPath(bd.readString());
        idx.setPosition(bd.readLong());
        idx.setLength(bd.readInt());
        idx.setTotalLength(bd.readInt());
        idx.setTime(bd.readLong());
        return idx;
    }
    
    private static boolean isEmptyIndex(Index idx){
        return EMPTY.equals(idx.getPath());
    }
    
    /**
     * 散列函数
     */
    private static int hashCode(String path) {
        // The high bits are folded into the low ones before masking. Because 8192 is a power of
        // two, the mask keeps the bucket in 0..8191.
        int h =path.hashCode();
        h ^= (h >>> 20) ^ (h >>> 12);
        h = h^(h >>> 7)^(h >>> 4);
        h &= INDEX_NUM-1;  
        return h;
    }
    
    public static void main(String[] args) {
        try {
            // The first block prints the serialized length of a record filled with extreme values,
            // to be compared against the 124-byte slot size. It also prints what an all-zero
            // pointer decodes to.
            BasicSerializer bs = new BasicSerializer();
            Index info = new Index();
            info.setPath(UIDUtils.genUID());
            info.setPosition(Long.MAX_VALUE);
            info.setLength(Integer.MAX_VALUE);
            info.setTotalLength(Integer.MIN_VALUE);
            info.setTime(Long.MIN_VALUE);
            bs.writeByte((byte)0x7f); //写入标志性字节
            bs.writeString(info.getPath());
            bs.writeLong(info.getPosition());
            bs.writeInt(info.getLength());
            bs.writeInt(info.getTotalLength());
            bs.writeLong(info.getTime());
            System.out.println("max :"+bs.toByteArray().length);
            byte[] datas = new byte[INDEX_NEX];
            BasicDeserializer bd = new BasicDeserializer(datas);
            System.out.println("read: "+bd.readInt());
        } catch (Exception e) {
            e.printStackTrace();
        }

        //测试写入
        String path="E:\\eb_2";
        IndexFile idx = new IndexFile(path, false);
        try{
            // The loop writes paths 1..8192 into the index. The read-back below then asks for
            // paths 1..163840 and prints each miss, so paths above 8192, which were never written,
            // are reported.
            for(int i=1; i<=8192; i++){
                Index item = new Index();
                item.setPath(String.valueOf(i));
                item.setPosition(i*1024);
                item.setLength(i*2048);
                item.setTotalLength(item.getLength());
                item.setTime(System.currentTimeMillis());
                idx.write(item);
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            try {
                idx.close();
            } catch (Exception e) {
            }
        }
    
        //测试读取
        try{
            idx = new IndexFile(path, true);
            for(int i=1; i<=163840; i++){
                Index item = idx.find(String.valueOf(i));
                if(item == null){ //查找数据，验证正确
                    System.out.println("没找到:"+i);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            try{
                idx.close();
            }catch(Exception e){
                
            }
        }

    }

}
