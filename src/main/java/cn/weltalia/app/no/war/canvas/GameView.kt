/*
 * A custom View that holds a SudokuInfo and a lazily built canvas config, and serves as the shared
 * target of the action and callback objects in this package. sudokuInfo can be assigned only
 * inside the class. Anything that reads it before then throws
 * UninitializedPropertyAccessException, including baseSudokuState, the CanvasConfig initializer
 * and those actions. canvasConfig is built once, on first access, through CanvasConfigCallback.
 * Redraws go through postInvalidateOnAnimation, so they run on the next animation frame.
 */
package cn.weltalia.app.no.war.canvas

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.view.ViewCompat
import cn.weltalia.app.no.war.info.SudokuInfo
import com.tjbaobao.framework.utils.ConstantUtil
import com.tjbaobao.framework.utils.Tools

class GameView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    companion object {
        const val BASE_INDEX = 0
        private val SPACE = Tools.dpToPx(72F)
        /**
         * Appends the code and ".png" straight onto the image directory path with no separator
         * added, so code "a1" makes the path end in "a1.png".
         */
        fun getImgPath(code: String): String {
            return ConstantUtil.getImageFilesPath() + code + ".png"
        }
    }

    // region 成员属性
    var listener: GameListener?
        get() = null
        set(value) {}
    lateinit var sudokuInfo: SudokuInfo
        private set
    lateinit var canTouchRectFList : List<RectF>
    lateinit var cantTouchRectFList : List<RectF>
    val canvasConfig: CanvasConfig by lazy(CanvasConfigCallback(this))
    /**
     * A new BaseSudokuState is built on every read, after sudokuInfo is touched, so the read
     * throws while sudokuInfo is unset.
     */
    private val baseSudokuState: BaseSudokuState
        get() = sudokuInfo.let { BaseSudokuState() }

    override fun onDraw(canvas: Canvas) {
    }

    fun setCompleteIng(isComplete:Boolean){

    }

    fun setReplay(isReplay:Boolean){
    }

    fun setCourse(isCourse: Boolean) {
        ViewCompat.postInvalidateOnAnimation(this)
    }

    fun setPaintModel(isPaintModel: Boolean) {
        ViewCompat.postInvalidateOnAnimation(this)
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (width > 0 && height > 0) {
        }
    }

    /**
     * Returning true consumes every touch, so this view keeps receiving the rest of each gesture.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return true
    }

    interface GameListener {
    }

    inner class BaseSudokuState {

    }

    inner class BlankState {

    }


    inner class CanvasConfig{
        init {
            // Requires sudokuInfo to be initialized
            sudokuInfo
        }

    }

}
