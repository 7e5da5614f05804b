/*
 * Holds one string id, reachable directly or through the getter and setter.
 */
package app.model;

public class IdHolder {
	public String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
