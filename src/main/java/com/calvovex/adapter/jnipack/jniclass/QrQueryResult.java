/*
 * Empty abstract base shared by the authorized and unauthorized QR query results.
 */
package com.calvovex.adapter.jnipack.jniclass;

import com.calvovex.adapter.group.StBase;

public abstract class QrQueryResult extends StBase {
}
