/*
 * Ties an Area to an id, a shape with a default value and a nullable potionId.
 */
package com.mobile.cc.meet.bean

data class Region (val area: Area,val id:String,val shape:String = "",var potionId:String?)
