/*
 * Four integer codes, 0 through 3, in declaration order.
 */
package app.constants;

public class StateCodes {
    public static final int CODE_FIRST = 0;
    public static final int CODE_SECOND = 1;
    public static final int CODE_THIRD = 2;
    public static final int CODE_FOURTH = 3;

}
