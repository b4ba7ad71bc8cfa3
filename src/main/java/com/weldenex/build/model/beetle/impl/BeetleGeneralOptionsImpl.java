package com.weldenex.build.model.beetle.impl;

import com.weldenex.build.model.beetle.BeetleGeneralOptions;
import com.weldenex.build.model.beetle.ListChange;
import com.weldenex.platform.model.util.PropertyHolderProxy;
import com.weldenex.platform.model.xml.Restorable;
import com.weldenex.platform.model.xml.XStreamRestore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jdom.Element;

public class BeetleGeneralOptionsImpl extends BeetleElementImpl
                   implements BeetleGeneralOptions.ChangeFacade, Serializable {                

  private boolean keepAllPublic;
  private boolean keepAllProtected;
  private boolean repackageObfuscated;
  private boolean shrink;
  private boolean optimize;


  private ArrayList keepByExtends = new ArrayList();
  private ArrayList keepByImplements = new ArrayList();
  /**
   * Backs getKeepByPattern and getKeepByPatternList despite the field name.
   */
  private ArrayList keepByPackage = new ArrayList();

  /**
   * The helpers are transient, so Java serialization stores only the option fields.
   */
  private transient XStreamRestore myXStream = new XStreamRestore("config", this, true);

  private transient ChangeFacade myFacade = (ChangeFacade) new PropertyHolderProxy(this, ChangeFacade.class).getChangeFacade();                                          

  public boolean isKeepAllPublic() {
    return keepAllPublic;
  }

  public boolean isKeepAllProtected() {
    return keepAllProtected;
  }

  public boolean isToShrink() {
    return shrink;
  }

  public boolean isToOptimize() {
    return optimize;
  }

  public boolean isRepackageObfuscated() {
    return repackageObfuscated;
  }

  public String[] getKeepByExtends() {
    return get(keepByExtends);
  }

  public String[] getKeepByImplements() {
    return get(keepByImplements);
  }

  public String[] getKeepByPattern() {
    return get(keepByPackage);
  }

  public void setKeepAllPublic(boolean keep) {
    this.keepAllPublic = keep;
  }

  public void setKeepAllProtected(boolean keep) {
    this.keepAllProtected = keep;
  }

  public void setToShrink(boolean shrink) {
    this.shrink = shrink;
  }

  public void setToOptimize(boolean optimize) {
    this.optimize = optimize;
  }

  public void setRepackageObfuscated(boolean withPackage) {
    this.repackageObfuscated = withPackage;
  }


  public ListChange getKeepByExtendsList() {

    return new ListChangeImpl(keepByExtends) {
      protected void set(ArrayList newList) {
        keepByExtends = newList;
      }
    };
  }

  public ListChange getKeepByImplementsList() {

    return new ListChangeImpl(keepByImplements) {
      protected void set(ArrayList newList) {
        keepByImplements = newList;
      }
    };
  }


  public ListChange getKeepByPatternList() {

    return new ListChangeImpl(keepByPackage) {
      protected void set(ArrayList newList) {
        keepByPackage = newList;
      }
    };
  }

  public ChangeFacade getChangeFacade() {
    return myFacade;
  }


  /**
   * Copies the entries into a new String array, so callers cannot alter the stored list through
   * the result.
   */
  private String[] get(List list) {
    return (String[]) list.toArray(new String[list.size()]);
  }


  public void write(Element target) throws Restorable.WriteError {
    myXStream.write(target);
  }

  public void read(Element source) throws Restorable.ReadError {
    myXStream.read(source);
  }

  /**
   * Each editor keeps its own reference to the list it was created with. After every edit it
   * passes the new copy to set and then adopts that copy itself, so an editor obtained earlier
   * still edits the older list.
   */
  private abstract class ListChangeImpl implements ListChange {

    private ArrayList myList;

    public ListChangeImpl(ArrayList list) {
      myList = list;
    }

    public void setNames(String[] names) {
      ArrayList list = new ArrayList();
      // The names are copied into a fresh list, so later writes to the caller's array do not reach
      // the model.
      list.addAll(Arrays.asList(names));
      set(list);
      myList = list;
    }

    public void deleteNames(int[] items) {
      // Indices refer to positions before deletion, and removal is by value from a clone, so they
      // stay valid. Example: deleting [0,1] from [a,b,c] leaves [c]. Indices at or beyond the size
      // are skipped.
      ArrayList result = (ArrayList) myList.clone();
      for (int i = 0; i < items.length; i++) {
        if (items[i] < myList.size()) {
          Object toDelete = myList.get(items[i]);
          result.remove(toDelete);
        }
      }
      set(result);
      myList = result;
    }

    public int addName(int index, String name) {
      ArrayList result = (ArrayList) myList.clone();
      // Any index other than -1 must lie in 0..size, otherwise add throws
      // IndexOutOfBoundsException. Example: with [a,b], addName(-1,"c") returns 2 and
      // addName(0,"c") returns 0.
      if (index == -1)
        result.add(name);
      else result.add(index, name);
      set(result);
      myList = result;
      // index -1 appends; report where the name ended up
      return index == -1 ? result.size() -1 : index;
    }

    /**
     * Subclasses store the new list into the field they edit.
     */
    protected abstract void set(ArrayList newList);
  }

}
