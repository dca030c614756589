/*
 * Callback through which getMessageNew hands over a fetched message whose app is not installed.
 */
package com.lib.softforlifesdk.connect.interactive;

import com.lib.softforlifesdk.model.MessageModel;

public interface MessageConnectInteractive {
    public void showMessage(MessageModel message);
}
