// Stand-in for com.borland.datastore.DataStore (Borland JDataStore): names a local store file; the stand-in creates the file but keeps rows in memory.
package com.borland.datastore;

import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.Store;

import java.io.File;
import java.io.IOException;

public class DataStore implements Store {
	private String userName;
	private String password;
	private String fileName;

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Only makes an empty file; user name and password go unused.
	 */
	public void create() {
		try {
			if (!new File(fileName).createNewFile())
				throw new DataSetException("DataStore already exists: " + fileName);
		} catch (IOException e) {
			throw new DataSetException("Cannot create DataStore " + fileName + ": " + e.getMessage());
		}
	}

	public int getOpenMode() {
		return 0;
	}
}
