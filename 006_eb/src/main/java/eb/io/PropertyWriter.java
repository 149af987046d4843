/*
 * Adds saving: save() writes back to the resolved file name and save(path) writes elsewhere, both
 * as UTF-8 with a header comment line.
 */
package eb.io;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * Properties 写类
 * 
 */
public class PropertyWriter extends PropertyReader {

	public PropertyWriter(String propertyName) throws IOException {
		super(propertyName);
	}

	public void save() throws IOException {
		save(getFileName());
	}
	
	public void save(String path) throws IOException {
		FileOutputStream fos = new FileOutputStream(path);
		try {
			properties.store(new OutputStreamWriter(fos, "UTF-8"), "EB Gen");
		} finally {
			IOUtils.closeOutputStream(fos);
		}
	}
}
