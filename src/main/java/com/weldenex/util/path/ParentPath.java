/*
 * Defines a node in a chain of path locations that can report its absolute path, its parent in the
 * chain and the directory above it, with an optional macro name tagging a location. Absolute is a
 * root of such a chain: getParent returns null, which ends every upward walk, and it keeps its
 * path as given, normalizing only on request. Its static getParentFileFor turns an absolute path
 * string into a Path for the enclosing directory and is also used by the Path implementations.
 */
package com.weldenex.util.path;

import com.weldenex.util.RuntimeInfo;

import java.io.File;

public interface ParentPath
{
    public String getAbsolutePath();
    public String getNormalizedAbsolutePath();
    public ParentPath getParent();
    public Path.Macroed getParentFile();
    
    public interface Macroed extends ParentPath
    {
        public String getMacro();
        
        public interface Global extends ParentPath.Macroed
        {
            
        }
    }
    
    public static class Absolute implements ParentPath.Macroed
    {        
        private String myPath;
        private String myMacro;
        
        public Absolute(String path)
        {
            this(path, null);
        }
        
        public Absolute(String path, String macro)
        {
            myPath = path;
            myMacro = macro;
        }

        public String getAbsolutePath()
        {
            return myPath;
        }
        
        public String getNormalizedAbsolutePath()
        {
            return PathUtil.normalizePath(myPath);
        }
        
        public String getMacro()
        {
            return myMacro;
        }

        public ParentPath getParent()
        {
            return null;
        }

        public Path.Macroed getParentFile()
        {
            return getParentFileFor(getAbsolutePath());
        }
        
        public static Path.Macroed getParentFileFor(String absolutePath)
        {
            // java.io.File strips the last name, so "/a/b" gives "/a"; a single name with no
            // separator, or a filesystem root, gives null, which becomes the null result below.
            String parentAbsolute = (new File(absolutePath)).getParent();
            // In unit-testing mode a parent of bare "@" is rewritten to "@/" before the Path is
            // built.
            if (RuntimeInfo.isUnitTestingMode() && "@".equals(parentAbsolute))
            {
                parentAbsolute = "@/";
            }
            if (parentAbsolute == null) {return null;}
            return new Path.Absolute(parentAbsolute);
        }
    }
}
