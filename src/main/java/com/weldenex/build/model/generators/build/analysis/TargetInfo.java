/*
 * Records which bean names a build target's packaging covers, where an empty set means all beans.
 * processIncludedInAll should run after setIncludedInAll and any addBeansName calls, because it
 * looks at the set as it stands at that moment.
 */
package com.weldenex.build.model.generators.build.analysis;

import com.weldenex.build.model.target.BuildTarget;
import com.weldenex.build.model.target.impl.BuildPackagingInfoImpl;

import java.util.HashSet;

public class TargetInfo {
  private HashSet myBeans = new HashSet();
  private BuildTarget myTarget;
  private boolean myIncludedInAll = false;

  public TargetInfo(BuildTarget target) {
    myTarget = target;
  }

  public void setIncludedInAll(boolean includedInAll) {
    myIncludedInAll = includedInAll;
  }

  public void processIncludedInAll() {
    // Example: with {"x"} and the flag set, the set becomes x plus every PACKAGE_BEANS name. With
    // an empty set nothing is added, because empty already means all.
    if (myIncludedInAll && !isAllBeans()) {      
      String[] beans = BuildPackagingInfoImpl.PACKAGE_BEANS;
      for (int i = 0; i < beans.length; i++) addBeansName(beans[i]);
    }
  }

  public boolean isAllBeans() {
    return myBeans.size() == 0;
  }

  public void addBeansName(String beansName) {
    myBeans.add(beansName);  
  }

  public String[] getBeansNames() {
    // The array order follows the HashSet and is not defined.
    return (String[])myBeans.toArray(new String[myBeans.size()]);
  }

  public String getName() {
    return myTarget.getName();
  }

  public BuildTarget getTarget() {
    return myTarget;
  }

}
