/*
 * A desktop project that owns one installation layout and a webstart flag. The layout is created
 * with this object as its owner. Persistence, child lookup and recursive visiting all delegate to
 * the layout. Changing the flag goes through execute, with a change action paired with a
 * TypeChanged event keyed by WEBSTART, so listeners receive the new value.
 */
package com.weldenex.build.model.fly;

import com.weldenex.build.model.bee.BeeProject;
import com.weldenex.build.model.fly.layout.InstallationLayout;
import com.weldenex.platform.model.TreeElement;
import com.weldenex.platform.model.path.ChildrenInfo;
import com.weldenex.platform.model.xml.Restorable;

import org.jdom.Element;

public class FlyDesktop extends FlyProject {
  private boolean myWebstartable = false;
  private InstallationLayout myLayout = new InstallationLayout(this);
  public static final String WEBSTART = "webstart";

  public FlyDesktop(BeeProject bee) {
    super(bee);
  }

  public final InstallationLayout getLayout() {
    return myLayout;
  }

  public boolean isWebstartable() {
    return myWebstartable;
  }

  public void setWebstartable(final boolean webstartable) {
    // The value is only changed when it differs, so assigning the current value fires no
    // TypeChanged event.
    if (myWebstartable != webstartable) {
      execute(new TreeElement.ChangeAction() {
        public void run() {
          myWebstartable = webstartable;
        }
      }, new FlyEvent.TypeChanged(WEBSTART, Boolean.valueOf(webstartable)));
    }
  }

  /**
   * Only the layout is written here; read likewise restores only the layout, and the webstart flag
   * takes no part in either.
   */
  public void write(Element target) throws Restorable.WriteError {
    myLayout.write(target);
  }

  public void read(Element source) throws Restorable.ReadError {
    myLayout.read(source);
  }

  public ChildrenInfo getChildrenInfo() {
    return new ChildrenInfo().put(InstallationLayout.LAYOUT, myLayout);
  }

  public void accept(FlyElementVisitor visitor, boolean recursively) {
    // Visits this object as a project first, then descends into the layout only when recursively
    // is true.
    visitor.visitFlyProject(this);
    if (recursively) {
      myLayout.accept(visitor, recursively);
    }
  }
}
