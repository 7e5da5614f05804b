// Stand-in for the patched OWT conference client library (owt.base, not served).
package owt.base;

public interface ActionCallback<T> {
    void onSuccess(T result);

    void onFailure(OwtError error);
}
