/*
 * Base adapter that supplies a count, an item view per position and one indicator, each built with
 * a Context, all implemented by subclasses.
 */
package indicator;

import android.content.Context;
import android.database.DataSetObservable;

import indicatorview.IIndicator;
import itemview.IItemView;

public abstract class IndicatorAdapter {
    /**
     * Observers can register here to hear of data changes.
     */
    public final DataSetObservable dataSetObservable = new DataSetObservable();

    public abstract IItemView createItemView(Context context, int position);

    public abstract IIndicator createIndicator(Context context);

    public abstract int getCount();
}
