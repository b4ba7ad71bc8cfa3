/*
 * Identity constants for where an action is shown or invoked. Each is an anonymous instance told
 * apart by reference, and its toString gives a display label.
 */
package com.weldenex.platform.actionSystem;

public interface Place {
  Place MENU = new Place() {
    public String toString() {
      return "Menu";
    }
  };

  Place POPUP = new Place() {
    public String toString() {
      return "Popup";
    }
  };
  
  Place KEYBOARD = new Place() {
    public String toString() {
      return "Unknown";
    }
  };

  Place IN_PLACE = new Place() {
    public String toString() {
      return "Inplace";
    }
  };


}
