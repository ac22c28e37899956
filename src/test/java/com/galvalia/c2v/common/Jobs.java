package com.galvalia.c2v.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvalia.c2v.common.activity.MainActivity;
import com.galvalia.c2v.common.core.Global;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import standin.webservice.WebServiceStandIn;

/**
 * What the tests share: real clicks on a layout's android:onClick buttons, and waiting for the
 * app's worker threads while the main looper runs their replies.
 */
public final class Jobs {
    private Jobs() {
    }

    /** Clicks the view of the activity's layout whose android:onClick names this handler. */
    public static void click(Activity activity, String handler) {
        View view = find(activity.getWindow().getDecorView(), handler);
        assertNotNull("no view calls " + handler, view);
        view.performClick();
    }

    private static View find(View view, String handler) {
        View.OnClickListener listener = shadowOf(view).getOnClickListener();
        if (listener != null && listener.getClass().getName().endsWith("DeclaredOnClickListener")
                && handler.equals(ReflectionHelpers.getField(listener, "mMethodName"))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), handler);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds; the app's threads go on meanwhile. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Starts each test afresh: the web service stand-in running with its data, Global's fields cleared. */
    public static void fresh() {
        WebServiceStandIn.get();
        WebServiceStandIn.reset();
        Global.serverVersionCode = 0;
        Global.serverVersionName = Global.downloadDir1 = Global.downloadDir2 = "";
        Global.fileName = Global.fileSize = Global.forceUpdate = "";
        Global.storeFlg = 0;
    }

    /** Waits for the activity to start another, checks that one's class and returns its intent. */
    public static Intent started(Activity from, Class<?> type) {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Builds the activity of that class that the given one started. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    /** The text of the activity's TextView with this id. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Gives the platform a location fix and the app the permission to read it. */
    public static void locate(double longitude, double latitude) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(longitude);
        fix.setLatitude(latitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** The main menu, once its startup version check has come back. */
    public static MainActivity main() {
        return main(null);
    }

    /** The main menu built from this intent, once its startup version check has come back. */
    public static MainActivity main(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        await(() -> ReflectionHelpers.getField(main, "mProgressDialog") == null);
        return main;
    }
}
