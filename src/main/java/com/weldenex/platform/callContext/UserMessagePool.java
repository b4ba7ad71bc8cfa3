/*
 * Store of user messages with change listeners, each listener registered together with a
 * Disposable.
 */
package com.weldenex.platform.callContext;

import com.weldenex.platform.disposer.Disposable;

public interface UserMessagePool {
   UserMessage add(UserMessage message);

   void addListener(MessagePoolListener listener, Disposable disposable);

   UserMessage[] getMessages();

   void clear();
}
