/*
 * Models one module of a build project as a tree element, holding its directory path, group,
 * language level, JDK, source folders, output paths and content roots, and passing all library and
 * classpath work to a LibraryContainer. Each state change is wrapped in a TreeElement.ChangeAction
 * and run through execute with a label or event. write turns the module into a JDOM "module"
 * element, and read rebuilds it from one, using per-child order positions so children come back in
 * the same sequence. A shared placeholder output stands in whenever no explicit output exists:
 * adding an explicit output removes it, and removing the last explicit one brings it back.
 */
package com.weldenex.build.model.bee.impl;

import com.weldenex.build.model.bee.AccessType;
import com.weldenex.build.model.bee.BeeClassPathElement;
import com.weldenex.build.model.bee.BeeDependee;
import com.weldenex.build.model.bee.BeeElement;
import com.weldenex.build.model.bee.BeeElementVisitor;
import com.weldenex.build.model.bee.BeeEvent;
import com.weldenex.build.model.bee.BeeJdk;
import com.weldenex.build.model.bee.BeeLibrary;
import com.weldenex.build.model.bee.BeeModule;
import com.weldenex.build.model.bee.BeeNamedLibrary;
import com.weldenex.build.model.bee.BeeOutputPath;
import com.weldenex.build.model.bee.BeePath;
import com.weldenex.build.model.bee.BeeProject;
import com.weldenex.build.model.bee.BeeSourcePath;
import com.weldenex.build.model.bee.LibraryContainer;
import com.weldenex.platform.model.Presentation;
import com.weldenex.platform.model.TreeElement;
import com.weldenex.platform.model.TreeElementVisitor;
import com.weldenex.platform.model.path.ChildrenInfo;
import com.weldenex.platform.model.path.ElementPath;
import com.weldenex.platform.model.xml.OrderedContent;
import com.weldenex.platform.model.xml.Restorable;
import com.weldenex.platform.tracking.CachedValue;
import com.weldenex.util.StringUtil;
import com.weldenex.util.path.ParentPath;
import com.weldenex.util.path.Path;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

public class BeeModuleImpl extends BeeElementImpl implements BeeModule {
  /**
   * Relative "." until setPath replaces it, either from the two-argument constructor or from read.
   */
  private BeePath myPath = new BeePath(".");

  private String myGroup;
  private BeeElementCollection mySourceFolders = new BeeElementCollection(BeeSourcePath.class);
  private BeeElementCollection myOutputFolders = new BeeElementCollection(BeeOutputPath.class);
  /**
   * Cached non-daemon subset of mySourceFolders, computed by computeNonDaemons and returned by
   * getSourceFolders(false).
   */
  private CachedValue mySourceNonDaemons = new CachedValue(this) {
    protected Object compute() {
      return computeNonDaemons(mySourceFolders.getList());
    }
  };
  /**
   * Keeps list order and drops daemon folders, so [A daemon, B, C daemon] gives [B]; an empty list
   * gives an empty result.
   */
  protected List computeNonDaemons(List sources) {
    List result = new ArrayList();
    for (int i = 0; i < sources.size(); i++) {
      BeeSourcePath each = (BeeSourcePath)sources.get(i);
      if (!each.isDaemon()) {
        result.add(each);
      }
    }
    return result;
  }


  private String myLangLevel;
  /**
   * Single placeholder output for the module: write emits it as an empty output-path element, and
   * readOutputPath maps an empty one back to this same object.
   */
  protected final BeeOutputPath myUnspecifedOutput = new BeeOutputPath.Empty();
  private LibraryContainer myLibContainer = new LibraryContainerImpl(this, this);
  /**
   * Set by addPath when a source folder is added and cleared by removeSourceFolder only when the
   * collection becomes empty; it counts daemon folders too, unlike hasSourceFolders(false).
   */
  private boolean myContainsSources;
  private BeeJdk myJdk;
  /**
   * True as soon as one non-daemon source folder is a test source; daemon folders are never
   * checked because getSourceFolders(false) is used.
   */
  private CachedValue myContainsTests = new CachedValue(this) {
    protected Object compute() {
      List sources = getSourceFolders(false);
      for (int i = 0; i < sources.size(); i++) {
        if (((BeeSourcePath)sources.get(i)).isTestSource()) {
          return Boolean.TRUE;
        }
      }
      return Boolean.FALSE;
    }
  };

  private BeeDependeeFacadeImpl myDependeeFacade = new BeeDependeeFacadeImpl(this);
  /**
   * Maps the exact string passed to addContentRoot to its BeePath, so a repeated string reuses one
   * root; keys are not normalized here, and insertion order is kept.
   */
  private Map myContentRoots = new LinkedHashMap();


  /**
   * Both constructors finish by making sure the placeholder output is present, so a new module
   * always has at least one output.
   */
  public BeeModuleImpl(String name) {
    super(name);
    initEmptyOutputIfNeeded();
  }

  /**
   * The path is set before the placeholder check so the module's location is in place first.
   */
  public BeeModuleImpl(String name, BeePath path) {
    super(name);
    setPath(path);
    initEmptyOutputIfNeeded();
  }



  public final void setGroup(final String group) {
    // An unchanged group returns early, so no "group" change action runs for a no-op.
    if (StringUtil.equals(myGroup, group)) return;
    execute(new TreeElement.ChangeAction() {
      public void run() {
        myGroup = group;
      }
    }, "group");
  }

  public final String getGroup() {
    return myGroup;
  }


  public BeePath getPath() {
    return myPath;
  }

  public String getAbsolutePath() {
    return myPath.getAbsolutePath();
  }

  public String getNormalizedAbsolutePath() {
    return myPath.getNormalizedAbsolutePath();
  }

  public ParentPath getParent() {
    return myPath.getParent();
  }

  public Path.Macroed getParentFile() {
    return myPath.getParentFile();
  }

  public String getMacro() {
    return "$MODULE_DIR$";
  }

  public void setPath(final BeePath path) {
    // Only an assertion, checked only when assertions are enabled.
    assert path != null;
    execute(new TreeElement.ChangeAction() {
      public void run() {
        myPath = path;
      }
    }, "path");
  }





  public BeeSourcePath addSourceFolder(BeeSourcePath sourceFolder) {
    // Matches only non-daemon folders, so a daemon folder with the same path does not count as
    // existing and the new folder is added.
    BeeSourcePath existing = get(sourceFolder);
    BeeEvent.Module.SourceAdded event = new BeeEvent.Module.SourceAdded(sourceFolder);
    return (BeeSourcePath)addPath(existing, mySourceFolders, sourceFolder, event);
  }

  public BeeOutputPath addOutputPath(BeeOutputPath path) {
    BeeOutputPath exiting = get(path);
    // A match with the same test flag is reused at once, without touching the placeholder output.
    if (exiting != null && exiting.isTest() == path.isTest()) {
      exiting.setWasRead(true);
      return exiting;
    }
    BeeEvent.Module.OutputAdded event = new BeeEvent.Module.OutputAdded(path);
    // addPath returns any non-null match as it is, even one whose test flag differs; only when
    // there is no match is path appended.
    BeeOutputPath output = (BeeOutputPath)addPath(exiting, myOutputFolders, path, event);
    // Any explicit output displaces the placeholder; removeOutputPath returns early when the
    // placeholder is not in the list.
    if (!path.isUnspecified()) {
      removeOutputPath(myUnspecifedOutput);
    }
    return output;
  }

  public void removeOutputPath(final BeeOutputPath path) {
    if (!myOutputFolders.contains(path)) return;
    execute(new TreeElement.ChangeAction() {
      public void run() {
        path.detach();
        myOutputFolders.remove(path);
        // Drops the stored order position of the removed path so it no longer affects write.
        resetOrder(path);
        // Removing the placeholder itself does not re-add it, while removing an explicit output
        // can bring the placeholder back if the list is now empty.
        if (!path.isUnspecified()) {
          initEmptyOutputIfNeeded();
        }
      }
    }, new BeeEvent.Module.OutputRemoved(path));
  }

  /**
   * Returns the existing entry when one is given, else adds newPath and sets myContainsSources
   * for source folders only.
   */
  private BeePath addPath(BeePath existing, final BeeElementCollection pathCollection, final BeePath newPath, BeeEvent.Module event) {
    if (existing != null) {
      existing.setWasRead(true);
      return existing;
    }
    execute(new TreeElement.ChangeAction() {
      public void run() {
        pathCollection.add(newPath);
        newPath.attachTo(BeeModuleImpl.this);
        // Reference comparison decides whether the target collection is the source list, which is
        // the only case that sets myContainsSources.
        if (pathCollection == mySourceFolders) {
          myContainsSources = true;
        }
        newPath.setWasRead(true);
      }
    }, event);
    return newPath;
  }

  public BeeSourcePath get(BeeSourcePath sourceFolder) {
    return (BeeSourcePath)get(getSourceFolders(false), sourceFolder);
  }

  public BeeOutputPath get(BeeOutputPath outputPath) {
    return (BeeOutputPath)get(myOutputFolders.getList(), outputPath);
  }

  /**
   * First match wins: either the same object, or the same path string with the very same parent
   * object (reference ==). For example, "src" under one ParentPath instance does not match "src"
   * under a different instance.
   */
  private BeePath get(List sources, BeePath path) {
    for (int i = 0; i < sources.size(); i++) {
      BeePath each = (BeePath)sources.get(i);
      if (each == path) return each;
      String eachPathString = each.getPath();
      String pathString = path.getPath();
      if (eachPathString.equals(pathString) &&
          each.getParent() == path.getParent()) {
        return each;
      }
    }
    return null;
  }


  public void removeSourceFolder(final BeeSourcePath sourceFolder) {
    if (!mySourceFolders.contains(sourceFolder)) return;
    execute(new TreeElement.ChangeAction() {
      public void run() {
        // beforeDelete runs while the folder is still attached and listed, before detach and
        // removal.
        sourceFolder.getLayoutableFacade().beforeDelete();
        sourceFolder.detach();
        mySourceFolders.remove(sourceFolder);
        // myContainsSources is cleared only when the last source folder goes.
        if (mySourceFolders.size() == 0) {
          myContainsSources = false;
        }
      }
    }, new BeeEvent.Module.SourceRemoved(sourceFolder));
  }

  public BeeSourcePath findFirstSourceFolder(String normilizedPath) {
    return (BeeSourcePath)mySourceFolders.findFirst(normilizedPath);
  }

  public boolean hasSourceFolders(boolean includeDaemons) {
    return getSourceFolders(includeDaemons).size() != 0;
  }

  /**
   * With daemons included, the collection's own list is returned; without them, the cached
   * filtered list.
   */
  public List getSourceFolders(boolean includeDaemons) {
    return includeDaemons ? mySourceFolders.getList() : (List)mySourceNonDaemons.getValue();
  }

  public BeeSourcePath[] getSourceFolders_() {
    return (BeeSourcePath[]) mySourceFolders.getElements();
  }

  /**
   * Visits the module first, then every source folder (daemons included), every output, and
   * finally the module's own classpath elements, each recursively only when recursive is true.
   */
  public void accept(BeeElementVisitor visitor, boolean recursive) {
    visitor.visitBeeModule(this);
    if (recursive) {
      for (int i = 0; i < getSourceFolders_().length; i++) {
        BeeSourcePath beeSourcePath = getSourceFolders_()[i];
        beeSourcePath.accept(visitor, recursive);
      }

      for (int i = 0; i < getOutputPaths().length; i++) {
        BeeOutputPath beeOutputPath = getOutputPaths()[i];
        beeOutputPath.accept((TreeElementVisitor)visitor, recursive);
      }

      BeeClassPathElement[] elements = getOwnClassPath();
      for (int i = 0; i < elements.length; i++) {
        BeeClassPathElement element = elements[i];
        element.accept(visitor, recursive);
      }
    }

  }

  /**
   * This method and the library and classpath methods after it forward unchanged to
   * myLibContainer, which holds the module's libraries.
   */
  public BeeNamedLibrary addNamedLibrary(BeeNamedLibrary library) {
    return myLibContainer.addLibrary(library);
  }

  public boolean contains(BeeClassPathElement element) {
    return myLibContainer.contains(element);
  }

  public BeeLibrary addLibrary(BeeLibrary root) {
    return myLibContainer.addLibrary(root);
  }

  public LibraryContainer.Registry getClasspathRegistry() {
    return myLibContainer.getClasspathRegistry();
  }

  public void removeElement(BeeClassPathElement library) {
    myLibContainer.removeElement(library);
  }

  public BeeNamedLibrary addNamedLibrary(String name) {
    return myLibContainer.addNamedLibrary(name);
  }

  public BeeNamedLibrary addLibrary(BeeNamedLibrary library) {
    return myLibContainer.addLibrary(library);
  }

  public BeeLibrary findLibraryBy(BeePath path) {
    return myLibContainer.findLibraryBy(path);
  }

  public BeeNamedLibrary findOrCreateNamedLibrary(String name, AccessType accessType) {
    return myLibContainer.findOrCreateNamedLibrary(name, accessType);
  }

  public BeeLibrary findOrCreateLibrary(BeeLibrary library, AccessType accessType) {
    return myLibContainer.findOrCreateLibrary(library, accessType);
  }

  public BeeNamedLibrary getNamedLibrary(String name) {
    return myLibContainer.getNamedLibrary(name);
  }

  public BeeClassPathElement[] getOwnClassPath() {
    return myLibContainer.getOwnClassPath();
  }



  public BeeElement getContainerHolder() {
    return this;
  }


  /**
   * A module is identified in element paths by its name alone.
   */
  public String getPathID() {
    return getName();
  }

  /**
   * Children are grouped under the keys "source" (daemons included), "output" and "library".
   */
  public ChildrenInfo getChildrenInfo() {
    ChildrenInfo info = new ChildrenInfo();
    info.putAll("source", mySourceFolders.getList());
    info.putAll("output", myOutputFolders.getList());
    info.putAll("library", Arrays.asList(myLibContainer.getOwnClassPath()));
    return info;
  }


  public String toString() {
    return "Module name=" + getName() + " group=" + getGroup();
  }




  /**
   * Name, group, path and lang-level become attributes, while jdk, path, output-path, library and
   * dependency children are gathered in OrderedContent and written in their stored order at the
   * end.
   */
  public void write(Element target) throws Restorable.WriteError {
    Element module = new Element("module");
    target.addContent(module);
    module.setAttribute("name", getName());
    if (getGroup() != null) {
      module.setAttribute("group", getGroup());
    }

    OrderedContent content = new OrderedContent();
    // getJdk falls back to the project JDK, so a jdk child is written only when the module has its
    // own JDK that differs from the project's.
    if (getJdk() != null && getJdk() != getBee(true).getProjectJdk()) {
      Element jdkElement = new Element("jdk");
      jdkElement.setText(getJdk().getName());
      content.add(jdkElement, getJdk(), this);
    }

    // The path attribute is left out only when the path is both absolute and exactly ".".
    if (!getPath().isAbsolute() || !".".equals(getPath().getPath())) {
      module.setAttribute("path", getPath().getMacroPath());
    }
    if (getLangLevel() != null) {
      module.setAttribute("lang-level", getLangLevel());
    }
    for (int i = 0; i < mySourceFolders.size(); i++) {
      BeeSourcePath eachSource = (BeeSourcePath)mySourceFolders.get(i);
      Element sourcePath = new Element("path");
      sourcePath.setText(eachSource.getMacroPath());
      if (eachSource.isTestSource()) {
        sourcePath.setAttribute("isTest", "true");
      }
      String prefix = eachSource.getPrefix();
      // Null, empty or whitespace-only prefixes are not written.
      if (prefix != null && prefix.trim().length() > 0) {
        sourcePath.setAttribute("prefix", prefix);
      }
      BeePath contentRoot = eachSource.getContentRoot();
      // A content root equal to the module's own normalized path is left out; readPath restores a
      // missing one to the module path.
      if (contentRoot != null && !contentRoot.getNormalizedAbsolutePath().equals(getNormalizedAbsolutePath())) {
        sourcePath.setAttribute("content-root", contentRoot.getMacroPath());
      }
      content.add(sourcePath, eachSource, this);
    }
    for (int i = 0; i < myOutputFolders.size(); i++) {
      BeeOutputPath eachOutput = (BeeOutputPath)myOutputFolders.get(i);
      Element outputElement = new Element("output-path");
      // The placeholder is written as an empty output-path element with no isTest attribute.
      if (!eachOutput.isUnspecified()) {
        outputElement.setText(eachOutput.getMacroPath());
        if (eachOutput.isTest()) {
          outputElement.setAttribute("isTest", "true");
        }
      }
      content.add(outputElement, getOrder(eachOutput));
    }

    // Library entries are written by the container into the same ordered content.
    myLibContainer.write(content, this);

    List deps = getDependencies(BeeDependee.class);
    for (int i = 0; i < deps.size(); i++) {
      BeeDependee dep = (BeeDependee)deps.get(i);
      // Classpath elements held by the container were written just above, so they are skipped here
      // to avoid writing them twice.
      if (dep instanceof BeeClassPathElement && myLibContainer.contains((BeeClassPathElement)dep)) continue;

      Element each = new Element("dependency");
      // Stored as a path string that read resolves again with ElementPath.findElement against the
      // project.
      each.setAttribute("path", dep.getTrackablePath().asString());
      content.add(each, getOrder(dep));
    }
    content.writeContent(module);
  }

  public void read(Element source) throws Restorable.ReadError {
    // read needs the module to be attached under a BeeProject, since paths and dependencies are
    // resolved against it.
    BeeProject bee = (BeeProject)getParentOfType(BeeProject.class, false);
    assert bee != null;

    setGroup(source.getAttributeValue("group"));
    // A jdk attribute takes priority over a jdk child; order is the child's index among all
    // children, and stays 0 when the name comes from the attribute.
    String jdkName = source.getAttributeValue("jdk");
    int order = 0;
    if (jdkName == null) {
      Element jdkElement = source.getChild("jdk");
      if (jdkElement != null) {
        jdkName = jdkElement.getText();
        order = source.getChildren().indexOf(jdkElement);
      }
    }
    if (jdkName != null) {
      BeeJdk jdk = setJdk(getBee(true).getOrCreateJdk(jdkName));
      setOrder(jdk, order);
    }

    setLangLevel(source.getAttributeValue("lang-level"));
    // With no path attribute the module path is reset to "." relative to the project.
    String modulePath = source.getAttributeValue("path");
    if (modulePath != null) {
      setPath(getPathFactory().createPath(getBee(true), modulePath));
    } else {
      setPath(new BeePath(bee, "."));
    }
    // Libraries are read before the child loop, separately from paths, outputs and dependencies.
    myLibContainer.read(source);

    List kids = source.getChildren();
    // The loop index is each child's position among all children and becomes its order key. For
    // example, children jdk, path, output-path get orders 0, 1, 2, which write then reproduces.
    for (int i = 0; i < kids.size(); i++) {
      Element each = (Element)kids.get(i);
      if ("path".equals(each.getName())) {
        readPath(each, i);
      } else if ("output-path".equals(each.getName())) {
        readOutputPath(each, i);
      } else if ("dependency".equals(each.getName())) {
        String depPath = each.getAttributeValue("path");
        BeeElementImpl element = (BeeElementImpl)ElementPath.findElement(bee, depPath);
        // Paths that resolve to nothing or to a non-dependee element are skipped without error.
        if (element instanceof BeeDependee) {
          addDependency((BeeDependee)element);
          setOrder(element, i);
        }
      }
    }
  }

  private void readOutputPath(Element eachPathElement, int orderPos) {
    // Empty text means the placeholder, which here is only given an order and is not added again.
    String path = eachPathElement.getTextTrim();
    BeeOutputPath output;
    if (path.length() > 0) {
      // Boolean.valueOf yields true only for "true" in any case; a missing attribute gives false.
      boolean isTest = Boolean.valueOf(eachPathElement.getAttributeValue("isTest")).booleanValue();
      output = getPathFactory().createOutputPath(this, path);
      output.setTest(isTest);
      addOutputPath(output);
    } else {
      output = myUnspecifedOutput;
    }
    setOrder(output, orderPos);
  }

  private void readPath(Element pathElement, int orderPos) {
    String path = pathElement.getTextTrim();
    boolean isTest = Boolean.valueOf(pathElement.getAttributeValue("isTest")).booleanValue();
    BeeSourcePath sourcePath = getPathFactory().createSourcePath(this, path);
    sourcePath.setTestSource(isTest);
    addSourceFolder(sourcePath);
    setOrder(sourcePath, orderPos);

    String contentRoot = pathElement.getAttributeValue("content-root");
    // Roots are shared through addContentRoot, so folders naming the same root string get the same
    // BeePath.
    if (contentRoot != null) {
      sourcePath.setContentRoot(addContentRoot(contentRoot));
    } else {
      sourcePath.setContentRoot(addContentRoot(getNormalizedAbsolutePath()));
    }

    String packagePrefix = pathElement.getAttributeValue("prefix");
    // A present but empty prefix is still set; only a missing attribute is ignored.
    if (packagePrefix != null) {
      sourcePath.setPrefix(packagePrefix);
    }
  }


  public BeeJdk getJdk() {
    return myJdk == null ? getBee(true).getProjectJdk() : myJdk;
  }

  public BeeJdk setJdk(final BeeJdk jdk) {
    // The previous own JDK is removed as a dependency before the new one is added, so at most one
    // JDK dependency comes from this setter.
    execute(new TreeElement.ChangeAction() {
      public void run() {
        if (myJdk != null) {
          removeDependency(myJdk);
        }
        myJdk = jdk;
        addDependency(myJdk);
      }
    }, "jdk");
    return jdk;
  }

  public String getLangLevel() {
    return myLangLevel;
  }

  public void setLangLevel(final String level) {
    execute(new TreeElement.ChangeAction() {
      public void run() {
        myLangLevel = level;
      }
    }, "langLevel");
  }

  protected Presentation createPresentation() {
    // The first argument is the open-state icon and the second the closed one; the short name is
    // the module name and the long one its absolute path.
    return new Presentation.Impl("/nodes/moduleOpen.png", "/nodes/moduleClosed.png") {
      public String getPresentableName(boolean shortForm) {
        return shortForm ? BeeModuleImpl.this.getName() : BeeModuleImpl.this.getAbsolutePath();
      }
    };
  }

  public void addDependency(BeeDependee dependee) {
    super.addDependency(dependee);
  }

  public boolean containsSources() {
    return myContainsSources;
  }


  /**
   * Unwraps the cached Boolean computed by myContainsTests.
   */
  public boolean containsTests() {
    return ((Boolean)myContainsTests.getValue()).booleanValue();
  }

  public void delete() {
    // Does nothing for a module that is not in a project.
    BeeProject bee = getProject(false);
    if (bee == null) return;
    bee.removeModule(this);
  }


  public BeeDependee.Facade getDependeeFacade() {
    return myDependeeFacade;
  }

  public BeePath addContentRoot(final String path) {
    // The one-element array lets the anonymous ChangeAction assign the created root, since a
    // captured local variable must be final.
    final BeePath[] beePath = new BeePath[] {((BeePath)myContentRoots.get(path))};
    if (beePath[0] == null) {
      execute(new TreeElement.ChangeAction() {
        public void run() {
          beePath[0] = getPathFactory().createPath(BeeModuleImpl.this, path);
          beePath[0].attachTo(BeeModuleImpl.this);
          myContentRoots.put(path, beePath[0]);
        }
      }, "contentRootAdded");
    }
    return beePath[0];
  }



  public BeeOutputPath[] getOutputPaths() {
    return (BeeOutputPath[])myOutputFolders.getElements();
  }

  protected void initEmptyOutputIfNeeded() {
    // The placeholder is named "implicit" on every call, even when it is not added.
    myUnspecifedOutput.set("implicit");
    if (getOutputPaths().length == 0) {
      addOutputPath(myUnspecifedOutput);
      // The placeholder is added at order 0, so it sorts first among the written children unless
      // setOutputOrder moves it.
      setOrder(myUnspecifedOutput, 0);
    }
  }

  /**
   * Gives every output, the placeholder included, the same position pos.
   */
  public void setOutputOrder(int pos) {
    BeeOutputPath[] outs = getOutputPaths();
    for (int i = 0; i < outs.length; i++) {
      setOrder(outs[i], pos);
    }
  }

}
