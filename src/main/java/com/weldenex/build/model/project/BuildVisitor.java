/*
 * Base visitor for the whole build model. Each specific visit method calls a more general one, and
 * every chain ends at visitTreeElement. A subclass can therefore override a method at any level of
 * a chain and catch every element kind below it, unless one of those kinds' own methods is
 * overridden too.
 */
package com.weldenex.build.model.project;

import com.weldenex.build.model.bee.BeeAntCall;
import com.weldenex.build.model.bee.BeeClassPathElement;
import com.weldenex.build.model.bee.BeeElement;
import com.weldenex.build.model.bee.BeeElementVisitor;
import com.weldenex.build.model.bee.BeeExternalScriptSet;
import com.weldenex.build.model.bee.BeeFilePattern;
import com.weldenex.build.model.bee.BeeJdk;
import com.weldenex.build.model.bee.BeeLibrary;
import com.weldenex.build.model.bee.BeeModule;
import com.weldenex.build.model.bee.BeeNamedLibrary;
import com.weldenex.build.model.bee.BeeOutputPath;
import com.weldenex.build.model.bee.BeePath;
import com.weldenex.build.model.bee.BeePatternSet;
import com.weldenex.build.model.bee.BeeProject;
import com.weldenex.build.model.bee.BeeSourcePath;
import com.weldenex.build.model.flow.FlowCustomCallElement;
import com.weldenex.build.model.flow.FlowElement;
import com.weldenex.build.model.flow.FlowElementVisitor;
import com.weldenex.build.model.flow.FlowExecutionElement;
import com.weldenex.build.model.flow.FlowGeneratedPhase;
import com.weldenex.build.model.flow.FlowModel;
import com.weldenex.build.model.fly.FlyElement;
import com.weldenex.build.model.fly.FlyElementVisitor;
import com.weldenex.build.model.fly.FlyProject;
import com.weldenex.build.model.fly.layout.FlyFile;
import com.weldenex.build.model.fly.layout.FlyFileCopy;
import com.weldenex.build.model.fly.layout.FlyFolder;
import com.weldenex.build.model.fly.layout.FlyJar;
import com.weldenex.build.model.fly.layout.FlyLibrary;
import com.weldenex.build.model.fly.layout.FlyManifest;
import com.weldenex.build.model.fly.layout.InstallationLayout;
import com.weldenex.build.model.target.BuildTarget;
import com.weldenex.build.model.target.BuildTargetElementVisitor;
import com.weldenex.build.model.target.BuildTargetModel;
import com.weldenex.build.model.wasp.WaspElementVisitor;
import com.weldenex.build.model.wasp.WaspTarget;
import com.weldenex.build.model.wasp.impl.WaspModelImpl;
import com.weldenex.platform.model.TreeElementVisitor;
import com.weldenex.platform.model.primitives.BooleanElement;
import com.weldenex.platform.model.primitives.FileElement;
import com.weldenex.platform.model.primitives.IntegerElement;
import com.weldenex.platform.model.primitives.PrimitiveElement;
import com.weldenex.platform.model.primitives.PrimitiveElementVisitor;
import com.weldenex.platform.model.primitives.TextElement;

/**
 * Implements all default visit* methods for each model.
 * All visits are forwarded to visitTreeElement (by default)
 */
public class BuildVisitor extends TreeElementVisitor.Impl
        implements BeeElementVisitor, FlyElementVisitor, BuildTargetElementVisitor, WaspElementVisitor, FlowElementVisitor, PrimitiveElementVisitor
{
    // bee

    public void visitBeeElement(BeeElement element) {
        // Root of the bee chain. Overriding it catches modules, class-path entries, paths, JDKs,
        // patterns, script sets and ant calls.
        visitTreeElement(element);
    }

    public void visitBeeModule(BeeModule module) {
        visitBeeElement(module);
    }

    public void visitBeeClassPathElement(BeeClassPathElement classPathElement) {
        visitBeeElement(classPathElement);
    }

    public void visitBeeLibrary(BeeLibrary path) {
        // Libraries pass through the class-path step: visitBeeLibrary → visitBeeClassPathElement →
        // visitBeeElement → visitTreeElement.
        visitBeeClassPathElement(path);
    }

    public void visitBeeNamedLibrary(BeeNamedLibrary library) {
        visitBeeClassPathElement(library);
    }

    public void visitBeeProject(BeeProject project) {
        // The bee project itself is handled like any other bee element.
        visitBeeElement(project);
    }

    public void visitBeeSourcePath(BeeSourcePath sourcePath) {
        // Source and output paths both pass through visitBeePath before reaching visitBeeElement.
        visitBeePath(sourcePath);
    }

    public void visitBeeOutputPath(BeeOutputPath outputPath) {
        visitBeePath(outputPath);
    }

    public void visitBeePath(BeePath beePath) {
        visitBeeElement(beePath);
    }

    public void visitBeeJdk(BeeJdk beeJdk) {
        visitBeeElement(beeJdk);
    }

    public void visitBeePatternSet(BeePatternSet set) {
        visitBeeElement(set);
    }

    public void visitBeePattern(BeeFilePattern pattern) {
        visitBeeElement(pattern);
    }

    public void visitBeeExternalScriptSet(BeeExternalScriptSet scriptSet) {
        visitBeeElement(scriptSet);
    }

    public void visitBeeAntCall(BeeAntCall call) {
        visitBeeElement(call);
    }

    // fly

    public void visitFlyElement(FlyElement element) {
        // Root of the fly chain for the project, layout, manifest, copy and file kinds.
        visitTreeElement(element);
    }

    public void visitFlyProject(FlyProject project) {
        visitFlyElement(project);
    }

    public void visitLayout(InstallationLayout layout) {
        visitFlyElement(layout);
    }

    public void visitFlyFile(FlyFile file) {
        visitFlyElement(file);
    }

    public void visitFlyFolder(FlyFolder folder) {
        // Folders are treated as files, so overriding visitFlyFile also catches folders, jars and
        // libraries.
        visitFlyFile(folder);
    }

    public void visitFlyJar(FlyJar jar) {
        visitFlyFile(jar);
    }

    public void visitFlyManifest(FlyManifest manifest) {
        // Manifests and copies skip the file step and go straight to visitFlyElement.
        visitFlyElement(manifest);
    }

    public void visitFlyCopy(FlyFileCopy copy) {
        visitFlyElement(copy);
    }

    public void visitFlyLibrary(FlyLibrary library) {
        visitFlyFile(library);
    }

    // build target

    public void visitBuildTargetModel(BuildTargetModel model) {
        // Targets have no intermediate step; both target kinds go straight to visitTreeElement.
        visitTreeElement(model);
    }

    public void visitBuildTarget(BuildTarget target) {
        visitTreeElement(target);
    }

    // wasp

    public void visitWaspModel(WaspModelImpl waspModel) {
        // Takes the implementation class rather than the WaspModel interface, and like the wasp
        // target it goes straight to visitTreeElement.
        visitTreeElement(waspModel);
    }

    public void visitWaspTarget(WaspTarget waspTarget) {
        visitTreeElement(waspTarget);
    }

    // flow

    public void visitFlowElement(FlowElement element) {
        // Root of the flow chain. The model and execution elements both reach it.
        visitTreeElement(element);
    }

    public void visitFlowModel(FlowModel model) {
        visitFlowElement(model);
    }

    public void visitFlowExecutionElement(FlowExecutionElement element) {
        visitFlowElement(element);
    }

    public void visitFlowCallElement(FlowCustomCallElement element) {
        // Custom call elements and generated phases both pass through visitFlowExecutionElement.
        visitFlowExecutionElement(element);
    }

    public void visitFlowGeneratedPhase(FlowGeneratedPhase phase) {
        visitFlowExecutionElement(phase);
    }

    // primitive visitor

    public void visitElement(PrimitiveElement element) {
        // All primitive kinds (file, text, boolean, integer) pass through visitElement before
        // reaching visitTreeElement.
        visitTreeElement(element);
    }

    public void visitFileElement(FileElement fileElement) {
        visitElement(fileElement);
    }

    public void visitTextElement(TextElement textElement) {
        visitElement(textElement);
    }

    public void visitBooleanElement(BooleanElement booleanElement) {
        visitElement(booleanElement);
    }

    public void visitIntegerElement(IntegerElement integerElement) {
        visitElement(integerElement);
    }

    // misc

    public void visitProjectSettings(ProjectConfig projectConfig) {
        // Project config has no chain of its own and goes straight to visitTreeElement.
        visitTreeElement(projectConfig);
    }
}
