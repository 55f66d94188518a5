/*
 * Tests SetWeatherCityActivity against StubServer: opening it from the settings screen, the
 * hot-city grid, search by Chinese text and by pinyin, a city without a weather code, and
 * auto-locate through a shadowed Geocoder. It also checks the weather rows kept through
 * CityContentProvider, CityDB's city list, DbUtil reopening the database, and how B5MJsonHelper
 * fills fields. The names and rows helpers reduce the grid's adapter and the provider's rows to
 * string lists that the tests compare directly. The server is started once for the class, and the
 * database is closed after each test.
 */
package com.b5m.lockscreen;

import static com.b5m.lockscreen.AppTests.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.b5m.lockscreen.activities.MoreSettingActivity;
import com.b5m.lockscreen.activities.SetWeatherCityActivity;
import com.b5m.lockscreen.db.CityDB;
import com.b5m.lockscreen.db.DbUtil;
import com.b5m.lockscreen.model.City;
import com.b5m.lockscreen.model.Weather;
import com.b5m.lockscreen.providers.CityContentProvider;
import com.b5m.stub.StubServer;
import com.b5m.utility.B5MJsonHelper;
import com.b5m.utility.B5MPreferenceHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/** The weather city screen: hot cities, search, auto-locate, and the weather kept in the provider. */
@RunWith(RobolectricTestRunner.class)
public class WeatherCityTest {

    @BeforeClass
    public static void server() throws Exception {
        // start() returns the running server if another class already started it, and points
        // b5m.server at it either way.
        StubServer.start();
    }

    @After
    public void closeDb() {
        DbUtil.close();
    }

    /** Geocoder's service is not here: every fix is in 北京市. */
    @Implements(Geocoder.class)
    public static class BeijingGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setLocality("北京市");
            return Collections.singletonList(address);
        }
    }

    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<String>();
        // Reads the adapter, not the child views, so items scrolled out of view are listed too.
        for (int n = 0; n < grid.getAdapter().getCount(); n++) {
            names.add(((City) grid.getAdapter().getItem(n)).cityName);
        }
        return names;
    }

    private static void tap(GridView grid, String cityName) {
        // Work posted by an earlier setText or setup runs first, so the positions read next match
        // what the grid shows.
        shadowOf(Looper.getMainLooper()).idle();
        int position = names(grid).indexOf(cityName);
        assertTrue(cityName, position >= 0);
        // getChildAt counts only visible children, so the adapter position is shifted by the first
        // visible one. For example, position 5 with first visible 3 gives child 2.
        grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, position);
    }

    /** cityName to weatherDesc of every stored weather row. */
    private static List<String> rows() {
        List<String> rows = new ArrayList<String>();
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(CityContentProvider.contentUri, null, null, null, "cityName");
        while (c.moveToNext()) {
            // A NULL weatherDesc comes back as null and concatenates as "null", so "北京=null" means
            // a row with no description.
            rows.add(c.getString(c.getColumnIndex("cityName")) + "=" + c.getString(c.getColumnIndex("weatherDesc")));
        }
        c.close();
        return rows;
    }

    @Test
    public void tapHotCityFromSettingsKeepsItsWeatherAndShowsIt() throws Exception {
        MoreSettingActivity settings = Robolectric.buildActivity(MoreSettingActivity.class).setup().get();
        settings.findViewById(R.id.weathercity).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(SetWeatherCityActivity.class.getName(), intent.getComponent().getClassName());

        final Activity activity = Robolectric.buildActivity(SetWeatherCityActivity.class, intent).setup().get();
        assertEquals("选择城市", ((TextView) activity.findViewById(R.id.header_title)).getText().toString());
        GridView grid = (GridView) activity.findViewById(R.id.hot_city_grid);
        List<String> hot = names(grid);
        // The 33 items include the auto-locate entry at position 0 along with the hot cities.
        assertEquals(33, hot.size());
        assertEquals("自动定位", hot.get(0));
        assertEquals(3, grid.getNumColumns());

        tap(grid, "北京");
        // The test waits on isFinishing because choosing a city is expected to close the screen.
        idleUntil(activity::isFinishing);
        // The description is null because StubServer's weather reply carries only city and cityid.
        assertEquals(Collections.singletonList("北京=null"), rows());
        // The saved citycode is the name 北京, not a numeric code.
        assertEquals("北京", B5MPreferenceHelper.readStringValue(activity, "citycode"));

        // Delivers RESULT_OK to the settings screen as if the city screen had returned, so the
        // weathercity row is expected to show the new city.
        shadowOf(settings).receiveResult(intent, Activity.RESULT_OK, null);
        assertTrue(((TextView) settings.findViewById(R.id.weathercity)).getText().toString().endsWith("北京"));
    }

    @Test
    public void searchInChineseAndPinyinAndCityWithoutCode() throws Exception {
        Activity activity = Robolectric.buildActivity(SetWeatherCityActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.hot_city_grid);
        EditText search = (EditText) activity.findViewById(R.id.search_edit);
        View noResult = activity.findViewById(R.id.search_result_text_no_result);

        search.setText("哈尔");
        // Read right after setText with no idling, so the adapter has to filter synchronously.
        assertEquals(Collections.singletonList("哈尔滨"), names(grid));
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the result list is one column wide, where the hot-city grid had three.
        assertEquals(1, grid.getNumColumns());
        search.setText("shen");
        // The pinyin "shen" matches both 深圳 and 沈阳, in that order.
        assertEquals(List.of("深圳", "沈阳"), names(grid));
        search.setText("xyz");
        // With no match, the no-result text replaces the grid.
        assertEquals(View.VISIBLE, noResult.getVisibility());
        assertEquals(View.GONE, grid.getVisibility());

        activity.findViewById(R.id.clear_search_edit_button).performClick();
        // Clearing the search restores all 33 items, auto-locate included.
        assertEquals(33, names(grid).size());
        assertEquals(View.VISIBLE, grid.getVisibility());

        // 台北 has no code in allcity: a toast, no request, the screen stays
        search.setText("taibei");
        tap(grid, "台北");
        shadowOf(Looper.getMainLooper()).idle();
        // The toast uses a custom view, so the text is read from its toastText view rather than
        // from the toast itself.
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastText);
        assertEquals("该城市暂无天气信息", toast.getText().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void weatherOfAStoredCityUpdatesOnlyItsRow() throws Exception {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        Activity activity = Robolectric.buildActivity(SetWeatherCityActivity.class).setup().get();
        for (String[] row : new String[][] {{"上海", "晴"}, {"北京", "雨"}}) {
            ContentValues cv = new ContentValues();
            cv.put("cityName", row[0]);
            cv.put("weatherDesc", row[1]);
            Uri uri = cr.insert(CityContentProvider.contentUri, cv);
            // The Uri that insert returns must be accepted by query, and the selection finds
            // exactly one row per city.
            Cursor c = cr.query(uri, null, "cityName=?", new String[] {row[0]}, null);
            assertEquals(1, c.getCount());
            c.close();
        }

        tap((GridView) activity.findViewById(R.id.hot_city_grid), "北京");
        idleUntil(activity::isFinishing);
        // The 北京 row is overwritten with the server's reply, which has no description, while 上海
        // keeps 晴. There are still two rows, so the existing row was updated and not duplicated.
        assertEquals(List.of("上海=晴", "北京=null"), rows());
    }

    @Test
    public void allCitiesCarryTheirNamesAndTheDbReopens() {
        // Clearing the cache makes getAllCity build the list again instead of reusing one from an
        // earlier test.
        CityDB.citiesCache = null;
        // Index 1 is 北京, whose province is also 北京.
        City beijing = CityDB.getAllCity().get(1);
        assertEquals("北京", beijing.cityName);
        assertEquals("北京", beijing.province);

        DbUtil.close();
        // The database is closed and opened again; the positive addMsg result shows it can still
        // be written after reopening.
        DbUtil.initDb(RuntimeEnvironment.getApplication());
        Weather w = new Weather();
        w.cityName = "上海";
        assertTrue(DbUtil.addMsg(w) > 0);
    }

    @Test
    @Config(shadows = BeijingGeocoder.class)
    public void autoLocateAsksTheWeatherOfTheCityFound() throws Exception {
        final Activity activity = Robolectric.buildActivity(SetWeatherCityActivity.class).setup().get();
        // Tapping the auto-locate item starts locating; the location fix is supplied afterwards
        // through the LocationManager shadow.
        tap((GridView) activity.findViewById(R.id.hot_city_grid), "自动定位");

        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        // simulateLocation hands the fix to the listeners registered with this LocationManager.
        shadowOf((LocationManager) activity.getSystemService(Activity.LOCATION_SERVICE)).simulateLocation(fix);

        idleUntil(activity::isFinishing);
        // The geocoder gives the locality 北京市, which is expected as 北京 in the search box, in the
        // stored row and in the preference.
        assertEquals("北京", ((EditText) activity.findViewById(R.id.search_edit)).getText().toString());
        assertEquals(Collections.singletonList("北京=null"), rows());
        assertEquals("北京", B5MPreferenceHelper.readStringValue(activity, "citycode"));
    }

    /** Fields of a reply as B5MJsonHelper fills them. */
    static class Reading {
        byte level;
        float temp;
        String city;
    }

    @Test
    public void jsonHelperFillsByteFloatAndKeepsText() throws Exception {
        // string2json is given a JSONP-style text of the form cb(...), and its result is parsed as
        // a JSON object, so the wrapper must be removed.
        String text = B5MJsonHelper.string2json("cb({\"level\":3,\"temp\":21.5,\"city\":\"Annulla\",\"note\":null})");
        // JSON numbers must be converted to the byte and float field types. The key "note" has no
        // matching field in Reading and is not copied.
        Reading r = (Reading) B5MJsonHelper.Json2Object(new Reading(), new JSONObject(text));
        assertEquals(3, r.level);
        assertEquals(21.5f, r.temp, 0f);
        assertEquals("Annulla", r.city);
        // The input's JSON null for note must read back through getString as an empty string.
        assertEquals("", new JSONObject(text).getString("note"));
    }
}
