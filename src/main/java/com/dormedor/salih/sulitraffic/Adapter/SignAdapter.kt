/*
 * Shows a list of Sign items in a RecyclerView, one sign_cell row per item. Each bind looks up the
 * sign's drawable by its name and sets its title text. The list passed in is kept by reference and
 * read directly, so changes to it show only after the RecyclerView is told to refresh.
 */
package com.dormedor.salih.sulitraffic.Adapter

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dormedor.salih.sulitraffic.Models.Sign
import com.dormedor.salih.sulitraffic.R
import com.loopj.android.image.SmartImageView

class SignAdapter(val sign: List<Sign>):RecyclerView.Adapter<SignAdapter.SignHolder>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SignAdapter.SignHolder {
        val inflatedView = LayoutInflater.from(parent.context).inflate(R.layout.sign_cell,parent,false)
        return SignHolder(inflatedView)
    }

    override fun getItemCount(): Int {
        return sign.count()
    }

    override fun onBindViewHolder(holder: SignAdapter.SignHolder, position: Int) {
        holder.bindView(sign[position])
    }

    inner class SignHolder(v:View) : RecyclerView.ViewHolder(v){
        /**
         * Both views are found once per holder and reused each time RecyclerView rebinds the
         * holder to another position.
         */
        val signImage = itemView.findViewById<SmartImageView>(R.id.signImage)
        val signTitle = itemView.findViewById<TextView>(R.id.signText)

        fun bindView(sign: Sign){
            val context = itemView.context
            val resources:Resources = context.resources
            signImage.setImageResource(resources.getIdentifier(sign.image,"drawable",context.packageName))
            // "{...}" in a title becomes "(...)" on a new line
            signTitle.text = sign.title.replace("}",")").replace("{","\n(")
        }
    }
}
