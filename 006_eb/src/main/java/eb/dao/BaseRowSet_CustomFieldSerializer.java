/*
 * Writes and reads a BaseRowSet over a GWT RPC stream: first the column metadata, then a row
 * count, then each row's cells in column order. deserialize must read in exactly the order
 * serialize writes.
 */
package eb.dao;

import com.google.gwt.user.client.rpc.SerializationException;
import com.google.gwt.user.client.rpc.SerializationStreamReader;
import com.google.gwt.user.client.rpc.SerializationStreamWriter;

import java.util.ArrayList;
import java.util.List;

public class BaseRowSet_CustomFieldSerializer {

	public static void deserialize(SerializationStreamReader streamReader, BaseRowSet instance) throws SerializationException {
		TableColumnMetaData[] meta = (TableColumnMetaData[]) streamReader.readObject();		
		int size = streamReader.readInt();
		List vRow = null;
		// A negative count leaves vRow null, which is how serialize's -1 for a null list
		// round-trips; a count of zero yields an empty list.
		if (size >= 0) {
			vRow = new ArrayList();
			for (int i = 0; i < size; i++) {
				// Each row is read back as meta.length cells, so the rows written must be exactly
				// as wide as the metadata.
				Object[] objs = new Object[meta.length];
				for (int k = 0; k < objs.length; k++)
					objs[k] = streamReader.readObject();
				vRow.add(objs);
			}
		}
		instance.setMeta(meta);
		instance.setvRow(vRow);
	}

	public static void serialize(SerializationStreamWriter streamWriter, BaseRowSet instance) throws SerializationException {
		streamWriter.writeObject(instance.getMeta());
		List vRow = instance.getvRow();
		if (vRow == null) {
			// -1 marks a null row list, as distinct from an empty one.
			streamWriter.writeInt(-1);
		} else {
			int size = vRow.size();
			streamWriter.writeInt(size);
			for (int i = 0; i < size; i++) {
				Object[] objs = (Object[]) vRow.get(i);
				for (int k = 0; k < objs.length; k++)
					streamWriter.writeObject(objs[k]);
			}
		}
	}
}
