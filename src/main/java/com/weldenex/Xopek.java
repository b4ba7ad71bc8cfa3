/*
 * An Ant task that, for each configured source root, walks the class tree under the class path
 * plus that root and turns each file's relative path into a dotted class name. It looks that name
 * up through MapFileReader and copies the class file for the mapped name from the mapped-class
 * directory into the destination plus root. execute must run after the setters and source roots
 * are configured: it builds the reader, then calls moveClasses. myStringBuffer carries the current
 * package prefix through the recursion, and copyFile reuses myBuffer. Names absent from the map
 * are logged as errors and skipped.
 */
package com.weldenex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

public class Xopek extends Task {
    private String myMapFile;
    private String myClassPath;
    private String myDestPath;
    private String myObfuscationPath;
    
    /**
     * Dotted package prefix of the directory being walked, e.g. "com.foo." inside com/foo; each
     * recursive call restores it before returning.
     */
    private StringBuffer myStringBuffer = new StringBuffer();
    private MapFileReader myMapFileReader;
    /**
     * SourceRoot entries, processed in the order Ant added them.
     */
    private ArrayList myRoots = new ArrayList();
    
    private static int BUFFER_SIZE = 5 * 1024;
    /**
     * Shared read buffer that copyFile reuses for every file it copies.
     */
    private byte[] myBuffer = new byte[BUFFER_SIZE];
    
    /**
     * Returns a fresh SourceRoot without adding it to myRoots; only the two add methods register
     * roots.
     */
    public SourceRoot createSourceRoot() {
        return new SourceRoot();
    }
    
    public void addSourceRoot(SourceRoot aInner) {
        myRoots.add(aInner);
    }
    
    public void addConfiguredSourceRoot(SourceRoot aInner) {
        myRoots.add(aInner);
    }
    
    public String getMapFile() {
        return myMapFile;
    }
    
    public void setMapFile(String mapFile) {
        myMapFile = mapFile;
    }
    
    public String getClassPath() {
        return myClassPath;
    }
    
    public void setClassPath(String classPath) {
        myClassPath = classPath;
    }
    
    public String getDestPath() {
        return myDestPath;
    }
    
    public void setDestPath(String destPath) {
        myDestPath = destPath;
    }

    public String getObfuscationPath() {
        return myObfuscationPath;
    }
    
    public void setObfuscationPath(String obfuscationPath) {
        myObfuscationPath = obfuscationPath;
    }

    public final void execute() throws BuildException {
        log("Started");
        log("Map file: " + myMapFile);
        log("Classpath: " + myClassPath);
        log("Obfuscated classes: " + myObfuscationPath);
        log("Destination: " + myDestPath);
        
        File destDir = new File(myDestPath);
        destDir.mkdirs();
        
        try {
            // The reader must exist before moveClasses runs, since every lookup goes through it;
            // an IOException while building it is wrapped in BuildException.
            myMapFileReader = new MapFileReader(myMapFile);
            moveClasses(destDir);
        } catch (IOException e) {
            throw new BuildException(e);
        }
        
    }
        
    private void moveClasses(File destDir) {
        for (int i = 0; i < myRoots.size(); i++) {
            SourceRoot srcRoot = (SourceRoot)myRoots.get(i);
            String root = srcRoot.getRoot();
            log("Process root: " + root);
            
            File subDir = new File(destDir, root);
            subDir.mkdirs();
            // For example, class path "build/classes" and root "app" give build/classes/app.
            File directory = new File(myClassPath + "/" + root);
            // Clears the prefix so class files directly under a root get bare names with no
            // package.
            myStringBuffer.setLength(0);
            moveClasses(subDir, root, directory, 0);
        }
    }
    
    private void moveClasses(File destDir, String root, File directory, int oldLength) {
        File[] files = directory.listFiles();
        // listFiles returns null when the directory is missing or not a directory, so such a root
        // is skipped without a message.
        if (files == null) {
            return;
        }
        
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (file.isFile()) {
                String name = file.getName();
                // package prefix plus the file name without its ".class" extension
                name = myStringBuffer.toString() + name.substring(0, name.length() - 6);
                log("Full name: " + name, Project.MSG_VERBOSE);
                // For example, Foo.class under com/foo with prefix "com.foo." is looked up as
                // "com.foo.Foo".
                String obfuscatedName = myMapFileReader.getObfuscatedName(name);
                log("Obfuscated name: " + obfuscatedName, Project.MSG_VERBOSE);
                if (obfuscatedName != null) {
                    copyFile(root, obfuscatedName);
                } else {
                    log("Not found obfuscated class " + name, Project.MSG_ERR);
                }
            } else {
                // Remembers the prefix length before appending, so the recursive call can trim
                // back to it.
                int oldSize = myStringBuffer.length();
                myStringBuffer.append(file.getName()).append('.');
                File subDir = new File(destDir, file.getName());
                subDir.mkdir();
                moveClasses(subDir, root, file, oldSize);
            }
        }
        
        // Trims the prefix so later sibling directories do not inherit this directory's segment.
        myStringBuffer.setLength(oldLength);
    }   
    
    private void copyFile(String root, String className) throws BuildException {
        // For className "a.b", this gives "/a/b.class": the source is the mapped-class directory
        // plus that path, and the target is destPath/root/a/b.class.
        String classPath = "/" + className.replace('.', '/') + ".class";
        String from = myObfuscationPath + classPath;
        String to = myDestPath + "/" + root + classPath;
        log("Copy from: " + from, Project.MSG_VERBOSE);
        log("Copy to: " + to, Project.MSG_VERBOSE);
        File fromFile = new File(from);
        FileInputStream inStream = null;
        FileOutputStream outStream = null;
        
        try {
            inStream = new FileInputStream(fromFile);
            File destFile = new File(to);
            destFile.getParentFile().mkdirs();
            try {
                // createNewFile returns false when the file already exists, so two names mapping
                // to one class, or an existing copy, fail the build.
                if (!destFile.createNewFile()) {
                    throw new BuildException("Cannot create new file: " + destFile.getPath());
                }
            } catch (IOException e) {
                throw new BuildException("Cannot create new file: " + destFile.getPath(), e);
            }
            outStream = new FileOutputStream(destFile);
    	    
            // read starts at 0, so the first write is empty; each later chunk is written until
            // read returns -1.
            for (int read = 0; read != -1; read = inStream.read(myBuffer, 0, BUFFER_SIZE)) {
                outStream.write(myBuffer, 0, read);
    	    }
        } catch (FileNotFoundException e) {
            throw new BuildException("Cannot find file to copy: " + fromFile.getPath(), e);
        } catch (IOException e) {
            throw new BuildException("Cannot read from file: " + fromFile.getPath(), e);
        }
        finally {
            // Both streams are closed here, and a failure on close also becomes a BuildException.
            try {
                if (inStream != null) {
                    inStream.close();
                }
                if (outStream != null) {
                    outStream.close();
                }
            } catch (IOException e) {
                throw new BuildException(e);
            }
        }
    }
}
