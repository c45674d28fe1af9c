/*
 * Holds one news item, built from a Firestore document in TrafficFragment.
 */
package com.dormedor.salih.sulitraffic.Models

class TrafficNews(val title : String, val category : String, val imageUrl : String, val caption : String, val numLike : Long, val numOpen : Long, val objectId : String) {


}
