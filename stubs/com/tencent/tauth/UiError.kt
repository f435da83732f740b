/*
 * Stand-in for Tencent's QQ SDK error.
 */
package com.tencent.tauth

class UiError(val errorCode: Int, val errorMessage: String?)
