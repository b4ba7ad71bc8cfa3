/*
 * Wraps a popup window listing a call's errors and warnings, shown just below its owner window;
 * dispose hides it before releasing it.
 */
package com.weldenex.platform.callContext.modal;

import com.weldenex.platform.callContext.CallContext;
import com.weldenex.ui.components.PopupWindow;

import java.awt.Window;

public class MessagePopup {
  private PopupWindow myPopup;
  private MessageView myMessages;
  private Window myOwner;

  public MessagePopup(Window owner, CallContext call) {
    myPopup = PopupWindow.create(owner);
    myMessages = new MessageView(call);
    myPopup.setContent(myMessages);
    myOwner = owner;
  }

  public void show() {
    myPopup.showUnderneathOf(myOwner, true);
  }

  public void hide() {
    myPopup.hide();
  }

  public boolean isShowing() {
    return myPopup.isShowing();
  }

  public void dispose() {
    hide();
    
    myPopup.dispose();    
  }

}
