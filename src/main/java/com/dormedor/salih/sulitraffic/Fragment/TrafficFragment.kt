/*
 * Shows a live, newest-first list of Firestore "traffic" documents whose "catogary" field equals
 * the category passed to newInstance. onCreate reads that category from the arguments. Each
 * onResume attaches a snapshot listener and a fresh adapter over the shared trafficNewsList, and
 * onPause detaches the listener. Every snapshot replaces the list contents through setData.
 * Tapping an item copies it into the reusable parcelable field and starts DetailActivity with it
 * as an extra.
 */
package com.dormedor.salih.sulitraffic.Fragment

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.dormedor.salih.sulitraffic.Activites.DetailActivity
import com.dormedor.salih.sulitraffic.Adapter.TrafficNewsAdapter
import com.dormedor.salih.sulitraffic.Models.Parcelable.TrafficNewsParcelable
import com.dormedor.salih.sulitraffic.Models.TrafficNews
import com.dormedor.salih.sulitraffic.R
import kotlinx.android.synthetic.main.fragment_traffic.view.*

private const val CATOGARY_TXT = "catogary"

/**
 * Shows the traffic news of the category passed in the arguments.
 */
class TrafficFragment : Fragment() {

    /**
     * Stays null when no arguments were set; otherwise onCreate fills it from the bundle.
     */
    private var selectedCatogary: String? = null
    var trafficNewsList = ArrayList<TrafficNews>()
    /**
     * Reused for every tap: sendParcelTraffic overwrites all seven fields before each launch, so
     * it holds the last tapped item.
     */
    var parcelable = TrafficNewsParcelable("","","","",0,0,"")

    lateinit var adapter : TrafficNewsAdapter
    /**
     * Assigned by setListener in onResume and removed in onPause, so onPause relies on onResume
     * having run first.
     */
    lateinit var categoryListner : ListenerRegistration
    val trafficCollectionRef = FirebaseFirestore.getInstance().collection("traffic")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            selectedCatogary = it.getString(CATOGARY_TXT)

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_traffic, container, false)
    }

    companion object {

        /**
         * Stores the category in the arguments bundle under the same key that onCreate reads back.
         */
        @JvmStatic
        fun newInstance(selectedCatogary: String) =
            TrafficFragment().apply {
                arguments = Bundle().apply {
                    putString(CATOGARY_TXT, selectedCatogary)
                }
            }
    }

    override fun onResume() {
        super.onResume()
        val activity = requireActivity()

        setListener()

        // Opens the detail screen for the tapped news item
        adapter = TrafficNewsAdapter(trafficNewsList, { trafficNews : TrafficNews ->
            sendParcelTraffic(trafficNews)


            val intent = Intent(activity, DetailActivity::class.java)
            intent.putExtra("suliTraffic.json", parcelable)
            startActivity(intent)
        })

        val layoutRecycler = LinearLayoutManager(activity)
        // view!! holds here because onResume runs after onCreateView has returned the inflated
        // layout.
        view!!.trafficRecycler.adapter = adapter
        view!!.trafficRecycler.layoutManager = layoutRecycler
    }

    override fun onPause() {
        super.onPause()
        // onResume registers a new listener each time, so the old one goes here.
        categoryListner.remove()
    }

    private fun setListener() {

        // Filters on "catogary" and sorts by "timeStamp", newest first; the callback fires again
        // on every change to the matching documents.
        categoryListner = trafficCollectionRef.whereEqualTo("catogary", selectedCatogary)
            .orderBy("timeStamp", Query.Direction.DESCENDING)
            .addSnapshotListener { snapshot : QuerySnapshot?, exception : FirebaseFirestoreException? ->
                exception?.let {
                    // The error is only logged, and the snapshot is still checked separately
                    // below.
                    Log.e("FirebaseFirestoreERR", it.localizedMessage)

                }


                snapshot?.let {
                    setData(it)

                }

            }


    }

    /**
     * Rebuilds the list from scratch in the query's order, so documents deleted in Firestore drop
     * out. For example, three matching documents give three items, each with its document id as
     * objectId.
     */
    private fun setData(snapshot: QuerySnapshot) {

        trafficNewsList.clear()

        for (document in snapshot.documents){

            val data = document.data
            // Each cast needs the field present with that type, and likeNum and openNum must be
            // stored as integers to read back as Long; otherwise the cast throws.
            val title = data?.get("title") as String
            val category = data!!.get("catogary") as String
            val imageUrl = data.get("imageUrl") as String
            val caption = data.get("caption") as String
            val numLike = data.get("likeNum") as Long
            val numOpen = data.get("openNum") as Long

            val documentId = document.id

            val trafficNews = TrafficNews(title, category, imageUrl, caption, numLike, numOpen, documentId)
            trafficNewsList.add(trafficNews)
            adapter.notifyDataSetChanged()

        }


    }

    private fun sendParcelTraffic(trafficNews : TrafficNews) {

        parcelable.title = trafficNews.title
        parcelable.caption = trafficNews.caption
        parcelable.imageUrl = trafficNews.imageUrl
        parcelable.category = trafficNews.category
        parcelable.numLike = trafficNews.numLike
        parcelable.numOpen = trafficNews.numOpen
        parcelable.objectId = trafficNews.objectId
    }

}
