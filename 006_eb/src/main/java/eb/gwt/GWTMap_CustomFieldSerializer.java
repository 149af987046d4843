/*
 * GWT RPC finds custom field serializers by the <Type>_CustomFieldSerializer name and calls these
 * static methods to move GWTMap instances. Both directions delegate to the standard Map base
 * serializer, so entries travel the same way as for other GWT-serialized maps.
 */
package eb.gwt;

import com.google.gwt.user.client.rpc.SerializationException;
import com.google.gwt.user.client.rpc.SerializationStreamReader;
import com.google.gwt.user.client.rpc.SerializationStreamWriter;
import com.google.gwt.user.client.rpc.core.java.util.Map_CustomFieldSerializerBase;

/**
 * 用于本MAP的RPC序列化支持
 */
public class GWTMap_CustomFieldSerializer {

  public static void deserialize(SerializationStreamReader streamReader, GWTMap instance) throws SerializationException {
    Map_CustomFieldSerializerBase.deserialize(streamReader, instance);
  }

  public static void serialize(SerializationStreamWriter streamWriter,
      GWTMap instance) throws SerializationException {
    Map_CustomFieldSerializerBase.serialize(streamWriter, instance);
  }
}
