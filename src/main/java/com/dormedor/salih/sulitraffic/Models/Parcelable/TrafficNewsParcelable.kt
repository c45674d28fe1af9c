package com.dormedor.salih.sulitraffic.Models.Parcelable

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A TrafficNews, fields in the same order, that TrafficFragment hands to DetailActivity.
 */
@Parcelize
class TrafficNewsParcelable(var title: String, var category: String, var imageUrl: String, var caption: String, var numLike: Long, var numOpen: Long, var objectId: String) : Parcelable
