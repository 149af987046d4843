/*
 * Contract for patching an old jar with a delta jar into a stream, reporting percent progress
 * through a delegate.
 */
package com.dortavo.jnlp.jardiff;

import java.io.IOException;
import java.io.OutputStream;

public interface Patcher {

    public void applyPatch(PatchDelegate s, String oldJar, String deltaJar, OutputStream out) throws IOException;

    public interface PatchDelegate {

        public void patching(int percent);
    }
}
