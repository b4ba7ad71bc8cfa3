/*
 * A catalog of highlight kinds. Each nested class is an ErrorElement or a WarningElement with a
 * fixed message, and some set a related-text label naming the items shown with it. The empty
 * marker interfaces FileDoesntExistsWarning, Primitive and GlobalResource, plus WaspChecking,
 * group kinds so they can be tested with instanceof. A class may carry several markers, or none.
 */
package com.weldenex.build.model.highlighting;

import com.weldenex.platform.model.highlighting.ErrorElement;
import com.weldenex.platform.model.highlighting.WarningElement;

public interface Highlights {
  /**
   * These three markers have no members; they serve only as type tags.
   */
  interface FileDoesntExistsWarning {}
  interface Primitive {}
  interface GlobalResource {}

  class ExtraLibraryLaidOut extends WarningElement {
    public ExtraLibraryLaidOut() {
      super("This library is redundant in layout. No dependent sources are allocated there") ;
    }
  }

  class FileDoesntExist extends WarningElement implements Primitive, FileDoesntExistsWarning {
    public FileDoesntExist() {
      super("File doesn't exist") ;
    }
  }
  class LibraryFileDoesntExist extends WarningElement implements FileDoesntExistsWarning {
    public LibraryFileDoesntExist() { super("Library file doesn't exist");  }
  }

  /**
   * STARTABLE_JAR is inherited from WaspChecking, so the related text reads "Startable jar".
   */
  class CannotFindStartJar extends ErrorElement implements WaspChecking {
    public CannotFindStartJar() {
      super("Cannot find start jar");
      setRelatedText(STARTABLE_JAR);
    }
  }

  class SourceRootDoesntExist extends WarningElement implements FileDoesntExistsWarning {
    public SourceRootDoesntExist() { super("Source root doesn't exist");  }
  }

  class MustBeDirectory extends ErrorElement implements Primitive {
    public MustBeDirectory() {
      super("Must be directory");
    }
  }

  /**
   * Although it is an error, it carries the FileDoesntExistsWarning marker, so instanceof checks
   * on that marker match it too.
   */
  class PathMustBeSpecified extends ErrorElement implements Primitive, FileDoesntExistsWarning {
    public PathMustBeSpecified() {
      super("Path must be specified");
    }
  }

  class JarIsNotStartable extends ErrorElement implements WaspChecking {
    public JarIsNotStartable() {
      super("Start jar is not startable");
      setRelatedText(STARTABLE_JAR);
    }
  }

  /**
   * Unlike the other two WaspChecking kinds, it sets no related text.
   */
  class NoStartJarSpecifiedForLauncher extends WarningElement implements WaspChecking {
    public NoStartJarSpecifiedForLauncher() {
      super("No start jar specified for launcher");
    }

  }

  /**
   * The related items are labelled as dependent modules, while ProjectJdkNotFound below sets no
   * label.
   */
  class JdkNotFound extends WarningElement implements GlobalResource {
    public JdkNotFound() { super("JDK not found");
    setRelatedText("Dependent modules");
    }
  }

  /**
   * An error, yet tagged FileDoesntExistsWarning, like PathMustBeSpecified.
   */
  class LibraryNotFound extends ErrorElement implements FileDoesntExistsWarning {
    public LibraryNotFound() { super("Library is referenced, but not defined"); 
    setRelatedText("Container where it's expected to find the library");
    }
  }

  class ProjectJdkNotFound extends WarningElement implements GlobalResource {
    public ProjectJdkNotFound() { super("Project JDK not found");   }
  }

  class SourceRootOutsideContentPath extends ErrorElement {
    public SourceRootOutsideContentPath() {
      super("Invalid IDEA project: source root is outside its content path");
      setRelatedText("Content path");
    }
  }



  class InvalidFileName extends ErrorElement implements Primitive {
    public InvalidFileName() { super("Invalid file name");  }
  }

  class IncompatibleLangLevels extends ErrorElement {
     public IncompatibleLangLevels() { super("Module depends on module with higher language level"); }
  }

  /**
   * This is the warning counterpart of NotLaidOutDependentSources; both label their related items
   * "Required by".
   */
  class DependentSourceIsExcludedFromLayout extends WarningElement {
    public DependentSourceIsExcludedFromLayout() {
      super("Required source roots are excluded from layout");
      setRelatedText("Required by");
    }
  }

  class NotLaidOutDependentSources extends ErrorElement {
      public NotLaidOutDependentSources() {
        super("Required source roots are not laid out");
        setRelatedText("Required by");
      }
  }

  class InvalidAntCall extends ErrorElement {
    public InvalidAntCall() { super("Invalid custom ant file");  }
  }

  class NotLaidOutLibrary extends ErrorElement {
    public NotLaidOutLibrary() {
      super("Dependent library not laid out");
      setRelatedText("Required by");
    }
  }


  /**
   * A warning, not an error, although its message says compilation may fail.
   */
  class TestsExcludedButProductionClassesDependOnThem extends WarningElement {
    public TestsExcludedButProductionClassesDependOnThem() {
      super("Tests are globally excluded but production classes depend on them. Compilation may fail");
      setRelatedText("Production roots that depend on tests");
    }
  }

  class ExcludedFromCompileDependentModule extends ErrorElement {
    public ExcludedFromCompileDependentModule() {
      super("Dependent module is excluded from compile");
      setRelatedText("Required by");
    }
  }

  /**
   * Reports repeated target names, while DuplicateName below reports repeated file names.
   */
  class DuplicateTargetName extends ErrorElement {
      public DuplicateTargetName() {
        super("Duplicate target name");
      }
  }

  class DuplicateName extends ErrorElement {
    public DuplicateName() {
      super("Duplicate file name");
    }
  }

  class ExcludedFromCompileDependentLibrary extends ErrorElement {
    public ExcludedFromCompileDependentLibrary() {
      super("Dependent library is excluded from compile");
      setRelatedText("Required by");
    }
  }

  class PathNotLaidOut extends WarningElement {
    public PathNotLaidOut() { super("Path is not laid out, nor excluded. Please decide on it");  }
  }

  class NestedSourceRoots extends WarningElement {
    public NestedSourceRoots() {
      super("Nested source roots, compilation may fail");
      setRelatedText("Contains sources");
    }
  }

  class MissingSourceFile extends WarningElement {
    public MissingSourceFile() {
      super("Source path for file copy doesn't exist");
    }
  }

  class NoFormsRt extends WarningElement {
    public NoFormsRt() {
      super("No forms_rt.jar found in your project classpath. Add it if you use IntelliJ IDEA's form builder.");
    }
  }

  /**
   * Classes implementing it inherit STARTABLE_JAR and can use it unqualified.
   */
  interface WaspChecking {
    String STARTABLE_JAR = "Startable jar";
  }
}
