/*
 * Models a flow step that calls a target in an external Ant build file. It saves itself as an ant
 * element with antfile and target attributes, and reads the same shape back. The parsed Ant
 * project is built lazily through a CachedValue over the file, and setFile drops that cache so a
 * new file is parsed afresh.
 */
package com.weldenex.build.model.flow;

import com.weldenex.build.model.ant.AntProject;
import com.weldenex.build.model.flow.impl.FlowExecutionImpl;
import com.weldenex.log.Logger;
import com.weldenex.platform.model.Presentation;
import com.weldenex.platform.model.TreeElement;
import com.weldenex.platform.model.primitives.ConfigElement;
import com.weldenex.platform.model.xml.Restorable;
import com.weldenex.platform.tracking.CachedValue;
import com.weldenex.util.XmlUtil;
import com.weldenex.vfs.FleaFile;

import org.jdom.Element;

public class FlowCustomCallElement extends FlowExecutionImpl {

  private static final Logger LOG = Logger.getInstance("com.weldenex.build.model.flow.FlowCallElement");

  private FleaFile myFile;
  private String myTarget;
  private CachedValue myAntProject;

  public FlowCustomCallElement() {
    this(null, null);
  }

  public FlowCustomCallElement(FleaFile file) {
    this(file, null);
  }

  public FlowCustomCallElement(FleaFile file, String target) {
    setFile(file);
    myTarget = target;
  }

  public FleaFile getFile() {
    return ConfigElement.validFile(myFile, this);
  }

  /**
   * Runs inside execute so that an ElementChanged event for this element reaches the model's
   * listeners.
   */
  public void setTarget(final String target) {
    execute(new TreeElement.ChangeAction() {
      @Override
      public void run() {
        myTarget = target;
      }
    }, new FlowEvent.ElementChanged(this));
  }

  public String getTarget() {
    return myTarget;
  }

  public boolean canBeDeleted() {
    return true;
  }

  @Override
  public void accept(FlowElementVisitor visitor, boolean recursive) {
    visitor.visitFlowCallElement(this);
  }

  /**
   * Null attributes are left out, so read returns null for a missing file or target.
   */
  public void write(Element target) throws Restorable.WriteError {
    Element ant = new Element("ant");
    String path = ConfigElement.getPathForSave(myFile, this, false);
    if (path != null) {
      ant.setAttribute(FlowXml.ANTFILE, path);
    }
    if (myTarget != null) {
      ant.setAttribute(FlowXml.TARGET, myTarget);
    }
    target.addContent(ant);
  }

  /**
   * Goes through setFile rather than the field so that any Ant project cached for the previous
   * file is discarded.
   */
  public void read(Element source) throws Restorable.ReadError {
    String file = source.getAttributeValue(FlowXml.ANTFILE);
    setFile(ConfigElement.readFile(file));

    myTarget = source.getAttributeValue(FlowXml.TARGET);
  }

  /**
   * Example: file build.xml with target dist gives "call file=build.xml target=dist". With no file
   * the result is "antCall=" even when a target is set.
   */
  public String getName() {
    if (myFile != null && myTarget != null) {
      return "call file=" + myFile.getName() + " target=" + myTarget;
    } else if (myFile != null) {
      return "call file=" + myFile.getName();
    }
    return "antCall=";
  }

  /**
   * Removal is handed to the nearest FlowModel ancestor; with none the call does nothing.
   */
  public void delete() {
    FlowModel model = (FlowModel)getParentOfType(FlowModel.class, false);
    if (model == null) return;
    model.removeElement(this);
  }

  public String toString() {
    return getName();
  }

  /**
   * Returns null both when no file is set and when parsing failed, which is marked by the
   * INVALID_ANT_PROJECT sentinel.
   */
  public AntProject getAntProject() {
    if (myFile == null) return null;
    AntProject project = (AntProject)getAntProjectValue().getValue();
    return project == INVALID_ANT_PROJECT ? null : project;
  }

  /**
   * The compute step reads the file as XML and parses its root. Any Throwable is logged at info
   * level and mapped to the sentinel, so a bad file yields null rather than an exception.
   */
  private CachedValue getAntProjectValue() {
    if (myAntProject == null) {
      myAntProject = new CachedValue(myFile) {
        protected Object compute() {
          try {
            Element root = XmlUtil.read(getFile().asIoFile()).getRootElement();
            return AntProject.parse(root);
          } catch (Throwable e) {
            LOG.info(e);
            return INVALID_ANT_PROJECT;
          }
        }
      };
    }
    return myAntProject;
  }

  private void setFile(FleaFile file) {
    myFile = file;
    myAntProject = null;
  }

  /**
   * Shared sentinel that getAntProject compares by identity.
   */
  private static AntProject INVALID_ANT_PROJECT = new InvalidAntProject();

  private static class InvalidAntProject extends AntProject {
    public InvalidAntProject() {
      super("invalid");
    }
  };

  /**
   * Short form shows the file name and long form the absolute path; "???" appears when no file is
   * set.
   */
  protected Presentation createPresentation() {
    return new Presentation.OneIcon("/build/antTarget.png") {
      @Override
      public String getPresentableName(boolean shortForm) {
        return myFile == null ?
          "???" :
          (shortForm ? myFile.getName() : myFile.getAbsolutePath());
      }
    };
  }
}
