/*
 * Builds a BeeModule in the project from an IDEA module (.iml) file. The constructor parses the
 * file at once: the module is named after the file without its extension, rooted at the file's
 * directory, added to the project, and filled from its NewModuleRootManager component with
 * language level, content roots, source and excluded folders, and output paths. Load errors mark
 * the module invalid and add a warning to the call context instead of throwing. Dependencies are
 * handled separately by processDependencies, which callers run after construction; it rereads the
 * same component element and fills the exported module and library lists.
 */
package com.weldenex.build.model.bee.importer.idea.impl;

import com.weldenex.build.model.bee.AccessType;
import com.weldenex.build.model.bee.BeeClassPathElement;
import com.weldenex.build.model.bee.BeeExcluded;
import com.weldenex.build.model.bee.BeeJdk;
import com.weldenex.build.model.bee.BeeModule;
import com.weldenex.build.model.bee.BeeOutputPath;
import com.weldenex.build.model.bee.BeePath;
import com.weldenex.build.model.bee.BeeProject;
import com.weldenex.build.model.bee.BeeSourcePath;
import com.weldenex.build.model.bee.impl.BeeModuleImpl;
import com.weldenex.build.model.bee.importer.idea.impl.xml.LibraryReader;
import com.weldenex.build.model.bee.importer.idea.impl.xml.LibraryReadingContext;
import com.weldenex.build.model.bee.importer.idea.impl.xml.ModuleSourcePathReader;
import com.weldenex.build.model.utils.Util;
import com.weldenex.platform.callContext.CallContext;
import com.weldenex.util.containers.ArrayListEx;
import com.weldenex.util.path.Path;
import com.weldenex.util.path.PathUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class IMLReader {

	private BeeProject myProject;
    private BeeModule myModule;

    /**
     * Names of modules whose order entry carries an exported attribute, filled by
     * processDependencies.
     */
    private ArrayListEx myExportedModules = new ArrayListEx();
    /**
     * Library classpath elements marked exported, filled by processDependencies.
     */
    private ArrayListEx myExportedLibraries = new ArrayListEx();

    private CallContext myCall;
    private Document myDocument;

    /**
     * Last NewModuleRootManager element processed; stays null if parsing failed or none exists,
     * which makes processDependencies do nothing.
     */
    private Element myModuleElement;

    /**
     * Set from inherit-compiler-output; when true, output entries only record their order
     * position.
     */
    private boolean myInheritOuput;

    public IMLReader(BeeProject project, Path.Macroed imlFilePath, CallContext call) {
        assert project != null;
        myCall = call;
        myProject = project;

        loadIDEAModule(imlFilePath);
    }

    public BeeModule getModule() {
        return myModule;
    }

    public List getExportedModules() {
        return myExportedModules.getReadOnlyList();
    }

    public List getExportedLibraries() {
		return myExportedLibraries.getReadOnlyList();
    }


    private void loadIDEAModule(Path.Macroed imlFilePath) {
        assert imlFilePath != null;

        File imlFile = new File(imlFilePath.getAbsolutePath());
        String name = imlFile.getName();

        // Drops only the last extension: core.iml gives core, a.b.iml gives a.b, and a name
        // without a dot is kept whole.
        int index = name.lastIndexOf(".");
        if (index != -1) {
            name = name.substring(0, index);
        }

        Path.Macroed moduleDir = imlFilePath.getParentFile();

        // With no parent directory the module is rooted at the file path itself and marked invalid
        // at once, without parsing.
        if (moduleDir == null) {
            myModule = new BeeModuleImpl(name, new BeePath(imlFilePath));
            myModule = myProject.addModule(myModule);
            invalidate(myModule, imlFile, "File doesn't exist", new Exception());
            return;
        }

        myModule = new BeeModuleImpl(name, new BeePath(moduleDir));
        // The instance addModule returns is used from here on, so all later updates go to the
        // module the project holds.
        myModule = myProject.addModule(myModule);

        try {
            myDocument = createBuilder().build(imlFile);
            processModule();
        }
        catch (JDOMException e) {
        	invalidate(myModule, imlFile, "XML parsing error", e);
        }
        catch (FileNotFoundException e) {
        	invalidate(myModule, imlFile, "File doesn't exist", e);
        }
        catch (IOException e) {
            invalidate(myModule, imlFile, "I/O Error", e);
        }
    }

    /**
     * Any external entity, such as a DTD reference, resolves to empty input, so parsing never
     * reads that entity.
     */
    private static SAXBuilder createBuilder() {
        SAXBuilder builder = new SAXBuilder();
        builder.setEntityResolver(new EntityResolver() {
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        return builder;
    }

    /**
     * Adds a warning with the file name, reason, full path and cause, then marks the module
     * invalid; the module stays in the project.
     */
    private void invalidate(BeeModule module, File file, String message, Exception e) {
        String fileName = file.getName();
        myCall.addWarning("Cannot load module from file: " + fileName," Reason: " + message + " File path: " + file.getAbsolutePath(), e); //$NON-NLS-1$
        module.setValid(false);
    }

    private void processModule() {
        List list = myDocument.getRootElement().getChildren();
        for (int i = 0; i < list.size(); i++) {
            Element element = (Element)list.get(i);

            if(Term.isElementOfType(element, "NewModuleRootManager")) {
                String inheritOutput = element.getAttributeValue("inherit-compiler-output");
                // No attribute, or any value other than true in any letter case, means outputs are
                // read from this element.
                myInheritOuput = "true".equalsIgnoreCase(inheritOutput);
                processModule(element);
            }
        }
    }

    private void processModule(Element moduleElement) {

        myModuleElement = moduleElement;

        String langLevel = moduleElement.getAttributeValue("LANGUAGE_LEVEL");

        // Only JDK_1_3, JDK_1_4 and JDK_1_5 map to a level; other or absent values leave the
        // module's level untouched.
        if ("JDK_1_3".equals(langLevel)) {
            myModule.setLangLevel("1.3");
        }
        else if ("JDK_1_4".equals(langLevel)) {
            myModule.setLangLevel("1.4");
        }
        else if ("JDK_1_5".equals(langLevel)) {
            myModule.setLangLevel("1.5");
        }

        List list = moduleElement.getChildren();
        for (int i = 0; i < list.size(); i++) {
            Element element = (Element)list.get(i);

            if ("content".equals(element.getName())) {
                String url = element.getAttributeValue("url");
                BeePath contentRooot = myModule.addContentRoot(url);
                // The child index i is the order position shared by content and output entries;
                // processDependencies walks the same child list, so dependencies use the same
                // numbering.
                processContent(element, contentRooot, i);
            }
            else if ("output".equals(element.getName()) || "output-test".equals(element.getName())) {
                // With inherited output only the position is recorded and the url is ignored.
                if (myInheritOuput) {
                    myModule.setOutputOrder(i);
                }
                else {
                    String outputUrl = element.getAttributeValue("url");
                    if (Util.isValidString(outputUrl)) {
                        // Entries with an invalid url are skipped; output-test entries become test
                        // output paths.
                        BeeOutputPath output = myModule.getPathFactory().createOutputPath(myModule, outputUrl);

                        output.setTest("output-test".equals(element.getName()));
                        myModule.addOutputPath(output);
                        myModule.setOrder(output, i);
                    }
                }
            }
        }
    }

    /**
     * Turns a content element's sourceFolder and excludeFolder children into source paths under
     * contentRoot, all at the content element's order position; children for which createSource
     * returns null are dropped.
     */
    private void processContent(Element content, BeePath contentRoot, int orderPos) {
        ModuleSourcePathReader pathReader = new ModuleSourcePathReader(myModule);
        ArrayList includedPaths = new ArrayList();
        ArrayList excludedPaths = new ArrayList();

        List list = content.getChildren();
        for (int i = 0; i < list.size(); i++) {
            Element element = (Element)list.get(i);

            if ("sourceFolder".equals(element.getName())) {
                BeeSourcePath source = pathReader.createSource(element);
                if (source != null) {
                  source.setTestSource("true".equals(element.getAttributeValue("isTestSource")));
                  String prefix = element.getAttributeValue("packagePrefix");
                  if (prefix != null) {
                    source.setPrefix(prefix);
                  }
                  includedPaths.add(source);
                }
            }
            else if ("excludeFolder".equals(element.getName())) {
                BeeSourcePath source = pathReader.createSource(element);
                if (source != null) {
                    excludedPaths.add(source);
                }
            }
        }
        //First add all excluded paths
        for (int i = 0; i < excludedPaths.size(); i++) {
          // Excluded folders are added first, each as a source folder flagged as excluded from
          // compilation.
          BeeSourcePath srcPath = (BeeSourcePath)excludedPaths.get(i);
          srcPath.setContentRoot(contentRoot);
          srcPath = myModule.addSourceFolder(srcPath);
          myModule.setOrder(srcPath, orderPos);          
          srcPath.setExcluded(true, BeeExcluded.COMPILATION, true);
        }
        //Now process valid paths
        for (int i = 0; i < includedPaths.size(); i++) {
          BeeSourcePath srcPath = (BeeSourcePath)includedPaths.get(i);
          srcPath.setContentRoot(contentRoot);
          // addSourceFolder's result replaces the local value, so order and flags are set on the
          // instance the module keeps.
          srcPath = myModule.addSourceFolder(srcPath);
          myModule.setOrder(srcPath, orderPos);

          // A source folder equal to an excluded one, or one PathUtil.isParent places under it, is
          // excluded too: with src/gen excluded, a source folder src/gen/java is not compiled.
          for (int j = 0; j < excludedPaths.size(); j++) {
              BeeSourcePath exSrcPath = (BeeSourcePath)excludedPaths.get(j);
              String absoluteIn = srcPath.getAbsolutePath();
              String absoluteEx = exSrcPath.getAbsolutePath();
              if (absoluteEx.equals(absoluteIn) || PathUtil.isParent(absoluteEx, absoluteIn)) {
                  srcPath.setExcluded(true, BeeExcluded.COMPILATION, true);
                  break;
              }
          }
        }
    }

    //Processes all dependencies in a single pass, in the order read
    public void processDependencies() {
       // Needs the component element found during construction; nothing happens if none was found
       // or loading failed.
       if (myModuleElement == null) {
         return;
       }
       // Clean all dependencies
       myModule.clearDependencies();

       List list = myModuleElement.getChildren();
       // Starts at -1 and rises for every child, orderEntry or not, so each dependency's order
       // equals its child index.
       int currentOrder = -1;
       for (int i = 0; i < list.size(); i++) {
         Element element = (Element)list.get(i);
         currentOrder++;
         if ("orderEntry".equals(element.getName())) {
           String type = element.getAttributeValue("type");
           // It's reference to module
           if ("module".equals(type)) {
             String moduleName = element.getAttributeValue("module-name");
             if (Util.isValidString(moduleName)) {
               // Presence of the exported attribute counts, whatever its value.
               if (element.getAttributeValue("exported") != null) {
                 myExportedModules.add(moduleName);
               }

               BeeModule module = myProject.getModule(moduleName);
               // A module not yet in the project is created by name and marked invalid, so the
               // dependency can still be recorded.
               if (module == null) {
                 module = myProject.addModule(moduleName);
                 module.setValid(false);
               }
               myModule.addDependency(module, currentOrder);
             }
           }
           // It's reference to library
           else if ("library".equals(type)) {
             String libName = element.getAttributeValue("name");
             String level = element.getAttributeValue("level");
             BeeClassPathElement classPath = null;
             if (libName != null) {
               // Only level project uses project libraries; any other or missing level looks in
               // the global libraries. An entry without a name adds nothing.
               if ("project".equals(level)) {
                 classPath = myProject.findOrCreateNamedLibrary(libName, AccessType.QUERY);
               }
               else {
                 classPath = myProject.getGlobalLibs().findOrCreateNamedLibrary(libName, AccessType.QUERY);
               }
             }
             if (classPath != null) {
               myModule.addDependency(classPath, currentOrder);
               // it is reference to exported library
               if (element.getAttributeValue("exported") != null) {
                 myExportedLibraries.add(classPath);
               }
             }
           }
           //This is reference to module-private library
           else if ("module-library".equals(type)) {
             List children = element.getChildren();
             // The module fills both places in the context where the global import passes the
             // project and its global library set.
             LibraryReadingContext readingContext = new LibraryReadingContext(myModule, myModule, myModule.getPathFactory());
             LibraryReader reader = new LibraryReader(readingContext);
             List libs = new ArrayList();

             for (int j = 0; j < children.size(); j++) {
               Element eachChild = (Element)children.get(j);
               reader.process(eachChild);
               // libs is refreshed from the reader after each child; when the entry is exported,
               // read libraries in it are recorded as exported.
               libs = reader.getClassPathElements();
               if (element.getAttributeValue("exported") != null) {
                 for (Iterator each = libs.iterator(); each.hasNext();) {
                   BeeClassPathElement lib = (BeeClassPathElement)each.next();
                   if (lib.wasRead()) {
                     myExportedLibraries.add(lib);
                   }
                 }
               }
             }
             for (Iterator each = libs.iterator(); each.hasNext();) {
               BeeClassPathElement eachLib = (BeeClassPathElement)each.next();
               // order is set only for elements that were read
               if (eachLib.wasRead()) {
                 myModule.setOrder(eachLib, currentOrder);
               }
             }
           }
           //JDK should be added
           else if ("jdk".equals(type)) {
             BeeJdk jdk = myProject.getOrCreateJdk(element.getAttributeValue("jdkName"));
             myModule.setJdk(jdk);
             myModule.setOrder(jdk, currentOrder);
           }
         }
       }
       
    }

}
