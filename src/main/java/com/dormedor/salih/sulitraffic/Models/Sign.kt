/*
 * Holds a sign's title, its image string and an integer id.
 */
package com.dormedor.salih.sulitraffic.Models

class Sign(val title : String, val image : String, val _id : Int) {

}
