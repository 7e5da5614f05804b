/*
 * Plain mutable holder for one title string, null until assigned.
 */
package app.model;

public class TitleItem {
	public String title;
}
