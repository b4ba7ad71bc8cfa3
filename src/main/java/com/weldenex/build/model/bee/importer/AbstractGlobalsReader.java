/*
 * Re-reads global libraries and JDKs in two phases. reload first marks every element under the
 * global libraries, and every JDK, as not read and calls set(GLOBAL) on it, then calls the
 * subclass's sync. The Runnable it returns does the cleanup and only has effect once run after
 * reload returns. It drops unread paths from named libraries that were read, and deletes or flags
 * anything still unread, depending on whether modules depend on it.
 */
package com.weldenex.build.model.bee.importer;

import com.weldenex.build.model.bee.BeeClassPathElement;
import com.weldenex.build.model.bee.BeeElement;
import com.weldenex.build.model.bee.BeeJdk;
import com.weldenex.build.model.bee.BeeLibrary;
import com.weldenex.build.model.bee.BeeModule;
import com.weldenex.build.model.bee.BeeNamedLibrary;
import com.weldenex.build.model.bee.BeePath;
import com.weldenex.build.model.bee.BeeProject;
import com.weldenex.build.model.project.BuildVisitor;
import com.weldenex.build.model.project.workspace.BuildDeskWorkspace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class AbstractGlobalsReader {
  public static final String GLOBAL = "global";

  protected BuildDeskWorkspace myWs;
  protected BeeProject myBee;

  protected AbstractGlobalsReader(BuildDeskWorkspace ws, BeeProject bee) {
    myWs = ws;
    myBee = bee;
  }

  public final Runnable reload() {
    myBee.getGlobalLibs().accept(new BuildVisitor() {
      public void visitBeeElement(BeeElement element) {
        element.setWasRead(false);
        element.set(GLOBAL);
      }
    }, true);

    BeeJdk[] jdks = myBee.getJdks();
    for (int i = 0; i < jdks.length; i++) {
      jdks[i].setWasRead(false);
      jdks[i].set(GLOBAL);
    }
    // sync must come after the reset, so that only what it reads is marked as read when the
    // cleanup runs.
    sync();
    return new Runnable() {
      public void run() {
        // Deletions are collected during the visit and done afterwards, so the tree is not changed
        // while it is walked.
        final List libsToDelete = new ArrayList();
        final Map pathToDelete2Lib = new HashMap();
        myBee.getGlobalLibs().accept(new BuildVisitor() {
          public void visitBeeNamedLibrary(BeeNamedLibrary library) {
            if (library.wasRead()) {
              List paths = library.getPaths();
              for (int i = 0; i < paths.size(); i++) {
                BeePath eachPath = (BeePath) paths.get(i);
                if (!eachPath.wasRead()) {
                  pathToDelete2Lib.put(eachPath, library);
                }
              }
            }
            else {
              removeUnreadLibrary(library);
            }
          }

          public void visitBeeLibrary(BeeLibrary library) {
            if (!library.wasRead()) {
              removeUnreadLibrary(library);
            }
          }

          private void removeUnreadLibrary(BeeClassPathElement library) {
            // Flagged as missing in every case; deleted only when no module of its project depends
            // on it, otherwise kept in place.
            library.setDeclarationMissed(true);
            BeeModule[] deps = library.getBee(true).getDependantFrom(library);
            if (deps.length == 0) {
              libsToDelete.add(library);
            }
          }
        }, true);

        // Unread paths are removed from their libraries before unused libraries are deleted.
        Iterator paths = pathToDelete2Lib.keySet().iterator();
        while (paths.hasNext()) {
          BeePath beePath = (BeePath) paths.next();
          BeeNamedLibrary library =
                  (BeeNamedLibrary) pathToDelete2Lib.get(beePath);
          library.removePath(beePath);
        }

        for (int i = 0; i < libsToDelete.size(); i++) {
          BeeClassPathElement each = (BeeClassPathElement) libsToDelete.get(i);
          each.delete();
        }

        BeeJdk[] jdks = myBee.getJdks();
        for (int i = 0; i < jdks.length; i++) {
          BeeJdk each = jdks[i];
          if (!each.wasRead()) {
            // The data is cleared for every unread JDK. The project JDK is only flagged, and any
            // other JDK is deleted when no module depends on it and flagged otherwise.
            each.clearData();
            BeeProject bee = each.getBee(true);
            if (each == bee.getProjectJdk()) {
              each.setDeclarationMissed(true);
            }
            else {
              BeeModule[] deps = each.getBee(true).getDependantFrom(each);
              if (deps.length == 0) {
                each.delete();
              }
              else {
                each.setDeclarationMissed(true);
              }
            }
          }
        }
      }
    };
  }

  protected abstract void sync();
}
