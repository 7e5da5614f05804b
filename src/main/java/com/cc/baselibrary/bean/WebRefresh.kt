/*
 * Field-less class whose instances compare by identity.
 */
package com.cc.baselibrary.bean

class WebRefresh
