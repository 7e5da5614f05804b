/*
 * Holds one shared integer constant, defaultValue, set to zero.
 */
package app.core;

public class Constants {

    public static final int defaultValue = 0;


}
