/*
 * Tests for WListView's sectioned adapter. A DataSource gives the section and row counts and
 * builds TextViews labelled with their section and row. The tests read every adapter position as
 * text and check the indexPath the delegate receives for a clicked position. They also check how
 * IndexPath is read from a Parcel.
 */
package rocks.wildmud.libs;

import static org.junit.Assert.*;

import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WListViewTest {

    /**
     * With no counts given the source reports zero sections but four rows, which covers the case
     * of a list without sections.
     */
    private static WListView.DataSource source(final int... rows) {
        return new WListView.DataSource() {
            public int numberOfSectionsInListView(WListView.WMBaseAdapter adapter) {
                return rows.length;
            }

            public int numberOfRowsInSection(WListView.WMBaseAdapter adapter, int section) {
                return rows.length == 0 ? 4 : rows[section];
            }

            public View getSectionView(WListView listView, View convertView, int section) {
                TextView view = new TextView(listView.getContext());
                view.setText("header " + section);
                return view;
            }

            public View getItemView(WListView listView, View convertView, IndexPath indexPath) {
                TextView view = new TextView(listView.getContext());
                view.setText("item " + indexPath.section + "," + indexPath.row);
                return view;
            }
        };
    }

    /**
     * Builds each adapter position from scratch and collects its text, showing the flattened order
     * of headers and items.
     */
    private static List<String> shown(WListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            texts.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        return texts;
    }

    @Test
    public void sectionsShowHeadersAndItemsAndReportClicks() {
        WListView list = new WListView(RuntimeEnvironment.getApplication());
        list.setDataSource(source(2, 3));
        // Each section is one header followed by its rows, so two and three rows fill seven
        // positions, 0 to 6.
        assertEquals(List.of("header 0", "item 0,0", "item 0,1", "header 1", "item 1,0", "item 1,1", "item 1,2"), shown(list));

        final List<String> clicks = new ArrayList<>();
        list.delegate = (v, indexPath) -> clicks.add(indexPath.section + "," + indexPath.row);
        // Position 5 is the second item of section 1; position 3 is that section's header, which
        // reports row -1.
        list.performItemClick(null, 5, 5);
        list.performItemClick(null, 3, 3);
        assertEquals(List.of("1,1", "1,-1"), clicks);
    }

    @Test
    public void clicksBelowAnAddedHeaderViewReportTheirOwnRow() {
        WListView list = new WListView(RuntimeEnvironment.getApplication());
        list.setDataSource(source(2, 3));
        list.addHeaderView(new TextView(list.getContext()));
        final List<String> clicks = new ArrayList<>();
        list.delegate = (v, indexPath) -> clicks.add(indexPath.section + "," + indexPath.row);
        // An added header view shifts every position by one, so position 6 still reaches section 1
        // row 1.
        list.performItemClick(null, 6, 6);
        assertEquals(List.of("1,1"), clicks);
    }

    @Test
    public void noSectionsShowSectionZeroRowsWithoutHeader() {
        WListView list = new WListView(RuntimeEnvironment.getApplication());
        list.setDataSource(source());
        // With zero sections, section 0's four rows are shown and no header is shown.
        assertEquals(List.of("item 0,0", "item 0,1", "item 0,2", "item 0,3"), shown(list));
    }

    @Test
    public void indexPathReadsSectionThenRowFromParcel() {
        Parcel parcel = Parcel.obtain();
        // The section is written first and the row second, in the order CREATOR reads them back.
        parcel.writeInt(2);
        parcel.writeInt(5);
        // The position is rewound to 0 so that reading starts from the first int written.
        parcel.setDataPosition(0);
        IndexPath indexPath = IndexPath.CREATOR.createFromParcel(parcel);
        assertEquals(2, indexPath.section);
        assertEquals(5, indexPath.row);
        parcel.recycle();
    }
}
