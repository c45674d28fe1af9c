/*
 * Loads road signs from the sign.json asset, shuffles them and shows them in a RecyclerView
 * through SignAdapter. onViewCreated first fills signArray from the asset and only then builds the
 * adapter over that same list, so the rows appear without any change notification. Parse errors
 * are logged, and the list keeps whatever signs were added before the failure.
 */
package com.dormedor.salih.sulitraffic.Fragment

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dormedor.salih.sulitraffic.Adapter.SignAdapter
import com.dormedor.salih.sulitraffic.Extensions.JsonLoder
import com.dormedor.salih.sulitraffic.Models.Sign
import com.dormedor.salih.sulitraffic.R

import java.io.IOException
import java.io.InputStream
import java.util.Collections

import org.json.JSONArray
import org.json.JSONException

class SignFragment : Fragment() {
    /**
     * Lives as long as the fragment instance, which can outlast its view, so each parse starts by
     * clearing it to avoid duplicate signs.
     */
    var signArray = ArrayList<Sign>()
    lateinit var signAdapter: SignAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_sign, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireActivity()
        signRandomData(context.assets.open("sign.json"))
        handlingSignAdapter(context)
    }

    private fun handlingSignAdapter(context: Context){
        signAdapter = SignAdapter(signArray)
        val linearLayoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.signResyclerView).layoutManager = linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.signResyclerView).adapter = signAdapter
    }

    private fun signRandomData(input: InputStream){
        val json = JsonLoder().loadJsonFromAssets(input)
        try {
            signArray.clear()
            // Each element must be an object with "title", "image" and "_id" fields; a missing
            // field or a non-numeric "_id" throws JSONException, which is caught below.
            val jsonArray = JSONArray(json)

            for (i in 0 until jsonArray.length()){
                val jsonObject = jsonArray.getJSONObject(i)
                val title = jsonObject.getString("title") ?: return
                val image = jsonObject.getString("image") ?: return
                val id = jsonObject.getInt("_id")
                val sign = Sign(title,image,id)
                signArray.add(sign)
                // The whole list is shuffled after every add, so the finished list is in random
                // order, and that order differs each time the view is created.
                signArray.also { Collections.shuffle(it) }
            }
        } catch (e: IOException) {
            Log.e(SignFragment::class.java.name, "Unable to parse JSON file.", e)
        }catch (e: JSONException) {
            Log.e(SignFragment::class.java.name, "Unable to parse JSON file.", e)
        }
    }


    companion object {
        @JvmStatic
        fun newInstance() =
            SignFragment()
    }
}
