/*
 * Runs one highlighting pass over a build project element and collects warnings and errors into a
 * HighlightPassInfoImpl. accept walks the element with an anonymous BuildVisitor. Its callbacks
 * register tree elements, check single elements as they are met (source roots, layout files and
 * jars, modules, libraries, JDKs, targets, file paths and custom calls), and gather non-daemon
 * source roots and layout jars. After the walk, checks that need every root at once run on those
 * lists: nested roots, roots missing from the layout, production roots depending on test modules,
 * launcher settings and forms runtime presence. The global workspace is then walked to register
 * its elements and check its file paths.
 */
package com.weldenex.build.model.highlighting.impl;

import com.weldenex.build.model.ant.AntProject;
import com.weldenex.build.model.bee.BeeClassPathElement;
import com.weldenex.build.model.bee.BeeElement;
import com.weldenex.build.model.bee.BeeExcluded;
import com.weldenex.build.model.bee.BeeJdk;
import com.weldenex.build.model.bee.BeeModule;
import com.weldenex.build.model.bee.BeePath;
import com.weldenex.build.model.bee.BeeSourcePath;
import com.weldenex.build.model.flow.FlowCustomCallElement;
import com.weldenex.build.model.fly.FlyElement;
import com.weldenex.build.model.fly.layout.FlyFile;
import com.weldenex.build.model.fly.layout.FlyFileCopy;
import com.weldenex.build.model.fly.layout.FlyFolder;
import com.weldenex.build.model.fly.layout.FlyJar;
import com.weldenex.build.model.generators.build.injectors.compilation.CompilationInjector;
import com.weldenex.build.model.highlighting.Highlights.*;
import com.weldenex.build.model.project.BuildElement;
import com.weldenex.build.model.project.BuildProject;
import com.weldenex.build.model.project.BuildVisitor;
import com.weldenex.build.model.project.workspace.BuildDeskWorkspace;
import com.weldenex.build.model.project.workspace.WorkspaceVisitor;
import com.weldenex.build.model.target.BuildTarget;
import com.weldenex.build.model.target.BuildTargetModel;
import com.weldenex.build.model.wasp.WaspModel;
import com.weldenex.platform.disposer.objectTree.ObjectTree;
import com.weldenex.platform.model.Navigatable;
import com.weldenex.platform.model.TreeElement;
import com.weldenex.platform.model.highlighting.ErrorElement;
import com.weldenex.platform.model.highlighting.HighlightElement;
import com.weldenex.platform.model.highlighting.WarningElement;
import com.weldenex.platform.model.primitives.FileElement;
import com.weldenex.platform.model.primitives.TextElement;
import com.weldenex.util.StringUtil;
import com.weldenex.util.path.PathUtil;
import com.weldenex.vfs.FleaFile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * State is per pass: each accept call replaces the project, workspace and result fields, so
 * getInfo reflects only the latest pass.
 */
public class ProjectHighlighterVisitor {

    private BuildProject myProject;
    /**
     * Read by checkInterrupted in both visitors; it is set by interrupt and not reset by accept.
     */
    private boolean myInterrupted;
    private HighlightPassInfoImpl myInfo;
    /**
     * Compared with the lower-cased name of each existing library file; if an IDEA-sourced project
     * has none, NoFormsRt is added to the bee element after the walk.
     */
    private static final String FORMS_RT_JAR = "forms_rt.jar";
    /**
     * Cached global workspace; processFileElement compares file elements against its IDEA home and
     * NetBeans config elements.
     */
    private BuildDeskWorkspace myWs;

    public HighlightPassInfoImpl accept( BuildElement element ) throws InterruptedRuntimeException {
        myProject = element.getBuildProject();
        myWs = myProject.getWorkspace().getGlobalWorkspace();
        // A fresh info is created for every call, seeded with the global workspace's
        // isCheckGlobals flag, and the same object is returned once both walks finish.
        myInfo = new HighlightPassInfoImpl( myWs.isCheckGlobals() );

        // Launcher checks need every layout jar, and allJars is complete only when the project
        // itself is visited; for a sub-element it holds only the jars under that element.
        boolean fullProjectVisiting = element == myProject;

        // Both lists are filled by the visitor callbacks below and read only after the walk ends.
        final List allNonDaemonSourceRoots = new ArrayList();
        final List allJars = new ArrayList();

        // Computed from the project's whole target model before the walk, whichever element is
        // being visited.
        final List targetsWithExcludedTests = collectTargetsThatExcludeTests();
        // A one-element array lets the anonymous visitor change a flag owned by this method; it
        // starts false and nothing sets it back once it is true.
        final boolean[] formsRtFound = new boolean[1];

        element.accept( new BuildVisitor() {
            @Override
            public void visitTreeElement( TreeElement element ) {
                // A pending interrupt aborts the walk here by throwing
                // InterruptedRuntimeException, before the element is registered.
                checkInterrupted();
                myInfo.register( element );
            }

            @Override
            public void visitBeeSourcePath( BeeSourcePath sourcePath ) {
                super.visitBeeSourcePath( sourcePath );
                // Daemon roots are neither collected for the later checks nor tested on disk.
                if (sourcePath.isDaemon()) return;
                allNonDaemonSourceRoots.add( sourcePath );

                // Only roots that are still compiled must exist on disk; a root excluded from
                // compilation may point nowhere without a warning.
                if ( ! sourcePath.isExcluded( true, BeeExcluded.COMPILATION ) && !new File( sourcePath.getAbsolutePath() ).exists() ) {
                    WarningElement element = new SourceRootDoesntExist();
                    myInfo.add( sourcePath, element );
                }
            }

            @Override
            public void visitFlyCopy( FlyFileCopy copy ) {
                super.visitFlyCopy( copy );
                if ( ! copy.getSourceFile().exists() ) {
                    myInfo.add( copy, new MissingSourceFile() );
                }
            }

            @Override
            public void visitBeeModule( BeeModule module ) {
                // A module with no resolvable javac source level is skipped, as is any dependee
                // without one. Otherwise the levels are compared part by part as numbers, so
                // "1.4" < "1.5" and "9" < "10".
                String level = CompilationInjector.getJavacSource( module, module.getJdk() );
                if (level == null) return;
                List deps = module.getDependencies( BeeModule.class );
                for( int i = 0; i < deps.size(); i++ ) {
                    BeeModule dependee = (BeeModule) deps.get( i );
                    String dependeeLevel = CompilationInjector.getJavacSource( dependee, dependee.getJdk() );
                    if ( dependeeLevel == null ) continue;
                    // The module gets one error for each dependee with a higher level, e.g. a
                    // module at 1.4 depending on one at 1.5 gets an error naming that dependee,
                    // but only when both still have sources to compile.
                    if ( compareLevels( level, dependeeLevel ) < 0 && hasContentToCompile( dependee ) && hasContentToCompile( module ) ) {
                        IncompatibleLangLevels error = new IncompatibleLangLevels();
                        error.addReleatedElement( dependee );
                        myInfo.add( module, error );
                    }
                }
            }

            @Override
            public void visitFlyFile( FlyFile file ) {
                super.visitFlyFile( file );
                // An invalid layout name adds InvalidFileName, using PathUtil.isValidFileName.
                processFileName( file.getName(), file );

                FlyFolder parent = file.getParentFolder();
                if ( parent == null ) return;

                // For each non-library sibling other than this file with the same name, one
                // DuplicateName is added to this file, so two such siblings give it two
                // highlights.
                FlyFile[] children = parent.getChildren();
                for( int i = 0; i < children.length; i++ ) {
                    FlyFile child = children[ i ];
                    if ( !child.isLibrary() && child != file ) {
                        if ( StringUtil.equals( child.getName(), file.getName() ) ) {
                            myInfo.add( file, new DuplicateName() );
                        }
                    }
                }
            }

            @Override
            public void visitFlyJar( FlyJar jar ) {
                super.visitFlyJar( jar );
                // Every jar met is kept; its count later decides whether not-laid-out checks and
                // start-jar checks run.
                allJars.add( jar );
                // For every source linked into the jar and meant for layout, each module its
                // owning module depends on is checked for sources that the jar's content cannot
                // get at.
                BeeSourcePath[] paths = jar.getLinkedSourcePaths();
                for( int i = 0; i < paths.length; i++ ) {
                    BeeSourcePath eachSource = paths[ i ];
                    if ( eachSource.notForLayout() ) continue;
                    BeeModule module = eachSource.getModule();
                    List deps = module.getDependencies( BeeModule.class );
                    for( int j = 0; j < deps.size(); j++ ) {
                        BeeModule eachDependeeModule = (BeeModule) deps.get( j );
                        List dependeeSources = eachDependeeModule.getSourceFolders( false );

                        List notLaidOutDependeeSources = new ArrayList();
                        List includedDependeeSources = new ArrayList();
                        List excludedFromLayoutDependeeSources = new ArrayList();
                        List notCompiableDependeeSources = new ArrayList();

                        // Each dependee folder lands in exactly one bucket, checked in this order:
                        // excluded from compilation, excluded from layout, or included; included
                        // folders with no linked layout element are also listed as not laid out.
                        for( int k = 0; k < dependeeSources.size(); k++ ) {
                            BeeSourcePath each = (BeeSourcePath) dependeeSources.get( k );
                            if ( each.isExcluded( true, BeeExcluded.COMPILATION ) ) {
                                notCompiableDependeeSources.add( each );
                            } else if ( each.isExcluded( true, BeeExcluded.LAYOUT ) ) {
                                excludedFromLayoutDependeeSources.add( each );
                            } else {
                                includedDependeeSources.add( each );
                                if ( each.getLayoutableFacade().getLinked() == null ) {
                                    notLaidOutDependeeSources.add( each );
                                }
                            }
                        }

                        // Nothing to report when every dependee folder is compiled, not
                        // layout-excluded and laid out.
                        if ( notLaidOutDependeeSources.size() == 0 && notCompiableDependeeSources.size() == 0
                                && excludedFromLayoutDependeeSources.size() == 0 ) continue;

                        // Compile exclusion wins: if any dependee folder is excluded from
                        // compilation, only those folders get errors, each naming the jar's
                        // source, and layout problems of that dependee are not reported for this
                        // source.
                        if ( notCompiableDependeeSources.size() > 0 ) {
                            for( int k = 0; k < notCompiableDependeeSources.size(); k++ ) {
                                BeeSourcePath eachExcludedDependeeSource = (BeeSourcePath) notCompiableDependeeSources.get( k );
                                ErrorElement error = new ExcludedFromCompileDependentModule();
                                myInfo.add( eachExcludedDependeeSource, error );
                                error.setReleatedElements( new TreeElement[]{eachSource} );
                            }
                        } else {
                            Set processedRoots = new HashSet();
                            // processedRoots is shared with the layout-exclusion step below, so a
                            // folder already covered by a module-level highlight gets no second
                            // one.
                            processNotLaidOutDependent( includedDependeeSources, notLaidOutDependeeSources, eachSource, eachDependeeModule, processedRoots, excludedFromLayoutDependeeSources );
                            // When every source folder of the dependee is excluded from layout,
                            // one highlight goes on the module and all its folders are marked
                            // processed; e.g. 2 of 2 excluded gives one module highlight, 1 of 2
                            // gives one folder highlight.
                            if ( excludedFromLayoutDependeeSources.size() > 0 &&
                                    excludedFromLayoutDependeeSources.size() == dependeeSources.size() ) {
                                DependentSourceIsExcludedFromLayout highlight = new DependentSourceIsExcludedFromLayout();
                                highlight.setReleatedElements( new TreeElement[]{eachSource} );
                                myInfo.add( eachDependeeModule, highlight );
                                processedRoots.addAll( eachDependeeModule.getSourceFolders( false ) );
                            }

                            for( int k = 0; k < excludedFromLayoutDependeeSources.size(); k++ ) {
                                BeeSourcePath eachDepPath = (BeeSourcePath) excludedFromLayoutDependeeSources.get( k );
                                if ( processedRoots.contains( eachDepPath ) ) continue;
                                DependentSourceIsExcludedFromLayout highlight = new DependentSourceIsExcludedFromLayout();
                                highlight.setReleatedElements( new TreeElement[]{eachSource} );
                                myInfo.add( eachDepPath, highlight );
                            }
                        }
                    }
                }
            }

            @Override
            public void visitFileElement( FileElement fileElement ) {
                super.visitFileElement( fileElement );
                processFileElement( fileElement );
            }

            @Override
            public void visitBuildTargetModel( BuildTargetModel model ) {
                super.visitBuildTargetModel( model );
                BuildTarget[] targets = model.getTargets();
                // Every ordered pair of distinct targets is compared, so with targets named a, a,
                // b each a target gets one DuplicateTargetName, and with three targets named a
                // each gets two.
                for( int i = 0; i < targets.length; i++ ) {
                    BuildTarget each = targets[ i ];
                    for( int j = 0; j < targets.length; j++ ) {
                        BuildTarget target = targets[ j ];
                        if ( each != target && each.getName().equals( target.getName() ) ) {
                            myInfo.add( each, new DuplicateTargetName() );
                        }
                    }
                }
            }

            @Override
            public void visitBeeClassPathElement( BeeClassPathElement element ) {
                super.visitBeeClassPathElement( element );
                boolean excludedFromComile = element.isExcluded( true, BeeExcluded.COMPILATION );
                boolean excludedFromLayout = element.isExcluded( true, BeeExcluded.LAYOUT );

                // Libraries excluded from compilation skip both the declaration check and the
                // file-existence check.
                if ( !excludedFromComile ) {
                    if ( element.isDeclarationMissed() ) {
                        LibraryNotFound highlight = new LibraryNotFound();
                        highlight.setReleatedElements( new Navigatable[]{element.getContainer()} );
                        // The last argument is true only when the library's container is the
                        // project's global library container.
                        myInfo.add( element, highlight, element.getContainer() == myProject.getBee().getGlobalLibs() );
                    } else {
                        List paths = element.getPaths();
                        for( int i = 0; i < paths.size(); i++ ) {
                            BeePath each = (BeePath) paths.get( i );
                            if ( !new File( each.getAbsolutePath() ).exists() ) {
                                myInfo.add( each, new LibraryFileDoesntExist(), element.getContainer() == myProject.getBee().getGlobalLibs() );
                            } else {
                                // Only library files that exist can set the flag; the match
                                // ignores case, so Forms_RT.JAR counts, and once set it stays true
                                // for the rest of the walk.
                                if ( !formsRtFound[ 0 ] ) {
                                    formsRtFound[ 0 ] = FORMS_RT_JAR.equals( each.getFile().getName().toLowerCase() );
                                }
                            }
                        }
                    }
                }

                // A library that no module depends on but that is linked into the layout is
                // reported as extra.
                BeeModule[] dependentModules = myProject.getBee().getDependantFrom( element );
                FlyElement file = element.getLayoutableFacade().getLinked();
                if ( dependentModules.length == 0 && file != null ) {
                    myInfo.add( element, new ExtraLibraryLaidOut() );
                }

                // Collects the linked, layout-eligible source folders of every module that depends
                // on this library; they become the related elements of the errors below.
                List laidOutSources = new ArrayList();
                for( int i = 0; i < dependentModules.length; i++ ) {
                    List moduleSources = dependentModules[ i ].getSourceFolders( false );
                    for( int j = 0; j < moduleSources.size(); j++ ) {
                        BeeSourcePath eachModuleSource = (BeeSourcePath) moduleSources.get( j );
                        if ( eachModuleSource.getLayoutableFacade().isLinked() && !eachModuleSource.notForLayout() ) {
                            laidOutSources.add( eachModuleSource );
                        }
                    }
                }
                BeeSourcePath[] laidOut = (BeeSourcePath[]) laidOutSources.toArray( new BeeSourcePath[ laidOutSources.size() ] );

                // At most one of these three branches adds a highlight; here a linked library
                // whose dependent modules have no laid-out source is extra, unless it is excluded
                // from layout or compilation.
                if ( file != null && laidOutSources.size() == 0 && !excludedFromLayout && !excludedFromComile ) {
                    myInfo.add( element, new ExtraLibraryLaidOut() );
                } else if ( excludedFromComile && laidOutSources.size() > 0 ) {
                    ErrorElement error = new ExcludedFromCompileDependentLibrary();
                    error.setReleatedElements( laidOut );
                    myInfo.add( element, error );
                } else if ( file == null && laidOutSources.size() > 0 && !element.isExcluded( true, BeeExcluded.LAYOUT ) && !element.isDeclarationMissed() ) {
                    ErrorElement error = new NotLaidOutLibrary();
                    error.setReleatedElements( laidOut );
                    myInfo.add( element, error );
                }
            }

            @Override
            public void visitBeeJdk( BeeJdk beeJdk ) {
                super.visitBeeJdk( beeJdk );
                if ( beeJdk.isDeclarationMissed() ) {
                    // A missing JDK other than the project JDK is reported only if some dependent
                    // still compiles; dependents excluded from compilation, or whose content is,
                    // are dropped and the rest become related elements.
                    if ( beeJdk != myProject.getBee().getProjectJdk() ) {
                        BeeElement[] dependent = beeJdk.getDependeeFacade().getDependent();
                        List notExcluded = new ArrayList();
                        for( int i = 0; i < dependent.length; i++ ) {
                            BeeElement each = dependent[ i ];
                            if ( each.isExcluded( true, BeeExcluded.COMPILATION ) || each.isContentExcluded( BeeExcluded.COMPILATION ) ) continue;
                            notExcluded.add( each );
                        }
                        if ( notExcluded.size() > 0 ) {
                            JdkNotFound element = new JdkNotFound();
                            myInfo.add( beeJdk, element );
                            element.setReleatedElements( (Navigatable[]) notExcluded.toArray( new Navigatable[ notExcluded.size() ] ) );
                        }
                    } else {
                        // A missing project JDK is always reported, whether or not anything uses
                        // it.
                        myInfo.add( beeJdk, new ProjectJdkNotFound() );
                    }
                }
            }

            @Override
            public void visitFlowCallElement( FlowCustomCallElement element ) {
                super.visitFlowCallElement( element );

                AntProject ant = element.getAntProject();
                // A custom call whose Ant project did not resolve is marked invalid.
                if ( ant == null ) {
                    myInfo.add( element, new InvalidAntCall() );
                }
            }

        }, true );


        // Both checks need the full list of non-daemon roots gathered during the walk.
        processNestedSources( allNonDaemonSourceRoots );
        // Not-laid-out checks apply only when the walk met at least one layout jar.
        processSources( allNonDaemonSourceRoots, allJars.size() > 0, targetsWithExcludedTests );

        if ( fullProjectVisiting ) {
            processWaspModel( allJars );
        }

        // Run after the walk because any library visited may set the flag.
        if ( isIdeaProject() && !formsRtFound[0] ) {
            myInfo.add( myProject.getBee(), new NoFormsRt() );
        }

        // The workspace is walked after the project, so its file elements get the same path checks
        // and are registered in the same info.
        BuildDeskWorkspace ws = myProject.getWorkspace().getGlobalWorkspace();
        ws.accept( new WorkspaceVisitor() {
            @Override
            public void visitTreeElement( TreeElement element ) {
                checkInterrupted();
                myInfo.register( element );
            }

            @Override
            public void visitFileElement( FileElement fileElement ) {
                super.visitFileElement( fileElement );
                processFileElement( fileElement );
            }
        }, true );

        return myInfo;
    }

    /**
     * A module compiles only if neither it nor its content is excluded from compilation and it has
     * at least one source folder.
     */
    private boolean hasContentToCompile( BeeModule dependee ) {
        return ! dependee.isContentExcluded( BeeExcluded.COMPILATION ) && !dependee.isExcluded( true, BeeExcluded.COMPILATION )
                && dependee.getSourceFolders( false ).size() > 0;
    }

    /**
     * Parts equal as text are skipped and the first differing pair decides, as integers or as
     * strings if either fails to parse; e.g. "1.8" vs "1.10" gives 8 < 10, so -1. If one level is
     * a prefix of the other the longer is greater: "1.5" vs "1.5.0" returns 2 - 3 = -1.
     */
    private static int compareLevels( String a, String b ) {
        String[] pa = a.split( "\\." );
        String[] pb = b.split( "\\." );
        for( int i = 0; i < Math.min( pa.length, pb.length ); i++ ) {
            if ( pa[ i ].equals( pb[ i ] ) ) continue;
            try {
                int na = Integer.parseInt( pa[ i ] );
                int nb = Integer.parseInt( pb[ i ] );
                return na < nb ? -1 : ( na > nb ? 1 : 0 );
            } catch( NumberFormatException e ) {
                return pa[ i ].compareTo( pb[ i ] );
            }
        }
        return pa.length - pb.length;
    }

    private boolean isIdeaProject() {
        return myProject.getBee().getSource().isIdea();
    }

    private void processFileElement( FileElement fileElement ) {
        // The IDEA home and NetBeans config elements are checked only when the project source is
        // of the matching kind.
        if ( fileElement == myWs.getIdeaHomeElement() && ! myProject.getBee().getSource().isIdea() ) return;
        if ( fileElement == myWs.getNetBeansConfigElement() && ! myProject.getBee().getSource().isNetbeans() ) return;

        // An unspecified path that must be given gets only PathMustBeSpecified, with no existence
        // or syntax check.
        if ( !fileElement.isSpecified() && fileElement.mustBeSpecified() ) {
            myInfo.add( fileElement, new PathMustBeSpecified() );
            return;
        }

        FleaFile file = fileElement.getFile();
        // Existence is reported only for specified paths that should exist and are exposed to
        // highlighting; path syntax is checked on every specified path, even one already flagged
        // as missing.
        if ( fileElement.isSpecified() && fileElement.shouldExistIfSpecified() && !file.exists() && fileElement.isExposedToHighlighting() ) {
            myInfo.add( fileElement, new FileDoesntExist() );
        } 
        if ( fileElement.isSpecified() ) {
            processFilePath( file.getAbsolutePath(), fileElement );
        }
    }

    /**
     * If every included dependee folder is unlinked, one highlight goes on the module, naming the
     * jar's source, and all its folders are marked processed; otherwise each unlinked folder gets
     * its own. E.g. included A and B both unlinked give one module highlight, only B unlinked
     * gives one on B.
     */
    private void processNotLaidOutDependent( List includedDependeeSources, List notLaidOutDependeeSources, BeeSourcePath eachSource, BeeModule eachDependeeModule, Set processedRoots, List excludedFromLayoutDependeeSources ) {
        if ( includedDependeeSources.size() > 0 && includedDependeeSources.size() == notLaidOutDependeeSources.size() ) {
            HighlightElement highlight = new NotLaidOutDependentSources();
            highlight.setReleatedElements( new TreeElement[]{eachSource} );
            myInfo.add( eachDependeeModule, highlight );
            processedRoots.addAll( eachDependeeModule.getSourceFolders( false ) );
        }

        for( int k = 0; k < notLaidOutDependeeSources.size(); k++ ) {
            BeeSourcePath eachDepPath = (BeeSourcePath) notLaidOutDependeeSources.get( k );
            if ( processedRoots.contains( eachDepPath ) || excludedFromLayoutDependeeSources.contains( eachDepPath ) ) continue;
            HighlightElement highlight = new NotLaidOutDependentSources();
            highlight.setReleatedElements( new TreeElement[]{eachSource} );
            myInfo.add( eachDepPath, highlight );
            processedRoots.add( eachDepPath );
        }
    }

    /**
     * Targets whose isIncludeTests is false, in the order the target model returns them.
     */
    private List collectTargetsThatExcludeTests() {
        List result = new ArrayList();
        BuildTarget[] targets = myProject.getTargetModel().getTargets();
        for( int i = 0; i < targets.length; i++ ) {
            if ( !targets[i].isIncludeTests() ) {
                result.add( targets[i] );
            }
        }
        return result;
    }

    private void processWaspModel( List allJars ) {
        WaspModel wasp = myProject.getWasp();
        TextElement startJar = wasp.getStartJar();
        FlyJar startJarFile = wasp.getStartJarFile();

        // A null, empty or whitespace-only start jar text counts as not specified.
        boolean jarSpecified = startJar.getText() != null && startJar.getText().trim().length() > 0;
        // Start jar checks apply only if the layout has jars: a missing text, a text that found no
        // jar, and a jar whose manifest is not startable each get their own highlight.
        if ( allJars.size() > 0 ) {

            if ( ! jarSpecified ) {
                myInfo.add( startJar, new NoStartJarSpecifiedForLauncher() );
            } else {
                if ( startJarFile == null ) {
                    CannotFindStartJar element = new CannotFindStartJar();
                    myInfo.add( startJar, element );
                } else if ( !startJarFile.getManifest().isStartable() ) {
                    JarIsNotStartable element = new JarIsNotStartable();
                    myInfo.add( startJar, element );
                }
            }
        }

        // Launcher and package names are checked as file names whether or not any jars exist.
        processFileName( wasp.getLauncherName().getText(), wasp.getLauncherName() );
        processFileName( wasp.getPackageFileName().getText(), wasp.getPackageFileName() );

        TextElement dir = wasp.getWorkingDir();
        // The working directory text is looked up in the desktop layout: no match gives
        // FileDoesntExist, a match that is not a folder gives MustBeDirectory.
        FlyFile file = myProject.getFly().asDesktop().getLayout().findFile( dir.getText() );
        if ( file == null ) {
            myInfo.add( wasp.getWorkingDir(), new FileDoesntExist() );
        } else if ( ! file.isFolder() ) {
            myInfo.add( wasp.getWorkingDir(), new MustBeDirectory() );
        }
    }

    private void processFileName( String name, TreeElement element ) {
        if ( ! PathUtil.isValidFileName( name ) ) {
            myInfo.add( element, new InvalidFileName() );
        }
    }

    /**
     * A bad path gets the same InvalidFileName highlight as a bad file name.
     */
    private void processFilePath( String path, TreeElement element ) {
        if ( ! PathUtil.isValidPath( path ) ) {
            myInfo.add( element, new InvalidFileName() );
        }
    }

    private void processSources( List allSoourceRoot, boolean jarsExist, List targetsThatExcludedTests ) {
        // This early return also skips the IDEA content-root check for every root when there are
        // no jars and no target excludes tests.
        if ( !jarsExist && targetsThatExcludedTests.size() == 0 ) return;
        Map target2Elements = new HashMap();

        for( int i = 0; i < allSoourceRoot.size(); i++ ) {
            BeeSourcePath each = (BeeSourcePath) allSoourceRoot.get( i );
            if ( isIdeaProject() ) {
                BeePath contentRoot = each.getContentRoot();
                if ( contentRoot != null ) {
                    boolean isParent = PathUtil.isAbsoluteParent( contentRoot.getAbsolutePath(), each.getAbsolutePath() );
                    // A root counts as outside its content root unless it is a descendant of it or
                    // the same path; the highlight links to the content root's path.
                    if ( !isParent && !PathUtil.isSamePath( contentRoot.getAbsolutePath(), each.getAbsolutePath() ) ) {
                        SourceRootOutsideContentPath highlight = new SourceRootOutsideContentPath();
                        highlight.addReleatedElement( new Navigatable.Impl( contentRoot.getAbsolutePath() ) );
                        myInfo.add( each, highlight );
                    }
                }
            }

            if ( jarsExist ) {
                processNotLaidOut(each);
            }
            if ( targetsThatExcludedTests.size() > 0 ) {
                processExcludedTests( each, targetsThatExcludedTests, target2Elements );
            }
        }

        // Each target that collected entries gets one highlight listing its production roots in
        // first-seen order; targets with no such roots get none, and targets are visited in
        // HashMap order.
        if ( targetsThatExcludedTests.size() > 0 ) {
            Iterator targets = target2Elements.keySet().iterator();
            while( targets.hasNext() ) {
                BuildTarget each = (BuildTarget) targets.next();
                Set elements = (Set) target2Elements.get( each );
                TestsExcludedButProductionClassesDependOnThem highlight = new TestsExcludedButProductionClassesDependOnThem();
                highlight.setReleatedElements( (Navigatable[]) elements.toArray( new Navigatable[ elements.size() ] ) );
                myInfo.add( each, highlight );
            }
        }
    }

    private void processExcludedTests( BeeSourcePath sourcePath, List targetsThatExcludedTests, Map targetToElements ) {
        // Test roots are ignored. A production root whose module depends on any test-containing
        // module is added to the set of every test-excluding target, and the LinkedHashSet drops
        // it if a second such dependency adds it again.
        if ( sourcePath.isTestSource() ) return;
        List deps = sourcePath.getModule().getDependencies( BeeModule.class );
        for( int i = 0; i < deps.size(); i++ ) {
            BeeModule eachModule = (BeeModule) deps.get( i );
            if ( eachModule.containsTests() ) {
                for( int j = 0; j < targetsThatExcludedTests.size(); j++ ) {
                    BuildTarget eachTarget = (BuildTarget) targetsThatExcludedTests.get( j );
                    Set elements = (Set) targetToElements.get( eachTarget );
                    if ( elements == null ) {
                        elements = new LinkedHashSet();
                        targetToElements.put( eachTarget, elements );
                    }
                    elements.add( sourcePath );
                }
            }
        }
    }

    private void processNotLaidOut( BeeSourcePath eachPath ) {
        FlyElement file = eachPath.getLayoutableFacade().getLinked();
        // Roots marked not for layout are exempt; any other root without a layout link gets
        // PathNotLaidOut.
        if ( ! eachPath.notForLayout() && file == null ) {
            myInfo.add( eachPath, new PathNotLaidOut() );
        }
    }

    private void processNestedSources( List allSourceRoots ) {
        // Every ordered pair of distinct roots is tested with PathUtil.isParent, and each match is
        // registered in the tree as parent and child, so the work grows with the square of the
        // root count.
        ObjectTree tree = new ObjectTree();
        for( int i = 0; i < allSourceRoots.size(); i++ ) {
            BeeSourcePath each = (BeeSourcePath) allSourceRoots.get( i );

            for( int j = 0; j < allSourceRoots.size(); j++ ) {
                if( i != j ) {
                    BeeSourcePath eachParent = (BeeSourcePath) allSourceRoots.get( j );
                    if ( PathUtil.isParent( eachParent.getAbsolutePath(), each.getAbsolutePath() ) ) {
                        tree.register( eachParent, each );
                    }
                }
            }
        }

        // Each object returned by getRootObjects gets one NestedSourceRoots warning, added both to
        // the info and to the source root itself, with its child objects as related elements.
        Set roots = tree.getRootObjects();
        for( Iterator iterator = roots.iterator(); iterator.hasNext(); ) {
            BeeSourcePath beeSource = (BeeSourcePath) iterator.next();
            List paths = tree.getChildObjects( beeSource );
            WarningElement warning = new NestedSourceRoots();
            myInfo.add( beeSource, warning );
            beeSource.addHighlight( warning );
            warning.setReleatedElements( (BeeSourcePath[]) paths.toArray( new BeeSourcePath[ paths.size() ] ) );
        }
    }

    /**
     * Only sets the flag; the walk stops at its next visitTreeElement callback, and later accept
     * calls on this instance stop at their first one.
     */
    void interrupt() {
        myInterrupted = true;
    }

    private void checkInterrupted() {
        if ( myInterrupted ) {
            throw new InterruptedRuntimeException();
        }
    }

    /**
     * Returns the info of the latest accept call, or null before the first call.
     */
    public HighlightPassInfoImpl getInfo() {
        return myInfo;
    }
}
