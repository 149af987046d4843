/*
 * Remote service contract, extending Service, for building and querying the records of the shared
 * model packages. It holds no state and no implementation, so all behaviour lives in implementers.
 * Every method declares Exception, so callers must handle a failure on each call.
 */
package com.dortavo.zntk.main.server.rmiservice;

import com.dortavo.znpj.ks.shared.model.Sj;
import com.dortavo.zntk.jbzl.shared.model.B_Jc;
import com.dortavo.zntk.jbzl.shared.model.B_Tx;
import com.dortavo.zntk.jbzl.shared.model.B_Xknl;
import com.dortavo.zntk.jbzl.shared.model.B_Zj;
import com.dortavo.zntk.jbzl.shared.model.TUserProfile;
import com.dortavo.zntk.jbzl.shared.model.Tk_Kg_Zsd;
import com.dortavo.zntk.main.shared.model.Tk_Smdr;
import com.dortavo.zntk.sjgl.shared.model.Zj_Sj;
import com.dortavo.zntk.sjgl.shared.model.Zj_Zbmb;
import com.dortavo.zntk.stgl.shared.model.Tk_St;
import com.dortavo.zntk.stgl.shared.model.Tk_Sttjwh;
import com.dortavo.zntk.stgl.shared.model.Tk_Stxjlx;
import com.dortavo.zntk.stgl.shared.model.Tk_Styylx;

import eb.service.Service;

import java.util.List;
import java.util.Map;

public interface TK_RMI_Service extends Service {
    /**
     * Declaring FaultException beside Exception lets callers catch it first and read getCode,
     * keeping coded faults apart from other failures; generSjByZbmb below does the same.
     */
    Zj_Zbmb generSjAndStByZbmb(Zj_Zbmb zbmb,String sjjb) throws FaultException,Exception;

    String generSjByZbmb(Zj_Zbmb zbmb,String sjjb) throws FaultException,Exception;



    void buildDtk(Zj_Sj sj) throws Exception;

    void buildSj(Zj_Sj sj) throws Exception;

    void saveSttjwh(List<Tk_Sttjwh> sttjwhs) throws Exception;

    String generRwid(String userid, String lddm, String mkdm) throws Exception;

    void saveStSplitData(String rwid, String sjlsh, String data) throws Exception;

    void saveSjSplitData(String rwid, String sjlsh, short sjtxdm, String data, String timu) throws Exception;

    Zj_Sj getSjData(String rwid) throws Exception;

    /**
     * These short parameters are primitive and cannot be null, unlike the boxed Short parameters
     * of the lookup methods below, which accept null.
     */
    List<Tk_St> getSts(String xkdm, short sjlb, String kmdm, short xd) throws Exception;
    void buildStByKs(String rwid,String userid) throws Exception;

    List<Map<String,Object>> buildStBySm(List<Tk_Smdr> sts) throws Exception;

    /**
     * Unlike buildStBySm, this variant also takes an Sj, a fullCreate flag and a primitive short
     * sjtxdm.
     */
    List<Map<String,Object>> buildSjBySm(List<Tk_Smdr> sts, Sj sj, boolean fullCreate, short sjtxdm) throws Exception;

    List<Map<String,Object>> deleteStBySm(List<Tk_Smdr> sts) throws Exception;

    TUserProfile getUserProfile(String user) throws Exception;

    List<B_Jc> getJcs(String userid) throws Exception;

    List<B_Tx> getTxs(String xkdm, Short sjlb) throws Exception;

    List<B_Xknl> getXknls(String xkdm, Short sjlb) throws Exception;

    List<B_Zj> getZjZsd(String zjdm, String kmdm, Short sjlb, Short dxdm) throws Exception;

    List<Tk_Stxjlx> getStxjlxs(String xkdm, String kmdm, Short xd,Short tx) throws Exception;

    List<Tk_Styylx> getStyylxs(String xkdm, String kmdm, Short xd,Short tx) throws Exception;

    List<Tk_Kg_Zsd> getKgZsd(String xkdm, Short sjlb, Integer txdm, String kgsx) throws Exception;

    List<Zj_Sj> getSjByJc(B_Jc jc) throws Exception;

    Zj_Sj getSjInfo(String lsh) throws Exception;

    void doUpdateTkSxh() throws Exception;



    /**
     * doJssj below takes the same four arguments as this method plus a Short nf.
     */
    void doUpdateTeacherInfo(String lddm,String mkdm,Short fgszjc,List<String> userids) throws Exception;

    void doJssj(String lddm,String mkdm,Short fgszjc,List<String> userids,Short nf) throws Exception;  



    void doInitSxjcSxkgzsd(String xkdm) throws Exception;
}
