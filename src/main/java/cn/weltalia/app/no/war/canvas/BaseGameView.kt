/*
 * Image view base for the game canvases that gives subclasses a shared Rect and RectF to reuse as
 * drawing bounds instead of allocating them every frame.
 */
package cn.weltalia.app.no.war.canvas

import android.content.Context
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

open class BaseGameView : AppCompatImageView {
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, 0
    ) {
    }

    val rect = Rect()

    val rectF = RectF()

    companion object
}
