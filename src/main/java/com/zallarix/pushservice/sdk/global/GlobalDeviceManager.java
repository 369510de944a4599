/*
 * Keeps this device's push identity (device id and encryption key) and its map of group
 * subscriptions, loading them from a multi-process SharedPreferences store or from a device
 * registration HTTP call. recoverData is the entry point: it uses local storage unless the
 * force-sync flag is set and falls back to the network, then sets isReady, clears the flag, sends
 * pending group changes and flushes queued application bindings. joinGroups and quitGroups only
 * mark entries and persist them, and the server requests for those changes are sent later by
 * syncGroupSubscription. Every change to groups is written back as one serialized string under
 * KEY_GROUPS.
 */
package com.zallarix.pushservice.sdk.global;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zallarix.dns.DnsResolver;
import com.zallarix.dns.DnsClient;
import com.zallarix.pushservice.sdk.global.apidata.APIJoinGroupResponse;
import com.zallarix.pushservice.sdk.global.apidata.APIQuitGroupResponse;
import com.zallarix.pushservice.sdk.global.apidata.APIRegisterResponse;
import com.zallarix.pushservice.sdk.shared.LogProxy;
import com.zallarix.pushservice.sdk.shared.data.BoundApplicationInfo;
import com.zallarix.pushservice.sdk.shared.data.GroupInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;

public class GlobalDeviceManager {
    public static final String PREFERENCE_STORAGE_NAME = "ZALLARIX_PUSH_STORAGE";
    public final static String KEY_ENCRYPTION_KEY = "encryption_key";
    public final static String KEY_DEVICE_ID = "device_id";
    public final static String KEY_GROUPS = "key_groups";
    /**
     * When true, recoverData skips local storage and registers over the network;
     * shouldReloadDataFromNetwork sets it, and a successful recoverData clears it.
     */
    public final static String KEY_FORCE_SYNC = "force_sync";
    private static Logger mLogger = LogProxy.getLogger(GlobalDeviceManager.class);
    ZallarixPushService mPushService;
    DnsClient mZallarixDNSClient;
    String deviceName;
    String deviceId;
    String encryptionKey;
    /**
     * Keyed by group id. Entries move from STATUS_TO_JOIN or STATUS_TO_QUIT to STATUS_JOINED or
     * STATUS_QUITTED in syncGroupSubscription, and QUITTED entries stay in the map until
     * clearQuitGroups removes them.
     */
    Map<String, GroupInfo> groups;
    /**
     * Set only by recoverData and cleared by both shouldReload methods; while it is false,
     * bindApplication queues packages and retryConnection starts recovery again.
     */
    boolean isReady;
    private SharedPreferences mSharedPreferences;


    public GlobalDeviceManager(ZallarixPushService pushService) {
        this.mPushService = pushService;
        isReady = false;
        groups = new ConcurrentHashMap<>();
        this.mZallarixDNSClient = new DnsClient(new DnsResolver(), mPushService);
    }

    /**
     * Sends each package name that bindApplication queued while not ready, then clears the queue
     * so later recoveries do not send them again.
     */
    private void onSuccessRecover() {
        // Binding queued applications
        if (mPushService.queuedBindingApplicationPackages.size() != 0) {
            for (String packageName : mPushService.queuedBindingApplicationPackages) {
                sendBoundApplicationInfo(packageName);
            }
            mPushService.queuedBindingApplicationPackages.clear();
        }
    }

    /**
     * Recovers basic push data from local storage, or from the network when local data is
     * missing or a sync is forced, then syncs group subscriptions.
     *
     * @return Whether the service is ready after recover (including sync)
     */
    public boolean recoverData() throws IOException {
        // Local storage is used unless a sync is forced; the network is the fallback.
        if (!mPushService.getSharedPreferences(PREFERENCE_STORAGE_NAME, Activity.MODE_MULTI_PROCESS)
                .getBoolean(KEY_FORCE_SYNC, false) && recoverFromSharedPreference()
                || recoverFromNetwork()) {
            // Reached when local data was found and no sync was forced, or when registration
            // succeeded; because && binds tighter than ||, either a forced sync or missing local
            // data leads to recoverFromNetwork.
            isReady = true;
            // The flag is cleared only on success, so a forced sync whose registration fails or
            // throws is still forced on the next attempt.
            mPushService.getSharedPreferences(PREFERENCE_STORAGE_NAME, Activity.MODE_MULTI_PROCESS)
                    .edit().putBoolean(KEY_FORCE_SYNC, false).commit();
            // isReady is already true here, so an IOException from the sync goes to the caller and
            // skips onSuccessRecover, leaving queued bindings in the queue.
            syncGroupSubscription();
            onSuccessRecover();
        }
        return isReady;
    }

    /**
     * Broadcasts at once when ready; otherwise the package waits in the service's queue until
     * onSuccessRecover runs.
     */
    public void bindApplication(String packageName) {
        if (isReady) {
            sendBoundApplicationInfo(packageName);
        } else {
            mPushService.queuedBindingApplicationPackages.add(packageName);
        }
    }

    /**
     * The broadcast goes only to the given package, and FLAG_INCLUDE_STOPPED_PACKAGES lets it
     * reach an app that is not running; the extra carries only the device id.
     */
    private void sendBoundApplicationInfo(String packageName) {
        mLogger.info("Sending bound info to " + packageName);
        Intent intent = new Intent();
        intent.setAction("com.zallarix.pushservice.sdk.event.BIND_APPLICATION_SUCCESS");
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.putExtra("BOUNDED_APPLICATION_INFO", mPushService.mGlobalDeviceManager.getRegisteredDeviceInfo(packageName));
        intent.setPackage(packageName);
        mPushService.sendBroadcast(intent);
    }

    /**
     * Registers using a device name built as ANDROID_ID, an underscore and Build.SERIAL, then
     * takes the id, key and joined groups from the response. A null parse result returns false
     * without writing storage, and a failed call throws IOException to recoverData.
     */
    private boolean recoverFromNetwork() throws IOException {
        boolean ready = false;
        deviceName = Settings.Secure.getString(mPushService.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        deviceName += "_" + Build.SERIAL;
        OkHttpClient client = ZallarixHttpClient.getClient();
        client.setConnectTimeout(PushSettings.httpConnectionTimeout, TimeUnit.SECONDS);
        client.setReadTimeout(PushSettings.httpReadTimeout, TimeUnit.SECONDS);
        Request request = new Request.Builder()
                .url(mZallarixDNSClient.resolveUrl(PushSettings.API_URL_REGISTER_DEVICE) +
                        "?deviceName=" + deviceName).build();
        Response response = client.newCall(request).execute();
        String payload = response.body().string();
        Gson mapper = new Gson();
        APIRegisterResponse r = mapper.fromJson(payload, APIRegisterResponse.class);

        if (r != null) {
            deviceId = r.deviceId;
            encryptionKey = r.encryptionKey;
            // Holds only the groups the server listed, so the loop below can tell which local
            // entries the server no longer knows.
            Map<String, GroupInfo> groupInfoMap = new HashMap<>();
            if (r.groups != null) {
                for (int i = 0; i < r.groups.length; i++) {
                    // Each server-listed group replaces the local entry with the same id as
                    // STATUS_JOINED with the server's key, whatever that entry's local status was.
                    GroupInfo info = new GroupInfo(r.groups[i].id, GroupInfo.STATUS_JOINED, r.groups[i].encryptionKey);
                    groupInfoMap.put(info.id, info);
                    groups.put(info.id, info);
                }
                // Example: local {A JOINED, B TO_JOIN, C JOINED} and server [A] leave A JOINED and
                // B TO_JOIN, and mark C QUITTED. When the response has no groups array, this whole
                // step is skipped and local groups stay as they were.
                for (Map.Entry<String, GroupInfo> entry : groups.entrySet()) {
                    // A join not yet sent stays pending.
                    if (!groupInfoMap.containsKey(entry.getKey()) && entry.getValue().status != GroupInfo.STATUS_TO_JOIN) {
                        groups.get(entry.getKey()).status = GroupInfo.STATUS_QUITTED;
                    }
                }
            }
            // Id, key and the merged map are written in one commit, so recoverFromSharedPreference
            // can rebuild the same state later.
            SharedPreferences.Editor editor = mPushService.getSharedPreferences(PREFERENCE_STORAGE_NAME, Activity.MODE_MULTI_PROCESS).edit();
            editor.putString(KEY_ENCRYPTION_KEY, encryptionKey);
            editor.putString(KEY_DEVICE_ID, deviceId);
            editor.putString(KEY_GROUPS, GroupInfo.serialize(groups));
            editor.commit();
            mLogger.info("Basic Push data is recovered from network.");
            // After a successful registration, the retry interval that connectionLost reads is
            // reset.
            PushSettings.resetWakeUpNetworkRetryInterval();
            ready = true;
        } else {
            mLogger.info("Basic Push data failed to recover from network. Will retry when network is available.");
        }
        return ready;
    }

    /**
     * Stored groups are added with putAll, so entries already in memory but missing from storage
     * are kept. Success checks the fields rather than what was just read, so if KEY_DEVICE_ID is
     * absent, values from an earlier load still count as recovered.
     */
    private boolean recoverFromSharedPreference() {
        mSharedPreferences = mPushService.getSharedPreferences(PREFERENCE_STORAGE_NAME, Activity.MODE_MULTI_PROCESS);
        if (mSharedPreferences.contains(KEY_DEVICE_ID)) {
            deviceId = mSharedPreferences.getString(KEY_DEVICE_ID, null);
            encryptionKey = mSharedPreferences.getString(KEY_ENCRYPTION_KEY, null);
            String g = mSharedPreferences.getString(KEY_GROUPS, null);
            if (g != null) {
                groups.putAll(GroupInfo.parse(g));
            }
        }
        boolean recovered = (deviceId != null && encryptionKey != null);
        if (recovered) {
            mLogger.info("Basic Push data is recovered from local storage.");
        } else {
            mLogger.info("Basic Push data is not found in local storage. Will connect internet to obtain.");
        }
        return recovered;
    }

    /**
     * Only marks state; the reload happens when recoverData next runs, which retryConnection
     * triggers once isReady is false.
     */
    public void shouldReloadDataFromNetwork() {
        isReady = false;
        mPushService.getSharedPreferences(PREFERENCE_STORAGE_NAME, Activity.MODE_MULTI_PROCESS)
                .edit().putBoolean(KEY_FORCE_SYNC, true).commit();

    }

    /**
     * The next recoverData reads storage again unless a forced sync is pending, merging stored
     * groups back in and syncing them again.
     */
    public void shouldReloadDataFromStorage() {
        isReady = false;
    }

    /**
     * Sends one HTTP request for each group in STATUS_TO_JOIN or STATUS_TO_QUIT and saves the
     * whole map after each response, so finished steps are kept if a later request throws. A
     * refused join removes the entry, while a refused quit stays STATUS_TO_QUIT and is recorded in
     * failedQuits.
     */
    private void syncGroupSubscription() throws IOException {
        mLogger.info("Start syncing group subscription.");
        OkHttpClient client = ZallarixHttpClient.getClient();
        client.setConnectTimeout(PushSettings.httpConnectionTimeout, TimeUnit.SECONDS);
        client.setReadTimeout(PushSettings.httpReadTimeout, TimeUnit.SECONDS);
        List<GroupInfo> failedQuits = new ArrayList<>();
        // The ConcurrentHashMap iterator allows i.remove() during the loop and does not fail if
        // joinGroups or quitGroups change the map meanwhile; such changes may not be seen in this
        // pass, and the check after the loop covers that.
        Iterator<Map.Entry<String, GroupInfo>> i = groups.entrySet().iterator();
        while (i.hasNext()) {
            GroupInfo info = i.next().getValue();
            if (info.status != GroupInfo.STATUS_JOINED && info.status != GroupInfo.STATUS_QUITTED) {
                Request request = null;
                switch (info.status) {
                    case GroupInfo.STATUS_TO_JOIN:
                        request = new Request.Builder()
                                .url(mZallarixDNSClient.resolveUrl(PushSettings.API_URL_JOIN_GROUP) +
                                        "?deviceId=" + deviceId +
                                        "&groupId=" + info.id).build();
                        break;
                    case GroupInfo.STATUS_TO_QUIT:
                        request = new Request.Builder()
                                .url(mZallarixDNSClient.resolveUrl(PushSettings.API_URL_QUIT_GROUP) +
                                        "?deviceId=" + deviceId +
                                        "&groupId=" + info.id).build();
                        break;
                }
                // A status other than STATUS_TO_JOIN or STATUS_TO_QUIT leaves request null, so no
                // call is made and nothing is saved for that entry.
                if (request != null) {
                    Response response = client.newCall(request).execute();
                    Gson mapper = new Gson();
                    switch (info.status) {
                        case GroupInfo.STATUS_TO_JOIN:
                            APIJoinGroupResponse j = mapper.fromJson(response.body().string(), APIJoinGroupResponse.class);
                            // On failure the group is dropped from the map, so a retry needs
                            // another joinGroups call.
                            if (j.success) {
                                mLogger.info("Successfully joined group: " + j.id);
                                info.encryptionKey = j.encryptionKey;
                                info.status = GroupInfo.STATUS_JOINED;
                            } else {
                                i.remove();
                                mLogger.warn("Failed to join group: " + info.id + ", error: " + j.error);
                            }
                            break;
                        case GroupInfo.STATUS_TO_QUIT:
                            APIQuitGroupResponse q = mapper.fromJson(response.body().string(), APIQuitGroupResponse.class);
                            if (q.success) {
                                mLogger.info("Successfully quit group: " + q.id);
                                info.status = GroupInfo.STATUS_QUITTED;
                            } else {
                                mLogger.info("Failed to quit group: " + info.id + ", error: " + q.error);
                                failedQuits.add(info);
                            }
                            break;
                    }
                    SharedPreferences.Editor editor = mPushService.getSharedPreferences(PREFERENCE_STORAGE_NAME, Activity.MODE_MULTI_PROCESS).edit();
                    editor.putString(KEY_GROUPS, GroupInfo.serialize(groups));
                    editor.commit();
                }
            }
        }
        // After the pass, any STATUS_TO_JOIN or STATUS_TO_QUIT entry that is not in failedQuits
        // was added or changed during the loop, so the method calls itself again; leaving
        // failedQuits out of this check stops a refused quit from causing endless recursion.
        boolean needResync = false;
        for (Map.Entry<String, GroupInfo> entry : groups.entrySet()) {
            // A quit the server refused waits for the next sync.
            if (entry.getValue().status != GroupInfo.STATUS_JOINED && entry.getValue().status != GroupInfo.STATUS_QUITTED && !failedQuits.contains(entry.getValue())) {
                needResync = true;
                break;
            }
        }
        if (needResync) {
            mLogger.info("Group subscription changed while syncing, will sync again.");
            syncGroupSubscription();
        }
        mLogger.info("Group subscription synced");
    }

    /**
     * Adds only ids that are not in the map, so an id already present in any status, including
     * STATUS_QUITTED, is not added again. Returns true when at least one id was added and saved; a
     * null array returns false.
     */
    public boolean joinGroups(String[] groupIds) {
        boolean submitChange = false;
        if (groupIds != null) {
            for (int i = 0; i < groupIds.length; i++) {
                if (!groups.containsKey(groupIds[i])) {
                    GroupInfo info = new GroupInfo(groupIds[i], GroupInfo.STATUS_TO_JOIN, null);
                    groups.put(info.id, info);
                    submitChange = true;
                }
            }
            if (submitChange) {
                mLogger.info("Adding groups to local storage.");
                SharedPreferences.Editor editor = mPushService.getSharedPreferences(PREFERENCE_STORAGE_NAME, Activity.MODE_MULTI_PROCESS).edit();
                editor.putString(KEY_GROUPS, GroupInfo.serialize(groups));
                editor.commit();
            }
        }
        return submitChange;
    }

    /**
     * Marks every known id STATUS_TO_QUIT, whatever its current status, so the next sync sends a
     * quit request for it; unknown ids are ignored.
     */
    public boolean quitGroups(String[] groupIds) {
        boolean submitChange = false;
        if (groupIds != null) {
            for (int i = 0; i < groupIds.length; i++) {
                if (groups.containsKey(groupIds[i])) {
                    groups.get(groupIds[i]).status = GroupInfo.STATUS_TO_QUIT;
                    submitChange = true;
                }
            }
            if (submitChange) {
                mLogger.info("Removing groups from local storage.");
                SharedPreferences.Editor editor = mPushService.getSharedPreferences(PREFERENCE_STORAGE_NAME, Activity.MODE_MULTI_PROCESS).edit();
                editor.putString(KEY_GROUPS, GroupInfo.serialize(groups));
                editor.commit();
            }
        }
        return submitChange;
    }

    /**
     * Drops every STATUS_QUITTED entry and always rewrites storage, even when nothing was removed.
     */
    public void clearQuitGroups() {
        Iterator<Map.Entry<String, GroupInfo>> it = groups.entrySet().iterator();
        while (it.hasNext()) {
            if (it.next().getValue().status == GroupInfo.STATUS_QUITTED) {
                it.remove();
            }
        }
        mLogger.info("Clearing quit group information.");
        SharedPreferences.Editor editor = mPushService.getSharedPreferences(PREFERENCE_STORAGE_NAME, Activity.MODE_MULTI_PROCESS).edit();
        editor.putString(KEY_GROUPS, GroupInfo.serialize(groups));
        editor.commit();
    }

    /**
     * Builds a new list of the ids whose status is STATUS_QUITTED; the map itself is not changed.
     */
    public List<String> getQuitGroups() {
        List<String> quitGroups = new ArrayList<>();
        for (Map.Entry<String, GroupInfo> entry :
                groups.entrySet()) {
            if (entry.getValue().status == GroupInfo.STATUS_QUITTED) {
                quitGroups.add(entry.getKey());
            }
        }
        return quitGroups;
    }

    /**
     * Only deviceId is filled in, and it is null until a recovery has set it.
     */
    public BoundApplicationInfo getRegisteredDeviceInfo(String packageName) {
        BoundApplicationInfo boundApplicationInfo = new BoundApplicationInfo();
        boundApplicationInfo.deviceId = deviceId;
        return boundApplicationInfo;
    }

}
