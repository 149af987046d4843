/*
 * Service contract with one operation returning the current Edition.
 */
package eb.lic;

import eb.service.Service;

public interface EditionService extends Service {
    Edition getEdition() throws Exception;
}
