/* Stand-in for RongCloud IM lib's Conversation: its conversation types. */
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        PRIVATE, CUSTOMER_SERVICE
    }
}
