/*
 * Sets a ListView's layout height to the summed measured heights of all its adapter rows plus the
 * dividers between them.
 */
package app.data;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListViewHeightHelper {

    public static void setListViewHeightByChildren(ListView listview) {
        ListAdapter mAdapter = listview.getAdapter();
        if (mAdapter == null) {
            return;
        }

        int totalHeight = 0;

        // Once the list has a width, rows are measured at most that wide; before that, width is
        // unconstrained.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listview.getWidth(),
                listview.getWidth() > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);

        for (int i = 0; i < mAdapter.getCount(); i++) {
            View mView = mAdapter.getView(i, null, listview);

            mView.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

            totalHeight += mView.getMeasuredHeight();

        }

        ViewGroup.LayoutParams layoutParams = listview.getLayoutParams();
        // Dividers sit only between rows, so three rows of 100 px with a 2 px divider give 304.
        layoutParams.height = totalHeight
                + (listview.getDividerHeight() * Math.max(0, mAdapter.getCount() - 1));
        listview.setLayoutParams(layoutParams);

        listview.requestLayout();
    }

}
