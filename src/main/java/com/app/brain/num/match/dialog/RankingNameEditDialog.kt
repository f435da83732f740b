/*
 * A dialog for entering a ranking name: each edit to the name field starts a background name
 * check, and a rejected name is wiped and a hint is shown. show and dismiss each play a
 * fade-and-scale animation, and the shared isAnimating flag keeps them from overlapping. The views
 * come from createBinding, which runs once while the dialog is being constructed, and initView
 * wires the text watcher and both buttons to that binding.
 */
package com.app.brain.num.match.dialog

import android.animation.Animator
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.animation.OvershootInterpolator
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.viewbinding.ViewBindings
import animation.AnimatorEvents
import databinding.RankingEditBinding
import com.app.brain.num.match.utils.NameCheckTask
import com.app.core.tools.SdkExecutors
import com.dravorio.island.together.mi.R
import config.ConfigReader

class RankingNameEditDialog(context: Context) : AppDialog(context, R.layout.nm_dialog_ranking_edit_layout) {
    /**
     * Built once in the property initializer, so a layout missing any required view makes
     * construction throw NullPointerException instead of yielding a half-bound dialog.
     */
    internal val binding = createBinding()

    private val textWatcher = MyTextWatcher()
    /**
     * Set true at the start of show and dismiss and cleared only in their animation end listeners;
     * while it is true, any further show or dismiss call is dropped, not queued.
     */
    private var isAnimating = false

    // Looks up the layout's views, failing with the id of the first missing one.
    private fun createBinding(): RankingEditBinding {
        var id = R.id.btCancel
        val btCancel = ViewBindings.findChildViewById<TextView>(this, R.id.btCancel)
        if (btCancel != null) {
            id = R.id.btContinue
            val btContinue = ViewBindings.findChildViewById<TextView>(this, R.id.btContinue)
            if (btContinue != null) {
                id = R.id.cardView
                val cardView = ViewBindings.findChildViewById<CardView>(this, R.id.cardView)
                if (cardView != null) {
                    id = R.id.etName
                    val etName = ViewBindings.findChildViewById<EditText>(this, R.id.etName)
                    if (etName != null) {
                        id = R.id.tvTitle
                        // tvTitle is only checked for presence and is not passed into the binding.
                        if (ViewBindings.findChildViewById<TextView>(this, R.id.tvTitle) != null) {
                            return RankingEditBinding(this, btCancel, btContinue, cardView, this, etName)
                        }
                    }
                }
            }
        }
        // id still holds the view that was looked up last, so the exception names the first view
        // that came back null.
        val resourceName = resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    inner class MyTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(editable: Editable?) {
            // The text is read straight from etName, not from the editable argument.
            val name = binding.etName.text.toString()
            // A rejected name is cleared without re-triggering this watcher, then a hint is shown.
            val callback: (Boolean) -> Unit = {
                if (!it) {
                    binding.etName.removeTextChangedListener(textWatcher)
                    binding.etName.setText("")
                    binding.etName.addTextChangedListener(textWatcher)
                    handler.post { showTip(this@RankingNameEditDialog) }
                }
            }
            // Only one name check runs at a time.
            if (!ConfigReader.nameCheckRunning) {
                ConfigReader.nameCheckRunning = true
                SdkExecutors.runParallel(NameCheckTask(0, name, callback))
            }
        }
    }

    override fun initView(context: Context) {
        binding.etName.addTextChangedListener(textWatcher)
        // The two buttons share RankingNameClickListener, told apart only by the codes 0 and 1.
        binding.btContinue.setOnClickListener(RankingNameClickListener(this, 0))
        binding.btCancel.setOnClickListener(RankingNameClickListener(this, 1))
    }

    override fun show() {
        if (!isAnimating) {
            isAnimating = true
            super.show()
            // The container starts fully transparent and fades in, while the card grows from 80%
            // scale and overshoots with tension 4 before settling at full size.
            binding.container.alpha = 0f
            binding.container.animate().alpha(1f)
            binding.cardView.apply {
                scaleX = 0.8f
                scaleY = 0.8f
                animate().scaleX(1f).scaleY(1f).alpha(1f)
                    .setInterpolator(OvershootInterpolator(4f))
                    .setListener(object : AnimatorEvents {
                        override fun onAnimationEnd(animation: Animator) {
                            isAnimating = false
                        }
                    })
            }
        }
    }

    override fun dismiss() {
        if (!isAnimating) {
            isAnimating = true
            // The entry animation runs in reverse; the window is closed only by super.dismiss in
            // the end listener, so it stays up until the shrink finishes.
            binding.container.animate().alpha(0f)
            binding.cardView.animate().scaleX(0.8f).scaleY(0.8f).alpha(0f)
                .setListener(object : AnimatorEvents {
                    override fun onAnimationEnd(animation: Animator) {
                        super@RankingNameEditDialog.dismiss()
                        isAnimating = false
                    }
                })
        }
    }

    internal fun showTip(dialog: RankingNameEditDialog) {
        // The shared ClickThrottle.toast has its text replaced and is shown again, so repeated
        // rejections reuse a single toast.
        val tip = dialog.context.getString(R.string.nm_ranking_name_edit_tip)
        Toast.makeText(dialog.context, tip, Toast.LENGTH_SHORT).show()
    }
}
