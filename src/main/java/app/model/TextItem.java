/*
 * Plain mutable holder for one text string, null until assigned.
 */
package app.model;

public class TextItem {
	public String text;
}
