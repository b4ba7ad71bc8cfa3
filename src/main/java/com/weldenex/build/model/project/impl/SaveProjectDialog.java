/*
 * Lists the project files that need saving, lets the user choose which to write, and saves the
 * chosen ones. The constructor gathers files from every given project and starts with all of them
 * checked. The filter is either a SelectiveSave or the saveEvenIfUnchanged/needsSaving test.
 * myAllFiles and myCheckedFiles are shared by the tree nodes, the checkbox injector and the save
 * loop in revalidateInput, which removes each file once it is written. Subclasses supply success
 * and cancel: success runs when the dialog closes as OK or is never shown, and cancel runs on
 * cancellation.
 */
package com.weldenex.build.model.project.impl;

import com.weldenex.build.model.project.BuildProject;
import com.weldenex.build.model.project.ProjectFile;
import com.weldenex.platform.actionProcessing.actions.WriteAction;
import com.weldenex.platform.application.ApplicationContainer;
import com.weldenex.platform.callContext.AbstractCallContext;
import com.weldenex.platform.callContext.CallContext;
import com.weldenex.platform.save.CannotSaveException;
import com.weldenex.ui.components.BaseDialog;
import com.weldenex.ui.components.Scrolls;
import com.weldenex.ui.components.Validator;
import com.weldenex.ui.components.node.ColoredNode;
import com.weldenex.ui.components.tree.SimpleTreeImpl;
import com.weldenex.ui.components.tree.SimpleTreeModel;
import com.weldenex.ui.components.tree.SimpleTreeNode;
import com.weldenex.ui.components.tree.checked.CheckboxInjector;
import com.weldenex.ui.util.IconCache;
import com.weldenex.ui.util.SwingUtilities2;
import com.weldenex.util.containers.ArrayListEx;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;

public abstract class SaveProjectDialog extends BaseDialog {
  private String myHeader;
  /**
   * Files offered in the tree; saved files are removed, so after a partial failure only unsaved
   * files remain listed.
   */
  private List myAllFiles = new ArrayList();
  /**
   * Subset of myAllFiles that will be saved; starts equal to it and changes only through
   * FileNode.toggle or a successful save.
   */
  private List myCheckedFiles = new ArrayList();
  private Ok mySaveAction;
  private SimpleTreeImpl myList;
  /**
   * Set when the constructor finished without needing the user; show then disposes instead of
   * displaying.
   */
  private boolean myDoNotShow;
  /**
   * Capture time passed to every ProjectFile.save call made by this dialog, so all saved files get
   * the same stamp.
   */
  private long myTimeStamp;
  private boolean myMustSave;
  private Scrolls myScrolls;
  private CallContext myCurrentCall;
  private CallContext myExternalCall;

  public SaveProjectDialog(ApplicationContainer app, String title, String header, BuildProject[] projects, boolean showFirst, boolean saveEvenIfUnchanged,
                           boolean mustSave, CallContext call, SelectiveSave selective)
  {
    super(app, title);
    myHeader = header;
    myMustSave = mustSave;
    myTimeStamp = System.currentTimeMillis();
    for (int i = 0; i < projects.length; i++) {
      ProjectFile[] files = projects[i].getProjectFiles();
      for (int j = 0; j < files.length; j++) {
        boolean needsSaving = false;
        // A SelectiveSave filter overrides both saveEvenIfUnchanged and each file's own
        // needsSaving flag.
        if (selective == null) {
          needsSaving = saveEvenIfUnchanged || files[j].needsSaving();
        } else {
          needsSaving = selective.needsSaving(files[j]);
        }
        if (needsSaving) {
          myAllFiles.add(files[j]);
          myCheckedFiles.add(files[j]);
        }
      }
    }
    createContent();
    // With no call context given, each field gets its own fresh AbstractCallContext rather than
    // sharing one.
    myCurrentCall = call != null ? call : new AbstractCallContext();
    myExternalCall = call != null ? call : new AbstractCallContext();
    // When shown first with files to offer, the incoming call is suspended and later progress text
    // goes to a fresh context. Otherwise validation runs at once, and the dialog is shown only if
    // the validator then holds messages.
    if (showFirst && myAllFiles.size() != 0) {
      myCurrentCall.suspend();
      myCurrentCall = new AbstractCallContext();
    } else {
      validateAll();
      if (!getValidator().isEmpty()) {
        myCurrentCall.suspend();
        myCurrentCall = new AbstractCallContext();
      } else {
        // Nothing was reported, so the dialog is marked not to be shown and success is reported
        // right away.
        myDoNotShow = true;
        success();
      }
    }
  }

  protected void doOkAction() {
    doOkActionWithProgress("Saving project files...");
  }

  public BaseDialog show() {
    if (myDoNotShow) {
      dispose();
      return this;
    } else {
      return super.show();
    }
  }

  protected String getHeaderHtmlText() {
    return myHeader;
  }

  protected Icon getHeaderIcon() {
    return IconCache.get(this, "/general/save.png");
  }

  protected Action[] createDialogActions() {
    mySaveAction = new Ok(this, "Save");
    // With mandatory saving there is no Discard Changes button, so the user can only save or
    // cancel.
    if (myMustSave) {
      return new Action[]{mySaveAction, new Cancel(this, "Cancel")};
    } else {
      return new Action[]{mySaveAction, new Keep(), new Cancel(this, "Cancel")};
    }
  }

  private class Keep extends BaseAction {
    public Keep() {
      super(SaveProjectDialog.this, "Discard Changes");
    }

    public void actionPerformed(ActionEvent e) {
      // Closes through exitAsOk, which reports success, without going through doOkAction's saving
      // step.
      exitAsOk();
    }
  }

  protected void doCancelAction() {
    super.doCancelAction();
    cancel();
  }

  protected void exitAsOk() {
    super.exitAsOk();
    success();
  }

  protected Validator.InitialSize getInitialValidatorSize() {
    return new Validator.InitialSize(50, 2);
  }

  protected abstract void cancel();

  protected abstract void success();

  protected JComponent getFocusable() {
    return myList;
  }

  /**
   * Saves every checked file and clears a project's modified flag only when all of its listed
   * files were saved. projects holds one entry per listed file, and each successful save removes
   * one occurrence. For project P with files a and b, saving both empties the list and P is
   * cleared, while saving only a leaves one P, so P stays modified. Returns myList when any save
   * failed, null otherwise.
   */
  protected JComponent revalidateInput() {
    super.revalidateInput();
    CannotSaveException cannotSave = null;
    List projects = new ArrayList();
    for (int i = 0; i < myAllFiles.size(); i++) {
      ProjectFile each = (ProjectFile) myAllFiles.get(i);
      projects.add(each.getProject());
    }
    Set savedProjects = new HashSet();
    // Iterates over a copy because successful saves remove entries from myCheckedFiles inside the
    // loop.
    Object[] checked = myCheckedFiles.toArray(new Object[myCheckedFiles.size()]);
    for (int i = 0; i < checked.length; i++) {
      ProjectFile each = (ProjectFile) checked[i];
      try {
        myCurrentCall.setText("Saving " + each.getFile().getName());
        each.save(myTimeStamp);
        myAllFiles.remove(each);
        myCheckedFiles.remove(each);
        savedProjects.add(each.getProject());
        projects.remove(each.getProject());
      } catch (CannotSaveException e) {
        // Only the first failure's message is reported; files whose save failed stay listed and
        // checked.
        if (cannotSave == null) {
          cannotSave = e;
        }
      }
    }
    if (cannotSave != null) {
      getValidator().append(cannotSave.getMessage());
      // The tree is rebuilt so saved files disappear from it while the unsaved ones remain for
      // another attempt.
      SwingUtilities2.invokeLaterIfNotDispatch(new Runnable() {
        public void run() {
          myList.rebuild(true);
        }
      }, false);
      return myList;
    } else {
      // Reached only when no save failed; a project with any listed file left unsaved keeps its
      // modified flag.
      for (Iterator iterator = savedProjects.iterator(); iterator.hasNext(); ) {
        BuildProject each = (BuildProject) iterator.next();
        if (!projects.contains(each)) {
          new WriteAction(each) {
            public void run() {
              each.clearModified();
            }
          }.queue();
        }
      }
    }
    return null;
  }

  protected void revalidateActions() {
    // Save is disabled once nothing is checked, which includes the state after every file has been
    // saved.
    mySaveAction.setEnabled(myCheckedFiles.size() > 0);
  }

  protected boolean shouldAdjustToGoldSection() {
    return false;
  }

  protected JComponent createCenterPanel() {
    SimpleTreeNode root = new SimpleTreeNode(null) {
      // Children are rebuilt from myAllFiles on each call, one FileNode per file in list order.
      protected List buildChildren() {
        ArrayListEx all = new ArrayListEx(myAllFiles.size());
        for (int i = 0; i < myAllFiles.size(); i++) {
          all.add(new FileNode(this, (ProjectFile) myAllFiles.get(i)));
        }
        return all.getReadOnlyList();
      }
    };
    myList = new SimpleTreeImpl(new SimpleTreeModel(root), false, getClass().getName());
    myList.setRendererLayoutInjector(new MyCheckboxInjector());
    // Selects the first file only when one exists, since get(0) on an empty list would throw.
    if (myAllFiles.size() >0) {
      myList.select(myAllFiles.get(0));
    }
    myList.update();
    myScrolls = new Scrolls(myList);
    return myScrolls;
  }

  private class FileNode extends SimpleTreeNode {
    private ProjectFile myFile;

    public FileNode(SimpleTreeNode parent, ProjectFile file) {
      super(parent, file);
      myFile = file;
    }

    public boolean update() {
      clearText();
      addPlainText(myFile.getFile().getAbsolutePath());
      return true;
    }

    /**
     * Flips this file's membership in myCheckedFiles; the checked state lives in that list, not on
     * the node.
     */
    public void toggle() {
      if (isChecked()) {
        myCheckedFiles.remove(myFile);
      } else {
        myCheckedFiles.add(myFile);
      }
      validateActions();
    }

    protected List buildChildren() {
      return NO_CHILDREN;
    }

    public boolean isChecked() {
      return myCheckedFiles.contains(myFile);
    }
  }

  private class MyCheckboxInjector extends CheckboxInjector {
    public MyCheckboxInjector() {
      super(myList, !myMustSave);
    }

    /**
     * With mustSave every node shows as checked; nodes other than FileNode return null and carry
     * no checked state.
     */
    protected Boolean isChecked(ColoredNode node) {
      if (myMustSave) {
        return Boolean.TRUE;
      } else if (node instanceof FileNode) {
        return ((FileNode) node).isChecked();
      } else {
        return null;
      }
    }

    protected void toggleCheck(ColoredNode node) {
      // Clicks are ignored when saving is mandatory, so the checked set always stays complete.
      if (!myMustSave) {
        ((FileNode) node).toggle();
      }
    }
  }

}
