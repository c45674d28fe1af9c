// Stand-in for the Firestore client (com.google.firebase:firebase-firestore), which no registry
// here serves: one in-memory store with just the calls this app makes. Documents get in through
// collection(name).add(map); queries filter by equality and order by one field; snapshot
// listeners are called on the main thread after the call returns, and again whenever a matching
// document is added, until their registration is removed.
package com.google.firebase.firestore

import android.os.Handler
import android.os.Looper
import java.util.UUID

class FirebaseFirestore private constructor() {
    private val collections = HashMap<String, CollectionReference>()

    fun collection(collectionPath: String): CollectionReference =
        synchronized(collections) { collections.getOrPut(collectionPath) { CollectionReference() } }

    companion object {
        private val instance = FirebaseFirestore()

        @JvmStatic
        fun getInstance() = instance
    }
}

open class Query internal constructor(
    internal val documents: MutableList<DocumentSnapshot>,
    internal val listeners: MutableList<Pair<Query, () -> Unit>>,
    private val filters: List<Pair<String, Any?>>,
    private val order: Comparator<DocumentSnapshot>?
) {
    enum class Direction { ASCENDING, DESCENDING }

    fun whereEqualTo(field: String, value: Any?) = Query(documents, listeners, filters + (field to value), order)

    fun orderBy(field: String, direction: Direction): Query {
        // A document without the field sorts first in this stub, since compareBy puts null lowest,
        // whereas Firestore leaves such documents out of an ordered query.
        @Suppress("UNCHECKED_CAST")
        val ascending = compareBy<DocumentSnapshot> { it.data?.get(field) as Comparable<Any>? }
        val byField = if (direction == Direction.ASCENDING) ascending else ascending.reversed()
        return Query(documents, listeners, filters, order?.then(byField) ?: byField)
    }

    internal fun matches(document: DocumentSnapshot) = filters.all { (field, value) -> document.data?.get(field) == value }

    fun addSnapshotListener(listener: (QuerySnapshot?, FirebaseFirestoreException?) -> Unit): ListenerRegistration {
        val deliver = {
            val found = synchronized(documents) { documents.filter(::matches) }
            listener(QuerySnapshot(if (order == null) found else found.sortedWith(order)), null)
        }
        val entry: Pair<Query, () -> Unit> = this to deliver
        synchronized(documents) { listeners.add(entry) }
        Handler(Looper.getMainLooper()).post(deliver)
        return object : ListenerRegistration {
            override fun remove() { synchronized(documents) { listeners.remove(entry) } }
        }
    }
}

class CollectionReference internal constructor() : Query(ArrayList(), ArrayList(), emptyList(), null) {
    /**
     * add returns nothing in this stub, whereas Firestore's add gives a Task for the new
     * DocumentReference.
     */
    fun add(data: Map<String, Any?>) {
        val document = DocumentSnapshot(UUID.randomUUID().toString(), HashMap(data))
        val toCall = synchronized(documents) {
            documents.add(document)
            listeners.filter { it.first.matches(document) }
        }
        toCall.forEach { Handler(Looper.getMainLooper()).post(it.second) }
    }
}

class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>)

class DocumentSnapshot internal constructor(val id: String, val data: Map<String, Any?>?)

interface ListenerRegistration {
    fun remove()
}

class FirebaseFirestoreException(message: String) : Exception(message)
