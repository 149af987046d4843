/*
 * Client-side helpers that read the logged-in user held by App: four role checks and isJyjUser
 * compare the user's uty code with values in Constants, three getters cast the attached user
 * object to the matching model, and getUserXqh picks an xqh number from the user's profile entries
 * or, failing that, from the cached current xd.
 */
package com.dortavo.znpc.userParam.client;

import com.dortavo.znfx.xscx.client.cache.XdcodeCache;
import com.dortavo.znfx.xscx.shared.model.Txdcode;
import com.dortavo.znpc.userParam.shared.Constants;
import com.dortavo.znpc.userParam.shared.model.Parent;
import com.dortavo.znpc.userParam.shared.model.Student;
import com.dortavo.znpc.userParam.shared.model.TTeacher;

import eb.gwt.gxt3.App;
import eb.user.model.TUserProfile;

import java.util.Iterator;
import java.util.List;

public class ZnpcApp extends App
{
    public static boolean isStudent() 
    {

        // Each check reads the type code through getCurrentUser().getUser(), so it needs a
        // logged-in user; the checks differ only in the constant compared.
        Short uty =  getCurrentUser().getUser().getUty();
            if(uty == Constants.UTY_XS)
                return true;
            return false;
    }
    public static boolean isTeacher()
    {

        Short uty =  getCurrentUser().getUser().getUty();
            if(uty == Constants.UTY_JS)
                return true;
            return false;
    }
    public static boolean isParent() 
    {

        Short uty =  getCurrentUser().getUser().getUty();
            if(uty == Constants.UTY_JZ)
                return true;
            return false;
    }
    public static boolean isSysAdmin() 
    {

        Short uty =  getCurrentUser().getUser().getUty();
            if(uty == Constants.UTY_ADM)
                return true;
            return false;
    }

    /**
     * The cast throws ClassCastException if the user object is not a Student, so callers test
     * isStudent first; the same holds for getTeacher and getParent.
     */
    public static Student getStudent(){
    	return (Student)App.getCurrentUser().getUserObject();
    }
    
    public static TTeacher getTeacher(){
    	return (TTeacher)App.getCurrentUser().getUserObject();
    }
    public static Parent getParent(){
    	return (Parent)App.getCurrentUser().getUserObject();
    }
    public static Short getUserXqh() {
        List<TUserProfile> ups = App.getCurrentUser().getvProfile();
        if(ups!=null) {
            for (TUserProfile up : ups) {
                // An entry counts only when its item, key and type all equal "xqh", case ignored;
                // the first match wins, and its value must parse as a short or Short.valueOf
                // throws NumberFormatException.
                if(Constants.USERPROFILE_XQH.equalsIgnoreCase(up.getPitem()) && Constants.USERPROFILE_XQH.equalsIgnoreCase(up.getPkey())
                        && Constants.USERPROFILE_XQH.equalsIgnoreCase(up.getPty())) {
                    return Short.valueOf(up.getPvalue());
                }
            }
        }
        // 用户未配置学段时取当前学段
        Txdcode xdcode = XdcodeCache.cache.getCurrentXd();
        if(xdcode!=null) {
            return xdcode.getXdh();
        }
        return null;
    }
	public static boolean isJyjUser() {
		Short uty =  getCurrentUser().getUser().getUty();
        if(uty == Constants.UTY_JYJ)
            return true;
        return false;
	}
}
