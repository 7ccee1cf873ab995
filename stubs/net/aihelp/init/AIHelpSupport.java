// Stand-in for the AIHelp customer-service SDK (not the real SDK): records each call and logs it; the unread
// counts come from what a test puts on the "device" through deviceUnread.
package net.aihelp.init;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AIHelpSupport {
    public interface OnUnreadCountListener {
        void onUnreadCount(int messages, int tasks);
    }

    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private static OnUnreadCountListener listener;
    private static int messages, tasks;

    public static void init(Context context, String appId) {
        record("init " + appId);
    }

    public static void login(String userId) {
        record("login " + userId);
    }

    public static void logout() {
        record("logout");
    }

    public static void show() {
        record("show");
    }

    public static void updateUserInfo(String userId, String userName, String serverId, JSONObject custom) {
        record("updateUserInfo " + userId + " " + userName + " " + serverId + " " + custom);
    }

    /** The listener hears the current counts at once and again on every change. */
    public static void setOnUnreadCountListener(OnUnreadCountListener l) {
        listener = l;
        l.onUnreadCount(messages, tasks);
    }

    /** Test hook: the unread messages and tasks waiting for this device. */
    public static void deviceUnread(int unreadMessages, int unreadTasks) {
        messages = unreadMessages;
        tasks = unreadTasks;
        if (listener != null) {
            listener.onUnreadCount(messages, tasks);
        }
    }

    private static void record(String s) {
        calls.add(s);
        Log.d("AIHelp", s);
    }
}
