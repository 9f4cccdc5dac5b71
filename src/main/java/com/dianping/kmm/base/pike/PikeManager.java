package com.dianping.kmm.base.pike;

import android.util.Log;

import com.dianping.kmm.base.common.user.UserLoginHelp;
import com.dianping.sdk.pike.message.ReceivedMessage;

import java.util.List;

/**
 * The long connection that delivers server messages to the signed-in account. It is bound to the
 * account id as alias after login and stopped at logout.
 */
public class PikeManager {

    private static final String TAG = "Pike";
    private static PikeManager instance;

    private String alias;
    private MessageListener listener;

    /** Hears each batch of messages the connection delivers. */
    public interface MessageListener {
        void onMessages(List<ReceivedMessage> messages);
    }

    public static synchronized void init() {
        if (instance == null) {
            instance = new PikeManager();
        }
    }

    public static synchronized PikeManager getInstance() {
        init();
        return instance;
    }

    /** Binds the connection to the signed-in account. */
    public void startWithAlias() {
        alias = String.valueOf(UserLoginHelp.getInstance().getUserAccountID());
        Log.d(TAG, "start with alias " + alias);
    }

    public void stopClient() {
        Log.d(TAG, "stop " + alias);
        alias = null;
    }

    /** Replaces the listener; null stops the delivery. */
    public void setListener(MessageListener listener) {
        this.listener = listener;
    }

    /** Called by the connection with each batch of messages it received. */
    public void onMessagesReceived(List<ReceivedMessage> messages) {
        MessageListener current = listener;
        if (current != null) {
            current.onMessages(messages);
        }
    }
}
