/*
 * Page whose empty click listener consumes taps so they do not reach views underneath.
 */
package com.weltalia.page

import android.content.Context

open class PageActivity(context: Context) : BasePageActivity(context) {

    init {
        // 空的点击监听, 用于消费点击事件
        setOnClickListener { }
    }
}
