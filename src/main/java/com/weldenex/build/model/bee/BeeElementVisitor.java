/*
 * Callback target for walking the model, with one method per element kind. Each element's accept
 * calls its matching method; for example, BeeLibrary calls visitBeeLibrary and then, when
 * recursive, the visit of its BeePath base.
 */
package com.weldenex.build.model.bee;

import com.weldenex.platform.model.TreeElementVisitor;

public interface BeeElementVisitor extends TreeElementVisitor {
    void visitBeeElement(BeeElement element);

    void visitBeeModule(BeeModule module);

    void visitBeeClassPathElement(BeeClassPathElement element);

    void visitBeeNamedLibrary(BeeNamedLibrary library);

    void visitBeeLibrary(BeeLibrary library);

    void visitBeeProject(BeeProject project);

    void visitBeeSourcePath(BeeSourcePath path);

    void visitBeeOutputPath(BeeOutputPath path);

    void visitBeePath(BeePath path);

    void visitBeeJdk(BeeJdk jdk);

    void visitBeePatternSet(BeePatternSet patternSet);

    void visitBeePattern(BeeFilePattern pattern);

    void visitBeeExternalScriptSet(BeeExternalScriptSet scriptSet);

    void visitBeeAntCall(BeeAntCall antCall);
}
