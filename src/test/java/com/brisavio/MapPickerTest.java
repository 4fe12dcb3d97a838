/*
 * Tests the attendance-location picker. The picker waits for a location fix, lists nearby places
 * from the stub backend in pages, and searches again after map taps, keyword searches and
 * relocation. Its right-hand button returns the checked place as a result. The helpers read rows
 * straight from the activity's adapter, unwrapping the HeaderViewListAdapter the ListView wraps it
 * in. They read the fix's own address from the header at position 0. Host.locate feeds location
 * fixes, and Host.pass lets search replies arrive.
 */
package com.brisavio;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.brisavio.host.Host;
import com.brisavio.main.R;
import com.brisavio.map.AddAttendLocaActivity;
import com.brisavio.map.SignInOutLocAdapter;
import com.brisavio.map.SignLocRequestBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapPickerTest {
    private Application app;
    private Host host;

    @Before
    public void setUp() {
        BackendServer.shared().reset();
        app = RuntimeEnvironment.getApplication();
        host = new Host();
    }

    /** Opens the picker, lets it locate and waits for the nearby places. */
    private AddAttendLocaActivity openAtFix(boolean forResult) throws Exception {
        // Permission is granted before the picker starts, so it can locate at once. The
        // "forResult" extra decides whether the add button returns a result.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AddAttendLocaActivity screen = (AddAttendLocaActivity) host.start(
                new Intent(app, AddAttendLocaActivity.class).putExtra("forResult", forResult));
        Host.locate(30.2741, 120.1551);
        Host.pass(300);
        return screen;
    }

    private List<SignLocRequestBean> rows(AddAttendLocaActivity screen) {
        // The cast holds only while the ListView wraps its adapter in a HeaderViewListAdapter,
        // which it does once header or footer views are in use.
        return ((SignInOutLocAdapter) ((HeaderViewListAdapter) screen.listView.getAdapter()).getWrappedAdapter()).mList;
    }

    private List<String> names(AddAttendLocaActivity screen) {
        List<String> names = new ArrayList<>();
        for (SignLocRequestBean row : rows(screen)) {
            names.add(row.name);
        }
        return names;
    }

    private String header(AddAttendLocaActivity screen, int textId) {
        // Position 0 of the wrapped adapter is the header view, so this reads the header's text
        // rather than a place row.
        return ((TextView) screen.listView.getAdapter().getView(0, null, screen.listView).findViewById(textId))
                .getText().toString();
    }

    private void search(String keyword) {
        host.type("ed_search", keyword);
        host.imeAction("ed_search");
        Host.pass(300);
    }

    private void scrollToEnd() {
        host.scrollToEnd("list");
        Host.pass(300);
    }

    private SignLocRequestBean add(AddAttendLocaActivity screen) {
        host.click("tvRight");
        assertTrue(screen.isFinishing());
        assertEquals(AddAttendLocaActivity.RESULT_OK, shadowOf(screen).getResultCode());
        // The checked place comes back serialized under the "resource" extra.
        return (SignLocRequestBean) shadowOf(screen).getResultIntent().getSerializableExtra("resource");
    }

    @Test
    public void picksTheFixNearbyPlacesOrATappedPointAndReturnsIt() throws Exception {
        AddAttendLocaActivity screen = openAtFix(true);
        assertEquals("[位置]", header(screen, R.id.attend_loc_name));
        // The first page holds 20 places. Scrolling to the end loads the rest, 20 + 13 = 33.
        assertEquals(20, rows(screen).size());
        assertEquals("杭大路商务大厦", rows(screen).get(0).name);
        scrollToEnd();
        assertEquals(33, rows(screen).size());

        // A tap searches around the tapped point and re-geocodes the header's address.
        screen.onMapClick(new LatLng(30.2705, 120.1404));
        Host.pass(300);
        assertEquals("浙江省杭州市西湖区曙光路73号附近", header(screen, R.id.attend_loc_info));

        SignLocRequestBean picked = add(screen);
        assertEquals("浙江省杭州市西湖区曙光路73号附近", picked.address);
        // Coordinates are returned as strings equal to the tapped point's values.
        assertEquals("30.2705", picked.latitude);
        assertEquals("120.1404", picked.longitude);
    }

    @Test
    public void loadMoreComesBackWhenATapStartsANewSearch() throws Exception {
        AddAttendLocaActivity screen = openAtFix(true);
        scrollToEnd();
        assertEquals(33, rows(screen).size());
        // With all 33 rows loaded, the load-more footer is removed.
        assertEquals(0, screen.listView.getFooterViewsCount());

        screen.onMapClick(new LatLng(30.2801, 120.1517));
        Host.pass(300);
        // A new search triggered by a tap resets to a single 20-row page and restores the footer,
        // so paging works again.
        assertEquals(20, rows(screen).size());
        assertEquals(1, screen.listView.getFooterViewsCount());
        scrollToEnd();
        assertEquals(33, rows(screen).size());
    }

    @Test
    public void aNewFixListsItsPlacesAfreshAndAFailedSearchKeepsTheList() throws Exception {
        AddAttendLocaActivity screen = openAtFix(true);
        scrollToEnd();
        // Relocating replaces the scrolled-out 33 rows with a fresh first page of 20 rather than
        // appending to them.
        host.click("btn_location");
        Host.locate(30.2741, 120.1551);
        Host.pass(300);
        assertEquals(20, rows(screen).size());
        scrollToEnd();
        assertEquals(33, rows(screen).size());

        // A failed search callback with no result leaves the current rows in place.
        screen.onPoiSearched(null, 1802);
        assertEquals(33, rows(screen).size());
    }

    @Test
    public void addWithNoListedRowCheckedKeepsTheScreenOpen() throws Exception {
        AddAttendLocaActivity screen = openAtFix(true);
        search("没有这个地方");
        // A keyword with no matches empties the list. Adding with nothing checked then leaves the
        // screen open.
        assertEquals(0, rows(screen).size());
        host.click("tvRight");
        assertFalse(screen.isFinishing());

        // A screen that never got a fix has nothing to return either.
        AddAttendLocaActivity noFix = (AddAttendLocaActivity) host.start(
                new Intent(app, AddAttendLocaActivity.class).putExtra("forResult", true));
        host.click("tvRight");
        assertFalse(noFix.isFinishing());
    }

    @Test
    public void addReturnsTheCheckedRowWithOrWithoutTheHeaderOnlyWhenAskedForAResult() throws Exception {
        AddAttendLocaActivity withHeader = openAtFix(true);
        // The header sits at position 0, so position 2 picks the second listed place.
        host.pickRow("list", 2);
        assertEquals("宝石山下科技有限公司", add(withHeader).name);

        AddAttendLocaActivity keywordOnly = openAtFix(true);
        search("浦东");
        // A keyword search shows no header, so position 1 already picks the second place.
        assertEquals(0, keywordOnly.listView.getHeaderViewsCount());
        host.pickRow("list", 1);
        assertEquals("中国银行(上海分行)", add(keywordOnly).name);

        AddAttendLocaActivity notForResult = openAtFix(false);
        // When no result was asked for, the add button does not finish the screen.
        host.click("tvRight");
        assertFalse(notForResult.isFinishing());
    }

    @Test
    public void aKeywordNamingADistrictSearchesItsCityOtherwiseAroundTheFix() throws Exception {
        AddAttendLocaActivity screen = openAtFix(true);
        search("浦东");
        // A district keyword lists only places in that district's city, in the order shown.
        assertEquals(Arrays.asList("陆家嘴金融中心大厦", "中国银行(上海分行)", "浦东国际机场"), names(screen));

        search("银行");
        List<String> addresses = new ArrayList<>();
        for (SignLocRequestBean row : rows(screen)) {
            addresses.add(row.address);
        }
        // A general keyword searches around the fix, but its results may include places in other
        // cities.
        assertTrue(addresses.containsAll(Arrays.asList("杭州市上城区凤起路321号", "上海市浦东新区银城中路200号")));
    }

    @Test
    public void aFixGetsItsAddressAndLocatingGoesOnOncePermittedAppWideToo() throws Exception {
        AddAttendLocaActivity screen = (AddAttendLocaActivity) host.start(
                new Intent(app, AddAttendLocaActivity.class).putExtra("forResult", true));
        // Permission arrives only after the screen has started, so locating must begin later.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Past the app-wide client's interval of a minute.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        Host.locate(30.2741, 120.1551);
        Host.pass(300);
        String address = "浙江省杭州市西湖区杭大路15号杭大路商务大厦";
        assertEquals(address, header(screen, R.id.attend_loc_info));

        // An empty search keeps the fix's address in the header and shows no toast.
        search("");
        assertEquals(address, header(screen, R.id.attend_loc_info));
        assertNull(Host.latestToast());
        assertEquals(address, add(screen).address);
    }

    @Test
    public void withoutAFixNothingIsListedAndATapWithNoAddressAsksToMoveAgain() throws Exception {
        AddAttendLocaActivity screen = (AddAttendLocaActivity) host.start(
                new Intent(app, AddAttendLocaActivity.class).putExtra("forResult", true));
        Host.locate(30.2741, 120.1551);
        Host.pass(300);
        // Without permission the fix is ignored, so there is no header and no rows.
        assertEquals(0, screen.listView.getHeaderViewsCount());
        assertEquals(0, rows(screen).size());

        screen.onMapClick(new LatLng(29.0, 123.5));
        Host.pass(300);
        // Tapping a point whose lookup yields no address asks the user to move the map again and
        // still adds no header.
        assertEquals("请重新拖动位置", Host.latestToast());
        assertEquals(0, screen.listView.getHeaderViewsCount());
    }
}
