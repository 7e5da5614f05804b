/*
 * Pairs a StGpDetails object with an int index in public fields.
 */
package app.model;

import com.calvovex.adapter.group.StGpDetails;

public class GroupDetailItem {
    public StGpDetails details;
	public int index;
}
