/*
 * Sends a custom message to one private conversation through the RongCloud IM client. It only logs
 * whether the send succeeded or failed, so the caller gets no result back.
 */
package com.minefen.landlord.message;

import android.util.Log;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class MessageUtils {
	
	public static void sendMessage(String targetId, SelfDefinedMessage msgContent){
		try {
			// The outcome arrives later on the callback, so this method returns before the send
			// completes.
			RongIM.getInstance().getRongIMClient()
					.sendMessage(Conversation.ConversationType.PRIVATE,
							targetId, // 目标 Id
							msgContent, // 消息内容
							null,
							null, new RongIMClient.SendMessageCallback() {

								@Override
								public void onSuccess(Integer messageId) {
									Log.i("gwq", "msg send success");
									
								}

								@Override
								public void onError(Integer messageId,
										RongIMClient.ErrorCode errorCode) {
									Log.i("gwq", "msg send fail");
									
								}

							}); // 发送处理结果的回调
		} catch (Exception e) {
			// Any exception thrown while starting the send is printed and swallowed, so the caller
			// cannot tell it happened.
			e.printStackTrace();
		}
	}

}
