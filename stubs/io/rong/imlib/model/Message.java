// Stand-in for io.rong.imlib.model.Message (RongCloud IM SDK): one message of a conversation. The
// in-process store (RongIMClient) gives it its id, time and direction when it keeps it.
package io.rong.imlib.model;

public class Message {
    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private final MessageContent content;
    private int messageId;
    private long sentTime;
    private boolean outgoing;

    public Message(Conversation.ConversationType conversationType, String targetId, MessageContent content) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.content = content;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public MessageContent getContent() {
        return content;
    }

    public int getMessageId() {
        return messageId;
    }

    /** Epoch milliseconds. */
    public long getSentTime() {
        return sentTime;
    }

    /** True for a message this user sent, false for one received. */
    public boolean isOutgoing() {
        return outgoing;
    }

    /** Set by the store when it keeps the message; a sentTime of 0 is replaced by now. */
    public void setStored(int messageId, boolean outgoing) {
        this.messageId = messageId;
        this.outgoing = outgoing;
        if (sentTime == 0) {
            sentTime = System.currentTimeMillis();
        }
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }
}
