/*
 * Builds the project's typed path objects from IDEA URLs. Each create method resolves the URL with
 * a resolver that knows every workspace macro path, then wraps the result in the matching Bee path
 * type. The constructor registers a hidden $APPLICATION_HOME_DIR$ workspace path, which
 * IdeaProjectSource later checks and rebinds.
 */
package com.weldenex.build.model.bee.importer.idea;

import com.weldenex.build.model.bee.BeeLibrary;
import com.weldenex.build.model.bee.BeeOutputPath;
import com.weldenex.build.model.bee.BeePath;
import com.weldenex.build.model.bee.BeeSourcePath;
import com.weldenex.build.model.bee.PathFactory;
import com.weldenex.build.model.bee.importer.WorkspaceMacroPath;
import com.weldenex.build.model.project.workspace.BuildDeskWorkspace;
import com.weldenex.log.Logger;
import com.weldenex.util.path.ParentPath;
import com.weldenex.util.path.Path;
import com.weldenex.util.path.UrlVisitingResolver;

public class IdeaPathFactory extends PathFactory {
  private static final Logger LOG = Logger.getInstance("com.weldenex.build.model.bee.PathFactory$Idea");
  private WorkspaceMacroPath myAppPath;
  private BuildDeskWorkspace myWs;

  /**
   * The application-home path is bound to the workspace's IDEA home only when one is known;
   * otherwise it stays without a file.
   */
  public IdeaPathFactory(BuildDeskWorkspace ws) {
    myWs = ws;
    myAppPath = ws.addPath("$APPLICATION_HOME_DIR$", true);
    myAppPath.setExposed(false);
    String home = ws.getIdeaHome();
    if (home != null) {
      myAppPath.setFile(home);
    }

  }

  public BeePath createPath(ParentPath parent, String url) {
    Path.Macroed path = create(parent, url);
    return new BeePath(path);
  }

  public BeeSourcePath createSourcePath(ParentPath parent, String url) {
    Path.Macroed path = create(parent, url);
    return new BeeSourcePath(path);
  }

  public BeeOutputPath createOutputPath(ParentPath parent, String url) {
    Path.Macroed path = create(parent, url);
    return new BeeOutputPath(path);
  }

  public BeeLibrary createLibraryPath(ParentPath parent, String url) {
    Path.Macroed path = create(parent, url);
    return new BeeLibrary(path);
  }

  /**
   * Macros not already registered are created on the workspace through getOrCreatePath. An
   * unresolvable URL logs a warning and falls back to an absolute path of the raw URL, or
   * "<invalid>" for null, so callers never receive null.
   */
  private Path.Macroed create(ParentPath parent, String url) {
    UrlVisitingResolver resolver = new UrlVisitingResolver(parent) {
      protected ParentPath.Macroed getMacroParent(String macro) {
        return myWs.getOrCreatePath(macro);
      }
    };

    WorkspaceMacroPath[] paths = myWs.getMacroParents();
    for (int i = 0; i < paths.length; i++) {
      WorkspaceMacroPath each = paths[i];
      resolver.addMacro(each.getMacro(), each);
    }
    Path.Macroed path = resolver.resolve(url);
    if (path == null) {
      LOG.warn("Cannot read url: " + url);
      return new Path.Absolute(url == null ? "<invalid>" : url);
    }
    return path;
  }

  public WorkspaceMacroPath getAppPath() {
    return myAppPath;
  }

}
