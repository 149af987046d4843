/*
 * Converts a BeanTreeModel to and from the GWT RPC stream by hand. It handles id, the wrapped bean
 * object, name, code and the leaf flag. serialize and deserialize must keep exactly this field
 * order, because values are read back by position.
 */
package com.dortavo.znfx.xscx.shared;

import com.google.gwt.user.client.rpc.SerializationException;
import com.google.gwt.user.client.rpc.SerializationStreamReader;
import com.google.gwt.user.client.rpc.SerializationStreamWriter;

import eb.gwt.SerializeUtils;

public class BeanTreeModel_CustomFieldSerializer {
	public static void deserialize(SerializationStreamReader streamReader,
			BeanTreeModel instance) throws SerializationException {
		instance.setId(streamReader.readString());// id
		instance.setObjbean(SerializeUtils.deserializeObject(streamReader));// objBean
		instance.setName(streamReader.readString());// name
		instance.setCode(streamReader.readString());// code
		instance.setLeaf(streamReader.readBoolean());//是否是叶子

	}

	public static void serialize(SerializationStreamWriter streamWriter,
			BeanTreeModel instance) throws SerializationException {
		streamWriter.writeString(instance.getId());// id
		// The bean object goes through SerializeUtils instead of a plain write, and deserialize
		// reads it back at the same second position.
		SerializeUtils.serializeObject(streamWriter, instance.getObjBean());
		streamWriter.writeString(instance.getName());// name
		streamWriter.writeString(instance.getCode());// code
		streamWriter.writeBoolean(instance.isLeaf());//是否是叶子
	}
}
