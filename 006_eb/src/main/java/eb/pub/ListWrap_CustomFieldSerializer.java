/*
 * GWT custom field serializer for ListWrap, found by the X_CustomFieldSerializer naming
 * convention. It writes the size (or -1 for a null list) and then each element through
 * SerializeUtils; deserialize must read in exactly that order.
 */
package eb.pub;

import com.google.gwt.user.client.rpc.SerializationException;
import com.google.gwt.user.client.rpc.SerializationStreamReader;
import com.google.gwt.user.client.rpc.SerializationStreamWriter;

import eb.gwt.SerializeUtils;

import java.util.ArrayList;
import java.util.List;

public class ListWrap_CustomFieldSerializer {
	public static void deserialize(SerializationStreamReader streamReader, ListWrap<?> lw) throws SerializationException {
		int size = streamReader.readInt();
		if (size == -1) {// -1表示列表为null
			lw.setList(null);
		} else {
			// Always rebuilt as an ArrayList, whatever List type was serialized.
			List l = new ArrayList();
			for (int i = 0; i < size; i++) {
				l.add(SerializeUtils.deserializeObject(streamReader));
			}
			lw.setList(l);
		}
	}

	public static void serialize(SerializationStreamWriter streamWriter, ListWrap<?> lw) throws SerializationException {
		List<?> list = lw.getList();
		if (list == null) {
			streamWriter.writeInt(-1);
		} else {
			streamWriter.writeInt(list.size());
			for (Object obj : list) {
				SerializeUtils.serializeObject(streamWriter, obj);
			}
		}
	}
}
