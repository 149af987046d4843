/*
 * Menu record shown as a tree node: its label is menuname, equality rests on mid, and the ty bit
 * flags together with menuid decide whether it is a menu, submenu or menu item.
 */
package com.dortavo.right;

import com.dortavo.main.TMenuItem;

public class TreeMenuItem extends TMenuItem
{
    private static final long serialVersionUID = 1L;

    public String toString()
    {
        return menuname;
    }

    /**
     * Appends the mnemonic in brackets when set: menuname File with mnemonic F gives File(F).
     */
    public String getMenuName()
    {
        if(mnemonic == null || "".equals(mnemonic))
            return menuname;
        else
            return menuname + "(" + mnemonic + ")";
    }

    public int hashCode()
    {
        return mid != null ? mid.hashCode() : 0;
    }

    /**
     * Compares by mid; when the other item's mid is null, falls back to xh plus smenuid. hashCode
     * uses mid, so items without one all hash to 0.
     */
    public boolean equals(Object obj)
    {
        if(obj instanceof TreeMenuItem)
        {
            TreeMenuItem mi = (TreeMenuItem)obj;
            if(mi.mid == null)
            {
                if(xh != null && smenuid != null)
                    return xh.equals(mi.xh) && smenuid.equals(mi.smenuid);
                else
                    return false;
            } else
            {
                return mi.mid.equals(mid);
            }
        } else
        {
            return false;
        }
    }

    public boolean isMenu()
    {
        // Bit 2 of ty marks menus, bit 1 or 0x80 items; ty 3 with menuid and mid set is both a
        // submenu and a menu item.
        return (menuid == null || "".equals(menuid)) && (ty & 2) != 0;
    }

    public boolean isMenuItem()
    {
        return menuid != null && !"".equals(menuid) && mid != null && !"".equals(mid) && ((ty & 1) != 0 || (ty & 0x80) != 0);
    }

    public boolean isSubMenu()
    {
        return menuid != null && !"".equals(menuid) && (ty & 2) != 0;
    }
}
