/*
 * Mutable record of one index-file entry. It ties a stored item's path to its place in the data
 * file and to the entry's own offset in the index file.
 */
package eb.file;

import eb.io.Serializable;

/**
 * 索引文件中的一条: 数据在数据文件中的位置、长度(已用/占用)、更新时间, 以及这条索引在索引文件中的位置
 */
public class Index implements Serializable {
	private static final long serialVersionUID = 1L;

	private String path;
	private long position;
	/**
	 * length is the used part of the data slot and totalLength the part occupied for it, both
	 * counted in the same slot starting at position.
	 */
	private int length;
	private int totalLength;
	private long time;
	/**
	 * The offset of this entry inside the index file, kept apart from position, which points into
	 * the data file.
	 */
	private long idxPosition;

	public Index() {
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getPosition() {
		return position;
	}

	public void setPosition(long position) {
		this.position = position;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getTotalLength() {
		return totalLength;
	}

	public void setTotalLength(int totalLength) {
		this.totalLength = totalLength;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public long getIdxPosition() {
		return idxPosition;
	}

	public void setIdxPosition(long idxPosition) {
		this.idxPosition = idxPosition;
	}
}
