/*
 * Custom GWT RPC field serializer for ConstantEntity that writes and reads the fields in one fixed
 * order: key, mc, value1 to value4, pxh, then the default flag. The stream carries no field names,
 * so the two methods must keep that order in step.
 */
package eb.entity;

import com.google.gwt.user.client.rpc.SerializationException;
import com.google.gwt.user.client.rpc.SerializationStreamReader;
import com.google.gwt.user.client.rpc.SerializationStreamWriter;

import eb.gwt.SerializeUtils;

public class ConstantEntity_CustomFieldSerializer {
	public static void deserialize(SerializationStreamReader streamReader,
			ConstantEntity instance) throws SerializationException {
		// The key's runtime type varies, so it goes through SerializeUtils rather than a typed
		// read.
		instance.setKey(SerializeUtils.deserializeObject(streamReader));

		instance.setMc(streamReader.readString());
		
		instance.setValue1(streamReader.readString()) ;
		instance.setValue2(streamReader.readString()) ;
		instance.setValue3(streamReader.readString()) ;
		instance.setValue4(streamReader.readString()) ;
		instance.setPxh(streamReader.readShort());

		instance.setIsDefault(streamReader.readBoolean());
	}

	public static void serialize(SerializationStreamWriter streamWriter,
			ConstantEntity instance) throws SerializationException {
		SerializeUtils.serializeObject(streamWriter,instance.getKey());

		streamWriter.writeString(instance.getMc());
		
		streamWriter.writeString(instance.getValue1()) ;
		streamWriter.writeString(instance.getValue2()) ;
		streamWriter.writeString(instance.getValue3()) ;
		streamWriter.writeString(instance.getValue4()) ;
		streamWriter.writeShort(instance.getPxh()) ;
		
		streamWriter.writeBoolean(instance.isDefault());
	}
}
