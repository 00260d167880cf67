/* Stand-in for RongCloud IM kit's RongIMClientWrapper: sent messages are kept in SENT (id = position + 1),
   tests hand received ones to the kept listener with deliverMessage. */
package io.rong.imkit;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class RongIMClientWrapper {

    public static final List<Message> SENT = new ArrayList<Message>();
    private static RongIMClient.OnReceiveMessageListener receiveMessageListener;

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    public static boolean deliverMessage(Message message) {
        return receiveMessageListener != null && receiveMessageListener.onReceived(message, 0);
    }

    public void sendMessage(Conversation.ConversationType type, String targetId,
            MessageContent content, String pushContent, String pushData,
            RongIMClient.SendMessageCallback callback) {
        SENT.add(Message.obtain(targetId, type, content));
        callback.onSuccess(SENT.size());
    }
}
