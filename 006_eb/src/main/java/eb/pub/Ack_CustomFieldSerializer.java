/*
 * Writes and reads an Ack for GWT RPC field by field: the code, message, level and location go as
 * primitives, then the payload goes through SerializeUtils. The stream holds no field names, so
 * deserialize must read in exactly the order serialize writes. Adding or reordering a field means
 * changing both methods together.
 */
package eb.pub;

import com.google.gwt.user.client.rpc.SerializationException;
import com.google.gwt.user.client.rpc.SerializationStreamReader;
import com.google.gwt.user.client.rpc.SerializationStreamWriter;

import eb.gwt.SerializeUtils;

import java.io.Serializable;

@SuppressWarnings("restriction")
public class Ack_CustomFieldSerializer {
	
	public static void deserialize(SerializationStreamReader streamReader, Ack instance) throws SerializationException {
		instance.errcode = streamReader.readInt();
		instance.errmsg = streamReader.readString();
		instance.errlevel = streamReader.readString();
		instance.where = streamReader.readString();
		instance.obj = (Serializable)SerializeUtils.deserializeObject(streamReader);
	}
	
	public static void serialize(SerializationStreamWriter streamWriter, Ack instance) throws SerializationException {
		streamWriter.writeInt(instance.errcode);
		streamWriter.writeString(instance.errmsg);
		streamWriter.writeString(instance.errlevel);
		streamWriter.writeString(instance.where);
		SerializeUtils.serializeObject(streamWriter, instance.obj);
	}


}
