// Stand-in for io.rong.imlib.RongIMClient (RongCloud IM SDK). No IM cloud can be reached here:
// this is an in-process store of this device's conversations (per type and target id), their
// messages and unread counts, kept per IM user; the app connects as its logged-in user and sees
// that user's. Messages come in through the static receive (for the backend stand-in) and go out
// through sendMessage, which delivers a private message to its target as well. All callbacks run
// on the main thread.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class RongIMClient {
    public enum ErrorCode {
        PARAMETER_ERROR
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {
        /** left: how many more messages are still on their way (always 0 here). */
        boolean onReceived(Message message, int left);
    }

    private static final RongIMClient INSTANCE = new RongIMClient();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Map<String, Chat>> users = new LinkedHashMap<>();
    private String userId = "";
    private Map<String, Chat> conversations = chats(userId);
    private final Map<IUnReadMessageObserver, List<Conversation.ConversationType>> observers = new LinkedHashMap<>();
    private OnReceiveMessageListener receiveListener;
    private int nextMessageId = 1;

    /** The messages (oldest first) and unread count of one conversation. */
    private static class Chat {
        final Conversation.ConversationType type;
        final String targetId;
        final List<Message> messages = new ArrayList<>();
        int unread;

        Chat(Conversation.ConversationType type, String targetId) {
            this.type = type;
            this.targetId = targetId;
        }
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        synchronized (INSTANCE) {
            INSTANCE.receiveListener = listener;
        }
    }

    /** Connects as the IM user userId ("" for nobody): the store shows that user's conversations. */
    public static void connect(String userId) {
        synchronized (INSTANCE) {
            INSTANCE.userId = userId;
            INSTANCE.conversations = INSTANCE.chats(userId);
        }
        INSTANCE.notifyObservers(null);
    }

    /** Delivers a message to the connected user (see receive(String, Message)). */
    public static void receive(Message message) {
        String userId;
        synchronized (INSTANCE) {
            userId = INSTANCE.userId;
        }
        receive(userId, message);
    }

    /**
     * Delivers a message sent to the IM user userId by its peer message.getTargetId() (callable
     * from any thread): stores it as unread; if that user is connected, tells the receive listener
     * and the unread observers.
     */
    public static void receive(String userId, final Message message) {
        final OnReceiveMessageListener listener;
        synchronized (INSTANCE) {
            INSTANCE.store(INSTANCE.chats(userId), message, false).unread++;
            if (!userId.equals(INSTANCE.userId)) {
                return;
            }
            listener = INSTANCE.receiveListener;
        }
        INSTANCE.main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onReceived(message, 0);
                }
            }
        });
        INSTANCE.notifyObservers(null);
    }

    /**
     * Stores a message this user sends to message.getTargetId() and hands it back stored; a
     * private one reaches the target as received from this user.
     */
    public void sendMessage(final Message message, final ResultCallback<Message> callback) {
        String from;
        synchronized (this) {
            store(conversations, message, true);
            from = userId;
        }
        if (message.getConversationType() == Conversation.ConversationType.PRIVATE) {
            receive(message.getTargetId(), new Message(Conversation.ConversationType.PRIVATE, from, message.getContent()));
        }
        post(callback, message);
    }

    /** Conversations with any message, latest first. */
    public void getConversationList(ResultCallback<List<Conversation>> callback) {
        List<Conversation> list = new ArrayList<>();
        synchronized (this) {
            for (Chat t : conversations.values()) {
                if (!t.messages.isEmpty()) {
                    list.add(new Conversation(t.type, t.targetId, t.messages.get(t.messages.size() - 1), t.unread));
                }
            }
        }
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                return Long.compare(b.getSentTime(), a.getSentTime());
            }
        });
        post(callback, list);
    }

    /**
     * Up to count messages older than oldestMessageId (-1: from the latest), newest first.
     */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count,
                                   final ResultCallback<List<Message>> callback) {
        if (targetId == null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(ErrorCode.PARAMETER_ERROR);
                }
            });
            return;
        }
        List<Message> list = new ArrayList<>();
        synchronized (this) {
            Chat t = conversations.get(key(type, targetId));
            for (int i = t == null ? -1 : t.messages.size() - 1; i >= 0 && list.size() < count; i--) {
                Message m = t.messages.get(i);
                if (oldestMessageId < 0 || m.getMessageId() < oldestMessageId) {
                    list.add(m);
                }
            }
        }
        post(callback, list);
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        boolean changed;
        synchronized (this) {
            Chat t = conversations.get(key(type, targetId));
            changed = t != null && t.unread > 0;
            if (changed) {
                t.unread = 0;
            }
        }
        post(callback, true);
        if (changed) {
            notifyObservers(null);
        }
    }

    /** The observer hears the unread total of these types now and after every change. */
    public void addUnReadMessageCountChangedObserver(final IUnReadMessageObserver observer, Conversation.ConversationType... types) {
        synchronized (this) {
            observers.put(observer, Arrays.asList(types));
        }
        notifyObservers(observer);
    }

    public synchronized void removeUnReadMessageCountChangedObserver(IUnReadMessageObserver observer) {
        observers.remove(observer);
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type + "/" + targetId;
    }

    private Map<String, Chat> chats(String userId) {
        Map<String, Chat> chats = users.get(userId);
        if (chats == null) {
            chats = new LinkedHashMap<>();
            users.put(userId, chats);
        }
        return chats;
    }

    private Chat store(Map<String, Chat> conversations, Message message, boolean outgoing) {
        String key = key(message.getConversationType(), message.getTargetId());
        Chat t = conversations.get(key);
        if (t == null) {
            t = new Chat(message.getConversationType(), message.getTargetId());
            conversations.put(key, t);
        }
        message.setStored(nextMessageId++, outgoing);
        t.messages.add(message);
        return t;
    }

    /** Tells one observer, or all when only is null, its unread total. */
    private void notifyObservers(final IUnReadMessageObserver only) {
        main.post(new Runnable() {
            @Override
            public void run() {
                Map<IUnReadMessageObserver, Integer> counts = new LinkedHashMap<>();
                synchronized (RongIMClient.this) {
                    for (Map.Entry<IUnReadMessageObserver, List<Conversation.ConversationType>> e : observers.entrySet()) {
                        if (only != null && only != e.getKey()) {
                            continue;
                        }
                        int sum = 0;
                        for (Chat t : conversations.values()) {
                            if (e.getValue().contains(t.type)) {
                                sum += t.unread;
                            }
                        }
                        counts.put(e.getKey(), sum);
                    }
                }
                for (Map.Entry<IUnReadMessageObserver, Integer> e : counts.entrySet()) {
                    e.getKey().onCountChanged(e.getValue());
                }
            }
        });
    }

    private <T> void post(final ResultCallback<T> callback, final T result) {
        if (callback == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }
}
