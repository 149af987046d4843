/*
 * GWT RPC custom field serializer for MultiValueFindSqlParam: serialize writes the SQL string and
 * then the values array, and deserialize reads them back in that same order, so both methods must
 * change together.
 */
package eb.dao;

import com.google.gwt.user.client.rpc.SerializationException;
import com.google.gwt.user.client.rpc.SerializationStreamReader;
import com.google.gwt.user.client.rpc.SerializationStreamWriter;

import eb.gwt.SerializeUtils;

public class MultiValueFindSqlParam_CustomFieldSerializer {
	public static void deserialize(SerializationStreamReader streamReader,
			MultiValueFindSqlParam instance) throws SerializationException {
		instance.setSql(streamReader.readString());
		instance.setValues(SerializeUtils.deserializeObjectArray(streamReader));
	}

	public static void serialize(SerializationStreamWriter streamWriter,
			MultiValueFindSqlParam instance) throws SerializationException {
		streamWriter.writeString(instance.getSql());
		Object[] values = instance.getValues();
		SerializeUtils.serializeObjectArray(streamWriter, values);
	}
}
