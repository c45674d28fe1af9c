/*
 * Lists TrafficNews items in a RecyclerView and reports taps back to its owner. Each traffic_cell
 * row shows an image loaded from the item's imageUrl next to its title. The click callback given
 * to the adapter is passed into every holder and is called with the item bound at the time of the
 * tap.
 */
package com.dormedor.salih.sulitraffic.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dormedor.salih.sulitraffic.Models.TrafficNews
import com.dormedor.salih.sulitraffic.R
import com.loopj.android.image.SmartImageView

class TrafficNewsAdapter(val traffic:List<TrafficNews>, val itemClicked: (TrafficNews) -> Unit):RecyclerView.Adapter<TrafficNewsAdapter.TrafficHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrafficNewsAdapter.TrafficHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.traffic_cell,parent,false)
        return TrafficHolder(view,itemClicked)
    }

    override fun getItemCount(): Int = traffic.count()

    override fun onBindViewHolder(holder: TrafficNewsAdapter.TrafficHolder, position: Int) {
        holder.bindView(traffic[position])
    }

    inner class TrafficHolder(view:View,val itemClicked: (TrafficNews) -> Unit):RecyclerView.ViewHolder(view){
        val traficImage: SmartImageView = itemView.findViewById(R.id.trafficImage)
        val trafficTitle:TextView = itemView.findViewById(R.id.trafficTitle)

        fun bindView(traffic: TrafficNews){
            traficImage.setImageUrl(traffic.imageUrl)
            trafficTitle.text = traffic.title
            // The listener is set again on each bind, so a recycled row reports the item it shows
            // now rather than the one it first held.
            itemView.setOnClickListener {
                itemClicked(traffic)
            }
        }

    }
}
