/*
 * Mutable holder for one boolean flag, false until set.
 */
package app.model;

public class FlagItem {
	public boolean flag=false;
}
