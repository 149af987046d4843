/*
 * Caches departments under the name DEPT_CACHE and turns them into a tree. getTreeModel makes an
 * organisation node (type O) for each department whose parent number is blank or equal to its own
 * number. addDepts then recursively attaches children (type D) whose parent number matches the
 * node id.
 */
package eb.gwt.xtgl.client.cache;

import com.google.gwt.core.client.GWT;

import eb.gwt.gxt3.cache.GXTCache;
import eb.gwt.gxt3.tree.model.BaseTreeModel;
import eb.user.model.TDept;

import java.util.ArrayList;
import java.util.List;

public class DeptCache extends GXTCache<String, TDept> {
	public static final DeptCache cache = (DeptCache) GXTCache
			.getCache(new DeptCache());

	public DeptCache() {
		super("DEPT_CACHE");
	}

	@Override
	protected String getImplClassName() {
		return "eb.user.servercache.impl.DeptCacheImpl";
	}

	public BaseTreeModel getTreeModel() {
		List<TDept> depts = this.sequenceValues();
		BaseTreeModel root = new BaseTreeModel();
		if (depts == null || depts.isEmpty()) {
			GWT.log("DeptCache获取不到组织机构");
		} else {
			List<TDept> cloneDepts = new ArrayList<TDept>(depts);
			List<TDept> orgs = new ArrayList<TDept>();
			for (int i = 0; i < depts.size(); i++) {
				TDept dept = depts.get(i);
				String zno = dept.getZno();
				if (zno == null || zno.trim().length() == 0
						|| zno.equals(dept.getDno())) {
					orgs.add(dept);
					// Dropping each root here keeps it out of the list passed to addDepts for this
					// and later roots.
					cloneDepts.remove(dept);

					BaseTreeModel orgNode = new BaseTreeModel(dept.getDno(),
							dept.getName());
					orgNode.setType("O");
					root.addChild(orgNode);
					// For A (blank parent), B (parent A) and C (parent B): A becomes an O node, B
					// goes under A, and because isLeaf(B) is false, C goes under B.
					addDepts(orgNode, cloneDepts);
				}
			}
		}
		return root;
	}

	private void addDepts(final BaseTreeModel parent, List<TDept> depts) {
		// The loop walks the full input, while matched children are removed only from this copy,
		// which is what deeper calls and isLeaf search.
		List<TDept> cloneDepts = new ArrayList<TDept>(depts);
		for (TDept dept : depts) {
			String zno = dept.getZno();
			if (parent.getId().equals(zno)) {
				BaseTreeModel deptNode = new BaseTreeModel(dept.getDno(),
						dept.getName());
				deptNode.setType("D");
				parent.addChild(deptNode);
				cloneDepts.remove(dept);
				
				if (!isLeaf(dept, cloneDepts)) {
					addDepts(deptNode, cloneDepts);
				}
			}
		}
	}

	private boolean isLeaf(TDept dept, List<TDept> depts) {
		for (TDept d : depts) {
			if (dept.getDno().equals(d.getZno())) {
				return false;
			}
		}
		return true;
	}
}
