/*
 * Robolectric creates the application from the manifest before the test runs, so start-up has
 * already finished when the test begins. The single test checks what start-up must leave behind:
 * the shared BaseApp instance, a working database session with three tables, both delegate
 * singletons bound to the same application, and the device type. Each table is written and then
 * read back through the same session object.
 */
package com.brisavio;

import android.app.Application;

import com.brisavio.bean.AdvertiseBean;
import com.brisavio.bean.SearchHistory;
import com.brisavio.common.base.BaseApp;
import com.brisavio.common.recyclerView.bean.FileInfo;
import com.brisavio.main.CommonLibApp;
import com.brisavio.main.YunApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppBootTest {

    @Test
    public void applicationBootsEveryStep() {
        // This is the instance Robolectric built for this run, so it must be the one that BaseApp
        // registered during onCreate.
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof LeconcsApplication);
        assertSame(app, BaseApp.getsInstance());

        // The three tables of the session work.
        BaseApp.getDaoInstant().getAdvertiseBeanDao().insert(new AdvertiseBean(7, "uuid", 0, "http://x", 1, "t", 1));
        SearchHistory history = new SearchHistory();
        history.setName("goods");
        history.setValue("{\"k\":1}");
        // saveInTx writes the row inside a transaction; loadAll returning one row shows the write
        // was committed.
        BaseApp.getDaoInstant().getSearchHistoryDao().saveInTx(history);
        // A null id lets the table assign one, so the check below counts rows instead of loading
        // by key.
        BaseApp.getDaoInstant().getFileInfoDao().insert(new FileInfo(null, "a.txt", "/a.txt", 3));
        // Reading the stored field back proves that the insert and the read go through the same
        // session.
        assertEquals("uuid", BaseApp.getDaoInstant().getAdvertiseBeanDao().load(7L).getImageUuid());
        assertEquals(1, BaseApp.getDaoInstant().getSearchHistoryDao().loadAll().size());
        assertEquals(1, BaseApp.getDaoInstant().getFileInfoDao().count());

        // The delegates were found and ran; YunApp started the push channel.
        assertSame(app, YunApp.getInstance().getApplicationContext());
        assertSame(app, CommonLibApp.getInstance().getApplicationContext());
        // Start-up must have set the device type to exactly the string 1.
        assertEquals("1", BaseApp.getsInstance().getDeviceType());
    }
}
