/*
 * Wraps a Path.Macroed and forwards path queries to it, adding tree behaviour: a presentation,
 * deletion through its owning parent, a dependee facade and an optional aggregation pattern. The
 * constructors pick the wrapped path: relative to a ParentPath, an existing macroed path, or an
 * absolute string. setPath swaps the wrapped path and recomputes the cached file name. The
 * aggregation pattern is saved as the "collectFiles" attribute by writeAggregateInfo and restored
 * by readAggregationPattern.
 */
package com.weldenex.build.model.bee;

import com.weldenex.build.model.bee.impl.BeeDependeeFacadeImpl;
import com.weldenex.build.model.bee.impl.BeeElementImpl;
import com.weldenex.build.model.bee.importer.WorkspaceMacroPath;
import com.weldenex.platform.model.Presentation;
import com.weldenex.platform.model.TreeElement;
import com.weldenex.platform.model.path.ChildrenInfo;
import com.weldenex.platform.tracking.CachedValue;
import com.weldenex.util.path.ParentPath;
import com.weldenex.util.path.Path;
import com.weldenex.util.path.PathUtil;
import com.weldenex.vfs.FleaFile;

import org.jdom.Element;

public class BeePath extends BeeElementImpl implements Path.Macroed, BeeDependee {

  private Path.Macroed myPath;
  private BeeDependee.Facade myDependencyFacade = new BeeDependeeFacadeImpl(this);
  /**
   * Path relative to the project directory when the absolute path lies under it; a path outside
   * the project falls back to the plain path text from getPath.
   */
  private CachedValue myPathInProject = new CachedValue(this) {
    protected Object compute() {
      String project = BeePath.this.getBee(true).getProjectDir().getAbsolutePath();
      String path = BeePath.this.getAbsolutePath();
      if (PathUtil.isAbsoluteParent(project, path)) {
        return PathUtil.getRelativePath(project, path);
      } else {
        return BeePath.this.getPath();
      }
    }
  };
  /**
   * File name of the absolute path, refreshed in init and used as the short label.
   */
  private String myFileName;
  private boolean myFlyweight = false;
  /**
   * Null means the path is not aggregated.
   */
  private String myAggregatePattern;

  public BeePath(ParentPath parent, String path) {
    // The element name is the normalized text, while the wrapped Relative path keeps the raw text.
    super(PathUtil.normalizePath(path));
    setPath(new Path.Relative(parent, path));
  }

  public BeePath(Path.Macroed path) {
    super(path.getPath());
    setPath(path);
  }

  public BeePath(String path) {
    super(path);
    setPath(new Path.Absolute(path));
  }

  /**
   * All path changes should go through here so myFileName stays in step with the wrapped path.
   */
  public void setPath(Path.Macroed path) {
    myPath = path;
    init();
  }

  private void init() {
    myFileName = new FleaFile(getAbsolutePath()).getName();
  }

  public final String getAsText() {
      return getName();
  }

  public final String getPath() {
    return myPath.getPath();
  }

  public final String getAbsolutePath() {
    return myPath.getAbsolutePath();
  }

  public String getPathInProject() {
    // An existing file is shown in macro form; otherwise the cached project-relative form is used.
    return getFile().isValid() ? getMacroPath() : (String) myPathInProject.getValue();
  }

  public final String getNormalizedAbsolutePath() {
    return PathUtil.normalizePath(myPath.getAbsolutePath());
  }

  public String getMacroPath() {
    return myPath.getMacroPath();
  }

  public String getMacro() {
    return myPath.getMacro();
  }

  public ParentPath getParent() {
    return myPath.getParent();
  }

  public Path.Macroed getParentFile() {
    return myPath.getParentFile();
  }

  public String getCanonicalPath() {
    return myPath.getCanonicalPath();
  }

  public String toString() {
    return getPath();
  }

  public boolean isAbsolute() {
    return myPath.isAbsolute();
  }

  /**
   * The id is the path text as given, not the absolute path.
   */
  public String getPathID() {
    return getPath();
  }

  public ChildrenInfo getChildrenInfo() {
    return ChildrenInfo.EMPTY;
  }

  protected void accept(BeeElementVisitor visitor, boolean recursive) {
    visitor.visitBeePath(this);
  }

  public void firePathChanged() {
    fireAfterChange(new BeeEvent.PathChanged(this));
  }

  protected Presentation createPresentation() {
    return new Presentation.Impl() {
      public String getPresentableName(boolean shortForm) {
        // Short form is the file name cached at the last setPath; long form is the absolute path
        // when valid, else the macro text.
        if (shortForm) return myFileName;
        return BeePath.this.isValid() ? BeePath.this.getAbsolutePath() : BeePath.this.getMacroPath();
      }
    };
  }

  public void delete() {
    // Only an Owner parent can remove the path; under any other parent delete does nothing.
    TreeElement parent = getParentElement();
    if (parent instanceof BeePath.Owner) {
        ((BeePath.Owner)parent).delete(this);
    }
  }

  public FleaFile getFile() {
      // Builds a new FleaFile on each call.
      return new FleaFile(getAbsolutePath());
  }

  public void writeAggregateInfo(Element element) {
    // The attribute is written only when a pattern is set, so its absence on read means not
    // aggregated.
    if (isAggregated()) {
      element.setAttribute("collectFiles", myAggregatePattern);
    }
  }

  public void readAggregationPattern(Element element) {
    String pattern = element.getAttributeValue("collectFiles");
    // A missing attribute leaves any current pattern in place rather than clearing it.
    if (pattern != null) {
      setAggregateFilter(pattern);
    }
  }

  public boolean isFlyweightChild() {
    return myFlyweight;
  }

  public void setFlyweight(boolean flyweight) {
    myFlyweight = flyweight;
  }

  public WorkspaceMacroPath getRootMacroPath() {
    return WorkspaceMacroPath.findParent(this);
  }


  public BeeDependee.Facade getDependeeFacade() {
    return myDependencyFacade;
  }

  public final boolean isAggregated() {
    return myAggregatePattern != null;
  }

  public String getAggregatePattern() {
    return myAggregatePattern;
  }

  public final void setAggregateFilter(final String pattern) {
    // The change runs through execute under the property name "aggregatedPatternProperty".
    execute(new TreeElement.ChangeAction() {
        public void run() {
          myAggregatePattern = pattern;
        }
      }, "aggregatedPatternProperty");
  }

  public interface Owner {
    void delete(BeePath path);
  }
}
