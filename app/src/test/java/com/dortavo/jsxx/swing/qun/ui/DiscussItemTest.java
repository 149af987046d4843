/*
 * Builds a DiscussItem for a discussion created by T001 twice, once as T001 and once as another
 * user. Each time it maps every popup-menu item's text to whether it is enabled. The creator gets
 * member management and rename, and the other member gets leave.
 */
package com.dortavo.jsxx.swing.qun.ui;

import static org.junit.Assert.assertEquals;

import com.dortavo.jsxx.imc.bean.IM_Qun;
import com.dortavo.main.MainPub;

import com.dortavo.jsxx.imc.DefaultAppProvider;
import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.imc.service.IMCQunService;

import eb.user.User;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;

import java.awt.Component;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JMenuItem;

import org.junit.Test;

/** A discussion's own menu: the creator invites (成员管理) and renames, the other members leave. */
public class DiscussItemTest {

	/**
	 * Sets MainPub.user, then installs a provider whose IMCQunService proxy answers list-returning
	 * calls with an empty list and all others with null, before building and reading the item.
	 */
	private static Map<String, Boolean> menu(String userid) {
		User u = new User();
		u.setUserid(userid);
		MainPub.user = u;
		// the item's chat entry looks the discussion up in the caches: no groups on the server
		IMManager.getInstance().setAppProvider(new DefaultAppProvider() {
			@Override
			public IMCQunService createIMCQunService() {
				return (IMCQunService) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IMCQunService.class },
						(p, m, a) -> m.getReturnType() == List.class ? Collections.emptyList() : null);
			}
		});
		IM_Qun d = new IM_Qun();
		d.setQid("1");
		d.setMc("语文组");
		d.setLx(IM_Qun.LX_DISC);
		d.setCjr("T001");
		DiscussItem item = new DiscussItem(d);
		item.init();
		Map<String, Boolean> m = new LinkedHashMap<String, Boolean>();
		for (Component c : item.getpMenu().getComponents()) {
			if (c instanceof JMenuItem) {
				m.put(((JMenuItem) c).getText(), c.isEnabled());
			}
		}
		// The item's listeners are removed once the menu has been read, before the next call
		// builds another item.
		item.removeListeners();
		return m;
	}

	@Test
	public void creatorInvitesAndRenamesMembersLeave() {
		Map<String, Boolean> cjr = menu("T001");
		assertEquals(Boolean.TRUE, cjr.get("成员管理"));
		assertEquals(Boolean.TRUE, cjr.get("修改名称"));
		assertEquals(Boolean.FALSE, cjr.get("退出讨论组"));
		// t002 differs from the creator T001, so it gets the member's menu.
		Map<String, Boolean> member = menu("t002");
		assertEquals(Boolean.FALSE, member.get("成员管理"));
		assertEquals(Boolean.FALSE, member.get("修改名称"));
		assertEquals(Boolean.TRUE, member.get("退出讨论组"));
	}
}
