/*
 * Loads the menu item list once and then serves it to clients. myInit runs a certificate check and
 * reads the license, and the license picks the source of the items. One source is the tmenuitem
 * table. The other is a packaged data blob, taken from a classpath resource or from the USB key's
 * copy; the blob is unwrapped, optionally decrypted, gunzipped, checked against the licensed
 * product and user, parsed, and written back into tmenuitem. executeCmd reloads on request or
 * filters the loaded list by xh ranges, caching each filtered result. Load failures are kept in
 * isInitFaild and faildMessage, which later lookups return instead of data.
 */
package com.dortavo.pub.server;

import com.dortavo.lda.server.TJDBCConn;
import com.dortavo.lda.server.TLDAServerApp;
import com.dortavo.main.TMenuItem;
import com.dortavo.pub.TAck;
import com.dortavo.pub.TErrorMsg;
import com.dortavo.pub.TPub;

import eb.lic.BaseLicense;
import eb.lic.HaiTaiKey;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class MenuServlet extends TMyServlet {
	/**
	 * Items in load order: xh order when read from the database, record order when parsed from the
	 * blob.
	 */
	private Vector vMenu=new Vector();
	/**
	 * Maps the range key built in op 1 to its filtered Vector; only op 0 clears it.
	 */
	private Hashtable htMenu=new Hashtable();
	/**
	 * Set by a failing step of myInit; while it is set, op 1 answers with faildMessage instead of
	 * data.
	 */
	private boolean isInitFaild=false;//初始化是否失败
	private String faildMessage=null;
	
	/**
	 * obj must be an Object[] whose first element is an Integer opcode; any other object gets a
	 * PARAM_ERROR ack.
	 */
	public Object executeCmd(Object obj,String sid){
		if(obj instanceof Object []){
			Object []objs=(Object [])obj;
			int op=((Integer)objs[0]).intValue();
			//0: 重新加载菜单
			if(op==0){
				// Both collections are cleared before myInit so old items and cached filters do
				// not survive the reload.
				vMenu.clear();
				htMenu.clear();				
				myInit();
				return null;
			}
			//1: 按序号范围获取菜单项
			else if(op==1){
				if(isInitFaild) return new TAck(TErrorMsg.PARAM_ERROR,faildMessage);
				
				// With nothing loaded, the empty vMenu itself is returned and the ranges are never
				// read.
				if(vMenu.isEmpty()) return new TAck(0,"成功", vMenu);
				
				// Each row is {start, end} and the rows are joined as start-end; parts. For
				// example, {{"01","02"},{"05","06"}} caches under "01-02;05-06;", and the same
				// ranges in another order get a separate entry.
				String [][]xhs=(String [][])objs[1];
				StringBuffer sb=new StringBuffer();
				for(int i=0;i<xhs.length;i++){
					sb.append(xhs[i][0]).append("-").append(xhs[i][1]).append(";");
				}
				String key=sb.toString();
				if(htMenu.containsKey(key))
					return new TAck(0,"成功", htMenu.get(key));
				
				Vector vData=new Vector();
				Iterator iter=vMenu.iterator();
				while(iter.hasNext()){
					TMenuItem mi=(TMenuItem)iter.next();
					l1:
					for(int i=0;i<xhs.length;i++){
						if(mi.xh.compareTo(xhs[i][0])>=0 && 
						   mi.xh.compareTo(xhs[i][1])<0){
							vData.add(mi);
							break l1;
						}
					}//end for i
				}//end while
				if(!htMenu.containsKey(key)) htMenu.put(key, vData);
				
				return new TAck(0, "成功",vData);
			}
			else
				return new TAck(TErrorMsg.PARAM_ERROR,"参数非法:"+op);
		}
		return new TAck(TErrorMsg.PARAM_ERROR,"参数错误");	
	}
	
	/**
	 * 获取菜单数据文件内容
	 * 
	 * @return 菜单数据文件二进制
	 * @throws Exception
	 */
	private byte[] getFileMenuData()throws Exception{
		String fn="menu.dortavo";
		InputStream is=null;
		ByteArrayOutputStream bos=new ByteArrayOutputStream();
		DataOutputStream dos=new DataOutputStream(bos);
		
		try{
		    // The resource is resolved on the classpath seen by the current thread's context class
		    // loader.
		    ClassLoader cl=Thread.currentThread().getContextClassLoader();
		    is=cl.getResourceAsStream(fn);
			
			byte [] b=new byte[1024];
			// If the resource is absent, is stays null and this read throws; the exception is
			// passed on to the caller.
			int len=is.read(b);
			while(len>0){
				dos.write(b,0,len);
				len=is.read(b);
			}	
			
			return bos.toByteArray();
		}
		catch(Exception e){
			throw e;
		}
		finally{
			if(is!=null) try{is.close();}catch(Exception ee){}			
			if(dos!=null) try{dos.close();}catch(Exception ee){}
		}
		
	}

	protected void myInit(){
		try {
			
			// Only a check result below 10 lets loading go on; any other value records the -1000
			// failure in the final else branch.
			int r=CertCheck.check();//验证
			if(r<10){
				BaseLicense bl=new BaseLicense();
				bl.initFromLicenseFile();
				// In database mode the table is the only source, and myInit returns right after
				// reading it, skipping the blob path and the table rewrite below.
				if(bl.useDbMenu()){
					String sql="select smenuid,xh,menuid,menuname,mnemonic,accelerator,tooltiptext," +
					"mid,enabled,classname,ty,var from tmenuitem order by xh";
					Connection conn=null;
					PreparedStatement pst=null;
					ResultSet rs=null;
					try{
						conn=TJDBCConn.getConnection();
						if(conn==null) throw new Exception("Connection is null");
						
						pst=conn.prepareStatement(sql);
						rs=pst.executeQuery();
						while(rs.next()){
							TMenuItem mi=new TMenuItem();
							mi.smenuid=rs.getString("smenuid");//系统ID
							mi.xh=rs.getString("xh");//序号
							mi.menuid=rs.getString("menuid");//菜单ID
							mi.menuname=rs.getString("menuname");//菜单名称
							mi.mnemonic=rs.getString("mnemonic");//快捷键
							mi.accelerator=rs.getString("accelerator");//加速键
							mi.tooltiptext=rs.getString("tooltiptext");//帮助信息，如果为空，显示"菜单名称"
							mi.mid=rs.getString("mid");//所属菜单ID
							mi.enabled=rs.getShort("enabled");//是否可用
							mi.classname=rs.getString("classname");//类名
							mi.ty=rs.getShort("ty");//类型
							mi.var=rs.getString("var");//参数
							vMenu.add(mi);
						}
					}catch(Exception e){
						e.printStackTrace();
						isInitFaild=true;//初始化失败
						faildMessage="数据库操作失败:-2000";
						return;
					}
					finally{
						TJDBCConn.close(new Object[]{rs,pst,conn});
					}
					return;
				}//end use db menu
				
				// Outside database mode the license must allow either the file source or the USB
				// key source, otherwise loading stops with -4000.
				if(!bl.useFileMenu() && !bl.useUsbKeyMenu()) {
					System.out.println("Menu Faild:"+bl.getCheckmode());
					isInitFaild=true;//初始化失败
					faildMessage="解析数据失败:-4000";//非法模块
					return;
				}
				
				byte [] datas=null;
				
				if(!bl.useFileMenu()){//如果不是使用文件菜单数据，就那usb-key菜单数据文件
					//获取加密内容
					HaiTaiKey key=HaiTaiKey.getInstance("PowerMark");
					try {
						if(!key.VerifyAdminPassword("ADMIN_PASSWORD_PLACEHOLDER")){
							isInitFaild=true;//初始化失败
							faildMessage="读数据失败:-2501";
							return;
						}
						
						String appName0=key.getAppName();
						if(appName0==null || !appName0.equals(bl.getProductid()+"~"+bl.getUsername())){
							isInitFaild=true;//初始化失败
							faildMessage="读数据失败:-2502";
							return;
						}

						// Even in USB key mode the classpath resource is tried first; the key's
						// stored menu file is read only when that read throws.
						try{
							datas=getFileMenuData();
						}
						catch(Exception e){
							datas=key.getMenuFile();
						}
					} catch (Exception e) {
						e.printStackTrace();
						isInitFaild=true;//初始化失败
						faildMessage="读数据失败:-2510";
						return;
					}
					finally{
						// The key is released on every exit from this block, the early returns
						// included.
						key.destory();
					}					
				}
				//使用文件菜单数据
				else{
					try {
						datas=getFileMenuData();
					} catch (Exception e) {
						e.printStackTrace();
						isInitFaild=true;//初始化失败
						faildMessage="读数据失败:-2001";
						return;
					}
				}

				// Outer envelope: a UTF flag where "1" means encrypted, a UTF decimal byte count,
				// then that many payload bytes.
				boolean useSecret=false;
				ByteArrayInputStream bin=new ByteArrayInputStream(datas);
				DataInputStream din=new DataInputStream(bin);
				try{
					try {
						useSecret=("1".equals(din.readUTF()));
						int len=Integer.parseInt(din.readUTF());
						
						datas=new byte[len];
						din.read(datas);
					} catch (Exception e) {
						e.printStackTrace();
						isInitFaild=true;//初始化失败
						faildMessage="解析数据失败:-3001";
						return;
					}
				}
				finally{
					try{din.close();}catch(Exception e){}
				}

				//如果需要解密..
				if(useSecret){
			    	try {
			    		// The Triple DES key is the GB2312 bytes of the joined string. Because
			    		// Cipher.getInstance gets only the algorithm name, the provider's default
			    		// mode and padding apply, so the blob must have been encrypted with the
			    		// same settings.
			    		String key="KEY_PLACEHOLDER_";
			    		key+="PART_TWO";
			    		
			    		byte [] keybytes=key.getBytes("GB2312");
			    		SecretKey deskey=new SecretKeySpec(keybytes,"DESede");
			    		Cipher c1 = Cipher.getInstance("DESede");
			    		c1.init(Cipher.DECRYPT_MODE,deskey);
			    		datas=c1.doFinal(datas);
					} catch (Exception e) {
					    e.printStackTrace();
					    isInitFaild=true;//初始化失败
						faildMessage="解析数据失败:-3002";
					}				
				}
				
				//解压缩
				ByteArrayInputStream bin2=new ByteArrayInputStream(datas);
				// Whether or not it was decrypted, the payload is read as gzip data and inflated
				// fully into memory before parsing.
				GZIPInputStream gis=new GZIPInputStream(bin2);
				ByteArrayOutputStream bos=new ByteArrayOutputStream();
				DataOutputStream dos=new DataOutputStream(bos);
				try{
					try {
						byte [] b=new byte[1024];
						int len=gis.read(b);
						while(len>0){
							dos.write(b,0,len);
							len=gis.read(b);
						}
						
						datas=bos.toByteArray();
					} catch (Exception e) {
						e.printStackTrace();
						isInitFaild=true;//初始化失败
						faildMessage="解析数据失败:-3003";
						return;
					}
				}
				finally{
					try{gis.close();}catch(Exception e){}
					try{dos.close();}catch(Exception e){}
				}
							
				// Inner record: version, product ID, user-restriction flag, bound user and item
				// count as UTF strings, followed by that many items of twelve UTF fields each.
				bin=new ByteArrayInputStream(datas);
				din=new DataInputStream(bin);
				try{
					try {
						String ver=din.readUTF();
						String productid=din.readUTF();//产品ID
						String use=din.readUTF();//是否指定用户
						String user=din.readUTF();//用户
						int len=Integer.parseInt(din.readUTF());
						
						// Only format version 1.0 is accepted; any other value is shown in the
						// -3006 message.
						if(!"1.0".equals(ver)) {
							isInitFaild=true;//初始化失败
							faildMessage="解析数据失败("+ver+"):-3006";
							return;
						}
						
						//检查产品ID
						if(!productid.equals(bl.getProductid())){
							isInitFaild=true;//初始化失败
							faildMessage="解析数据失败:-3004";//非法模块
							return;
						}
						
						//检查用户
						if("1".equals(use)){
							// The bound user must equal productid~userid~username from the
							// license, for example P1~U7~NAME.
							String u=bl.getProductid()+"~"+bl.getUserid()+"~"+bl.getUsername();
							if(!u.equals(user)){
								isInitFaild=true;//初始化失败
								faildMessage="解析数据失败:-3005";//非法用户
								return;
							}
						}
						
						// enabled and ty must be decimal short strings. A bad value ends the parse
						// with -3010, and the items added before it stay in vMenu.
						for(int i=0;i<len;i++){
							TMenuItem mi=new TMenuItem();
							mi.smenuid=genString(din.readUTF());//系统ID
							mi.xh=genString(din.readUTF());//序号
							mi.menuid=genString(din.readUTF());//菜单ID
							mi.menuname=genString(din.readUTF());//菜单名称
							mi.mnemonic=genString(din.readUTF());//快捷键
							mi.accelerator=genString(din.readUTF());//加速键
							mi.tooltiptext=genString(din.readUTF());//帮助信息，如果为空，显示"菜单名称"
							mi.mid=genString(din.readUTF());//所属菜单ID
							mi.enabled=Short.parseShort(din.readUTF());//是否可用
							mi.classname=genString(din.readUTF());//类名
							mi.ty=Short.parseShort(din.readUTF());//类型
							mi.var=genString(din.readUTF());//参数
							
							vMenu.add(mi);
						}//end for i
					} catch (Exception e) {
						e.printStackTrace();
						isInitFaild=true;//初始化失败
						faildMessage="解析数据失败:-3010";
						return;
					}
				}
				finally{
					try{din.close();}catch(Exception e){}
				}
				
				// When nothing was parsed there is nothing to write, so the table is left as it
				// is.
				if(vMenu.isEmpty()) return;
				//插入 菜单项到 tmenuitem
				Connection conn=null;
				PreparedStatement pst=null;
				try{
					conn=TJDBCConn.getConnection();
					if(conn==null) throw new Exception("Connection is null");
					
					// With autocommit off, the delete and the batch insert form one transaction
					// that is committed or rolled back as a whole.
					conn.setAutoCommit(false);
					
					// The table is rewritten only when the named lock is obtained; without it, the
					// parsed items still serve requests from memory but are not stored.
					if(TLDAServerApp.lock("menu")){
						//删除原有菜单项
						String sql="delete from tmenuitem";
						pst=conn.prepareStatement(sql);
						pst.executeUpdate();
						pst.close();
						
						sql="insert into tmenuitem(smenuid,xh,menuid,menuname," +
							"mnemonic,accelerator,tooltiptext,mid,enabled,classname,ty," +
							"var) values(?,?,?,?,?,?,?,?,?,?,?,?)";
						pst=conn.prepareStatement(sql);
						Iterator iter=vMenu.iterator();
						while(iter.hasNext()){
							TMenuItem mi=(TMenuItem)iter.next();
							pst.setString(1,mi.smenuid);//系统ID
							pst.setString(2,mi.xh);//序号
							pst.setString(3,mi.menuid);//菜单ID
							pst.setString(4,mi.menuname);//菜单名称
							pst.setString(5,mi.mnemonic);//快捷键
							pst.setString(6,mi.accelerator);//加速键
							pst.setString(7,mi.tooltiptext);//帮助信息，如果为空，显示"菜单名称"
							pst.setString(8,mi.mid);//所属菜单ID
							pst.setShort(9,mi.enabled);//是否可用
							pst.setString(10,mi.classname);//类名
							pst.setShort(11,mi.ty);//类型
							pst.setString(12,mi.var);//参数
							
							pst.addBatch();
						}
						pst.executeBatch();
						conn.commit();
					}
				} catch (Exception e) {
					e.printStackTrace();
					isInitFaild=true;//初始化失败
					faildMessage="插入数据失败:-3020";
					// A failed write also empties the in-memory list, so later requests see the
					// -3020 message and no items.
					vMenu.clear();
					if(conn!=null) try {
						conn.rollback();
					} catch (Exception e1) {
					}
				}
				finally{
					TJDBCConn.close(new Object[]{pst});
					TJDBCConn.close(conn,true);
					
					try{
						// The unlock runs after every attempt, whether or not the lock was
						// obtained or the write succeeded.
						TLDAServerApp.unlock("menu");
					}
					catch(Exception e){
					}
				}
			}
			else{
				isInitFaild=true;//初始化失败
				faildMessage="验证失败:-1000";
				return;
			}
			return;			
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}		
	}
	
	/**
	 * Turns null and whitespace-only strings into null, so blank blob fields are stored like NULL
	 * columns in database mode; other strings keep their surrounding spaces.
	 */
	private String genString(String s){
		if(s==null) return null;
		if("".equals(s.trim())) return null;
		return s;
	}
	
	/**
	 * Runs TPub.initServer and then one load from the command line; results appear only as printed
	 * traces, since executeCmd is never called.
	 */
	public static void main(String []args){
		TPub.initServer();
		MenuServlet ms=new MenuServlet();
		ms.myInit();
	}

}
