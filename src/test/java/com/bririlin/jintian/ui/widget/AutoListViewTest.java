/*
 * Checks the footer text that AutoListView shows for three result sizes over a 10-row adapter: 0
 * gives the no-more-data text, 3 (fewer than a page) gives the all-loaded text, and 10 gives the
 * pull-up-to-load-more text.
 */
package com.bririlin.jintian.ui.widget;

import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AutoListViewTest {

    @Test
    public void theFooterTellsWhetherMoreRowsLoad() {
        AutoListView list = new AutoListView(RuntimeEnvironment.getApplication(), null);
        list.setAdapter(new ArrayAdapter<>(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_list_item_1, Collections.nCopies(10, "row")));
        list.setResultSize(0);
        assertEquals("沒有更多數據了", footer(list));
        list.setResultSize(3);
        assertEquals("已加載全部", footer(list));
        list.setResultSize(10);
        assertEquals("上拉加載更多", footer(list));
    }

    /**
     * The footer is taken to be the last position of the list's own adapter, which wraps the ten
     * rows, and is read as a TextView.
     */
    private static String footer(AutoListView list) {
        int last = list.getAdapter().getCount() - 1;
        return ((TextView) list.getAdapter().getView(last, null, list)).getText().toString();
    }
}
