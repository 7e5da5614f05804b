// Stand-in for the patched OWT conference client library (owt.base, not served).
package owt.base;

public class OwtError {
    public final int errorCode;
    public final String errorMessage;

    public OwtError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "OwtError{" + errorCode + ", " + errorMessage + "}";
    }
}
