package com.albetra.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SearchHistoryDaoTest {
    @Test public void keepsFindsByPrefixAndClearsHistory() {
        SearchHistoryDao dao = new SearchHistoryDao(new SearchHistoryOpenHelper(RuntimeEnvironment.getApplication()));
        assertTrue(dao.addHistory("apple juice"));
        assertTrue(dao.addHistory("milk"));
        Cursor c = dao.queryHistory("ap");
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("apple juice", c.getString(c.getColumnIndex("word")));
        c.close();
        assertTrue(dao.existsHistory("MILK"));
        dao.clearHistory();
        assertFalse(dao.existsHistory("milk"));
    }
}
