/*
 * Plain mutable holder for one label string, null until assigned.
 */
package app.model;

public class LabelItem {
	public String label;
}
