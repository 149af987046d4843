/*
 * Builds the list of enabled menu items for a cache, each keyed by smenuid and xh, after a
 * certificate check and a license lookup. The license picks the source: either the tmenuitem table
 * directly, or a packaged blob read from the menu.dortavo resource or from a hardware key. The
 * blob goes through three stages in order: an envelope holding a secret flag and a length,
 * optional DESede decoding, then gzip inflation. It is then parsed into items, and its enabled
 * items are written back into tmenuitem under the "menu" lock. Every failure, whether a coded
 * check error or a parse error, reaches the single catch at the end.
 */
package eb.user.impl;

import eb.cache.CacheEntry;
import eb.cache.CacheException;
import eb.cache.CacheImpl;
import eb.cache.CachePolicy;
import eb.cache.CacheUtils;
import eb.cache.ValueFilter;
import eb.client.ParamProviderFactory;
import eb.dao.BaseRowSet;
import eb.dao.GeneralDAO;
import eb.dao.SqlParam;
import eb.lic.BaseLicense;
import eb.lic.HaiTaiKey;
import eb.pub.Secret;
import eb.service.CertCheck;
import eb.user.MenuItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class MenuCacheImpl implements CacheImpl {
  /**
   * params may carry "xhs", an array of [from, to) pairs on xh, and null means no range filter.
   * The database branch queries once per pair, so an item inside two overlapping ranges is added
   * twice. The blob branch stops at the first matching pair.
   */
  public List values(Map params) throws CacheException {
    String[][] xhs = (String[][])params.get("xhs");
    
    List vCache = new ArrayList();
    
    try {
    	int r = 0;
    	// The certificate check is skipped when the parameter provider reports a local setup,
    	// which leaves r at 0.
    	if(!ParamProviderFactory.getParamProvider().isLocal()) {
    		r = CertCheck.check();
    	}
    	// Any check result of 10 or more aborts the call; lower values pass.
    	if(r >= 10) throw new Exception("验证失败:-1000");
    	
    	BaseLicense bl = new BaseLicense();
      // The license file is read before any of the menu-source tests below are consulted.
      bl.initFromLicenseFile();
      
    	if(bl.useDbMenu()) {//数据库上的菜单
    		if(xhs != null) {
	        // The range is half-open: the pair ("0100","0200") admits xh "0100" but not "0200".
	        String sql = "select * from tmenuitem where xh>=? and xh<? order by xh";
	        GeneralDAO dao = new GeneralDAO();
	        for(int i = 0; i < xhs.length; i++) {
	        	// Each pair supplies the lower bound and then the upper bound parameter, in that
	        	// order.
	        	SqlParam[] sps = SqlParam.genParams(xhs[i][0],xhs[i][1]);
	        	BaseRowSet rs = dao.queryForBaseRowSet(sql,sps);
	        	while(rs.next()) {
	        		short en = rs.getShort("enabled");
	        		// Rows with enabled 0 are skipped; any other value is kept and stored as read.
	        		if(en == 0) continue;
	        		MenuItem mi = new MenuItem();
	        		mi.smenuid         = rs.getString("smenuid");
	        		mi.xh              = rs.getString("xh");
	        		mi.menuid          = rs.getString("menuid");
	        		mi.menuname        = rs.getString("menuname");
	        		mi.mnemonic        = rs.getString("mnemonic");
	        		mi.accelerator     = rs.getString("accelerator");
	        		mi.tooltiptext     = rs.getString("tooltiptext");
	        		mi.mid             = rs.getString("mid");
	        		mi.enabled         = en;
	        		mi.classname       = rs.getString("classname");
	        		mi.ty              = rs.getShort("ty");
	        		mi.var             = rs.getString("var");
	        		// icon is read only when the row set has that column; otherwise the item keeps
	        		// MenuItem's default.
	        		if(rs.hasColumn("icon")) {
	        			mi.icon = rs.getString("icon");
	        		}
	        		// The key joins smenuid and xh with an underscore, so "M1" and "0100" give
	        		// "M1_0100".
	        		vCache.add(new CacheEntry(mi.smenuid+"_"+mi.xh,mi));
	        	}
	        }
    		} else {
    			// Without ranges every row is loaded in xh order, with the same mapping and
    			// enabled filter as above.
    			String sql = "select * from tmenuitem order by xh";
          GeneralDAO dao = new GeneralDAO();
          BaseRowSet rs = dao.queryForBaseRowSet(sql,null);
          while(rs.next()) {
          	short en = rs.getShort("enabled");
          	if(en == 0) continue;
            MenuItem mi = new MenuItem();
                mi.smenuid         = rs.getString("smenuid");
                mi.xh              = rs.getString("xh");
                mi.menuid          = rs.getString("menuid");
                mi.menuname        = rs.getString("menuname");
                mi.mnemonic        = rs.getString("mnemonic");
                mi.accelerator     = rs.getString("accelerator");
                mi.tooltiptext     = rs.getString("tooltiptext");
                mi.mid             = rs.getString("mid");
                mi.enabled         = en;
                mi.classname       = rs.getString("classname");
                mi.ty              = rs.getShort("ty");
                mi.var             = rs.getString("var");
                if(rs.hasColumn("icon")) {
              	  mi.icon = rs.getString("icon");
                }
                vCache.add(new CacheEntry(mi.smenuid+"_"+mi.xh,mi));
          }
      }
    } else if((bl.useFileMenu()) || (bl.useUsbKeyMenu())) {
      byte[] datas;
      if(bl.useFileMenu()) {
        // File mode reads the resource only, and a missing resource fails here without any
        // fallback.
        datas = this.getFileMenuData();
      } else {
        HaiTaiKey key = HaiTaiKey.getInstance("PowerMark");
        try {
          // The key must accept the admin password before anything else is read from it.
          if(!key.VerifyAdminPassword("<admin-password>")) {
            throw new Exception("读数据失败:-2501");
          }
          String appName = key.getAppName();
          // The key's application name must equal the license's product id, a tilde and the user
          // name.
          if((appName == null)||(!appName.equals(bl.getProductid() + "~" + bl.getUsername()))) {
            throw new Exception("读数据失败:-2502");
          }
          boolean expired = false;
          // A missing, short or malformed date leaves expired false, because the catch below
          // discards the parse error.
          try {
            String yxq = key.getLimitedDate();
          	if(yxq != null) {
          		// "99999999" means no limit; any other value is read as yyyyMMdd and expires after
          		// 23:59 on that day, turned into the form yyyy-MM-dd 23:59:00.
          		if(!"99999999".equals(yxq)) {
          	      String s = yxq.substring(0,4) + "-" + yxq.substring(4,6) + "-" + yxq.substring(6);
          	      Timestamp ts = Timestamp.valueOf(s + " 23:59:00");
          	      expired = ts.getTime() < System.currentTimeMillis();
          	    }
          	}
          } catch(Exception e) {
          	
          }
          if(expired) {
            throw new Exception("已过有效期: -2511");
          }
          try {
          	// Even in key mode the packaged resource takes precedence; the key's stored menu is
          	// read only when the resource cannot be read.
          	datas = this.getFileMenuData();
          } catch(Exception e) {
          	datas = key.getMenuFile();
          }

        } catch(Exception e) {
          // Every failure inside the key block, including -2501, -2502 and -2511, is replaced here
          // by -2510, so callers see only that code.
          throw new Exception("读数据失败:-2510");
        } finally {
          // The key handle is released on success and on failure alike.
          key.destory();
        }
      }
      // Envelope layout: a UTF flag ("1" means encrypted), then the payload length as a decimal
      // UTF string, then the payload bytes.
      boolean useSecret = false;
      ByteArrayInputStream  bin = new ByteArrayInputStream(datas);
      DataInputStream       din = new DataInputStream(bin);
      try {
        useSecret = "1".equals(din.readUTF());
        int len = Integer.parseInt(din.readUTF());
        datas = new byte[len];
        din.read(datas);
      } catch(Exception e) {
        throw new Exception("解析数据失败:-3001");
      } finally {
        try {din.close();} catch(Exception e) {}
      }
      
      if(useSecret) {
        try {
          String key = "<des-key-part-1>";
          key += "<des-key-part-2>";
          // The two string parts are joined into one DESede key, and decoding yields the
          // compressed payload.
          Secret s = Secret.getDESedeSecret(key);
          datas = s.decode(datas);
        } catch(Exception e) {
          e.printStackTrace();
          throw new Exception("解析数据失败:-3002");
        }
      }
      
      ByteArrayInputStream  bin2 = new ByteArrayInputStream(datas);
      // A bad gzip header throws from this constructor, before the -3003 handler, so it goes
      // straight to the outer catch.
      GZIPInputStream       gis = new GZIPInputStream(bin2);
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      DataOutputStream      dos = new DataOutputStream(bos);
      try {
        byte[] b = new byte[1024];
        int len = gis.read(b);
        // Inflated bytes are copied in 1 KB chunks until read returns -1.
        while(len > 0) {
          dos.write(b,0,len);
          len = gis.read(b);
        }
        datas = bos.toByteArray();
      } catch(Exception e) {
        e.printStackTrace();
        throw new Exception("解析数据失败:-3003");
      } finally {
      	try {gis.close();} catch(Exception e) {}
        try {dos.close();} catch(Exception e) {} 
      }
      // vMenu collects every enabled item for the table rewrite, whatever the xhs ranges; vCache
      // gets only the items in range.
      List vMenu = new ArrayList();
      ByteArrayInputStream  bin3 = new ByteArrayInputStream(datas);
      DataInputStream       din3 = new DataInputStream(bin3);
      try {
        // header: version, product id, binding flag, bound user, item count
        String             ver = din3.readUTF();
        String         productid = din3.readUTF();
        String                us = din3.readUTF();
        String              user = din3.readUTF();
        int len = Integer.parseInt(din3.readUTF());
        // Only version "1.0" is accepted, and the product id must match the license.
        if(!"1.0".equals(ver)) {
          throw new Exception("解析数据失败("+ver+"):-3006");
        } else if(!productid.equals(bl.getProductid())) {
          throw new Exception("解析数据失败:-3004");
        } else if("1".equals(us)) {//绑定
          String u = bl.getProductid()+"~"+bl.getUserid()+"~"+bl.getUsername();
          if(!u.equals(user)) {
            throw new Exception("解析数据失败:-3005");
          }
        }
        for(int i = 0; i < len; i++) {
          MenuItem mi = new MenuItem();
          // genString turns empty or blank fields into null; icon alone is kept as read, so a
          // blank icon stays an empty string.
          mi.smenuid         = this.genString(din3.readUTF());
          mi.xh              = this.genString(din3.readUTF());
          mi.menuid          = this.genString(din3.readUTF());
          mi.menuname        = this.genString(din3.readUTF());
          mi.mnemonic        = this.genString(din3.readUTF());
          mi.accelerator     = this.genString(din3.readUTF());
          mi.tooltiptext     = this.genString(din3.readUTF());
          mi.mid             = this.genString(din3.readUTF());
          // enabled and ty are decimal strings, and a non-number fails the parse with -3010.
          mi.enabled         = Short.parseShort(din3.readUTF());
          mi.classname       = this.genString(din3.readUTF());
          mi.ty              = Short.parseShort(din3.readUTF());
          mi.var             = this.genString(din3.readUTF());
          mi.icon            = din3.readUTF();
          // Every field is read before the enabled test, which keeps the stream aligned on the
          // next item.
          if(mi.enabled == 0) continue;
        	vMenu.add(mi);
          if(xhs != null) {
          	int len0 = xhs.length;
          	for(int j = 0; j < len0; j++) {
          		// This is a string comparison with the same half-open bounds as the SQL branch: xh
          		// "0150" with the pair ("0100","0200") is at least "0100" and below "0200", so it
          		// is added.
          		if(mi.xh.compareTo(xhs[j][0]) >= 0) {
          			if(mi.xh.compareTo(xhs[j][1]) < 0) {
          				vCache.add(new CacheEntry(mi.smenuid+"_"+mi.xh, mi));
          				break;
          			}
          		}
          	}
          } else {
            vCache.add(new CacheEntry(mi.smenuid+"_"+mi.xh, mi));
          }
        }
      } catch(Exception e) {
        e.printStackTrace();
        throw new Exception("解析数据失败:-3010");
      } finally {
        try {din3.close();} catch(Exception e) {}
      }
      // The table is rewritten only when the blob yielded at least one enabled item, so an empty
      // menu leaves tmenuitem untouched.
      if(!vMenu.isEmpty()) {
        GeneralDAO dao = new GeneralDAO();
        // If the lock is not obtained, the call throws and ends in the outer catch.
        boolean t = dao.lock("menu");
        // The delete and inserts run without a transaction. A failure part-way leaves the table
        // partly filled; the "menu" lock is still released.
        if(t) {//不用事务 不用回滚
          try {
          String sql = "delete from tmenuitem";
          // All existing rows are deleted first, so on success the table holds exactly the blob's
          // enabled items.
          dao.execute(sql,null);
          sql = "insert into tmenuitem(smenuid,xh,menuid,menuname,mnemonic,accelerator,tooltiptext,mid,enabled,classname,ty,var,icon) "
         	+ "values(?,?,?,?,?,?,?,?,?,?,?,?,?)";
          Iterator iter = vMenu.iterator();
          while(iter.hasNext()) {
            MenuItem mi = (MenuItem)iter.next();
            // Parameters are bound in the insert's column order, with enabled and ty boxed as
            // Short.
            dao.execute(sql, new SqlParam[]{new SqlParam(mi.smenuid),new SqlParam(mi.xh),new SqlParam(mi.menuid),new SqlParam(mi.menuname),new SqlParam(mi.mnemonic),new SqlParam(mi.accelerator),new SqlParam(mi.tooltiptext),new SqlParam(mi.mid),new SqlParam(new Short(mi.enabled)),new SqlParam(mi.classname),new SqlParam(new Short(mi.ty)),new SqlParam(mi.var),new SqlParam(mi.icon)});
          }
          } finally {
            dao.unlock("menu");
          }
        } else {
          throw new Exception("锁失败");
        }
      }
    } else {
      throw new Exception("解析数据失败:-4000");
    }
    } catch(Exception e) {
    	e.printStackTrace();
    	// All errors, including the coded ones above, are handed to CacheUtils for conversion.
    	CacheUtils.convertToCacheException(e);
    }
    
    return vCache;
  }
  
  /**
   * No cache policy is supplied; null is returned.
   */
  public CachePolicy getPolicy() throws CacheException {
    return null;
  }
  
  /**
   * No value filter is supplied; null is returned.
   */
  public ValueFilter getValueFilter() {
    return null;
  }
  
  /**
   * Reads menu.dortavo through the context class loader. A missing resource makes is null, so the
   * read throws, which the key path treats as "use the key's copy".
   */
  private byte[] getFileMenuData() throws Exception {
    String fn = "menu.dortavo";
    InputStream is = null;
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    DataOutputStream      dos = new DataOutputStream(bos);
    try {
      // The resource is looked up through the current thread's context class loader, so where it
      // is found depends on that loader.
      ClassLoader cl = Thread.currentThread().getContextClassLoader();
      is = cl.getResourceAsStream(fn);
      byte[] b = new byte[1024];
      int len = is.read(b);
      while(len > 0) {
        dos.write(b,0,len);
        len = is.read(b);
      }
      return bos.toByteArray();
    } catch(Exception e) {
      throw e;
    } finally {
      if(is != null) {
        try {is.close();} catch(Exception e) {}
      }
      if(dos != null) {
      	try {dos.close();} catch(Exception e) {}
      }
    }
  }
  
  private String genString(String s) {
  	// Null, empty and whitespace-only strings all become null; other strings are returned
  	// untrimmed, so " a " stays " a ".
  	if(s == null) return null;
  	if("".equals(s.trim())) return null;
  	return s;
  }
}
