/*
 * Decides which nodes of a tree popup the current user may select, from the admin ranges held in
 * UserAdminRangeCache. On first use, init reads five ranges through the overridable getAdmin*
 * methods. It records a super flag for each range and copies its members into one Hashtable per
 * kind, keyed by code. canSelected then answers by node type: Sx nodes by district and area
 * membership, and Xxjh and Xx nodes by the region they sit in, their set code or their own code.
 * The tables are filled once per instance and are not refreshed afterwards.
 */
package com.dortavo.swing.combobox;

import com.dortavo.swing.TreePopupPanel;

import eb.cache.client.UserAdminRangeCache;
import eb.entity.AdminRange;
import eb.entity.Sx;
import eb.entity.Xx;
import eb.entity.Xxjh;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * 权限实现类
 */
public class XxRightNodeSelectedCheck implements TreePopupPanel.NodeSelectedCheck {

    /**
     * Set at the end of init. Once it is true, later calls to init return at once, so a range
     * changed in the cache after the first check is not seen by this instance.
     */
    private boolean isInit = false;
    private boolean isSuper = false;	//是否为超级管理员
    private boolean isDsSuper = false;	//是否可以管理所有的行政区
    private boolean isSxSuper = false;	//是否可以管理所有的属性
    private boolean isXxjhSuper = false;	//是否可以管理所有的学校集合
    private boolean isXxSuper = false;	//是否可以管理所有的学校
    /**
     * Maps Sx code to Sx for each S-type member of the S range; if it is non-empty, canSelected
     * accepts every node.
     */
    private Hashtable htS = new Hashtable();	//权限范围内的S
    private Hashtable htDs = new Hashtable();	//权限范围内的行政区
    private Hashtable htXq = new Hashtable();	//权限范围内的学区
    /**
     * Keyed by getXxdm of each member of the Xxjh range. It is matched against a set node's own
     * getXxdm and against a school's getXxjhdm.
     */
    private Hashtable htXxjh = new Hashtable();	//权限范围内的学校集合
    private Hashtable htXx = new Hashtable();	//权限范围内的学校

    /**
     * The getAdmin* methods are the only source init reads from. A subclass can override them to
     * check selection against other ranges, as XxTreeComboBox.MyRightNodeSelectedCheck does.
     */
    protected AdminRange getAdminSx(){
        return UserAdminRangeCache.cache.getAdminSx();
    }

    protected AdminRange getAdminS(){
        return UserAdminRangeCache.cache.getAdminS();
    }

    protected AdminRange getAdminDs(){
        return UserAdminRangeCache.cache.getAdminDs();
    }

    protected AdminRange getAdminXxjh(){
        return UserAdminRangeCache.cache.getAdminXxjh();
    }

    protected AdminRange getAdminXx(){
        return UserAdminRangeCache.cache.getAdminXx();
    }

    /**
     * 初始化
     */
    protected synchronized void init(){
        if(isInit) return ;
        // Each of the first three blocks keeps only members of its own kind (isS, isDs or isSx).
        // The containsKey check means the first entry with a given code wins. A null range leaves
        // its flag false and its table empty.
        AdminRange range = getAdminS();
        if(range != null){
            isSuper = range.isSuper();
            if(range.getVRange() != null && !range.getVRange().isEmpty()){
                Iterator iter = range.getVRange().iterator();
                while (iter.hasNext()) {
                    Sx sx = (Sx)iter.next();
                    if(sx.isS() && !htS.containsKey(sx.getSxdm()))
                        htS.put(sx.getSxdm(), sx);
                }
            }
        }
        range = getAdminDs();
        if(range != null){
            isDsSuper = range.isSuper();
            if(range.getVRange() != null && !range.getVRange().isEmpty()){
                Iterator iter = range.getVRange().iterator();
                while (iter.hasNext()) {
                    Sx sx = (Sx)iter.next();
                    if(sx.isDs() && !htDs.containsKey(sx.getSxdm()))
                        htDs.put(sx.getSxdm(), sx);
                }
            }
        }
        range = getAdminSx();
        if(range != null){
            isSxSuper = range.isSuper();
            if(range.getVRange() != null && !range.getVRange().isEmpty()){
                Iterator iter = range.getVRange().iterator();
                while (iter.hasNext()) {
                    Sx sx = (Sx)iter.next();
                    if(sx.isSx() && !htXq.containsKey(sx.getSxdm()))
                        htXq.put(sx.getSxdm(), sx);
                }
            }
        }
        // The school and set ranges are not filtered by kind: every member is cast to Xx and
        // stored under its getXxdm.
        range = getAdminXx();
        if(range != null){
            isXxSuper = range.isSuper();
            Collection vAdminXx = range.getVRange();
            if(vAdminXx != null){
                Iterator iterXx = vAdminXx.iterator();
                while (iterXx.hasNext()) {
                    Xx xx = (Xx)iterXx.next();
                    if(!htXx.containsKey(xx.getXxdm()))
                        htXx.put(xx.getXxdm(), xx);
                }
            }
        }
        range = getAdminXxjh();
        if(range != null){
            isXxjhSuper = range.isSuper();
            Collection vAdminXx = range.getVRange();
            if(vAdminXx != null){
                Iterator iterXx = vAdminXx.iterator();
                while (iterXx.hasNext()) {
                    Xx xx = (Xx)iterXx.next();
                    if(!htXxjh.containsKey(xx.getXxdm()))
                        htXxjh.put(xx.getXxdm(), xx);
                }
            }
        }
        // Set only after all five tables are filled. If an exception is thrown part-way, isInit
        // stays false and the next call runs again over partly filled tables, where containsKey
        // keeps duplicate codes out.
        isInit = true;
    }

    /**
     * 判断节点是否可选
     *
     * @param level 节点所在层级
     * @param value 要判断的节点
     * @return 节点是否可选
     */
    public boolean canSelected(int level, Object value) {
        // The first check fills the tables; init is synchronized and tests the flag again itself.
        if(!isInit) init();
        // Any S-type member in the S range makes every node selectable, whatever its level or
        // type, before any of the type checks below.
        if(!htS.isEmpty()) return true;	//管理所有S,所有都可选
        // Level 0 and String nodes pass for every user. A value that is not a String, Sx, Xxjh or
        // Xx falls to the final else and is rejected.
        if(level == 0 || value instanceof String) //根结点及字符串节点都可选
            return true;
        else if(value instanceof Sx){ //属性节点
            if(isSuper) return true;	//超级管理员，所有节点都可选
            Sx sx = (Sx)value;
            if(sx.isS()){
                return !htS.isEmpty();
            }else if(sx.isDs()){ //行政区
                if(isDsSuper) return true;	//可管理所有行政区
                if(!htDs.isEmpty()){
                    Enumeration en = htDs.elements();
                    while (en.hasMoreElements()){
                        Sx ds = (Sx) en.nextElement();
                        if(sx.equals(ds)) return true;  //该行政区可选
                    }
                }
            }else{//学区
                if(isSxSuper) return true;	//可管理所有学区
                if(!htDs.isEmpty()){
                    Enumeration en = htDs.elements();
                    while (en.hasMoreElements()){
                        Sx ds = (Sx) en.nextElement();
                        if(sx.belong(ds)) return true;  //该学区属于可选的行政区
                    }
                }
                if(!htXq.isEmpty()){
                    Enumeration en = htXq.elements();
                    while (en.hasMoreElements()){
                        Sx xq = (Sx) en.nextElement();
                        if(xq.equals(sx)) return true;  //属于可选的学区
                    }
                }
            }
            return false;
        }else if (value instanceof Xxjh) {
            if(isSuper) return true;	//超级管理员，所有节点都可选
            if(isXxjhSuper) return true;//管理所有学校集合，所有学校集合都可选
            Xx xx = (Xx)value;
            Sx xxsx = new Sx();
            xxsx.setSxdm(xx.getSxdm());
            if(xxsx.isDs()){  //行政区
                if (isDsSuper) return true;  //可以管理所有行政区
            }else if(xxsx.isSx()){  //学区
                if (isDsSuper || isSxSuper)
                    return true;  //可以管理所有行政区或学区
            }
            if(!htDs.isEmpty()){
                Enumeration en = htDs.elements();
                while (en.hasMoreElements()){
                    Sx ds = (Sx) en.nextElement();
                    if(xxsx.belong(ds)) return true;  //该所在的行政区可选,该学校可选
                }
            }
            if(!htXq.isEmpty()){
                Enumeration en = htXq.elements();
                while (en.hasMoreElements()){
                    Sx sx = (Sx) en.nextElement();
                    if(xxsx.belong(sx)) return true;  //该学校所在的学区可选,学校可选
                }
            }
            // This is the last test for a set: its own getXxdm must be a key in htXxjh.
            return htXxjh.containsKey(xx.getXxdm());
        }else if (value instanceof Xx) {  //学校
            if(isSuper) return true;	//超级管理员，所有节点都可选
            if(isXxSuper) return true;	//管理所有学校,所有学校都可选
            Xx xx = (Xx)value;
            Sx xxsx = new Sx();
            xxsx.setSxdm(xx.getSxdm());
            if(xxsx.isDs()){  //行政区
                if (isDsSuper) return true;  //可以管理所有行政区
            }else if(xxsx.isSx()){  //学区
                if (isDsSuper || isSxSuper)
                    return true;  //可以管理所有行政区或学区
            }
            if(!htDs.isEmpty()){
                Enumeration en = htDs.elements();
                while (en.hasMoreElements()){
                    Sx ds = (Sx) en.nextElement();
                    if(xxsx.belong(ds)) return true;  //该所在的行政区可选,该学校可选
                }
            }
            if(!htXq.isEmpty()){
                Enumeration en = htXq.elements();
                while (en.hasMoreElements()){
                    Sx sx = (Sx) en.nextElement();
                    if(xxsx.belong(sx)) return true;  //该学校所在的学区可选,学校可选
                }
            }
            // A school with a null set code skips the set checks, so isXxjhSuper alone does not
            // make it selectable.
            if(xx.getXxjhdm() != null){
                if (isXxjhSuper) return true; //可以管理所有学校集合,该学校可选
                if(htXxjh.containsKey(xx.getXxjhdm())) return true;  //该学校属于可管理的学校集合,可选
            }
            // Trace: a school outside every managed region whose set code is a key of htXxjh has
            // already returned true above. With a null set code, it passes only if its own getXxdm
            // is in htXx.
            return htXx.containsKey(xx.getXxdm());
        }else
            return false;
    }

}
