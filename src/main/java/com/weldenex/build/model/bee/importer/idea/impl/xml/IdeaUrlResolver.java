/*
 * Resolves an IDEA-style url by registering the project directory, the module directory and every
 * workspace macro as macros on the base UrlResolver, then resolving the url at once in the
 * constructor. Each macro gets a handler that passes the path relative to that macro to one of
 * three callback methods. These methods are empty here, so only a subclass override makes them do
 * anything.
 */
package com.weldenex.build.model.bee.importer.idea.impl.xml;

import com.weldenex.build.model.bee.importer.WorkspaceMacroPath;
import com.weldenex.build.model.project.workspace.BuildDeskWorkspace;
import com.weldenex.util.path.ParentPath;
import com.weldenex.util.path.UrlResolver;

public class IdeaUrlResolver extends UrlResolver {

    public static final String PROJECT_DIR = "$PROJECT_DIR$";
    public static final String MODULE_DIR = "$MODULE_DIR$";

    /**
     * The handlers hold no state and are shared by all instances. Each one casts the resolver it
     * receives, so it works only when registered on an IdeaUrlResolver.
     */
    private static final MacroHandler myProjectHandler = new MacroHandler() {
        public void onPath(UrlResolver urlResolver, ParentPath universalPath, String relativePath) {
            ((IdeaUrlResolver) urlResolver).onRelativeToProject(relativePath);
        }
    };

    private static final MacroHandler myModuleHandler = new MacroHandler() {
        public void onPath(UrlResolver urlResolver, ParentPath universalPath, String relativePath) {
            ((IdeaUrlResolver) urlResolver).onRelativeToModule(relativePath);
        }
    };

    private static final MacroHandler myMacroHandler = new MacroHandler() {
        public void onPath(UrlResolver urlResolver, ParentPath universalPath, String relativePath) {
            ((IdeaUrlResolver) urlResolver).onRelativeToMacroPath(relativePath);
        }
    };


    public IdeaUrlResolver(BuildDeskWorkspace ws, String url, ParentPath projectRoot ,   ParentPath moduleRoot) {
        addMacro(PROJECT_DIR, projectRoot, myProjectHandler);
        addMacro(MODULE_DIR, moduleRoot, myModuleHandler);
        WorkspaceMacroPath [] macros = ws.getMacroParents();
        for(int i =0; i<macros.length; i++) {
            WorkspaceMacroPath each = macros[i];
            addMacro(each.getMacro(), each , myMacroHandler);
        }
        // Resolution runs inside the constructor, so any callback override it triggers runs before
        // the subclass's own field initializers.
        resolve(url);
    }

    public void onRelativeToModule(String moduleRelativeUrl) {

    }

    public void onRelativeToProject(String projectRelativeUrl) {

    }

    public void onRelativeToMacroPath(String macroRelativeUrl) {

    }

}
