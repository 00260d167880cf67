/* Stand-in for RongCloud IM kit's RongIM: no network; connect succeeds with the token as the user id,
   conversations open the app's ConversationActivity, tests hand statuses on with deliverConnectionStatus. */
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class RongIM {

    private static final RongIM INSTANCE = new RongIM();
    private static final RongIMClientWrapper CLIENT = new RongIMClientWrapper();
    private static final List<Class<? extends MessageContent>> MESSAGE_TYPES =
            new ArrayList<Class<? extends MessageContent>>();
    private static Context context;
    private static UserInfoProvider userInfoProvider;
    private static RongIMClient.ConnectionStatusListener connectionStatusListener;

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public static void init(Context appContext) {
        context = appContext;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        MESSAGE_TYPES.add(type);
    }

    /**
     * Any non-empty token succeeds at once here, with the token as user id and no connection made,
     * unlike the library, which connects to the server and reports the user id it returns.
     */
    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        if (token == null || token.length() == 0) {
            callback.onTokenIncorrect();
        } else {
            callback.onSuccess(token);
        }
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public RongIMClientWrapper getRongIMClient() {
        return CLIENT;
    }

    /**
     * isCacheUserInfo is ignored here; the library uses it to choose whether to cache user info.
     */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    public static void deliverConnectionStatus(
            RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
        if (connectionStatusListener != null) {
            connectionStatusListener.onChanged(status);
        }
    }

    public void startConversation(Context context, Conversation.ConversationType type,
            String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation")
                .appendPath(type.name().toLowerCase(Locale.US))
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title).build();
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public void startCustomerServiceChat(Context context, String customerServiceId, String title) {
        startConversation(context, Conversation.ConversationType.CUSTOMER_SERVICE,
                customerServiceId, title);
    }
}
