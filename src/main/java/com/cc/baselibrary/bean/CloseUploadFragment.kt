/*
 * Declares a class with no properties or members, so instances carry only their type.
 */
package com.cc.baselibrary.bean

class CloseUploadFragment
