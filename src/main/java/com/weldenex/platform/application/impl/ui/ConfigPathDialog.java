/*
 * Dialog that asks the user for a directory path, showing the caller's message as its header. Its
 * center panel holds a text field pre-filled with the current path. The field's browse action
 * opens a directories-only file chooser, and the chosen absolute path, or null if the chooser is
 * not approved, is handed back to the field. getPath gives the caller the trimmed field text.
 */
package com.weldenex.platform.application.impl.ui;

import com.weldenex.ui.components.BaseDialog;
import com.weldenex.ui.components.LabeledComponent;
import com.weldenex.ui.components.TextFieldWithBrowse;
import com.weldenex.ui.components.VerticalBox;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

public class ConfigPathDialog extends BaseDialog {
   private Component myParent;
   private TextFieldWithBrowse myPath;
   private String myMessage;
   private String myInitPath;

   public ConfigPathDialog(Component parent, String message, String currentPath) {
      super(parent, "Path To Commander's Setting Files");
      myMessage = message;
      myParent = parent;
      myInitPath = currentPath;

      createContent();
   }

   protected boolean shouldAdjustToGoldSection() {
      return false;
   }

   protected String getHeaderHtmlText() {
      return myMessage;
   }

   protected JComponent createCenterPanel() {
      VerticalBox box = new VerticalBox();

      // The anonymous subclass routes the field's browse action to showChooser, passing along the
      // response object that must be finished.
      myPath = new TextFieldWithBrowse.ForAbstractPath(45) {
         protected void onBrowse(TextFieldWithBrowse.BrowserResponse browserResponse) {
            showChooser(browserResponse);
         }
      };

      myPath.setText(myInitPath, true);
      box.addNext(new LabeledComponent("&Path for configuration files:", myPath));
      return box.getComponent();
   }

   private void showChooser(TextFieldWithBrowse.BrowserResponse browserResponse) {
      // The chooser opens at whatever the field currently holds, so a path typed before browsing
      // sets the starting folder.
      JFileChooser chooser = new JFileChooser(getPath());
      chooser.setDialogTitle("Choose Directory For Settings");
      chooser.setApproveButtonText("Select");
      chooser.setApproveButtonMnemonic('s');
      chooser.setDialogType(JFileChooser.CUSTOM_DIALOG);
      chooser.setFileHidingEnabled(false);
      chooser.setControlButtonsAreShown(true);
      chooser.setDragEnabled(true);
      chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

      int response = chooser.showDialog(myParent, "Select");
      if (response == JFileChooser.APPROVE_OPTION) {
         browserResponse.finished(chooser.getSelectedFile().getAbsolutePath());
      }
      else {
         browserResponse.finished(null);
      }
   }

   protected Action[] createDialogActions() {
      // The cancel action is labelled Exit.
      return new Action[]{new BaseDialog.Ok(this), new BaseDialog.Cancel(this, "&Exit")};
   }

   public String getPath() {
      // Surrounding whitespace is removed; an empty field yields an empty string, not null.
      return myPath.getField().getText().trim();
   }
}
