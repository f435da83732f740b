/*
 * Declares ResultCallback, an empty generic interface with type parameter T.
 */
package com.app.union

interface ResultCallback<T>
