/*
 * Checks what SF_Android reports to the page: the launch link, the package, memory, device,
 * battery, network, screen edges, unique id, meta-data and storage paths. The launch info follows
 * the latest intent. The first link comes in through startApp and the second through newIntent on
 * the running activity. Each link is returned as JSON split into scheme, host, path and an args
 * object of query parameters. Values the page reads are compared with the same values taken
 * straight from Android, such as the SDK level, the screen width and the files directories.
 */
package com.taltarex.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J21: device and app information the page reads, and the launch info of a link that opens the game. */
public class DeviceInfoTest extends AppTestBase {

    @Test
    public void pageReadsDeviceAndAppInfo() throws Exception {
        // a link of the app's scheme opens the game, and again while it runs
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("talrovex://invite/team/5?code=AB12"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // The manifest must send this scheme to MainActivity; resolveActivity checks that before
        // the app starts.
        ResolveInfo opens = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(MainActivity.class.getName(), opens.activityInfo.name);
        startApp(link);
        JSONObject launch = new JSONObject(android().GetAppLaunchInfo());
        assertEquals("invite", launch.getString("host"));
        assertEquals("/team/5", launch.getString("path"));
        assertEquals("AB12", launch.getJSONObject("args").getString("code"));
        // newIntent delivers to the running activity, and the launch info read afterwards must
        // describe this link and not the first one.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("talrovex://open/room?id=7&from=share")));
        launch = new JSONObject(android().GetAppLaunchInfo());
        assertEquals("talrovex", launch.getString("scheme"));
        assertEquals("open", launch.getString("host"));
        assertEquals("/room", launch.getString("path"));
        assertEquals("7", launch.getJSONObject("args").getString("id"));
        assertEquals("share", launch.getJSONObject("args").getString("from"));

        JSONObject pkg = new JSONObject(android().GetPackageInfo());
        assertEquals(activity.getPackageName(), pkg.getString("packageName"));
        assertEquals("1.0", pkg.getString("versionName"));
        assertEquals(Runtime.getRuntime().maxMemory(), new JSONObject(android().GetMemoryInfo()).getLong("maxMemory"));
        JSONObject device = new JSONObject(android().GetDeviceInfo());
        assertEquals(Build.VERSION.SDK_INT, device.getInt("sdkInt"));
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, device.getInt("width"));

        // The sticky broadcast gives level 20 of scale 50, which must be reported as 20 * 100 / 50
        // = 40 percent, with charging true.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 20)
                .putExtra(BatteryManager.EXTRA_SCALE, 50).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        JSONObject state = new JSONObject(android().GetDeviceState());
        assertEquals(40, state.getInt("battery"));
        assertTrue(state.getBoolean("charging"));
        assertEquals("portrait", state.getString("orientation"));
        assertTrue(new JSONObject(android().GetNetworkInfo()).getBoolean("connected"));
        assertEquals("{\"left\":0,\"top\":0,\"right\":0,\"bottom\":0}", android().GetScreenEdges());

        String id = android().GetUniqueID();
        // The id must be non-empty and the same on a second call.
        assertFalse(id.isEmpty());
        assertEquals(id, android().GetUniqueID());
        assertEquals("https://game/index.html", android().GetAppMetaData("WEB_URL"));
        assertEquals("_1001", android().GetAppMetaData("Mr_GAME_ID"));
        // A key missing from the meta-data gives null.
        assertNull(android().GetAppMetaData("NO_SUCH_KEY"));
        assertEquals(activity.getFilesDir().getAbsolutePath(), android().GetInternalStoragePath());
        assertEquals(activity.getExternalFilesDir(null).getAbsolutePath(), android().GetExternalStoragePath());
    }
}
