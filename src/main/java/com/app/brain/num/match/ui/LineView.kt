/*
 * Adds nothing to View; it draws only what View itself draws, such as a background.
 */
package com.app.brain.num.match.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View

class LineView(
    context: Context, attrs: AttributeSet?
) : View(context, attrs, 0)
