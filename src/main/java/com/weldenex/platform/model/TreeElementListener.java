/*
 * Receives change events from tree elements. Typed passes every event to onAnyChange, then passes
 * only events whose class extends one of its configured classes to processOnChange, with the
 * event's processed flag set during that call and cleared in a finally block even if a handler
 * throws. Adapter ignores every event.
 */
package com.weldenex.platform.model;

import com.weldenex.util.RuntimeInfo;

public interface TreeElementListener {
  void onChange(TreeElementEvent occured);

  public static abstract class Typed implements TreeElementListener {

    public Typed(Class eventSuperClass) {
      this(new Class[]{eventSuperClass});
    }

    /**
     * The classes are checked to be event types only in unit test mode.
     */
    public Typed(Class[] eventSuperClasss) {
      if (RuntimeInfo.isUnitTestingMode()) {
        for (int i = 0; i < eventSuperClasss.length; i++) {
          assert TreeElementEvent.class.isAssignableFrom(eventSuperClasss[i]);
        }
      }
      myEventSuperClasess = eventSuperClasss;
    }

    private Class[] myEventSuperClasess;

    public final void onChange(TreeElementEvent occured) {
      // The flag is set only while processOnChange runs, so calling a Typed onChange from inside
      // it, such as through super, trips this assertion.
      assert !occured.isProcessedNow() : "Do not use super.onChange in the Typed listener, use onAnyChange() instead";

      try {
        onAnyChange(occured);
        if (isAssignable(occured)) {
          occured.setProcessedNow(true);
          processOnChange(occured);
        }
      } finally {
        occured.setProcessedNow(false);
      }
    }

    private boolean isAssignable(TreeElementEvent occured) {
      for (int i = 0; i < myEventSuperClasess.length; i++) {
        Class each = myEventSuperClasess[i];
        if (each.isAssignableFrom(occured.getClass())) {
          return true;
        }
      }
      return false;
    }

    protected void onAnyChange(TreeElementEvent occured) {
    }

    protected abstract void processOnChange(TreeElementEvent occured);
  }

  public static class Adapter implements TreeElementListener {
    public void onChange(TreeElementEvent occured) {
    }
  }
}
