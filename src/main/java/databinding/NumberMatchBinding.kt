/*
 * Holds the views of the NumberMatch activity (layout nm_activity_layout): its three pages, the
 * Home/Daily tab bar and the root the in-window dialogs are added to.
 */
package databinding

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.app.brain.num.match.layout.CalendarLayout
import com.app.brain.num.match.layout.GameLayout
import com.app.brain.num.match.layout.IndexLayout
import com.dravorio.island.together.mi.R

/**
 * The constructor parameters have non-null Kotlin types, so passing a null view makes the
 * constructor call fail with a NullPointerException rather than storing it.
 */
class NumberMatchBinding(
    val appBg: ViewGroup,
    val bgView: View,
    val llMainIndex: View,
    val llMainCalendar: View,
    val indexTag: View,
    val calendarTag: View,
    val ivMainIndex: ImageView,
    val ivMainCalendar: ImageView,
    val tabIndexText: TextView,
    val tabCalendarText: TextView,
    val indexInclude: IndexInclude,
    val gameInclude: GameInclude,
    val calendarInclude: CalendarInclude,
    val dialogLayout: ViewGroup
) : ViewBinding {
    class IndexInclude(val index: IndexLayout)

    /**
     * Wraps the GameLayout so callers can start it through the binding; show just forwards to the
     * layout's own show.
     */
    class GameInclude(val game: GameLayout) {
        fun show() = game.show()
    }

    class CalendarInclude(val calendar: CalendarLayout)

    /**
     * appBg is the root reported to ViewBinding callers; dialogLayout is a separate ViewGroup held
     * alongside it.
     */
    override fun getRoot(): View = appBg

    companion object {
        /**
         * Must run after the activity's content view holds every listed id. findViewById returns
         * null for a missing id, and a view whose type differs from the parameter fails with a
         * ClassCastException. The ids are passed in constructor order, two per line.
         */
        fun bind(activity: Activity) = NumberMatchBinding(
            activity.findViewById(R.id.appBg), activity.findViewById(R.id.bgView),
            activity.findViewById(R.id.llMainIndex), activity.findViewById(R.id.llMainCalendar),
            activity.findViewById(R.id.indexTag), activity.findViewById(R.id.calendarTag),
            activity.findViewById(R.id.ivMainIndex), activity.findViewById(R.id.ivMainCalendar),
            activity.findViewById(R.id.tabIndexText), activity.findViewById(R.id.tabCalendarText),
            IndexInclude(activity.findViewById(R.id.indexLayout)),
            GameInclude(activity.findViewById(R.id.gameLayout)),
            CalendarInclude(activity.findViewById(R.id.calendarLayout)),
            activity.findViewById(R.id.dialogLayout)
        )
    }
}
