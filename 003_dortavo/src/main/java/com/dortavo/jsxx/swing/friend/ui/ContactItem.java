package com.dortavo.jsxx.swing.friend.ui;

import com.dortavo.jsxx.imc.bean.IM_Friend;
import com.dortavo.jsxx.swing.friend.psr.ContactItemPresenter;

public class ContactItem extends AbstractContactItem<ContactItemPresenter> {
    public ContactItem(IM_Friend f) {
    }
    protected ContactItemPresenter createPresenter() { return new ContactItemPresenter(this); }
    public String getUserName() { return null; }
    public String getUserid() { return null; }
}
