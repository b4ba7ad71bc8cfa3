/*
 * Lets a container start and stop a component, passing a CallContext each time.
 */
package com.weldenex.platform.application.components;

import com.weldenex.platform.callContext.CallContext;

public interface ActiveComponent {

  void start(CallContext call);

  void stop(CallContext call);
}
