/*
 * Defines how a build project is read from an external project source and later re-read in place.
 * Impl.load stores the project info and source, clears the source's watched files, lets the
 * subclass create the project through initBee, then fills it through executeLoad. synchronize
 * relies on the project and source stored by load. It marks every element unread, clears watched
 * files and runs executeLoad again, then deletes in-project elements that were not read back,
 * except those tagged "global" or "implicit". Last, it runs the cleanup Runnable that this
 * executeLoad returned.
 */
package com.weldenex.build.model.bee.importer;

import com.weldenex.build.model.bee.BeeElement;
import com.weldenex.build.model.bee.BeeImportFiles;
import com.weldenex.build.model.bee.BeeProject;
import com.weldenex.build.model.bee.BeeProjectSource;
import com.weldenex.build.model.project.BuildProject;
import com.weldenex.build.model.project.BuildVisitor;
import com.weldenex.build.model.project.ProjectInfo;
import com.weldenex.build.model.project.workspace.BuildDeskWorkspace;
import com.weldenex.platform.callContext.CallContext;

import java.util.ArrayList;
import java.util.List;

public interface BeeImporter {

  BeeProject load(ProjectInfo projectInfo, CallContext call, BeeProjectSource source) throws CannotImportProjectException;

  void synchronize(CallContext call) throws CannotImportProjectException;

  BeeImportFiles getImportFiles();

  public static abstract class Impl implements BeeImporter {

    private BeeProjectSource mySource;
    private BeeProject myProject;
    private BuildDeskWorkspace myWs;
    private ProjectInfo myProjectInfo;


    protected Impl(BuildDeskWorkspace ws) {
      myWs = ws;
    }

    /**
     * Reads from the ProjectInfo stored by load, so load must have run first.
     */
    public BeeImportFiles getImportFiles() {
      return myProjectInfo.getImportFiles();
    }

    public final BeeProject load(ProjectInfo projectInfo, final CallContext call, BeeProjectSource source) throws CannotImportProjectException {
      myProjectInfo = projectInfo;
      mySource = source;

      // Watched files are cleared before every load, the same as synchronize does before its
      // reload.
      mySource.clearWatchedFiles();

      myProject = initBee(call, projectInfo, source);
      executeLoad(call);

      return myProject;
    }

    protected abstract BeeProject initBee(CallContext call, ProjectInfo projectInfo, BeeProjectSource source) throws CannotImportProjectException;

    public final void synchronize(final CallContext call) throws CannotImportProjectException {
      final BuildProject build = myProject.getBuildProject();
      // Resets the wasRead flag on every BeeElement, so after the reload only elements the loader
      // touched again are marked read.
      BuildVisitor setRead = new BuildVisitor() {
        @Override
        public void visitBeeElement(BeeElement element) {
          element.setWasRead(false);
        }
      };
      build.accept(setRead, true);

      mySource.clearWatchedFiles();
      Runnable globalsCleanup = executeLoad(call);
      
      // Stale elements are gathered first and deleted in a separate loop, so the tree is not
      // changed while the visitor walks it.
      final List unread = new ArrayList();

      BuildVisitor getUnread = new BuildVisitor() {
        public void visitBeeProject(BeeProject project) {
        }

        public void visitBeeElement(BeeElement element) {
          if (!element.wasRead()) {
            unread.add(element);
          }
        }
      };
      build.accept(getUnread, true);

      for (int i = 0; i < unread.size(); i++) {
        BeeElement each = (BeeElement)unread.get(i);
        // An unread element survives if it is tagged "global" or "implicit", or if isInProject is
        // false; only the rest are deleted.
        if (!each.is("global") && !each.is("implicit") && each.isInProject()) {
          each.delete();
        }
      }
      
      // Cleanup runs after stale elements are gone.
      globalsCleanup.run();
    }

    
    /**
     * Reads the source into the project returned by initBee; the Runnable it returns is run by
     * synchronize after the stale-element sweep.
     */
    protected abstract Runnable executeLoad(CallContext call) throws CannotImportProjectException;


    protected final BeeProjectSource getSource() {
      return mySource;
    }

    public final BeeProject getBee() {
      return myProject;
    }

    protected final BuildDeskWorkspace getWs() {
      return myWs;
    }

    protected final ProjectInfo getProjectInfo() {
      return myProjectInfo;
    }
  }
}
