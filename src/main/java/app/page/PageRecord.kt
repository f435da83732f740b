/*
 * Pairs a page instance with its class, id and optional saved state, either wrapping an existing
 * page or creating one by reflection.
 */
package app.page

import android.content.Context
import android.os.Parcelable
import com.weltalia.page.BasePageActivity

/**
 * 保存页面实例、类引用、页面 id 和可选的保存状态。
 */
class PageRecord {

    val pageClass: Class<out BasePageActivity>
    val pageId: Int
    var page: BasePageActivity
    var savedState: Parcelable? = null

    constructor(page: BasePageActivity) {
        pageClass = page.javaClass
        pageId = page.getId()
        this.page = page
    }

    constructor(context: Context, cls: Class<out BasePageActivity>, pageId: Int) {
        pageClass = cls
        this.pageId = pageId
        // cls needs a public constructor taking one Context, or getConstructor throws
        // NoSuchMethodException.
        val newInstance = cls.getConstructor(Context::class.java).newInstance(context)
        newInstance.setId(pageId)
        page = newInstance
    }
}
