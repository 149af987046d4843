/*
 * Shows one subject of an exam as a fixed strip of bordered cells: name, candidate count, score
 * totals, scan progress, marking progress and the status of several service requests, with buttons
 * and clickable labels that act on that subject. The constructor fills the Swing tree in
 * initComponents, then initUI copies values from the Tkm_data into the labels and enables each
 * button by the user's role, then initListener wires the actions; initUI writes into components
 * that initComponents creates, so that order is required. Each status is looked up once, in
 * initUI, in the sv map under the key kssqid + "_" + item short key + "_" + subject number.
 * Actions either file a service request through the central RPC service (myFw), open upload or
 * download dialogs, or write files to local disk and start a local scan program through
 * LocalScanManager.
 */
package com.dortavo.yxx.center.xxpj.ui;

import com.dortavo.main.MainPub;
import com.dortavo.pj.cache.SysparamCache;
import com.dortavo.pj.cache.TtestkmparamCache;
import com.dortavo.pj.xx.entity.Tkm_data;
import com.dortavo.pj.xx.scan.LocalScanManager;
import com.dortavo.pj.xx.scan.Scan_Jk_QueryMxPanel;
import com.dortavo.pj.xx.scan.SsoParam;
import com.dortavo.pj.xx.service.ScanService;
import com.dortavo.pub.FileNetTransfer;
import com.dortavo.pub.TSwingUtil;
import com.dortavo.yxx.center.cache.SC_Service_ztCache;
import com.dortavo.yxx.center.entity.SC_Kssq;
import com.dortavo.yxx.center.entity.SC_Service;
import com.dortavo.yxx.center.im.IMClient;
import com.dortavo.yxx.center.pub.Constants;
import com.dortavo.yxx.center.rpc.YxxCenterService;
import com.dortavo.yxx.center.xxpj.pub.YxxCenterRpcFactory;

import eb.client.ClientFactory;
import eb.io.IOUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class TkmPanel extends JPanel {
	/**
	 * Captured once from MainPub.user when the panel is built; every role check in initUI and
	 * myDownLoad uses this value, so a later change of user is not seen by an existing panel.
	 */
	private String userid = MainPub.user.userid;
	/**
	 * Holds the note typed for a service request; myFw clears it before showing MsgPanel and reads
	 * it as soon as showDialog returns, and the only way it gets a value is setBz.
	 */
	private String sqbz = "";
	/**
	 * May be passed in as null, but initUI replaces null with an empty Tkm_data, so after
	 * construction it is never null.
	 */
	private Tkm_data km = null;
	private JPanel owner = null;
	private SC_Kssq entity;// 考试申请对象
	/**
	 * Stays empty when the panel is built without an SC_Kssq, in which case every sv lookup key
	 * begins with "_".
	 */
	private String kssqid = "";
	/**
	 * Service records keyed by kssqid_shortKey_kmh; a null map makes every status label show its
	 * default "not uploaded" or "not ended" text.
	 */
	private Map<String, SC_Service> sv = null;
	private JButton btDtk;
	private JButton btKsdy;
	private JButton btPj;
	private JButton btPj_end;
	private JButton btScan;
	private JButton btScanDtk;
	private JButton btScan_end;
	private JButton btScsj;
	private JLabel jLabel1;
	private JPanel jPanel1;
	private JPanel jPanel10;
	private JPanel jPanel11;
	private JPanel jPanel12;
	private JPanel jPanel13;
	private JPanel jPanel14;
	private JPanel jPanel15;
	private JPanel jPanel16;
	private JPanel jPanel17;
	private JPanel jPanel18;
	private JPanel jPanel19;
	private JPanel jPanel2;
	private JPanel jPanel20;
	private JPanel jPanel21;
	private JPanel jPanel22;
	private JPanel jPanel24;
	private JPanel jPanel25;
	private JPanel jPanel26;
	private JPanel jPanel27;
	private JPanel jPanel28;
	private JPanel jPanel29;
	private JPanel jPanel30;
	private JPanel jPanel4;
	private JPanel jPanel5;
	private JPanel jPanel6;
	private JPanel jPanel7;
	private JPanel jPanel8;
	private JPanel jPanel9;
	private JLabel labChj;
	private JLabel labCkrs;
	private JLabel labDtk;
	private JLabel labJd_error;
	private JLabel labKbdtk;
	private JLabel labKgf;
	private JLabel labKmf;
	private JLabel labKmmc;
	private JLabel labMb;
	private JLabel labPj_end;
	private JLabel labPjjd;
	private JLabel labScJd;
	private JLabel labScsj;
	private JLabel labZgf;

	/**
	 * Leaves entity, sv and owner null, so all statuses show their defaults and dialogs are shown
	 * with a null parent.
	 */
	public TkmPanel(Tkm_data km) {
		this.km = km;
		initComponents();
		initUI();
		initListener();
	}

	/**
	 * entity must not be null here, because its id is read at once to build the status lookup
	 * keys.
	 */
	public TkmPanel(Tkm_data km, SC_Kssq entity, Map<String, SC_Service> sv,
			JPanel owner) {
		this.km = km;
		this.entity = entity;
		kssqid = entity.getKssqid();
		this.sv = sv;
		this.owner = owner;
		initComponents();
		initUI();
		initListener();
	}

	/**
	 * Same as the full constructor but without an exam request, so kssqid stays empty for lookups
	 * and for requests saved by myFw.
	 */
	public TkmPanel(Tkm_data km, Map<String, SC_Service> sv, JPanel owner) {
		this.km = km;
		this.sv = sv;
		this.owner = owner;
		initComponents();
		initUI();
		initListener();
	}

	/**
	 * Recolors three levels of nested panels: each direct child that is a JPanel, every child of
	 * those (panel or not), and only the JPanel grandchildren below that. The panel itself and
	 * deeper components keep their color; for example the jPanel17 cell inside jPanel10 inside
	 * jPanel9 is recolored, but the btScan button inside it is not.
	 */
	public void mySetColor(Color clr) {
		Component[] comps = getComponents();
		for (int i = 0; i < comps.length; i++) {
			if (comps[i] instanceof JPanel) {
				Component[] comps_ = ((JPanel) comps[i]).getComponents();
				for (int j = 0; j < comps_.length; j++) {
					if (comps_[j] instanceof JPanel) {
						Component[] comps__ = ((JPanel) comps_[j])
								.getComponents();
						for (int k = 0; k < comps__.length; k++) {
							if (comps__[k] instanceof JPanel) {
								comps__[k].setBackground(clr);
							}
						}
					}
					comps_[j].setBackground(clr);
				}
				comps[i].setBackground(clr);
			}
		}
	}

	/**
	 * Reads km and sv only once; nothing in this class refreshes the labels later, so new statuses
	 * appear only when a new TkmPanel is built.
	 */
	private void initUI() {
		// The scan-end button is hidden here, so its listener below cannot be triggered from this
		// panel as shown.
		btScan_end.setVisible(false);
		// Replacing a null subject with an empty one lets the getters below run without a null
		// check.
		if (km == null) {
			km = new Tkm_data();
		}
		labJd_error.setToolTipText("双击可查看缺考名单");
		// The answer-sheet upload button needs the subject-definer role for this exam and subject,
		// checked through TtestkmparamCache with the user id, exam number and subject number.
		btDtk.setEnabled(
				TtestkmparamCache.cache.getUserIsTesth(userid, km.getTesth(), km.getKmh(), IMClient.IM_CLIENT_KMDY.getStringKey()));
		// Builds "上传(status)": the status is "未上传" when sv is null or holds no entry for this
		// item, else the display name of the entry's zt code. For kssqid A1, short key 5 and
		// subject number 03 the lookup key is A1_5_03.
		btDtk.setText("上传("
				+ (sv == null ? "未上传"
						: sv.get(kssqid + "_" + Constants.SC_XM_DTK.getShortKey() + "_" + km.getKmh()) == null ? "未上传" : SC_Service_ztCache.cache.getName(Short.valueOf(sv.get(kssqid + "_" + Constants.SC_XM_DTK.getShortKey() + "_" + km.getKmh()).getZt()), false))
				+ ")");
		btKsdy.setEnabled(
				TtestkmparamCache.cache.getUserIsTesth(userid, km.getTesth(), km.getKmh(), IMClient.IM_CLIENT_KMDY.getStringKey()));
		// Same pattern as the answer-sheet button, but for the subjective-question definition item
		// and its own short key.
		btKsdy.setText("上传("
				+ (sv == null ? "未上传"
						: sv.get(kssqid + "_" + Constants.SC_XM_DY_ZG.getShortKey() + "_" + km.getKmh()) == null ? "未上传" : SC_Service_ztCache.cache.getName(Short.valueOf(sv.get(kssqid + "_" + Constants.SC_XM_DY_ZG.getShortKey() + "_" + km.getKmh()).getZt()), false))
				+ ")");
		// Both scan buttons need the scan role instead of the definer role.
		btScan.setEnabled(TtestkmparamCache.cache.getUserIsTesth(userid, km.getTesth(), km.getKmh(),
				IMClient.IM_CLIENT_SCAN.getStringKey()));
		btScanDtk.setEnabled(TtestkmparamCache.cache.getUserIsTesth(userid, km.getTesth(), km.getKmh(),
				IMClient.IM_CLIENT_SCAN.getStringKey()));
		labKmmc.setText(km.getMc());
		labCkrs.setText(km.getKsnum() + "");
		// Shows the objective full mark followed by the question count in parentheses, as in the
		// placeholder 28(5); the subjective cell below follows the same form.
		labKgf.setText(TSwingUtil.toStrDouble(km.getKgmfval()) + "(" + km.getKgnum() + ")");
		labZgf.setText(TSwingUtil.toStrDouble(km.getZgmfval()) + "(" + km.getZgnum() + ")");
		labKmf.setText(TSwingUtil.toStrDouble(km.getMfval()));

		// Status of the blank answer-sheet scan item, with the same fallback to "未上传" when there
		// is no record.
		labKbdtk.setText(sv == null ? "未上传"
				: sv.get(kssqid + "_" + Constants.SC_XM_SCANDTK.getShortKey() + "_" + km.getKmh()) == null ? "未上传" : SC_Service_ztCache.cache.getName(Short.valueOf(sv.get(kssqid + "_" + Constants.SC_XM_SCANDTK.getShortKey() + "_" + km.getKmh()).getZt()), false));

		labMb.setText(km.getMb());
		// Scan progress as a percentage with 2 passed as the precision, then scanned count and
		// error count, e.g. a value of the form "x%(950/3)" for 950 scanned and 3 errors.
		labJd_error.setText(TSwingUtil.getPercentValue(Double.valueOf(km.getScan()), 2) + "(" + km.getScannum() + "/"
				+ km.getScan_error() + ")");
		labScJd.setText(TSwingUtil.getPercentValue(km.getUpload(), 2));
		labPjjd.setText(TSwingUtil.getPercentValue(km.getYjjd(), 2));
		labChj.setText(km.getChj() + "");
		// The marking button accepts either the definer role or the scan role, so any user allowed
		// one of the earlier steps can reach it.
		btPj.setEnabled(
				TtestkmparamCache.cache.getUserIsTesth(userid, km.getTesth(), km.getKmh(), IMClient.IM_CLIENT_KMDY.getStringKey())
						|| TtestkmparamCache.cache.getUserIsTesth(userid, km.getTesth(), km.getKmh(),
								IMClient.IM_CLIENT_SCAN.getStringKey()));
		// Ending marking needs the admin or super role; btScsj below uses the same pair of checks.
		btPj_end.setEnabled(
				TtestkmparamCache.cache.getUserIsTesth(userid, km.getTesth(), km.getKmh(), IMClient.IM_CLIENT_ADMIN.getStringKey())
						|| TtestkmparamCache.cache.getUserIsTesth(userid, km.getTesth(), km.getKmh(),
								IMClient.IM_CLIENT_SUPER.getStringKey()));
		// Falls back to "未结束" rather than "未上传", because this item is an end-of-marking request,
		// not an upload.
		labPj_end.setText(sv == null ? "未结束"
				: sv.get(kssqid + "_" + Constants.SC_XM_PJ_END.getShortKey() + "_" + km.getKmh()) == null ? "未结束" : SC_Service_ztCache.cache.getName(Short.valueOf(sv.get(kssqid + "_" + Constants.SC_XM_PJ_END.getShortKey() + "_" + km.getKmh()).getZt()), false));

		btScsj.setEnabled(
				TtestkmparamCache.cache.getUserIsTesth(userid, km.getTesth(), km.getKmh(), IMClient.IM_CLIENT_ADMIN.getStringKey())
						|| TtestkmparamCache.cache.getUserIsTesth(userid, km.getTesth(), km.getKmh(),
								IMClient.IM_CLIENT_SUPER.getStringKey()));
		labScsj.setText(km.getScsj());
	}

	private void initListener() {
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (e.getClickCount() == 2) {
				}
			};
		});
		// Opens the upload dialog for the answer-sheet item; the short key tells XzwjPanel which
		// kind of material it handles.
		btDtk.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				myXjxz("答题卡资料上传", Constants.SC_XM_DTK.getShortKey());
			}
		});
		btKsdy.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				myXjxz("科目主观定义资料上传", Constants.SC_XM_DY_ZG.getShortKey());
			}
		});
		// Starts the local PJScan.exe program for this exam and subject with parameters set up for
		// scanning blank sheets; the null check shows a message instead of launching.
		btScan.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (km == null) {
					JOptionPane.showMessageDialog(owner, "当前科目信息有误");
					return;
				}
				SsoParam sp = new SsoParam();
				sp.asScanBlank();
				LocalScanManager.getLocalScanManager().open(owner, km.getTesth(), km.getKmh(), "PJScan.exe",
						sp.getFn(), MainPub.user);
			}
		});
		btScanDtk.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (km == null) {
					JOptionPane.showMessageDialog(owner, "当前科目信息有误");
					return;
				}
				// Filled-sheet scanning needs a scan template, so it stops when the template label
				// from the subject data reads "未上传".
				if ("未上传".equals(km.getMb())) {
					JOptionPane.showMessageDialog(owner, "未上传模板");
					return;
				}
				SsoParam sp = new SsoParam();
				sp.asScanDtk();
				LocalScanManager.getLocalScanManager().open(owner, km.getTesth(), km.getKmh(), "PJScan.exe",
						sp.getFn(), MainPub.user);
			}
		});
		// Requests the scan-end service with the "applied" status code through the same
		// confirm-and-note flow as the other requests.
		btScan_end.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				myFw(Constants.SC_XM_SCAN_END.getShortKey(), Constants.SC_SERVICE_SQZ.getShortKey());

			}
		});
		// Switches the main window to its scan management frame, passing testh_kmh_2 as the key,
		// e.g. 12_03_2 for exam 12 and subject 03.
		btPj.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				MainPub.mainFrame.activeInternalFrame("扫描管理",
						km.getTesth() + "_" + km.getKmh() + "_" + "2");
			}
		});
		// Files an end-of-marking request; permission was already decided by whether initUI
		// enabled the button.
		btPj_end.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				myFw(Constants.SC_XM_PJ_END.getShortKey(), Constants.SC_SERVICE_SQZ.getShortKey());

			}
		});
		// Files a request for the service item whose short key comes from SC_XM_SCSJ, again with
		// the applied status code.
		btScsj.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				myFw(Constants.SC_XM_SCSJ.getShortKey(), Constants.SC_SERVICE_SQZ.getShortKey());

			}
		});

		// The download label has no enabled state, so myDownLoad repeats the role check itself.
		labDtk.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				myDownLoad();
			}
		});

		// Opens the list of absent candidates found by scanning for this subject.
		labJd_error.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				myScanMx();
			}
		});
	}

	/**
	 * Opens an upload dialog, 700 by 600, for material type zllx of this exam request and subject;
	 * entity may be null when the panel was built without one.
	 */
	public void myXjxz(String title, short zllx) {
		XzwjPanel xzwjPanel = new XzwjPanel(owner, entity, km.getKmh(), zllx);
		xzwjPanel.showDialog(owner, title, 700, 600, false, true);
	}

	/**
	 * Flow for every service request: confirm, collect a note, build an SC_Service, save it over
	 * RPC, then ask the owner to reload. Returning at the confirm or note step leaves nothing
	 * saved; an RPC failure is shown by TSwingUtil.showException and nothing here changes.
	 */
	public void myFw(short lx, short zt) {
		int r;
		r = JOptionPane.showConfirmDialog(this, "确定申请此过程的服务吗?", "提示",
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		if (r != JOptionPane.YES_OPTION) {
			return;
		}
		// Clearing first makes sure a note left from an earlier request is not resent when the
		// user closes the note dialog without typing anything.
		this.sqbz = "";
		MsgPanel msgPanel = new MsgPanel(this);
		msgPanel.showDialog(owner, "输入服务说明", 700, 400, false, true);
		// A null or empty note is treated as cancel, so a request is never saved without a note.
		if (this.sqbz == null || "".equals(this.sqbz)) {
			return;
		}
		final SC_Service sc_sv = new SC_Service();
		sc_sv.setKssqid(kssqid);
		sc_sv.setLx(lx);
		sc_sv.setKmh(km.getKmh());
		sc_sv.setSqr(MainPub.user.getUserid());
		sc_sv.setSqbz(sqbz);
		sc_sv.setZt(zt);
		// New requests are always saved with sjyfj set to 0.
		sc_sv.setSjyfj((short) 0);
		try {
			YxxCenterService rs = (YxxCenterService) YxxCenterRpcFactory.RPC.createService(YxxCenterService.class);
			rs.saveSC_Service(sc_sv);
			JOptionPane.showMessageDialog(owner, "申请服务成功!");
			// Only a CustomerPanel owner is reloaded; with any other owner the new status does not
			// show until the panels are rebuilt.
			if (owner != null) {
				if (owner instanceof CustomerPanel) {
					((CustomerPanel) owner).myQuery_Lc();
				}
			}
		} catch (Exception ex) {
			TSwingUtil.showException(owner, ex);
		}
	}

	public void myFw_gcz(short lx) {

	};

	/**
	 * myFw hands this panel to MsgPanel and reads sqbz afterwards, so the note reaches myFw only
	 * through this setter.
	 */
	public void setBz(String sqbz) {
		this.sqbz = sqbz;
	}

	/**
	 * Passes three local gates before any network call: the definer role, an answer-sheet record
	 * in sv, and a confirmation. The server then decides: no finished record means not ready,
	 * several records open a chooser, and exactly one is downloaded and saved where the user
	 * picks.
	 */
	public void myDownLoad() {
		boolean isEnabled = TtestkmparamCache.cache.getUserIsTesth(userid, km.getTesth(), km.getKmh(),
				IMClient.IM_CLIENT_KMDY.getStringKey());
		if (!isEnabled) {
			JOptionPane.showMessageDialog(owner, "权限不足,不能下载答题卡!");
			return;
		}
		// Only checks that a record exists locally; whether it is finished is decided by the
		// server query below, which filters on the CLTG status code.
		boolean isFind = sv == null ? false
				: sv.get(kssqid + "_" + Constants.SC_XM_DTK.getShortKey() + "_" + km.getKmh()) == null ? false : true;
		if (!isFind) {
			JOptionPane.showMessageDialog(owner, "未申请,无答题卡下载!");
			return;
		}
		int r = JOptionPane.showConfirmDialog(owner, "确定要下载答题卡吗?", "提示",
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		if (r != JOptionPane.YES_OPTION) {
			return;
		}
		try {
			List<SC_Service> vSc = YxxCenterRpcFactory.getCenterService().querySC_service(kssqid,
					Constants.SC_XM_DTK.getShortKey(), Constants.SC_SERVICE_CLTG.getShortKey());
			if (vSc.isEmpty()) {
				JOptionPane.showMessageDialog(owner, "答题卡制作未完成，请稍等!");
				return;
			}
			// Default file name from exam name and subject name, e.g. Exam1 and Math give
			// Exam1_Math.doc; the chooser dialog also gets it when there are several records.
			String dtk_name = entity.getKsmc() + "_" + km.getMc() + ".doc";
			// With more than one finished record the user picks which one to download in
			// LoadDownFilePanel, and this method does no more.
			if (vSc.size() != 1) {// 根据申请信息获取答题卡
				LoadDownFilePanel panel = new LoadDownFilePanel(this, dtk_name, vSc);
				panel.showDialog(this, " 下载答题卡-- " + entity.getKsmc() + "_" + km.getMc(), 600, 400,
						false, true);
				return;
			}
			SC_Service sc_ = vSc.get(0);
			byte[] data = YxxCenterRpcFactory.getCenterService().downLoadDtk(sc_.getKssqid(), sc_.getKsfwid());
			// A null result means the server has no stored file for that request and service id.
			if (data == null) {
				JOptionPane.showMessageDialog(this, "下载文件不存在!");
				return;
			}
			// An empty or null path means the user cancelled the save dialog, and nothing is
			// written.
			String path = TSwingUtil.selectFile(this, ".doc", "Doc File(*.doc)", dtk_name, "导出为Doc文件", true);
			if (path == null || "".equals(path)) {
				return;
			}
			FileNetTransfer.saveToFile(path, (byte[]) data);
			r = JOptionPane.showConfirmDialog(this, "下载完成。", "提示",
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			if (r != JOptionPane.YES_OPTION) {
				return;
			}
		} catch (Exception ex) {
			TSwingUtil.showException(this, ex);
		}
	}

	/**
	 * Lets the user pick a .mb template file, sends its bytes with the exam and subject numbers
	 * through ScanService.uploadScanMb, then reloads a CustomerPanel owner. It is reached from
	 * openScanMb when the template label reads "未上传"; any error is printed and shown with its
	 * message.
	 */
	private void uploadScanModel() {
		try {
			String kmh = km.getKmh();
			String path = TSwingUtil.selectExistFile(this, ".mb", "扫描模板(*.mb)", "选择文件");
			if (path == null || "".equals(path)) {
				return;
			}
			byte[] datas = IOUtils.loadFromFile(path);
			int testh = km.getTesth();
			getService().uploadScanMb(testh, kmh, datas);
			JOptionPane.showMessageDialog(this, "上传扫描模板成功！");
			if (owner != null) {
				if (owner instanceof CustomerPanel) {
					((CustomerPanel) owner).myQuery_Lc();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, "操作出错，错误信息：" + ex.getMessage());
		}
	}

	/**
	 * Either uploads a template or opens the existing one for editing, depending on the template
	 * label. When one exists it fetches the template bytes, writes the blank-sheet page images and
	 * three template files into the folder from getRootPath, and starts mb.exe on the .mb file; a
	 * null template from the server only shows a message.
	 */
	public void openScanMb() {
		String fn = km.getMb();
		if (!"未上传".equals(fn)) {
			try {
				byte[] mb = getService().queryScanMb(km.getTesth(), km.getKmh());
				if (mb != null) {
					final String suffix = SysparamCache.cache.getBlankImageSuffix();
					// Blank-sheet images for this subject are requested with the sheet side count
					// from the subject data and the image suffix set in system parameters.
					Collection vImage = getService().downloadBlanksrcPic(km.getTesth(),
							km.getKmh(), km.getDtkface(), suffix);
					File f = new File(getRootPath());
					// Creates the whole folder chain so the file writes below do not fail on a
					// first run.
					if (!f.exists()) {
						f.mkdirs();
					}
					// Pages are numbered from 1 in the order the collection yields them; for
					// subject Math with suffix jpg the second image is written as Math-2.jpg.
					int pageNum = 1;
					for (Iterator iterPic = vImage.iterator(); iterPic.hasNext();) {
						final String fileName = km.getMc() + "-" + pageNum + "." + suffix;
						final String imagePath = getRootPath() + File.separator + fileName;
						byte[] data = (byte[]) iterPic.next();
						// An empty or missing page aborts the rest: later pages and the template
						// files are not written and mb.exe is not started, but pages already
						// written remain on disk.
						if (data == null || data.length == 0) {
							throw new Exception("空白答题卡_科目第" + pageNum + "面图片不存在");
						}
						FileOutputStream fo = new FileOutputStream(imagePath);
						fo.write(data);
						fo.flush();
						fo.close();
						pageNum++;
					}
					// List position sets the file extension below: index 0 is the server template
					// (.mb), 1 the bundled .cq file and 2 the bundled .qy file, so the adds must
					// keep this order.
					List<byte[]> vList = new ArrayList<byte[]>();
					vList.add(mb);
					byte[] qy = IOUtils.loadFromFile("com/dortavo/yxx/center/xxpj/mb/Mb.cq");
					vList.add(qy);
					qy = IOUtils.loadFromFile("com/dortavo/yxx/center/xxpj/mb/Mb.qy");
					vList.add(qy);
					for (int i = 0; i < vList.size(); i++) {
						String fix = ".mb";
						if (i == 1) {
							fix = ".cq";
						} else if (i == 2) {
							fix = ".qy";
						}
						FileOutputStream fo = new FileOutputStream(getRootPath() + File.separator
								+ km.getMc() + fix);
						fo.write((byte[]) vList.get(i));
						fo.flush();
						fo.close();
					}

					// The editor is started on the .mb file just written, which shares the
					// subject-name base with the .cq and .qy files next to it.
					LocalScanManager manage = LocalScanManager.getLocalScanManager();
					SsoParam sp = new SsoParam();
					sp.asCreateMb();
					manage.open(this, km.getTesth(), km.getKmh(), "mb.exe", "mb",
							getRootPath() + File.separator + km.getMc() + ".mb", MainPub.user);
					return;
				}
				JOptionPane.showMessageDialog(this, "模板未上传");
			} catch (Exception ex) {
				TSwingUtil.showException(this, ex);
			}
			return;
		}
		uploadScanModel();
	}

	/**
	 * Opens the scan detail dialog in its absent-candidate mode for this subject.
	 */
	public void myScanMx() {
		Scan_Jk_QueryMxPanel.showDialog(owner, "查看科目扫描缺考名单", km,
				Scan_Jk_QueryMxPanel.TY_QK);
	}

	/**
	 * Built from the exam and subject numbers; on Windows, exam 12 and subject 03 give
	 * D:\markpic\\12\03\blank\ALL\open\, and callers then append File.separator and a file name.
	 */
	public String getRootPath() {
		return "D:\\markpic" + File.separator + "\\" + km.getTesth() + "\\" + km.getKmh() + "\\"
				+ "blank\\ALL\\open\\";
	}

	/**
	 * Asks ClientFactory for a ScanService on each call, so openScanMb and uploadScanModel get the
	 * service every time they need it.
	 */
	private ScanService getService() {
		return (ScanService) ClientFactory.createService(ScanService.class);
	}

	/**
	 * Builds eight column panels laid left to right with no gaps; most columns have an action cell
	 * spanning the top row and value cells below. The sample texts here are overwritten by initUI
	 * for the name, counts, scores, progress and status labels and for the first two buttons; the
	 * other button texts and the download label keep the text set here.
	 */
	private void initComponents() {

		jPanel1 = new JPanel();
		labKmmc = new JLabel();
		jPanel2 = new JPanel();
		labCkrs = new JLabel();
		jPanel20 = new JPanel();
		jPanel21 = new JPanel();
		btDtk = new JButton();
		jPanel26 = new JPanel();
		labDtk = new JLabel();
		jPanel4 = new JPanel();
		jPanel5 = new JPanel();
		btKsdy = new JButton();
		jPanel6 = new JPanel();
		labZgf = new JLabel();
		jPanel7 = new JPanel();
		labKmf = new JLabel();
		jPanel8 = new JPanel();
		labKgf = new JLabel();
		jPanel9 = new JPanel();
		jPanel10 = new JPanel();
		jPanel17 = new JPanel();
		btScan = new JButton();
		jPanel19 = new JPanel();
		btScan_end = new JButton();
		jLabel1 = new JLabel();
		btScanDtk = new JButton();
		jPanel11 = new JPanel();
		labMb = new JLabel();
		jPanel12 = new JPanel();
		labScJd = new JLabel();
		jPanel13 = new JPanel();
		labKbdtk = new JLabel();
		jPanel22 = new JPanel();
		labJd_error = new JLabel();
		jPanel14 = new JPanel();
		jPanel15 = new JPanel();
		btPj = new JButton();
		jPanel16 = new JPanel();
		labChj = new JLabel();
		jPanel18 = new JPanel();
		labPjjd = new JLabel();
		jPanel24 = new JPanel();
		jPanel25 = new JPanel();
		btPj_end = new JButton();
		jPanel27 = new JPanel();
		labPj_end = new JLabel();
		jPanel28 = new JPanel();
		jPanel29 = new JPanel();
		btScsj = new JButton();
		jPanel30 = new JPanel();
		labScsj = new JLabel();

		this.setAlignmentX(0.0F);
		this.setAlignmentY(0.0F);
		// Matches two stacked rows of 35-pixel cells, so the strip is exactly 70 pixels tall.
		this.setPreferredSize(new Dimension(980, 70));

		this.jPanel1.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
		this.jPanel1.setPreferredSize(new Dimension(80, 70));
		this.jPanel1.setLayout(new GridBagLayout());

		this.labKmmc.setFont(new Font("宋体", 0, 14));
		this.labKmmc.setText("理科数学");
		this.jPanel1.add(this.labKmmc, new GridBagConstraints());

		this.jPanel2.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
		this.jPanel2.setPreferredSize(new Dimension(60, 70));
		this.jPanel2.setLayout(new GridBagLayout());

		this.labCkrs.setFont(new Font("宋体", 0, 14));
		this.labCkrs.setText("10000");
		this.jPanel2.add(this.labCkrs, new GridBagConstraints());

		this.jPanel20.setLayout(new GridBagLayout());

		this.jPanel21.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
		this.jPanel21.setPreferredSize(new Dimension(130, 35));
		this.jPanel21.setLayout(new GridBagLayout());

		this.btDtk.setText("上传");
		this.jPanel21.add(this.btDtk, new GridBagConstraints());

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridwidth = 3;
		// The horizontal fill stretches the button cell across the three cells below it.
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		this.jPanel20.add(this.jPanel21, gridBagConstraints);

		this.jPanel26.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
		this.jPanel26.setFont(new Font("宋体", 1, 14));
		this.jPanel26.setPreferredSize(new Dimension(130, 35));
		this.jPanel26.setLayout(new GridBagLayout());

		this.labDtk.setFont(new Font("宋体", 0, 14));
		this.labDtk.setForeground(new Color(255, 51, 0));
		this.labDtk.setHorizontalAlignment(SwingConstants.CENTER);
		this.labDtk.setText("<html><u>点击此处下载</u></html>");
		this.labDtk.setMinimumSize(new Dimension(100, 22));
		this.labDtk.setPreferredSize(new Dimension(130, 24));
		this.jPanel26.add(this.labDtk, new GridBagConstraints());

		// The download link sits under the answer-sheet upload button in the same column.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		this.jPanel20.add(this.jPanel26, gridBagConstraints);

		this.jPanel4.setLayout(new GridBagLayout());

		this.jPanel5.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
		this.jPanel5.setPreferredSize(new Dimension(81, 35));
		this.jPanel5.setLayout(new GridBagLayout());

		this.btKsdy.setText("未上传");
		this.jPanel5.add(this.btKsdy, new GridBagConstraints());

		// Subjective-definition column: the button spans the top row, with objective score,
		// subjective score and full mark in cells 0, 1 and 2 below.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		this.jPanel4.add(this.jPanel5, gridBagConstraints);

		this.jPanel6.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
		this.jPanel6.setFont(new Font("宋体", 1, 14));
		this.jPanel6.setPreferredSize(new Dimension(60, 35));
		this.jPanel6.setLayout(new GridBagLayout());

		this.labZgf.setFont(new Font("宋体", 0, 14));
		this.labZgf.setText("72(10)");
		this.jPanel6.add(this.labZgf, new GridBagConstraints());

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		this.jPanel4.add(this.jPanel6, gridBagConstraints);

		this.jPanel7.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
		this.jPanel7.setFont(new Font("宋体", 1, 14));
		this.jPanel7.setPreferredSize(new Dimension(60, 35));
		this.jPanel7.setLayout(new GridBagLayout());

		this.labKmf.setFont(new Font("宋体", 0, 14));
		this.labKmf.setText("100");
		this.jPanel7.add(this.labKmf, new GridBagConstraints());

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 1;
		this.jPanel4.add(this.jPanel7, gridBagConstraints);

		this.jPanel8.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
		this.jPanel8.setFont(new Font("宋体", 1, 14));
		this.jPanel8.setPreferredSize(new Dimension(60, 35));
		this.jPanel8.setLayout(new GridBagLayout());

		this.labKgf.setFont(new Font("宋体", 0, 14));
		this.labKgf.setText("28(5)");
		this.jPanel8.add(this.labKgf, new GridBagConstraints());

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		this.jPanel4.add(this.jPanel8, gridBagConstraints);

		// Scan column: the button area spans four cells on top, and below are blank-sheet status,
		// template, scan progress with errors, and upload progress at positions 0 to 3.
		this.jPanel9.setLayout(new GridBagLayout());

		this.jPanel10.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
		this.jPanel10.setPreferredSize(new Dimension(240, 35));
		this.jPanel10.setLayout(new GridBagLayout());

		this.jPanel17.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
		this.jPanel17.setFont(new Font("宋体", 1, 14));
		this.jPanel17.setMinimumSize(new Dimension(100, 35));
		this.jPanel17.setPreferredSize(new Dimension(100, 35));
		this.jPanel17.setLayout(new GridBagLayout());

		this.btScan.setText("扫描空白卡");
		this.jPanel17.add(this.btScan, new GridBagConstraints());

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		this.jPanel10.add(this.jPanel17, gridBagConstraints);

		this.jPanel19.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
		this.jPanel19.setFont(new Font("宋体", 1, 14));
		this.jPanel19.setMinimumSize(new Dimension(330, 35));
		this.jPanel19.setPreferredSize(new Dimension(350, 35));
		this.jPanel19.setLayout(new GridBagLayout());

		this.btScan_end.setText("扫描结束");

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		this.jPanel19.add(this.btScan_end, gridBagConstraints);

		// Three spaces used as a spacer between the start-scan and scan-end buttons in the middle
		// grid cell.
		this.jLabel1.setText("   ");

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		this.jPanel19.add(this.jLabel1, gridBagConstraints);

		this.btScanDtk.setText("开始扫描");

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		this.jPanel19.add(this.btScanDtk, gridBagConstraints);

		this.jPanel10.add(this.jPanel19, new GridBagConstraints());

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		this.jPanel9.add(this.jPanel10, gridBagConstraints);

		this.jPanel11.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
		this.jPanel11.setFont(new Font("宋体", 1, 14));
		this.jPanel11.setPreferredSize(new Dimension(100, 35));
		this.jPanel11.setLayout(new GridBagLayout());

		this.labMb.setFont(new Font("宋体", 0, 14));
		this.labMb.setText("未上传");
		this.jPanel11.add(this.labMb, new GridBagConstraints());

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		this.jPanel9.add(this.jPanel11, gridBagConstraints);

		this.jPanel12.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
		this.jPanel12.setFont(new Font("宋体", 1, 14));
		this.jPanel12.setPreferredSize(new Dimension(100, 35));
		this.jPanel12.setLayout(new GridBagLayout());

		this.labScJd.setFont(new Font("宋体", 0, 14));
		this.labScJd.setHorizontalAlignment(SwingConstants.CENTER);
		this.labScJd.setText("100%");
		this.labScJd.setMinimumSize(new Dimension(100, 16));
		this.labScJd.setPreferredSize(new Dimension(100, 16));
		this.jPanel12.add(this.labScJd, new GridBagConstraints());

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 1;
		this.jPanel9.add(this.jPanel12, gridBagConstraints);

		this.jPanel13.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
		this.jPanel13.setFont(new Font("宋体", 1, 14));
		this.jPanel13.setPreferredSize(new Dimension(100, 35));
		this.jPanel13.setLayout(new GridBagLayout());

		this.labKbdtk.setFont(new Font("宋体", 0, 14));
		this.labKbdtk.setHorizontalAlignment(SwingConstants.CENTER);
		this.labKbdtk.setText("已上传");
		this.labKbdtk.setPreferredSize(new Dimension(70, 26));
		this.jPanel13.add(this.labKbdtk, new GridBagConstraints());

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		this.jPanel9.add(this.jPanel13, gridBagConstraints);

		this.jPanel22.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
		this.jPanel22.setFont(new Font("宋体", 1, 14));
		this.jPanel22.setPreferredSize(new Dimension(130, 35));
		this.jPanel22.setLayout(new GridBagLayout());

		this.labJd_error.setFont(new Font("宋体", 0, 14));
		this.labJd_error.setHorizontalAlignment(SwingConstants.CENTER);
		this.labJd_error.setText("100%(1000)");
		this.labJd_error.setMinimumSize(new Dimension(100, 16));
		this.labJd_error.setPreferredSize(new Dimension(100, 16));
		this.jPanel22.add(this.labJd_error, new GridBagConstraints());

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 1;
		this.jPanel9.add(this.jPanel22, gridBagConstraints);

		// Marking column: the marking button on top, marking progress at position 0 and the
		// withdrawn count at position 1 below it.
		this.jPanel14.setLayout(new GridBagLayout());

		this.jPanel15.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
		this.jPanel15.setPreferredSize(new Dimension(59, 35));
		this.jPanel15.setLayout(new GridBagLayout());

		this.btPj.setText("撤回处理");
		this.jPanel15.add(this.btPj, new GridBagConstraints());

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		this.jPanel14.add(this.jPanel15, gridBagConstraints);

		this.jPanel16.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
		this.jPanel16.setFont(new Font("宋体", 1, 14));
		this.jPanel16.setMinimumSize(new Dimension(60, 35));
		this.jPanel16.setPreferredSize(new Dimension(60, 35));
		this.jPanel16.setLayout(new GridBagLayout());

		this.labChj.setFont(new Font("宋体", 0, 14));
		this.labChj.setText("30");
		this.jPanel16.add(this.labChj, new GridBagConstraints());

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		this.jPanel14.add(this.jPanel16, gridBagConstraints);

		this.jPanel18.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
		this.jPanel18.setFont(new Font("宋体", 1, 14));
		this.jPanel18.setMinimumSize(new Dimension(60, 35));
		this.jPanel18.setPreferredSize(new Dimension(60, 35));
		this.jPanel18.setLayout(new GridBagLayout());

		this.labPjjd.setFont(new Font("宋体", 0, 14));
		this.labPjjd.setText("100%");
		this.jPanel18.add(this.labPjjd, new GridBagConstraints());

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		this.jPanel14.add(this.jPanel18, gridBagConstraints);

		// End-of-marking column, with its request button on top and the request status below.
		this.jPanel24.setLayout(new GridBagLayout());

		this.jPanel25.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
		this.jPanel25.setPreferredSize(new Dimension(81, 35));
		this.jPanel25.setLayout(new GridBagLayout());

		this.btPj_end.setText("结束阅卷");

		this.jPanel25.add(this.btPj_end, new GridBagConstraints());

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		this.jPanel24.add(this.jPanel25, gridBagConstraints);

		this.jPanel27.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
		this.jPanel27.setFont(new Font("宋体", 1, 14));
		this.jPanel27.setPreferredSize(new Dimension(110, 35));
		this.jPanel27.setLayout(new GridBagLayout());

		this.labPj_end.setFont(new Font("宋体", 0, 14));
		this.labPj_end.setHorizontalAlignment(SwingConstants.CENTER);
		this.labPj_end.setText("已结束");
		this.labPj_end.setHorizontalTextPosition(SwingConstants.CENTER);
		this.labPj_end.setPreferredSize(new Dimension(72, 26));
		this.jPanel27.add(this.labPj_end, new GridBagConstraints());

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		this.jPanel24.add(this.jPanel27, gridBagConstraints);

		// Last column, holding the SC_XM_SCSJ request button and the scsj value from the subject
		// data.
		this.jPanel28.setLayout(new GridBagLayout());

		this.jPanel29.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
		this.jPanel29.setPreferredSize(new Dimension(81, 35));
		this.jPanel29.setLayout(new GridBagLayout());

		this.btScsj.setText("帮助");
		this.jPanel29.add(this.btScsj, new GridBagConstraints());

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		this.jPanel28.add(this.jPanel29, gridBagConstraints);

		this.jPanel30.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
		this.jPanel30.setFont(new Font("宋体", 1, 14));
		this.jPanel30.setPreferredSize(new Dimension(90, 35));
		this.jPanel30.setLayout(new GridBagLayout());

		this.labScsj.setFont(new Font("宋体", 0, 14));
		this.labScsj.setHorizontalAlignment(SwingConstants.CENTER);
		this.labScsj.setText("已生成");
		this.labScsj.setPreferredSize(new Dimension(72, 26));
		this.jPanel30.add(this.labScsj, new GridBagConstraints());

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		this.jPanel28.add(this.jPanel30, gridBagConstraints);

		// Horizontally the eight columns follow one another at their preferred widths with zero
		// gaps; vertically they share a leading-aligned parallel group, so all columns start at
		// the top edge.
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(layout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
								.addComponent(this.jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addGap(0, 0, 0)
								.addComponent(this.jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addGap(0, 0, 0)
								.addComponent(this.jPanel20, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addGap(0, 0, 0)
								.addComponent(this.jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addGap(0, 0, 0)
								.addComponent(this.jPanel9, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addGap(0, 0, 0)
								.addComponent(this.jPanel14, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addGap(0, 0, 0)
								.addComponent(this.jPanel24, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addGap(0, 0, 0)
								.addComponent(this.jPanel28, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));

		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(this.jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addComponent(this.jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addComponent(this.jPanel20, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addComponent(this.jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addComponent(this.jPanel9, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addComponent(this.jPanel14, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addComponent(this.jPanel24, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addComponent(this.jPanel28, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE));
	}
}
