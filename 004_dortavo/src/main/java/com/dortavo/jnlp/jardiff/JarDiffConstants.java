/*
 * Shared string constants for the jardiff format: version header, index entry path, and remove and
 * move command words.
 */
package com.dortavo.jnlp.jardiff;

public interface JarDiffConstants {
    String VERSION_HEADER = "version 1.0";

    String INDEX_NAME = "META-INF/INDEX.JD";

    String REMOVE_COMMAND = "remove";

    String MOVE_COMMAND = "move";

}
