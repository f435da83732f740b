/*
 * Receives attach and detach, page scroll position with offset, and a list of position data.
 */
package indicator;

import java.util.List;

import model.PositionData;

public interface PositionDataListener {
    void onAttach();

    void onDetach();

    void onPageScrolled(int position, float offset);

    void onPositionDataProvide(List<PositionData> dataList);
}
