/*
 * Maps a resource ID and suffix to a file path under a root directory read from system parameters.
 * The ID is cut into fixed-width pieces, one directory level each, so the layout mirrors the ID
 * fields built by ZyIDGenerator. UploadServiceImpl uses it when writing and ShowResourcesImpl when
 * reading, so both compute the same location for a given ID and suffix.
 */
package com.dortavo.znts.res.server.service;

import com.dortavo.znts.res.shared.model.Res_Zy;

import eb.cache.CacheException;
import eb.cache.server.ServerSysparamCache;
import eb.entity.Sysparam;
import eb.pub.UIDUtils;

import java.util.List;

public class ZyPathParser {
	private static final int KMH_LEN = 2;
	private static final int NJH_LEN = 2;
	private static final int LXH_LEN = 4;
	private static final int YEAE_LEN = 4;
	private static final int MONTH_DAY_LEN = 4;
	private static final int NUM_LEN = 6;
	/**
	 * The segment widths sum to 22, and month and day share one 4-character segment.
	 */
	private static final int[]PATH = new int[]{KMH_LEN,NJH_LEN,LXH_LEN,YEAE_LEN,MONTH_DAY_LEN,NUM_LEN};
	private static String dirRoot;
	public static String parseFilePath(Res_Zy zy){
		return parseFilePath(zy.getId(),zy.getHz());
	}
	/**
	 * Example: id "AABBCCCCDDDDEEEEFFFFFF" with hz "pdf" gives root +
	 * "\AA\BB\CCCC\DDDD\EEEE\FFFFFF.pdf". The separator is always a backslash. An id shorter than
	 * 22 characters makes substring throw StringIndexOutOfBoundsException, and characters past 22
	 * are ignored.
	 */
	public static String parseFilePath(String id,String hz){
		checkPathPart(id);
		checkPathPart(hz);
		StringBuilder builder = new StringBuilder(getDirRoot());
		int cursor = 0;//下一段截取的起始位置
		for(int i=0;i<PATH.length;i++){
			int nextPosition = cursor+PATH[i];
			builder.append("\\").append(id.substring(cursor,nextPosition));
			cursor = nextPosition;
		}
		builder.append(".").append(hz);
		return builder.toString();
	}
	/**
	 * Rejects slashes, backslashes, colons, NUL and "..", so a value cannot point outside the
	 * root. A null part passes this check.
	 */
	private static void checkPathPart(String part){
		if(part != null && (part.indexOf('/') >= 0 || part.indexOf('\\') >= 0 || part.indexOf(':') >= 0
				|| part.indexOf('\0') >= 0 || part.contains(".."))){
			throw new IllegalArgumentException("非法的资源路径");
		}
	}
	/**
	 * The root is loaded on first use and kept in the static field. If no parameter matched, the
	 * field stays null and the lookup runs again on the next call.
	 */
	private static String getDirRoot() {
		if(dirRoot == null){
			initDirRoot();
		}
		return dirRoot;
	}
	/**
	 * Takes the first parameter with system ZNTS, item RES_DIR_ROOT and a section (WINDOWS or
	 * LINUX) that matches the running OS.
	 */
	private static void initDirRoot() throws CacheException {
		String systemName = UIDUtils.isWindows()?"WINDOWS":"LINUX";
		List<Sysparam> list = ServerSysparamCache.cache.sequenceValues();
		for (Sysparam sp : list) {
			if(("ZNTS".equals(sp.getFsysid()))&&("RES_DIR_ROOT".equals(sp.getFitem()))&&(systemName.equals(sp.getFsection()))){
				dirRoot = sp.getFvalue();
				break;
			}
		}
	}
}
