/*
 * Tints an image view's picture with one colour (the island pages' icons follow the theme).
 */
package extensions

import android.content.res.ColorStateList
import android.widget.ImageView

fun ImageView.setTintColor(color: Int) {
    imageTintList = ColorStateList.valueOf(color)
}
