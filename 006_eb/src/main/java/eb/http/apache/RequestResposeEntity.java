/*
 * Marker type for request entities, adding no methods.
 */
package eb.http.apache;

import org.apache.commons.httpclient.methods.RequestEntity;

public interface RequestResposeEntity extends RequestEntity {
}
