/*
 * Stores a file path as a primitive element. Text read from XML becomes a FleaFile through
 * ConfigElement.readFile. On save the path is written relative to the RootPath directory where
 * possible, and getFile resolves it back against that directory. The existence and
 * must-be-specified flags are only recorded here for callers to check.
 */
package com.weldenex.platform.model.primitives;

import com.weldenex.platform.model.TreeElement;
import com.weldenex.vfs.FleaFile;

import java.io.File;

public class FileElement extends PrimitiveElement {

  /**
   * Raw path as last set, possibly relative or null; use getFile for the resolved file.
   */
  protected FleaFile myPath;
  private boolean myShouldExist;
  private boolean myMustBeSpecified;
  /**
   * Starts true, so new elements are exposed to highlighting until setExposed(false).
   */
  private boolean myExposed = true;


  public FileElement(TreeElement parent, String tag, String presentationText, boolean shouldExistIfSpecified) {
    this(parent, tag, presentationText, shouldExistIfSpecified, false);
  }

  public FileElement(TreeElement parent, String tag, String presentationText, boolean shouldExistIfSpecified, boolean mustBeSpecified) {
    super(parent, tag, presentationText);
    myMustBeSpecified = mustBeSpecified;
    myShouldExist = shouldExistIfSpecified;
  }

  /**
   * Builds the element without attaching it to any parent.
   */
  protected FileElement(String tag, String presentationText, boolean shouldExistIfSpecified, boolean mustBeSpecified) {
    super(tag, presentationText);
    myMustBeSpecified = mustBeSpecified;
    myShouldExist = shouldExistIfSpecified;
  }

  protected String getValueText() {
    return ConfigElement.getPathForSave(myPath, this, false);
  }

  protected void setValueText(String text) {
    setFile(ConfigElement.readFile(text));
  }

  /**
   * A whitespace-only path counts as not specified, like null.
   */
  public boolean isSpecified() {
    return myPath != null && myPath.getPath().trim().length() > 0;
  }

  public FleaFile getFile() {
    return ConfigElement.validFile(myPath, this);
  }

  public void setFile(final FleaFile file) {
    // Setting a file with the same absolute path as the current one does nothing, so no change
    // action is recorded. If either side is null the change always goes through.
    if (myPath != null && file != null && myPath.getAbsolutePath().equals(file.getAbsolutePath())) return;

    execute(new ChangeAction() {
      public void run() {
        myPath = file;
      }
    }, getTag());
  }

  public void setFile(String path) {
    setFile(path != null ? new FleaFile(path) : null);
  }

  public void accept(PrimitiveElementVisitor visitor, boolean recursive) {
    visitor.visitFileElement(this);
  }

  public boolean shouldExistIfSpecified() {
    return myShouldExist;
  }

  public boolean mustBeSpecified() {
    return myMustBeSpecified;
  }

  /**
   * Returns "" when unspecified. Otherwise it returns the resolved canonical path with '/'
   * replaced by the platform separator, e.g. backslashes on Windows.
   */
  public String getPresentablePath() {
    return isSpecified() ? getFile().getNormalizedCanonicalPath().replace('/', File.separatorChar) : "";
  }

  public boolean isExposedToHighlighting() {
    return myExposed;
  }

  public void setExposed(boolean exposed) {
    myExposed = exposed;
  }
}
