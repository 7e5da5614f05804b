/*
 * Sort model entry with its own selection flag, false by default.
 */
package com.mobile.cc.model;

public class LocalContacts extends SortModel {

    public boolean selected = false;
}
