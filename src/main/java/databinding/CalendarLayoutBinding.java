/*
 * Holds the views of the NumberMatch daily calendar page (layout nm_calendar_layout), in the order its owner looks them up.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import com.app.brain.num.match.canvas.CalendarView;
import com.app.brain.num.match.ui.RightBgAnimView;
import com.app.brain.num.match.ui.TrophyImageView;

/**
 * Stores nineteen views, the root included, as final fields that the constructor sets once; the
 * class does no lookup and never reassigns them.
 */
public final class CalendarLayoutBinding implements ViewBinding {

    @NonNull
    public final RelativeLayout rootView;

    /**
     * bgCalendarShare is a plain View, so its subtype methods need a cast.
     */
    @NonNull
    public final View bgCalendarShare;

    @NonNull
    public final AppCompatButton btCalendarPlay;

    @NonNull
    public final AppCompatButton btCalendarReplay;

    /**
     * This CalendarView is the project's canvas class named in the imports, not
     * android.widget.CalendarView.
     */
    @NonNull
    public final CalendarView calendarView;

    @NonNull
    public final ConstraintLayout conTop;

    @NonNull
    public final AppCompatImageView ivCalendarRanking;

    /**
     * ivCalendarTop is a TrophyImageView, while the other image fields are AppCompatImageView.
     */
    @NonNull
    public final TrophyImageView ivCalendarTop;

    @NonNull
    public final AppCompatImageView ivLastMonth;

    @NonNull
    public final AppCompatImageView ivNextMonth;

    /**
     * llCalendarBottom is a FrameLayout, while llCalendarBox, llCalendarScore and llWeek are
     * LinearLayoutCompat.
     */
    @NonNull
    public final FrameLayout llCalendarBottom;

    @NonNull
    public final LinearLayoutCompat llCalendarBox;

    @NonNull
    public final LinearLayoutCompat llCalendarScore;

    @NonNull
    public final LinearLayoutCompat llWeek;

    /**
     * rightBgAnimView is the same project class that the game-over binding holds.
     */
    @NonNull
    public final RightBgAnimView rightBgAnimView;

    /**
     * scrollView is typed NestedScrollView, the androidx scroll container that supports nested
     * scrolling.
     */
    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final TextView tvCalendarScore;

    @NonNull
    public final TextView tvCalendarTrophyNumber;

    @NonNull
    public final TextView tvDate;

    /**
     * Nineteen parameters come in field order. Views of the same type can be swapped without a
     * compile error, which binds the wrong view; there are two AppCompatButton, three
     * AppCompatImageView, three LinearLayoutCompat and three TextView parameters.
     */
    public CalendarLayoutBinding(@NonNull RelativeLayout rootView,
            @NonNull View bgCalendarShare,
            @NonNull AppCompatButton btCalendarPlay,
            @NonNull AppCompatButton btCalendarReplay,
            @NonNull CalendarView calendarView,
            @NonNull ConstraintLayout conTop,
            @NonNull AppCompatImageView ivCalendarRanking,
            @NonNull TrophyImageView ivCalendarTop,
            @NonNull AppCompatImageView ivLastMonth,
            @NonNull AppCompatImageView ivNextMonth,
            @NonNull FrameLayout llCalendarBottom,
            @NonNull LinearLayoutCompat llCalendarBox,
            @NonNull LinearLayoutCompat llCalendarScore,
            @NonNull LinearLayoutCompat llWeek,
            @NonNull RightBgAnimView rightBgAnimView,
            @NonNull NestedScrollView scrollView,
            @NonNull TextView tvCalendarScore,
            @NonNull TextView tvCalendarTrophyNumber,
            @NonNull TextView tvDate) {
        // Each assignment matches the parameter of the same name; @NonNull does not reject a null
        // passed in.
        this.rootView = rootView;
        this.bgCalendarShare = bgCalendarShare;
        this.btCalendarPlay = btCalendarPlay;
        this.btCalendarReplay = btCalendarReplay;
        this.calendarView = calendarView;
        this.conTop = conTop;
        this.ivCalendarRanking = ivCalendarRanking;
        this.ivCalendarTop = ivCalendarTop;
        this.ivLastMonth = ivLastMonth;
        this.ivNextMonth = ivNextMonth;
        this.llCalendarBottom = llCalendarBottom;
        this.llCalendarBox = llCalendarBox;
        this.llCalendarScore = llCalendarScore;
        this.llWeek = llWeek;
        this.rightBgAnimView = rightBgAnimView;
        this.scrollView = scrollView;
        this.tvCalendarScore = tvCalendarScore;
        this.tvCalendarTrophyNumber = tvCalendarTrophyNumber;
        this.tvDate = tvDate;
    }

    /**
     * Returns the RelativeLayout root as the View that ViewBinding asks for.
     */
    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
