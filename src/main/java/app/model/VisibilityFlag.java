/*
 * Holds one hidden flag, whose value is given to the constructor.
 */
package app.model;

public class VisibilityFlag {
	public boolean hidden = false;
	
	public VisibilityFlag(boolean hidden) {
		this.hidden = hidden;
	}
}
