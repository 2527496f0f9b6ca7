/*
 * Checks the party search screen against three parties inserted for login '1'. The first load
 * lists every party with its address. Typing filters the list by name or by GSTIN. A refresh, even
 * one fired while the first load may still be running, must not duplicate rows, and a refresh
 * after the table is emptied must leave an empty list. Each test inserts its own rows in setUp and
 * stops the app in tearDown.
 */
package com.lanralia.shin.billingportalsLoad;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The party search, opened from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class SearchPartyTest {

    @Before
    public void setUp() throws Exception {
        TestApp.start();
        // Chosen so each search term picks one party: only one name contains "aco" (ignoring
        // case), and only one GSTIN begins "27AAAC".
        String[][] parties = {{"Acme Textiles", "24AAACA1111A1Z1"}, {"Bharat Metals", "27AAACB2222B1Z2"},
                {"Acorn Foods", "29AAACF3333F1Z3"}};
        for (String[] p : parties) {
            // The name and GSTIN are bound parameters. Every other column is the same fixed value
            // for all three rows.
            TestApp.api.exec("INSERT INTO dbo.PartyMaster (LoginId, PartyName, GSTNo, Address, City, Status, BCPName, BCPEmail,"
                    + " BCPMobileNo) VALUES ('1', ?, ?, 'Main Road', 'Surat', 'Active', 'Ravi', 'ravi@example.in', '9825012345')",
                    p[0], p[1]);
        }
    }

    @After
    public void tearDown() {
        TestApp.stop();
    }

    /** Types text one key at a time, as the user does, without waiting for the server in between. */
    private static void typeKeys(EditText box, String text) {
        // Clearing first makes each call a new query rather than an addition to the last one. Each
        // append fires the box's text listeners once, so "aco" starts three searches in a row, and
        // the assertions check that only the final filter's result remains.
        box.setText("");
        for (char c : text.toCharArray()) {
            box.append(String.valueOf(c));
        }
    }

    @Test
    public void searchPartiesByNameAndByGstin() throws Exception {
        Search screen = TestApp.tap(TestApp.home(), R.id.partysearch, Search.class);
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.step1listss);
        // Counts laid-out child rows, not adapter items, so the wait ends only once all three rows
        // are on screen.
        TestApp.waitFor("all parties", () -> list.getChildCount() == 3);
        String all = TestApp.allText(list);
        assertTrue(all, all.contains("Acme Textiles") && all.contains("Bharat Metals") && all.contains("Main Road"));

        EditText box = (EditText) screen.findViewById(R.id.step1search);
        typeKeys(box, "aco");
        // Lets the queued searches finish before counting. Without this, the count could reflect
        // an earlier keystroke's result.
        TestApp.settle();
        assertEquals(1, list.getChildCount());
        assertTrue(TestApp.allText(list).contains("Acorn Foods"));

        // None of the names starts with this text, so the one match shows that the filter also
        // searches GSTINs.
        typeKeys(box, "27AAAC");
        TestApp.settle();
        String found = TestApp.allText(list);
        assertEquals(1, list.getChildCount());
        assertTrue(found, found.contains("Bharat Metals") && found.contains("27AAACB2222B1Z2"));
        assertFalse(found, found.contains("Acme"));
    }

    /** Pulls the list down to refresh it. */
    private static void refresh(Search screen) throws Exception {
        // SwipeRefreshLayout keeps its listener in a private field, so reflection reaches it and
        // calls onRefresh directly instead of simulating a pull gesture. A renamed field would
        // throw NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(screen.findViewById(R.id.step1swip))).onRefresh();
    }

    @Test
    public void refreshDuringALoadListsEachPartyOnceAndAnEmptyListShows() throws Exception {
        Search screen = TestApp.tap(TestApp.home(), R.id.partysearch, Search.class);
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.step1listss);
        // Fired straight after the screen opens, while the screen's own first load may still be
        // running, so two loads can overlap.
        refresh(screen);
        TestApp.waitFor("all parties", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // Settling after the count first reaches 3 gives a late second load time to land. If it
        // appended instead of replacing, the count would become 6 and the next assertion would
        // fail.
        TestApp.settle();
        assertEquals(3, list.getAdapter().getItemCount());

        // With the table empty, the refresh must show the "notinserted" toast and also replace the
        // adapter's three old rows with none.
        TestApp.api.exec("DELETE FROM dbo.PartyMaster");
        refresh(screen);
        TestApp.waitFor("empty list", () -> "notinserted".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(list.getAdapter());
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
