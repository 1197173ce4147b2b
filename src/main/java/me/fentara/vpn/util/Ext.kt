/*
 * Lets Kotlin for-loops walk a JSONArray by index from 0 until length(), casting each element to T
 * without a check.
 */
package me.fentara.vpn.util

import org.json.JSONArray

operator fun <T> JSONArray.iterator(): Iterator<T> {
    val range = 0 until length()
    return range.asSequence()
        .map {
            @Suppress("UNCHECKED_CAST")
            this[it] as T
        }
        .iterator()
}
