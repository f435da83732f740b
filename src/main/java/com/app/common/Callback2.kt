/*
 * Generic one-method callback; as a fun interface, a lambda can implement it.
 */
package com.app.common

fun interface Callback2<T> {
  fun onCallback(value: T)
}
