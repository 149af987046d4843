/*
 * Presents a DataOutput as a named StreamProcess that writes each byte array as it is passed in.
 */
package eb.io;

import java.io.DataOutput;
import java.io.Flushable;
import java.io.IOException;

/**
 * DataOutput数据接收器
 */
public class DataOutputStreamProcess implements StreamProcess {

	private DataOutput out;

	private String name;

	public DataOutputStreamProcess(DataOutput out, String name) {
		this.out = out;
		this.name = name;
	}

	public DataOutputStreamProcess(DataOutput out) {
		this(out, null);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void process(byte[] datas) throws IOException {
		out.write(datas);
	}

	@Override
	public void flush() throws IOException {
		// Flushes only when the target is Flushable, as DataOutputStream is; any other target
		// makes this a no-op.
		if (out instanceof Flushable) {
			((Flushable) out).flush();
		}
	}
}
