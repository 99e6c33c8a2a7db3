// Stand-in for io.rong.imlib.model.Conversation (RongCloud IM SDK): a snapshot of one conversation
// of the in-process store: its peer, latest message and unread count.
package io.rong.imlib.model;

public class Conversation {
    public enum ConversationType {
        PRIVATE, SYSTEM
    }

    private final ConversationType conversationType;
    private final String targetId;
    private final Message latest;
    private final int unreadMessageCount;

    public Conversation(ConversationType conversationType, String targetId, Message latest, int unreadMessageCount) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.latest = latest;
        this.unreadMessageCount = unreadMessageCount;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public MessageContent getLatestMessage() {
        return latest == null ? null : latest.getContent();
    }

    /** Time of the latest message, epoch milliseconds (0 when there is none). */
    public long getSentTime() {
        return latest == null ? 0 : latest.getSentTime();
    }
}
