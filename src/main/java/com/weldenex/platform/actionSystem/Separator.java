/*
 * No-op divider action; UiActionGroup.addAll turns the ID string into one.
 */
package com.weldenex.platform.actionSystem;

public class Separator implements UiAction {
  public static final String ID = "-----";
  public void update(UiActionEvent event) {}

  public void execute(UiActionEvent event) {}
}
