/*
 * Callback for gather outcomes; source tells gathering from matching.
 */
package eb.finger;

public interface GatherListener {

    int SOURCE_GATHER = 0;
    int SOURCE_MATCH = 1;

    void onSuccess(int source, GatherResult result);

    void onFailed(int source, int failedType, String message);
}
