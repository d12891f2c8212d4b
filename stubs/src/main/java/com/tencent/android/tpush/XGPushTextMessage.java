// Stand-in for the XG push SDK (com.tencent.android.tpush), which no registry serves: a text
// (pass-through) message as the receiver gets it.
package com.tencent.android.tpush;

public class XGPushTextMessage {
    private final String content;
    private final String customContent;

    public XGPushTextMessage(String content, String customContent) {
        this.content = content;
        this.customContent = customContent;
    }

    public String getContent() {
        return content;
    }

    /**
     * The JSON payload that the sender attached to the message.
     */
    public String getCustomContent() {
        return customContent;
    }
}
