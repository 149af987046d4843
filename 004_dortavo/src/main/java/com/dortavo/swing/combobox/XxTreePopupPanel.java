/*
 * Builds the tree shown in a popup for choosing among cached Sx, Xxjh and Xx entries. initTree
 * reads the three caches through getSx, getXxjh and getXx and sorts the Sx entries by isS and
 * isDs. Under each Sx node it hangs that entry's Xxjh groups with their Xx children, and gathers
 * Xx that lack an Xxjh code under a labelled grouping node. Each candidate first passes through
 * the inherited filter with a numeric code, and a true result drops it. Finally the config from
 * getConfig may narrow the model to one located subtree before the model is installed on the tree.
 */
package com.dortavo.swing.combobox;

import com.dortavo.pub.TSwingUtil;
import com.dortavo.swing.TreePopupPanel;

import eb.cache.client.SxCache;
import eb.cache.client.XxCache;
import eb.cache.client.XxjhCache;
import eb.entity.Sx;
import eb.entity.Xx;
import eb.entity.Xxjh;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class XxTreePopupPanel extends TreePopupPanel {
	/**
	 * Shared fallback read by getConfig when a panel has no config of its own; being static,
	 * assigning it changes what each such panel locates at its next initTree.
	 */
	public static XxTreeConfig globalConfig = null;
	private XxTreeConfig config = null;
	/**
	 * When true, getConfig returns null, so initTree installs the whole tree without locating a
	 * subtree.
	 */
	private boolean isShowAllXx = false;
	public void setShowAllXx(boolean isShow){
		isShowAllXx = isShow;
	}

	public void setConfig(XxTreeConfig config) {
		this.config = config;
	}
	/**
	 * Precedence: the show-all flag wins and gives null, then the instance config, then
	 * globalConfig, which may itself be null.
	 */
	public XxTreeConfig getConfig() {
		if(isShowAllXx){
			return null;
		}
		if (config == null){
			return globalConfig;
		}
		return config;
	}
	
	protected Collection getSx(){
		return SxCache.cache.getData();
	}

	protected Collection getXxjh(){
		return XxjhCache.cache.getData();
	}
	
	protected Collection getXx(){
		if(isShowAllXx){
			return XxCache.cache.getData();
		}
		return XxCache.cache.getData();
	}

	/**
	 * Returns null when the Xxjh cache is null or empty, otherwise a Vector that may be empty.
	 * Each Xxjh whose sxdm equals the given Sx's code becomes a node unless filter code 5 rejects
	 * it; its children are the Xx whose xxjhdm equals that Xxjh's xxdm and that pass filter code
	 * 6.
	 */
	protected Collection getXxjhNodes(Sx sx){
		Collection vXxjh = getXxjh();
		if(vXxjh==null || vXxjh.isEmpty()){
			return null;
		}
		
		Collection vNode = new Vector();
		
		Iterator iter = vXxjh.iterator();
		while(iter.hasNext()){
			Xxjh xxjh = (Xxjh) iter.next();
			if(sx.getSxdm().equals(xxjh.getSxdm())){
				if(filter(5, xxjh))
					continue;

				DefaultMutableTreeNode xxjhNode = new DefaultMutableTreeNode(xxjh);

				// The Xx collection is fetched again for every matching Xxjh, and the group node
				// is added whenever that collection is non-empty, even if none of its entries
				// matched.
				Collection vXx = getXx();
				if(vXx != null && !vXx.isEmpty()){
					Iterator iterXx = vXx.iterator();
					while(iterXx.hasNext()){
						Xx xx = (Xx)iterXx.next();
						// Xx without an xxjhdm are handled by getXxNodes, and checking for null
						// first keeps equals from being called on null.
						if(xx.getXxjhdm() != null){
							if(xx.getXxjhdm().equals(xxjh.getXxdm())){
								if(filter(6, xx))
									continue;

								xxjhNode.add(new DefaultMutableTreeNode(xx));
							}
						}
					}
					vNode.add(xxjhNode);
				}
			}
		}
		
		return vNode;
	}
	
	/**
	 * Collects the Xx that have no xxjhdm and whose sxdm equals the given Sx's code, dropping
	 * those rejected by filter code 4; returns null when the Xx cache is null or empty.
	 */
	protected Collection getXxNodes(Sx sx){
		Collection vXx = getXx();
		if(vXx==null || vXx.isEmpty()){
			return null;
		}
		
		Collection vNode = new Vector();
		
		Iterator iter = vXx.iterator();
		while(iter.hasNext()){
			Xx xx = (Xx) iter.next();
			if(xx.getXxjhdm()==null){
				if(sx.getSxdm().equals(xx.getSxdm())){
					if(filter(4, xx))
						continue;

					DefaultMutableTreeNode xxNode = new DefaultMutableTreeNode(xx);
					vNode.add(xxNode);
				}
			}
		}
		
		return vNode;
	}
	
	protected void initTree() {
		// With the root hidden and handles shown, the single top Sx node appears as the first
		// visible entry and can be expanded.
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);

		DefaultMutableTreeNode root = new DefaultMutableTreeNode("中国");

		Collection vSx = getSx();
		// With no Sx data the tree gets a model holding only the hidden root, so nothing is
		// listed.
		if(vSx == null || vSx.isEmpty()){
			tree.setModel(new DefaultTreeModel(root));
			return;
		}
		Collection vS = new ArrayList();
		Collection vDs = new ArrayList();
		Collection vXq = new ArrayList();
		// Each Sx goes into exactly one list. isS is tested before isDs, and everything else goes
		// to the third list, whose entries are later matched to a ds with belong.
		Iterator iterSx = vSx.iterator();
		while(iterSx.hasNext()){
			Sx sx = (Sx)iterSx.next();
			if(sx.isS()){
				vS.add(sx);
			}else if(sx.isDs()){
				vDs.add(sx);
			}else{
				vXq.add(sx);
			}
		}
		
		Sx s = null;
		// Exactly one isS entry is used as the top node as it is. With none or several, a new Sx
		// with code "0000" and label 全省 is built instead; for example, two isS entries give that
		// node, and only Xxjh and Xx whose sxdm is "0000" attach to it.
		if(vS.isEmpty() || vS.size()>1){
			s = new Sx();
			s.setSxdm("0000");
			s.setMc("全省");
			s.setJc("全省");
		}else{
			s = (Sx)vS.iterator().next();
		}
		DefaultMutableTreeNode sNode = new DefaultMutableTreeNode(s);
		
		Collection vXxjhNode = getXxjhNodes(s);
		if(vXxjhNode != null && !vXxjhNode.isEmpty()){
			Iterator iter = vXxjhNode.iterator();
			while (iter.hasNext()) {
				sNode.add((DefaultMutableTreeNode) iter.next());
			}
		}
		
		// Xx with no Xxjh code go under a grouping Sx that copies the parent's code and carries
		// the label 省属学校; config type 4 later builds an Sx with the same code and label to locate
		// this node.
		Collection vXxNode = getXxNodes(s);
		if(vXxNode != null && !vXxNode.isEmpty()){
			Sx ssxx = new Sx();
			ssxx.setSxdm(s.getSxdm());
			ssxx.setMc("省属学校");
			DefaultMutableTreeNode ssxxNode = new DefaultMutableTreeNode(ssxx);
			Iterator iterSsXx = vXxNode.iterator();
			while(iterSsXx.hasNext()){
				ssxxNode.add((DefaultMutableTreeNode)iterSsXx.next());
			}
			
			sNode.add(ssxxNode);
		}
		
		Iterator iterDs = vDs.iterator();
		while(iterDs.hasNext()){
			Sx ds = (Sx)iterDs.next();
			
			// Filter code 2 removes the whole branch: the skipped entry's Xxjh groups, its Xx and
			// the third-level entries that belong to it are not added.
			if (filter(2, ds))
				continue;
			
			DefaultMutableTreeNode dsNode = new DefaultMutableTreeNode(ds);
			
			vXxjhNode = getXxjhNodes(ds);
			if(vXxjhNode != null && !vXxjhNode.isEmpty()){
				Iterator iter = vXxjhNode.iterator();
				while (iter.hasNext()) {
					dsNode.add((DefaultMutableTreeNode) iter.next());
				}
			}
			
			vXxNode = getXxNodes(ds);
			if(vXxNode != null && !vXxNode.isEmpty()){
				Sx dsxx = new Sx();
				dsxx.setSxdm(ds.getSxdm());
				dsxx.setMc("市属学校");
				DefaultMutableTreeNode ssxxNode = new DefaultMutableTreeNode(dsxx);
				Iterator iterSsXx = vXxNode.iterator();
				while(iterSsXx.hasNext()){
					ssxxNode.add((DefaultMutableTreeNode)iterSsXx.next());
				}
				
				dsNode.add(ssxxNode);
			}
			
			// The full third-level list is scanned once for each ds and tested with belong. Xx
			// without an Xxjh code are added directly to the third-level node, with no grouping
			// node.
			Iterator iterXq = vXq.iterator();
			while(iterXq.hasNext()){
				Sx xq = (Sx)iterXq.next();

				if (filter(3, xq))
					continue;
				
				if(xq.belong(ds)){
					DefaultMutableTreeNode xqNode = new DefaultMutableTreeNode(xq);
					
					vXxjhNode = getXxjhNodes(xq);
					if(vXxjhNode != null && !vXxjhNode.isEmpty()){
						Iterator iter = vXxjhNode.iterator();
						while (iter.hasNext()) {
							xqNode.add((DefaultMutableTreeNode) iter.next());
						}
					}
					
					vXxNode = getXxNodes(xq);
					if(vXxNode != null && !vXxNode.isEmpty()){
						Iterator iterXqXx = vXxNode.iterator();
						while(iterXqXx.hasNext()){
							xqNode.add((DefaultMutableTreeNode)iterXqXx.next());
						}
					}
					
					dsNode.add(xqNode);
				}
			}
			
			sNode.add(dsNode);
		}
		
		root.add(sNode);
		
		// Config type 1 locates by Sx code, 2 by Xxjh code, 3 by Xx code, and 4 by the grouping
		// node whose label follows isS or isDs of the configured code; the located node replaces
		// root in the model.
		XxTreeConfig conf = getConfig();
		if(conf != null){
			if(conf.getType() == 1){
				Sx sx = new Sx();
				sx.setSxdm(conf.getSxdm());
				root = TSwingUtil.locate(root, sx);
			}else if(conf.getType() == 4){
				Sx sx = new Sx();
				sx.setSxdm(conf.getSxdm());
				if(sx.isS()){
					sx.setMc("省属学校");
					root = TSwingUtil.locate(root, sx);
				}else if(sx.isDs()){
					sx.setMc("市属学校");
					root = TSwingUtil.locate(root, sx);
				}else{
					root = null;
				}
			}else if(conf.getType() == 2){
				Xxjh xxjh = new Xxjh();
				xxjh.setXxjhdm(conf.getXxjhdm());
				root = TSwingUtil.locate(root, xxjh);
			}else if(conf.getType() == 3){
				Xx xx = new Xx();
				xx.setXxdm(conf.getXxdm());
				root = TSwingUtil.locate(root, xx);
				
				// For type 3 the root is made visible, so the node returned by locate is shown
				// itself and not only its children.
				tree.setRootVisible(true);
			}
		}
		
		tree.setModel(new DefaultTreeModel(root));
	}
	
	private void testConfig(){
		globalConfig = new XxTreeConfig();
		globalConfig.setType((short) 4);
		globalConfig.setSxdm("0100");
	}
}
