/*
 * Represents a source or test root path inside a module, carrying a test flag, an optional package
 * prefix and a content root. Setters for these three properties run their assignment through
 * execute as a ChangeAction named after the property, while reads return the fields directly. The
 * parent element is cast to BeeModule, and delete asks the nearest enclosing module to drop this
 * folder. Layout behaviour is handed to a BeeLayoutableImpl created for each instance.
 */
package com.weldenex.build.model.bee;

import com.weldenex.build.model.bee.impl.BeeLayoutableImpl;
import com.weldenex.platform.model.Presentation;
import com.weldenex.platform.model.TreeElement;
import com.weldenex.ui.util.IconCache;
import com.weldenex.util.path.ParentPath;
import com.weldenex.util.path.Path;

import javax.swing.Icon;

public class BeeSourcePath extends BeePath implements BeeLayoutable {

  /**
   * False unless a testSource constructor argument or setTestSource sets it; it chooses between
   * the test and source icons.
   */
  private boolean myTestSource;

  /**
   * Null means no prefix, which is exactly what isPrefixed tests.
   */
  private String myPrefix;
  private BeeLayoutableImpl myLayoutableFacade;
  private BeePath myContentRoot;

  public BeeSourcePath(ParentPath parent, String path) {
    this(parent, path, false);
  }

  public BeeSourcePath(ParentPath parent, String path, boolean testSource) {
    super(parent, path);
    myPrefix = null;
    myLayoutableFacade = new BeeLayoutableImpl(this);
    myTestSource = testSource;
  }

  public BeeSourcePath(String path) {
    this(path, false);
  }

  public BeeSourcePath(Path.Macroed path) {
    super(path);
    myPrefix = null;
    myLayoutableFacade = new BeeLayoutableImpl(this);
    myTestSource = false;
  }

  public BeeSourcePath(String path, boolean testSource) {
    super(path);
    myPrefix = null;
    myLayoutableFacade = new BeeLayoutableImpl(this);
    myTestSource = testSource;
  }

  /**
   * Throws ClassCastException if the direct parent is not a BeeModule.
   */
  public final BeeModule getModule() {
    return (BeeModule)getParentElement();
  }

  public final boolean isTestSource() {
    return myTestSource;
  }

  public final void setTestSource(final boolean testSource) {
    execute(new TreeElement.ChangeAction() {
      public void run() {
        myTestSource = testSource;
      }
    }
    , "testSource");
  }

  /**
   * Visits only this path; the recursive flag is ignored because no children are walked.
   */
  public void accept(BeeElementVisitor visitor, boolean recursive) {
    visitor.visitBeeSourcePath(this);
  }

  protected Presentation createPresentation() {
    return new Presentation.Delegate.OneIcon(super.createPresentation()) {
      public Icon getIcon() {
        return isTestSource() ? IconCache.get(this, "/nodes/testRootClosed.png") : IconCache.get(this, "/nodes/sourceRootClosed.png");
      }
    };
  }

  public boolean isTargetedElement() {
    return true;
  }


  public void setPrefix(final String prefix) {
    execute(new TreeElement.ChangeAction() {
      public void run() {
        myPrefix = prefix;
      }
    }
    , "prefix");
  }

  public String getPrefix() {
    return myPrefix;
  }

  public boolean isPrefixed() {
    return myPrefix != null;
  }

  /**
   * Does nothing when no BeeModule is found among the ancestors.
   */
  public void delete() {
    BeeModule module = (BeeModule)getParentOfType(BeeModule.class, false);
    if(module == null) return;
    module.removeSourceFolder(this);
  }

  public BeeLayoutable.Facade getLayoutableFacade() {
    return myLayoutableFacade;
  }

  public void setContentRoot(final BeePath path) {
    execute(new TreeElement.ChangeAction() {
      public void run() {
        myContentRoot = path;
      }
    }, "contentRoot");
  }

  public BeePath getContentRoot() {
    return myContentRoot;
  }
}
