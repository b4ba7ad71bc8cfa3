/*
 * Default visitor for workspace and primitive elements in which every typed hook forwards to
 * visitTreeElement, which does nothing. A subclass overrides only the hooks it needs, or overrides
 * visitTreeElement to catch all of them at once.
 */
package com.weldenex.build.model.project.workspace;

import com.weldenex.build.model.bee.importer.WorkspaceMacroPath;
import com.weldenex.platform.model.TreeElement;
import com.weldenex.platform.model.TreeElementVisitor;
import com.weldenex.platform.model.primitives.BooleanElement;
import com.weldenex.platform.model.primitives.FileElement;
import com.weldenex.platform.model.primitives.IntegerElement;
import com.weldenex.platform.model.primitives.PrimitiveElement;
import com.weldenex.platform.model.primitives.PrimitiveElementVisitor;
import com.weldenex.platform.model.primitives.TextElement;

public class  WorkspaceVisitor implements TreeElementVisitor, PrimitiveElementVisitor {
  public void visitTreeElement(TreeElement element) {
  }

  public void visitWorkspace(BuildDeskWorkspace ws) {
    visitTreeElement(ws);
  }

  public void visitProjectWorkspace(ProjectWorkspace ws) {
    visitTreeElement(ws);
  }


  public void visitElement(PrimitiveElement element) {
    visitTreeElement(element);
  }

  public void visitFileElement(FileElement fileElement) {
    visitTreeElement(fileElement);

  }

  public void visitTextElement(TextElement textElement) {
    visitTreeElement(textElement);

  }

  public void visitBooleanElement(BooleanElement booleanElement) {
    visitTreeElement(booleanElement);
  }

  public void visitIntegerElement(IntegerElement integerElement) {
    visitTreeElement(integerElement);
  }

  /**
   * Forwards to visitFileElement rather than straight to visitTreeElement, so a WorkspaceMacroPath
   * reaches file-element handling, and falls through to visitTreeElement only if that is not
   * overridden.
   */
  public void vistParentPath(WorkspaceMacroPath path) {
    visitFileElement(path);
  }
}
