/*
 * Holds per-project workspace settings: paths disabled for running, a UI state object, and Ant JVM
 * and command-line option strings. readState copies each field into the given State under a fixed
 * key. restoreState reads them back under the same keys, using an empty set, a fresh UiState or an
 * empty string when a key is absent. The global workspace passed in is both the tree parent and a
 * separately kept reference.
 */
package com.weldenex.build.model.project.workspace;

import com.weldenex.platform.application.components.State;
import com.weldenex.platform.application.components.StatefulComponent;
import com.weldenex.platform.application.components.UiState;

import java.util.HashSet;

public class ProjectWorkspace extends  WorkspaceElement implements StatefulComponent{

  private BuildDeskWorkspace myGlobalWs;

  public ProjectWorkspace(BuildDeskWorkspace globalWs) {
    super(globalWs);
    myGlobalWs = globalWs;
  }

  private static final String ANT_VM_OPTIONS = "antVmOptions";
  private static final String ANT_CMD_LINE_OPTIONS = "antCmdLineOptions";

  public void readState(State.Read state) {
    state.put(DISABLED_IN_RUN, myDisabledRunPaths);
    state.put(UI, myUiState);
    state.put(ANT_VM_OPTIONS, myAntJvmOptions);
    state.put(ANT_CMD_LINE_OPTIONS, myAntCmdLineOptions);
  }

  public void restoreState(State.Restore state) {
    // The cast expects a HashSet under this key; a stored object of another type fails with
    // ClassCastException.
    myDisabledRunPaths = (HashSet) state.getObject(DISABLED_IN_RUN, new HashSet());
    myUiState = (UiState) state.getObject(UI, new UiState());
    myAntJvmOptions = (String) state.getObject(ANT_VM_OPTIONS, "");
    myAntCmdLineOptions = (String) state.getObject(ANT_CMD_LINE_OPTIONS, "");
  }

  private static final String UI = "ui";

  public UiState getUiState() {
    return myUiState;
  }

  public static String getAntVmOptions() {
    return ANT_VM_OPTIONS;
  }

  private static final String DISABLED_IN_RUN = "disabledInRun";
  /**
   * Set semantics make adding an existing path or removing an absent one a no-op.
   */
  private HashSet myDisabledRunPaths = new HashSet();

  public String[] getDisabledRunPaths() {
    // Returns a new array snapshot whose order follows HashSet iteration, not insertion; changing
    // the array does not touch the set.
    return (String[]) myDisabledRunPaths.toArray(new String[myDisabledRunPaths.size()]);
  }

  public void addDisabled(String path) {
    myDisabledRunPaths.add(path);
  }

  public void removeDisabled(String path) {
    myDisabledRunPaths.remove(path);
  }

  /**
   * Null until setAntJvmOptions or restoreState runs; restoreState turns a missing value into an
   * empty string.
   */
  private String myAntJvmOptions;

  public String getAntJvmOptions() {
    return myAntJvmOptions;
  }

  public void setAntJvmOptions(String antJvmOptions) {
    myAntJvmOptions = antJvmOptions;
  }

  private UiState myUiState = new UiState();

  public String getAntCmdLineOptions() {
    return myAntCmdLineOptions;
  }

  public void setAntCmdLineOptions(String antCmdLineOptions) {
    myAntCmdLineOptions = antCmdLineOptions;
  }

  private String myAntCmdLineOptions;

  public BuildDeskWorkspace getGlobalWorkspace() {
    return myGlobalWs;
  }

  /**
   * The recursive flag is ignored: only the visitor's project-workspace hook runs, and no children
   * are visited.
   */
  public void accept(WorkspaceVisitor visitor, boolean recursive) {
    visitor.visitProjectWorkspace(this);
  }

}
