/*
 * Hosts the page-loaded, connectivity and event handling shared by the main activity. onCreate
 * registers one receiver on LocalBroadcastManager and one with the Context, and onDestroy
 * unregisters both. When the page reports it has finished loading, handleSplashFinish closes the
 * splash if the config asks for it, then runs the device whitelist check and the signature check.
 * Either check can show a blocking dialog that finishes the activity. Connectivity changes become
 * "online" or "offline" events for getMdFragmentManager, and global events are relayed to it by
 * name.
 */
package com.pelronor.hybird.md.engine.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.pelronor.hybird.md.engine.entity.AppInfo;
import com.pelronor.hybird.md.engine.entity.AppSetting;
import com.pelronor.hybird.md.engine.util.MDConfigLoad;
import com.pelronor.hybird.md.engine.util.MDConstants;
import com.pelronor.hybird.md.engine.util.MDNativeUtils;
import com.pelronor.hybird.md.engine.window.MDActivity;
import com.pelronor.sipay.opensdk.util.AppInfoUtils;

import log.DebugMode;
import log.ErrorLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基类加载完毕
 */
public abstract class BaseLoadedFinish extends MDActivity {

    /**
     * Set by the first "com.pelronor.html.loadingfinish" broadcast, so handleSplashFinish runs at
     * most once for each activity instance even if that broadcast arrives again.
     */
    private boolean loadingFinished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before either receiver is registered, so in release builds ErrorLog and DebugMode
        // are already off when the first broadcast is handled.
        setDebug();

        // These actions arrive in-process through LocalBroadcastManager, so only senders inside
        // this app reach this receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.pelronor.html.loadingfinish");
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addAction("com.pelronor.manualclose");
        intentFilter.addAction("com.pelronor.gloable.event");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(broadcastReceiver, intentFilter);

        // The system delivers the connectivity change to Context-registered receivers, hence this
        // second registration; onDestroy must unregister both.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        this.registerReceiver(connectionReceiver, filter);

        // This is the private no-argument method of this class, not Context.startActivity(Intent).
        startActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 设置真机/测试模式下的调试模式
     */
    private void setDebug() {
        // This only turns logging off; for non-release builds MDMainActivity.loadIndex may later
        // turn DebugMode on from the config.
        if (MDConstants.PATH_REALSE) {
            ErrorLog.enabled = false;
            DebugMode.enabled = false;
        }
    }

    private void startActivity() {

    }

    /**
     * With autoLaunch set, "com.pelronor.splashfinish" is sent first, and SplashActivity closes on
     * it. The whitelist and signature checks run afterwards, so the splash is gone even when a
     * check then shows its blocking dialog.
     */
    protected void handleSplashFinish() {
        // The config is loaded again on each call; a null appSetting or autoLaunch false sends no
        // splash-finish broadcast, but both checks below still run.
        AppSetting appSetting = MDConfigLoad.loadConfigInfo(getApplicationContext()).appSetting;
        if (appSetting != null && appSetting.autoLaunch) {
            Intent intent = new Intent();
            intent.setPackage(MDNativeUtils.getPackageName(getApplicationContext()));
            intent.setAction("com.pelronor.splashfinish");
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        }

        checkWhiteList();
        checkSignInfo();

    }


    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        // Pairs with the two registrations in onCreate and runs before super.onDestroy.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(broadcastReceiver);
        unregisterReceiver(connectionReceiver);

        super.onDestroy();
    }


    /**
     * Compares the UUID from MDNativeUtils.getUUIDString with each element's getAsString by exact,
     * case-sensitive equality and stops at the first match; for example, with list ["A","B"] a
     * UUID of "B" matches on the second element, while "b" returns false.
     */
    protected boolean isInWhiteList(JsonArray whiteList) {
        String uuid = MDNativeUtils.getUUIDString(this.getApplicationContext());
        boolean allow = false;
        for (int i = 0, len = whiteList.size(); i < len; i++) {
            if (uuid.equals(whiteList.get(i).getAsString())) {
                allow = true;
                break;
            }
        }
        return allow;
    }

    private void checkWhiteList() {
        AppSetting appSetting = MDConfigLoad.loadConfigInfo(this.getApplicationContext()).appSetting;

        if (appSetting != null) {
            // A null or empty whitelist means no restriction; only a non-empty list without this
            // device's UUID shows the dialog. For example, [] shows nothing, while ["X"] on a
            // device whose UUID is "Y" shows it.
            if (appSetting.whitelist != null && appSetting.whitelist.size() != 0) {
                JsonArray whiteList = appSetting.whitelist;
                if (whiteList != null && whiteList.size() > 0 && this.isInWhiteList(whiteList)) {
                    //有使用权限
                } else {
                    this.showCancelDialog("提示", "本手机没有该APP的使用权限");
                }
            }
        }
    }

    /**
     * Checked only in release builds. A missing appInfo, an empty signInfo, or a value different
     * from AppInfoUtils.getSignatureHashChars all count as failure.
     */
    private void checkSignInfo() {
        if (MDConstants.PATH_REALSE) {
            AppInfo appInfo = MDConfigLoad.loadConfigInfo(this.getApplicationContext()).appInfo;
            if (appInfo != null && !TextUtils.isEmpty(appInfo.signInfo) && appInfo.signInfo.equals(AppInfoUtils.getSignatureHashChars(this.getApplicationContext()))) {
                //验证成功
            } else {
                this.showCancelDialog("提示", "应用验证签名失败");
            }
        }

    }

    /**
     * Neither a touch outside nor the back key dismisses the dialog, so "确定" is the only way out
     * and it finishes this activity; if both checks fail, two such dialogs are shown.
     */
    private void showCancelDialog(String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    //开机页面加载完毕相应事件
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Actions are compared one after another; an action matching none of them is ignored.
            String action = intent.getAction();
            if (action.equals("com.pelronor.html.loadingfinish")) {
                if (!loadingFinished) {
                    loadingFinished = true;
                    handleSplashFinish();
                }
            } else if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                // Only the string "none" counts as offline; any other value is sent as "online".
                // For example, "none" dispatches "offline" with {"connectionType":"none"}.
                String connType = MDNativeUtils.getConnectionType(getApplicationContext());
                JSONObject jsonObject = new JSONObject();
                // If put throws, the stack trace is printed and the event is still dispatched with
                // whatever the object holds.
                try {
                    jsonObject.put("connectionType", connType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (connType.equals("none")) {
                    //无网络链接
                    getMdFragmentManager().dispatchEvent("offline", jsonObject.toString());

                } else {
                    //网络链接正常
                    getMdFragmentManager().dispatchEvent("online", jsonObject.toString());
                }

            } else if (action.equals("com.pelronor.manualclose")) {
                // Sends the close signal directly, so the splash closes regardless of autoLaunch
                // and without running the whitelist or signature check.
                Intent intent2 = new Intent("com.pelronor.splashfinish");
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent2);
            } else if (action.equals("com.pelronor.gloable.event")) {
                String name = intent.getStringExtra("event");
                String extra = intent.getStringExtra("eventData");

                // Both extras must be non-empty; an event named "pay" with an empty "eventData" is
                // dropped without a log.
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(extra)) {
                    getMdFragmentManager().dispatchEvent(name, extra);
                }
            }
        }
    };

    /**
     * Receiver for the system connectivity broadcast; it sends the same "online"/"offline" events
     * as the local receiver.
     */
    private BroadcastReceiver connectionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                String connType = MDNativeUtils.getConnectionType(getApplicationContext());
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("connectionType", connType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (connType.equals("none")) {
                    getMdFragmentManager().dispatchEvent("offline", jsonObject.toString());

                } else {
                    getMdFragmentManager().dispatchEvent("online", jsonObject.toString());
                }
            }
        }
    };


}
