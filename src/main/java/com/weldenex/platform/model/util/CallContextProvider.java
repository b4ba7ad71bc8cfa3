/*
 * Exposes the CallContext that an implementor is tied to.
 */
package com.weldenex.platform.model.util;

import com.weldenex.platform.callContext.CallContext;

public interface CallContextProvider {

    public CallContext getCall();

}
