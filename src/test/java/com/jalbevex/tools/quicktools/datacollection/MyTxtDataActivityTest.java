/*
 * Starts MyTxtDataActivity under Robolectric with a JSON string in its "mytxt" extra and checks
 * the list it draws: one row per entry of the JSON's "mytxt" array, showing that entry's txtname
 * and a row number.
 */
package com.jalbevex.tools.quicktools.datacollection;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalbevex.tools.quicktools.AppTestSupport;
import com.jalbevex.tools.quicktools.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** MyTxtDataActivity lists the names given in its "mytxt" extra, one each. */
@RunWith(RobolectricTestRunner.class)
public class MyTxtDataActivityTest {

    @After
    public void tearDown() throws Exception {
        // Runs after every test, including a failed one, so the next Robolectric test does not
        // inherit this test's xUtils state.
        AppTestSupport.resetXutils();
    }

    @Test
    public void listsTheNamesOfItsExtra() {
        // The extra is a JSON text, not a list: an object whose "mytxt" array holds two entries
        // with txtname keys.
        Intent intent = new Intent().putExtra("mytxt", "{\"mytxt\":[{\"txtname\":\"magazzino.txt\"},{\"txtname\":\"negozio.txt\"}]}");
        MyTxtDataActivity screen = Robolectric.buildActivity(MyTxtDataActivity.class, intent).setup().visible().get();
        RecyclerView list = screen.findViewById(R.id.recyclerViewMyData);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("negozio.txt", ((TextView) list.getChildAt(1).findViewById(R.id.itemBarcode)).getText().toString());
        // The second row, at position 1, reads "1", so rows are numbered from zero.
        assertEquals("1", ((TextView) list.getChildAt(1).findViewById(R.id.itemNumber)).getText().toString());
    }
}
