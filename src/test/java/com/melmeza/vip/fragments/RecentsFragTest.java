/*
 * Checks the Recents tab and its call store through the app's own classes. One test seeds two
 * calls with DataManager, closes it, opens MainAct, and then reads, taps and clears the rows of
 * RecentsFrag's ListView. The other test writes a plain SQLite file with the old table by hand. It
 * then checks that the first DataManager opened carries that row into a new file and removes the
 * old one.
 */
package com.melmeza.vip.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melmeza.vip.AppTestCase;
import com.melmeza.vip.R;
import com.melmeza.vip.activities.CallHandlerAct;
import com.melmeza.vip.activities.MainAct;
import com.melmeza.vip.data.management.DataManager;
import com.melmeza.vip.models.RecentModel;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.List;
import java.util.TimeZone;

/** J11: recent calls, kept in the encrypted database. */
public class RecentsFragTest extends AppTestCase {

    /**
     * Epoch milliseconds for the first call; the second is stored 60_000 ms later, so the newer
     * row's timestamp text ends in 12:01 PM once the zone is UTC.
     */
    private static final long MAY_1_2026_NOON_UTC = 1777636800000L;

    @Test
    public void recentsNewestFirstCallBackAndClearAll() throws Exception {
        // Pins the default zone so the asserted timestamp text does not depend on the machine
        // running the test.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        phone(true);
        account(VIP_NUMBER, DEVICE_NUMBER);
        DataManager data = new DataManager();
        data.storeRecent(new RecentModel("2025550166", MAY_1_2026_NOON_UTC, false));
        data.storeRecent(new RecentModel("2025550177", MAY_1_2026_NOON_UTC + 60_000, true));
        // Closes the seeding connection before MainAct opens its own on the same store.
        data.closeDb();

        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        ListView list = fragment(main, RecentsFrag.class).getListView();
        // A ListView creates no child rows until it is measured and laid out; a 480 by 800 area
        // lets both rows exist for getChildAt.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // The older call was stored first yet sits in row 1, so the list shows newest first; the
        // incoming call gets the received icon and the outgoing one the made icon.
        assertEquals(2, list.getChildCount());
        assertEquals("2025550177", ((TextView) list.getChildAt(0).findViewById(R.id.recents_frag_layout_row_name_number)).getText().toString());
        assertEquals("Friday, May 01, 2026, 12:01 PM",
                ((TextView) list.getChildAt(0).findViewById(R.id.recents_frag_layout_row_timestamp)).getText().toString());
        assertEquals(R.drawable.ic_call_received_black_48dp, iconOf(list, 0));
        assertEquals(R.drawable.ic_call_made_black_48dp, iconOf(list, 1));

        // The call button in row 1 must start CallHandlerAct with that row's number, the older
        // call's, under the extra key checked below.
        list.getChildAt(1).findViewById(R.id.recents_frag_layout_row_call_btn).performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(CallHandlerAct.class.getName(), call.getComponent().getClassName());
        assertEquals("2025550166", call.getStringExtra("PREFS_LAST_OUTGOING_DIALING_NUMBER"));

        main.findViewById(R.id.recents_frag_layout_header_clear_btn).performClick();
        // Confirming with the positive button, labelled Yes, must empty both the adapter on screen
        // and the stored recents, which a fresh DataManager reads back.
        click(dialog("Clear all recent calls?"), DialogInterface.BUTTON_POSITIVE, "Yes");
        assertEquals(0, list.getAdapter().getCount());
        DataManager after = new DataManager();
        assertTrue(after.getRecents().isEmpty());
        after.closeDb();
    }

    /**
     * Returns the resource the row's direction icon was created from, read through Robolectric's
     * shadow, so icons compare by resource id.
     */
    private static int iconOf(ListView list, int row) {
        ImageView icon = list.getChildAt(row).findViewById(R.id.recents_frag_layout_row_direction_icon);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void legacyDatabaseMovesIntoEncryptedFileOnFirstOpen() {
        File legacy = app.getDatabasePath("RecentsDB");
        legacy.getParentFile().mkdirs();
        // Builds the old database by hand with is_incoming kept as text and schema version 1, then
        // closes it so DataManager finds it on disk.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(legacy, null);
        old.execSQL("CREATE TABLE RecentTable (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, target_number TEXT NOT NULL, "
                + "timestamp INTEGER NOT NULL, is_incoming TEXT NOT NULL)");
        old.execSQL("INSERT INTO RecentTable (target_number, timestamp, is_incoming) VALUES ('2025550155', 5, 'true')");
        old.setVersion(1);
        old.close();

        DataManager data = new DataManager();
        // Opening DataManager and reading carries the old row over; the new row must then get id
        // 2, one past the moved row.
        List<RecentModel> recents = data.getRecents();
        data.storeRecent(new RecentModel("2025550156", 6, false));
        assertEquals(2, data.getRecent(2).getId());
        data.closeDb();
        // The list read before the insert still holds the moved row, and its text 'true' comes
        // back as an incoming call.
        assertEquals("2025550155", recents.get(0).getTargetNumber());
        assertTrue(recents.get(0).getIsIncomming());
        // After the move only the file with the -encrypted suffix is left.
        assertFalse(legacy.exists());
        assertTrue(app.getDatabasePath("RecentsDB-encrypted").exists());
    }
}
