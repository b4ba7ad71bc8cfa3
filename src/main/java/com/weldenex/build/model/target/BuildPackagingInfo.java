/*
 * Read-only view of which packages a target builds (all, Windows, Mac, generic) and of its
 * selectable package beans. getChangeFacade returns a view that also offers the matching setters.
 */
package com.weldenex.build.model.target;

public interface  BuildPackagingInfo extends BuildTargetElement {
  public boolean isAllPackages();

  public boolean isWindows();

  public boolean isMac();

  public boolean isGeneric();

  public PackageBean[] getPackageBeans();

  public ChangeFacade getChangeFacade();

  public interface ChangeFacade extends BuildPackagingInfo {
    public void setAllPackages(boolean allPackages);

    public void setWindows(boolean windows);

    public void setMac(boolean mac);

    public void setGeneric(boolean generic);
  }


}
