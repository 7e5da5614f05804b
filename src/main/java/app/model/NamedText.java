/*
 * Plain mutable holder for one string value, null by default.
 */
package app.model;

public class NamedText {
	public String value;
}
