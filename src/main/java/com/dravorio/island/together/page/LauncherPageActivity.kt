/*
 * A splash page that moves on to IndexPageActivity five seconds after creation. If the user has
 * opened the age-tip dialog and not yet continued, the move waits for onContinue instead. Both the
 * timer and the dialog callback go through startIndex, which launches the index page and finishes
 * this page only once.
 */
package com.dravorio.island.together.page

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View

import com.app.common.AgeTipDialog
import com.app.core.tools.AppTools
import com.weltalia.page.PageActivity
import com.dravorio.island.together.mi.R

class LauncherPageActivity(context: Context) : PageActivity(context) {

    private val ivAge by lazy { findViewById<View>(R.id.ivAge) }
    private var isAgreeAgeTip = false
    private var isAgeTipShow = false
    private val mHandler = Handler(Looper.getMainLooper())
    private var canStartActivity = true

    private fun startIndex() {
        // Wait for the age tip to be accepted once it has been opened
        if (!isAgeTipShow || isAgreeAgeTip) {

        } else {
            return
        }
        // Continuing before 5 s launches at once, and the timer then finds the flag cleared.
        // Continuing after the timer fired while the dialog was open launches at that point.
        if (canStartActivity) {
            canStartActivity = false
            startActivity(IndexPageActivity::class.java)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.land_launcher_page_activity_layout)
        ivAge.setOnClickListener {
            isAgeTipShow = true
            AgeTipDialog.show(context, object : AgeTipDialog.Callback {
                override fun onContinue() {
                    isAgreeAgeTip = true
                    startIndex()
                }
            })
        }
        mHandler.postDelayed({
            startIndex()
        }, 5 * 1000L)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // Reapplied on every focus gain so the age icon sits below the status bar.
            ivAge.translationY = AppTools.getStatusBarHeight().toFloat()
        }
    }

}
