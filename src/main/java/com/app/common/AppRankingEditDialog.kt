/*
 * Shows a full-screen dialog where the player types a ranking name, checks each edit of that name
 * in the background, and registers the name on confirm. The binding is built lazily from the
 * inflated layout and is first used by onCreate. show plays a fade-and-scale entry animation and
 * uses the animating flag to ignore repeat calls until that animation ends. The text watcher
 * starts a name check only while the shared NameCheckGuard.checking flag is false. An illegal
 * result clears the field with the watcher detached and shows a toast, on the main thread.
 */
package com.app.common

import android.animation.Animator
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.WindowManager
import android.view.animation.OvershootInterpolator
import android.widget.EditText
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.app.brain.num.match.utils.NameCheckTask
import com.app.common.utils.NameCheckGuard
import com.app.core.tools.AppTools
import com.app.core.tools.SdkExecutors
import com.dravorio.island.together.mi.R
import databinding.RankingEditBinding
import app.ranking.RankingManager

class AppRankingEditDialog(context: Context) : Dialog(context, R.style.CommonDialog) {

    // 手动绑定视图，缺少必需的视图时抛出异常
    val binding: RankingEditBinding by lazy {
        val view =
            layoutInflater.inflate(R.layout.app_common_dialog_ranking_edit_layout, null, false)
        // id always holds the view being looked up, so the exception names the first missing one;
        // for example, if btContinue is absent, the message uses R.id.btContinue.
        var id = R.id.btCancel
        val btCancel = ViewBindings.findChildViewById<TextView>(view, R.id.btCancel)
        if (btCancel != null) {
            id = R.id.btContinue
            val btContinue = ViewBindings.findChildViewById<TextView>(view, R.id.btContinue)
            if (btContinue != null) {
                id = R.id.cardView
                val cardView = ViewBindings.findChildViewById<CardView>(view, R.id.cardView)
                if (cardView != null) {
                    // The root is cast to ConstraintLayout and passed twice, as the binding root
                    // and as container, the view that show fades in.
                    val container = view as ConstraintLayout
                    id = R.id.etName
                    val etName = ViewBindings.findChildViewById<EditText>(view, R.id.etName)
                    if (etName != null) {
                        id = R.id.tvTitle
                        // tvTitle is only checked for presence and is not passed into the binding.
                        if (ViewBindings.findChildViewById<TextView>(view, R.id.tvTitle) != null) {
                            return@lazy RankingEditBinding(
                                container, btCancel, btContinue, cardView, container, etName
                            )
                        }
                    }
                }
            }
        }
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(id)
        )
    }

    /**
     * Bound to the main looper so the toast from the name-check callback is shown on the UI
     * thread.
     */
    val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * Set true by show and cleared only when the card's scale animation ends; while it is true,
     * show returns at once.
     */
    var animating = false
    val textWatcher: MyTextWatcher = MyTextWatcher()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        val lp = window?.attributes                 // 获取对话框当前的布局参数
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT  // 窗口全屏
        lp?.height = WindowManager.LayoutParams.MATCH_PARENT  // 窗口全屏
        window!!.attributes = lp
        binding.etName.addTextChangedListener(textWatcher)

        // Continue gets flag DEFAULT_FLAG (0) and cancel gets flag 1, both through
        // DialogClickListener2 with this dialog.
        binding.btContinue.setOnClickListener(DialogClickListener2(this, Companion.DEFAULT_FLAG))
        binding.btCancel.setOnClickListener(DialogClickListener2(this, 1))
    }

    override fun show() {
        if (animating) {
            return
        }
        animating = true
        super.show()

        // Alpha is reset before animating so every show fades in from fully transparent.
        binding.container.alpha = 0.0f
        binding.container.animate().alpha(1f)      // 透明度补间动画，从完全透明到不透明。

        // The card starts at 80% size, and OvershootInterpolator with tension 4 carries it past
        // full size before it settles at 1.
        binding.cardView.scaleX = 0.8f
        binding.cardView.scaleY = 0.8f
        binding.cardView.animate().scaleX(1f).scaleY(1f).alpha(1f)
            .setInterpolator(OvershootInterpolator(4f)).setListener(object :
                Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    animating = false
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
    }

    companion object {
        const val DEFAULT_FLAG: Int = 0

        internal fun showNameTip(dialog: AppRankingEditDialog) {
            AppTools.showToast(dialog.context.getString(R.string.app_common_ranking_name_edit_tip))
        }

        @JvmStatic
        fun onConfirmClick(dialog: AppRankingEditDialog) {
            val name = dialog.binding.etName.text.toString()
            // Only names of 1 to 15 characters are registered; an empty name, or one of 16 or more
            // characters, is dropped, and the dialog closes either way.
            if (name.isNotEmpty() && name.length < 16) {
                RankingManager.registerRanking(name)
            }
            dialog.dismiss()
        }

        @JvmStatic
        fun onCancelClick(dialog: AppRankingEditDialog) {
            dialog.dismiss()
        }
    }

    override fun dismiss() {
        super.dismiss()
    }

    inner class MyTextWatcher() : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable) {
            // Reads the field's current text rather than the s argument.
            binding.etName.text.toString().let { name ->
                // 检查进行中时不重复发起
                if (NameCheckGuard.checking) {
                    return
                }
                // The shared flag is raised before the task starts, so further edits start no new
                // check while it stays true.
                NameCheckGuard.checking = true
                SdkExecutors.runParallel(NameCheckTask(1, name) { legal ->
                    if (!legal) {
                        // Posted through the main-looper handler so the field and the toast are
                        // changed on the UI thread. The watcher is detached around setText("")
                        // so that clearing the field does not start another name check.
                        handler.post {
                            binding.etName.removeTextChangedListener(textWatcher)
                            binding.etName.setText("")
                            binding.etName.addTextChangedListener(textWatcher)
                            showNameTip(this@AppRankingEditDialog)
                        }
                    }
                })
            }
        }
    }
}
