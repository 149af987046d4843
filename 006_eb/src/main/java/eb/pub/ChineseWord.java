/*
 * Maps single Chinese characters to their pinyin initial, full pinyin and a numeric fourth field.
 * The data is read from the GBK-encoded classpath resource chinese.txt into one shared static map.
 * getFirstPinYin and getFullPinYin walk a string one char at a time, swapping each char found in
 * the map for its initial or full pinyin and copying other chars unchanged. Both look chars up
 * through the synchronized getWord, which fills the map on demand.
 */
package eb.pub;

import eb.io.IOUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class ChineseWord{
	
	private static final Map<String,ChineseWord> mWord = new HashMap<String,ChineseWord>();
	
	private String word;
	private String firstChar;
	private String py;
	private short sd; //声调
	
	public ChineseWord(){
	}
	
	public String getWord() {
		return word;
	}
	public void setWord(String word) {
		this.word = word;
	}
	public String getFirstChar() {
		return firstChar;
	}
	public void setFirstChar(String firstChar) {
		this.firstChar = firstChar;
	}
	public String getPy() {
		return py;
	}
	public void setPy(String py) {
		this.py = py;
	}
	public short getSd() {
		return sd;
	}
	public void setSd(short sd) {
		this.sd = sd;
	}
	
	/**
	 * 返回各个汉字的拼音首字母
	 * @param zw
	 * @return
	 */
	public static String getFirstPinYin(String zw){
		StringBuilder sb = new StringBuilder();
		int len = zw.length();
		for(int i=0;i<len;++i){
			// Each UTF-16 char is looked up alone, and a char missing from the table, such as an
			// ASCII letter, is copied as is; a null argument throws NullPointerException at
			// length().
			String s = zw.substring(i, i+1);
			ChineseWord cw = getWord(s);
			if(cw==null){
				sb.append(s);
			}else{
				sb.append(cw.getFirstChar());
			}
		}
		return sb.toString();
	}
	
	/**
	 * 返回各个汉字的拼音
	 * @param zw
	 * @return
	 */
	public static String getFullPinYin(String zw){
		StringBuilder sb = new StringBuilder();
		int len = zw.length();
		for(int i=0;i<len;++i){
			String s = zw.substring(i, i+1);
			ChineseWord cw = getWord(s);
			if(cw==null){
				sb.append(s);
			}else{
				sb.append(cw.getPy());
			}
		}
		return sb.toString();
	}
	
	public static synchronized ChineseWord getWord(String word){
		// The table loads on first lookup; the check and the filling are synchronized, and if
		// loading fails the map stays empty and loading is retried on every call.
		if(mWord.isEmpty()){
			InputStream is = null;
			try{
				ClassLoader cl = Thread.currentThread().getContextClassLoader();
				is = cl.getResourceAsStream("chinese.txt");
				BufferedReader br = new BufferedReader(new InputStreamReader(is, "GBK"));
				String str;
				while((str=br.readLine())!=null){
					// A line must split on single spaces into exactly four parts (character,
					// initial, pinyin, number), or it is skipped; a later line for the same
					// character replaces the earlier entry.
					String[] ss = str.split("[ ]");
					if(ss.length==4){
						ChineseWord cw = new ChineseWord();
						cw.setWord(ss[0]);
						cw.setFirstChar(ss[1]);
						cw.setPy(ss[2]);
						cw.setSd(Short.parseShort(ss[3]));
						mWord.put(cw.getWord(), cw);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				IOUtils.closeInputStream(is);
			}
		}
		return mWord.get(word);
	}
	
	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append(word).append(" ")
			.append(firstChar).append(" ")
			.append(py).append(" ")
			.append(sd);
		return sb.toString();
	}
	
}
