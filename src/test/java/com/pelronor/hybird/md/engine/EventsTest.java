/*
 * Tests that broadcasts reach pages as onEngineEvent(name, data) JavaScript evaluated in the root
 * WebView. It covers connectivity changes, named global events and local notification clicks. Each
 * assertion reads the last script the shadow WebView evaluated.
 */
package com.pelronor.hybird.md.engine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.pelronor.hybird.md.engine.ui.MDMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class EventsTest extends EngineBase {

    @Test
    public void connectivityChangeReachesPagesAsOnlineOrOffline() {
        MDMainActivity main = main();
        // A system broadcast through the Application. Robolectric's default active network gives
        // an online event with connection type mobile.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals("onEngineEvent(\"online\",\"{\\\"connectionType\\\":\\\"mobile\\\"}\")", js(main));
        // With no active network the same action yields offline with type none. Sending it through
        // LocalBroadcastManager shows the activity also listens for it locally.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        sendLocal(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals("onEngineEvent(\"offline\",\"{\\\"connectionType\\\":\\\"none\\\"}\")", js(main));
    }

    @Test
    public void globalEventReachesPagesUnlessNameOrDataIsEmpty() {
        MDMainActivity main = main();
        sendLocal(new Intent("com.pelronor.gloable.event").putExtra("event", "pay").putExtra("eventData", "{\"ok\":1}"));
        assertEquals("onEngineEvent(\"pay\",\"{\\\"ok\\\":1}\")", js(main));
        // An empty event name, and then a missing eventData, are both dropped, so the last script
        // stays the pay event.
        sendLocal(new Intent("com.pelronor.gloable.event").putExtra("event", "").putExtra("eventData", "x"));
        sendLocal(new Intent("com.pelronor.gloable.event").putExtra("event", "x"));
        assertEquals("onEngineEvent(\"pay\",\"{\\\"ok\\\":1}\")", js(main));
    }

    @Test
    public void localNotificationClickReachesPages() {
        ActivityController<MDMainActivity> main = Robolectric.buildActivity(MDMainActivity.class).setup();
        // Delivered through onNewIntent to an activity that already exists. The extra value is
        // passed to the page as the event data, unchanged.
        main.newIntent(new Intent("com.pelronor.sendLocalNotification").putExtra("extra", "n1"));
        assertEquals("onEngineEvent(\"notifyclicked\",\"n1\")", js(main.get()));
    }
}
