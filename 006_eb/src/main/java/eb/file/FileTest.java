/*
 * A multithreaded load test for DataFile on one shared file. Ten writer threads each store 1000
 * numbered keys, and ten reader threads start at the same time, read the same key ranges back and
 * check them. Every single operation opens its own DataFile and closes it again. Because the lock
 * loop in EBFile spins until another thread's overlapping lock is released, the threads take turns
 * on the data and index files. Each thread ends by printing its average milliseconds per key.
 */
package eb.file;

import eb.io.BasicDeserializer;
import eb.io.BasicSerializer;

import java.util.Random;

public class FileTest {

    /** 测试文件名 */
    private static final String FN = "E:\\wt.ebdat";
    
    /**
     * 读取线程
     */
    private static class ReadThread extends Thread{
        private int start;
        private int num;
        public ReadThread(int start, int num){
            this.start = start;
            this.num = num;
        }
        @Override
        public void run(){
            long t = System.currentTimeMillis();
            for(int i=0; i<num; i++){
                String path = String.valueOf(start+i);
                // A fresh read-only DataFile per key means this thread waits in the lock loop
                // while another thread holds the file; the close in finally releases it for the
                // others.
                DataFile df = new DataFile(FN, true);
                try{
                    byte[] datas = df.find(path);
                    if(datas!=null){
                        BasicDeserializer bd = new BasicDeserializer(datas);
                        // The writer stores the key itself as the first string of the record, so
                        // reading one string is enough to verify the record.
                        String readPath = bd.readString();
                        //验证数据是否正确
                        if(!readPath.equals(path)){
                            System.out.println(getName()+" not right:"+path+"->"+readPath);
                        }
                    }else
                        System.out.println(getName()+" not find:"+path);
                }catch(Exception e){
                    e.printStackTrace();
                }finally{
                    try {
                        df.close();
                    } catch (Exception e) {
                    }
                }
            }
            // Integer milliseconds per key: for example, 2500 ms over 1000 keys prints 2.
            System.out.println(getName()+" 平均: "+(System.currentTimeMillis()-t)/num);
        }
    }

    /**
     * 写线程
     */
    private static class WriteThread extends Thread{
        private int start;
        private int num;
        public WriteThread(int start, int num){
            this.start = start;
            this.num = num;
        }
        @Override
        public void run(){
            long t = System.currentTimeMillis();
            for(int i=0; i<num; i++){
                String path = String.valueOf(start+i);
                DataFile df = new DataFile(FN, false);
                try{
                    BasicSerializer bs = new BasicSerializer();
                    // nextInt()%1024 lies in -1023..1023, and non-positive results become 1, so
                    // each record holds 1 to 1023 copies of the key, giving widely varying record
                    // lengths.
                    int mod = new Random().nextInt()%1024;
                    if(mod<=0) mod=1;
                    for(int k=0; k<mod; k++){
                        bs.writeString(path);
                    }
                    df.write(path, bs.toByteArray());
                }catch(Exception e){
                    e.printStackTrace();
                }finally{
                    try {
                        df.close();
                    } catch (Exception e) {
                    }
                }
            }
            System.out.println(getName()+" 平均: "+(System.currentTimeMillis()-t)/num);
        }
    }
    
    private static void testUnpack() throws Exception{
        String fn = "E:\\dt\\cqk\\13.ebdat";
        DataFile df = new DataFile(fn, true);
        // The converter appends ".jpg" to every stored path before the file is written under the
        // target directory.
        int fileNum = df.unpack("E:\\dt\\cqk\\unpack\\13", new PathConvert(){
            @Override
            public String toPath(String path){
                return path+".jpg";
            }
        });
        System.out.println("文件数:"+fileNum);
        df.close();
    }
    
    private static void testModify() throws Exception{
    }

    public static void main(String[] args){
        
        // Writer i covers keys i*1000 to i*1000+999, and reader k covers the same ranges, so a
        // reader running ahead of its writer reports keys that are not written yet.
        for(int i=0; i<10; i++){
            //写入
            WriteThread t = new WriteThread(i*1000, 1000);
            t.setName("write: "+String.valueOf(i));
            t.start();
        }
        
        for(int k=0; k<10; k++){
            //读取
            ReadThread t = new ReadThread(k*1000, 1000);
            t.setName("Read: "+String.valueOf(k));
            t.start();
        }
    }

}
