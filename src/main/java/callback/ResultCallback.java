/*
 * Reports progress as long values and a final result code with a message.
 */
package callback;

public interface ResultCallback {

     void onProgress(long progress);

     void onResult(int code, String message);
}
