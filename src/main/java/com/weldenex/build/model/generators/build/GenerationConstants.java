/*
 * Shared names for the build-script generator: Ant property references in ${...} form, directories
 * built from those references, target names and property names. Values ending in a dot, such as
 * TARGET_COMPILE_MODULE, differ from full names such as TARGET_COMPILE and fit prefix checks like
 * BuildContext.exceptBeginsWith.
 */
package com.weldenex.build.model.generators.build;

public interface GenerationConstants {
  String TEMP_DIR = "${temp.dir}";
  String TEMP_WORK_DIR = "${build.work.dir}";
  String REDIST_DIR = "${build.redist.dir}";
  /**
   * This is a compile-time constant that expands to "${build.work.dir}/javac_output". Ant resolves
   * the property only when the script runs, so changing TEMP_WORK_DIR moves all three work
   * subdirectories.
   */
  String JAVAC_OUTPUT_DIR = TEMP_WORK_DIR + "/javac_output";
  String TEMP_SOURCES_DIR = TEMP_WORK_DIR + "/temp_sources";
  String OBFUSCATOR_IN_DIR = TEMP_WORK_DIR + "/obfuscator_input";
  String GENERATED_PREFIX = "gen.";
  //General
  String TARGET_JUST_DO_IT = "justDoIt";
  String TARGET_CLEAR = "clear";
  String TARGET_PREPARE = "prepare";
  //Compilation
  String TARGET_COMPILE = "compile";
  String TARGET_COPY_RESOURCES = "copy.resources";
  String TARGET_CLEAR_CLASSES = "clear.classes";
  String TARGET_COMPILE_EXECUTE = "compile.execute";
  String TARGET_COMPILE_MODULE = "compile.";
  String TARGET_PRECOMPILE = "precompile";
  String TARGET_POSTCOMPILE = "postcompile";
  //Packaging
  String TARGET_LAYOUT = "layout.";
  String TARGET_PACKAGE = "package.";
  String TARGET_CLEAN = "clean.";
  //Obfuscation
  String TARGET_OBFUSCATE = "obfuscate";
  String TARGET_OBFUSCATE_IMPL = "obfuscate.impl";
  String TARGET_OBFUSCATION_COPY = "obfuscation.copy";
  //Misc
  String TARGET_PREPARE_CLASSES = "prepare.classes";
  String TARGET_PREPARE_EXTENSIONS = "prepare.extensions";
  String PREPARE_EXTENSIONS_DONE = "prepare.extensions.done";
  String TARGET_PREPARE_FOLDERS = "prepare.folders";
  //Summary
  String TARGET_SUMMARY = "summary";
  String TARGET_SUMMARY_PACKAGE = "summary.";
  String TARGET_CREATE_WIN_LAUNCHER = "create.win.launcher";
  String TARGET_PREPARE_JRE_BUNDLE = "prepare.jre.bundle";
  //General
  String DISABLED_SUFFIX = ".disabled";
  String BASE_DIR = "${basedir}";
  String TARGET_DIR = "${target.dir}";
  String COMPILED_READY_DIR = "compiled.ready.dir";
  /**
   * The bare name is used where the property is defined, and the ${...} form where it is
   * referenced. The same pairing is used for the java classes dir, source encoding and JDK home.
   */
  String $COMPILED_READY_DIR = "${" + COMPILED_READY_DIR + "}";
  String $OBFUSCATOR_OUT_DIR = "${proguard.output.dir}";
  String OBFUSCATOR_OUT_DIR = "proguard.output.dir";
  String COMPILER_RESOURCES = "compiler.resources";
  String IGNORED_FILES = "ignored.files";

  //Packaging
  String CREATE_WIN_INSTALLER = "create.win.installer.";
  String CREATE_MAC_INSTALLER = "create.mac.installer.";
  String CREATE_GENERIC_PACKAGE = "create.generic.package.";
  String CREATE_INSTALLER_PREPARE_TEMPLATE = "create.installer.prepare.template.";
  //Properties
  String EXTENSIONS_CLASSPATH = "extensions.classpath";
  String PROPERTY_COMPILE_DEBUG = "compile.debug";
  String PROPERTY_NSIS_TEMPLATE_NAME = "nsis.template.name";
  String PROPERTY_JAVA_CLASSES_DIR = "java.classes.dir";
  String $PROPERTY_JAVA_CLASSES_DIR = "${" + PROPERTY_JAVA_CLASSES_DIR + "}";
  String PROPERTY_MAKENSIS_PATH = "makensis.path";
  String PROPERTY_IS_WINDOWS = "is.windows";
  String PROPERTY_SOURCE_ENCODING = "source.encoding";
  String $PROPERTY_SOURCE_ENCODING = "${" + PROPERTY_SOURCE_ENCODING + "}";
  String PROPERTY_JAVAC_MEMORY = "compiler.max.memory";
  String PROPERTY_JAVAC_COMPILEARG = "compiler.arg";

  String ALL_OS = "AnyOS";
  String BEFORE = "before.";
  String AFTER = "after.";
  String JDK_HOME = "jdk.home";
  String $JDK_HOME = "${" + JDK_HOME + "}";
  
  String PROPERTY_PROJECT_WORKSPACE_FILE = "project.workspace.file";
  String PROPERTY_PROJECT_REDIST_FILE = "project.redist.file";
  String PROJECT_DIR = "project.dir";  
}
