/*
 * One Boolean result; plain class, so equality is by identity.
 */
package com.cc.baselibrary.bean

class LoginResult(val result:Boolean)
