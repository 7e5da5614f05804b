/*
 * Empty class with no fields or methods, usable only as a type.
 */
package com.mobile.cc.model;

public class NotifyMsgBody {

}
