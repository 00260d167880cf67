/* Stand-in for RongCloud IM kit's RongContext: the app's EventBus and the user info cache. */
package io.rong.imkit;

import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;
import io.rong.imlib.model.UserInfo;

public class RongContext {

    private static final RongContext INSTANCE = new RongContext();
    private final Map<String, UserInfo> userInfoCache = new HashMap<String, UserInfo>();

    public static RongContext getInstance() {
        return INSTANCE;
    }

    public EventBus getEventBus() {
        return EventBus.getDefault();
    }

    public Map<String, UserInfo> getUserInfoCache() {
        return userInfoCache;
    }
}
