/*
 * Empty class with no fields, methods or constructor parameters.
 */
package com.mobile.cc.model

class QRCodeBean
