/*
 * Holds an untyped, mutable item list beside a separate integer count, both writable from outside.
 */
package app.model2

class ItemList {
    var count = 0
    val items = arrayListOf<Bounds>()
}
