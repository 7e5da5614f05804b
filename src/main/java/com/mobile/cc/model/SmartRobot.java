/*
 * Subtype of ContactBase that adds no members of its own.
 */
package com.mobile.cc.model;

public class SmartRobot extends ContactBase {
}
