/*
 * Implements concrete paths on top of ParentPath. Absolute stores a normalized absolute string,
 * while Relative stores a normalized fragment and resolves it against its parent every time its
 * absolute path is requested. Their shared base BasicPath caches the canonical form and builds a
 * macro-prefixed form by walking the parent chain for a macro-tagged node. It also finds the
 * enclosing directory, keeping it tied to a macro-tagged ancestor when one contains it. Equality
 * and hashing use the absolute path, so an Absolute and a Relative naming the same location
 * compare equal.
 */
package com.weldenex.util.path;

import com.weldenex.vfs.FleaFile;

public interface Path extends ParentPath
{
    public String getPath();
    public String getCanonicalPath();

    public boolean isAbsolute();
    
    public interface Macroed extends Path, ParentPath.Macroed
    {
        public String getMacroPath();
    }
    
    public static final class Absolute extends BasicPath implements Path
    {
        private String myAbsolutePath;
        
        public Absolute(String absolutePath)
        {
            this(absolutePath, null);
        }
        
        public Absolute(String absolutePath, String macro)
        {
            super(macro);
            assert absolutePath!=null;
            // The path is normalized once here, so getPath and getAbsolutePath return the same
            // stored string.
            myAbsolutePath = PathUtil.normalizePath(absolutePath);
        }

        public String getPath()
        {
            return myAbsolutePath;
        }
        
        public String getAbsolutePath()
        {
            return myAbsolutePath;
        }

        public String getNormalizedAbsolutePath()
        {
            return PathUtil.normalizePath(getAbsolutePath());
        }

        public boolean isAbsolute()
        {
            return true;
        }
    
        /**
         * An absolute path has no parent, so macro lookups that walk upward from it see only the
         * path itself.
         */
        public ParentPath getParent()
        {
            return null;
        }
        
        public String toString()
        {
            return getAbsolutePath();
        }
    }
    
    
    public static final class Relative extends BasicPath
    {
        private ParentPath myParent;
        private String myPath;
        private boolean myIsPoint = false;
        
        public Relative(ParentPath parent, String path)
        {
            this(parent, path, null);
        }
        
        public Relative(ParentPath parent, String path, String macro)
        {
            super(macro);
            assert parent != null;
            assert path != null;

            myParent = parent;
            myPath = PathUtil.normalizePath(path);
            // The flag is set after normalization, so any fragment that normalizes to "." takes
            // the shortcut in getAbsolutePath.
            myIsPoint = ".".equals(myPath);
        }
        
        public String getPath()
        {
            return myPath;
        }
        
        public ParentPath getParent()
        {
            return myParent;
        }
    
        public String getAbsolutePath()
        {
            // "." resolves to the parent itself
            if (myIsPoint)
            {
                return myParent.getAbsolutePath();
            }
            
            // The parent is asked for its absolute path on every call rather than once, so a
            // Relative follows whatever its parent currently reports.
            StringBuffer parentPath = new StringBuffer(myParent.getAbsolutePath());
            // A slash is inserted only when the fragment does not start with one, so parent
            // "/home" with "src" and with "/src" both give "/home/src".
            if (myPath.charAt(0) != '/')
            {
                parentPath.append("/");
            }
            parentPath.append(myPath);
        
            // If the joined string is still not absolute, for example because the parent reported
            // a relative path, FleaFile resolves it to an absolute path before normalizing.
            if (!(new FleaFile(parentPath.toString())).isAbsolute()) 
            {
                return PathUtil.normalizePath((new FleaFile(parentPath.toString())).getAbsolutePath());
            }
            
            return PathUtil.normalizePath(parentPath.toString());
        }

        public String getNormalizedAbsolutePath()
        {
            return getAbsolutePath();
        }
        
        public boolean isAbsolute()
        {
            return false;
        }
        
        public String toString()
        {
            return getPath();
        }
    }
    
    public static abstract class BasicPath implements Path.Macroed
    {
        /**
         * Records which absolute path myCanonicalPath was computed from.
         */
        private String myLastAbsolute;
        private String myCanonicalPath;
        private String myMacro;        
        
        protected BasicPath(String macro)
        {
            myMacro = macro;
        }

        
        public String getCanonicalPath()
        {
            String absolute = getAbsolutePath();
            // The absolute path of a Relative can change with its parent, so the cache is reused
            // only when it was built from the current absolute path, not merely when a value is
            // present.
            if (myLastAbsolute != null && myCanonicalPath != null && myLastAbsolute.equals(absolute))
            {
                return myCanonicalPath; 
            }
            
            myLastAbsolute = absolute;
            myCanonicalPath = PathUtil.getCanonicalPath(myLastAbsolute);
            
            return myCanonicalPath;
        }
        
        public String getMacro()
        {
            return myMacro;
        }
        
        /**
         * Builds the macro, a "/" and the part of the absolute path below the macro's location,
         * then normalizes the result. A global macro anywhere up the chain wins over a nearer
         * ordinary one. If no macro is found, the plain absolute path is returned. For example,
         * macro "$ROOT" with relative part "lib/x" gives "$ROOT/lib/x".
         */
        public String getMacroPath()
        {
            String absolutePath = getAbsolutePath();
            
            ParentPath.Macroed parentMacro = findTopmostGlobalMacro(this);
            if (parentMacro == null) parentMacro = findNearestMacro(this);
            
            if (parentMacro != null)
            {
                String relative = PathUtil.getRelativePath(parentMacro, absolutePath);
                
                return PathUtil.normalizePath(parentMacro.getMacro() + "/" + relative);
            }
            
            return absolutePath;
        }

        /**
         * Walks from path itself up through getParent and overwrites result at each match, so the
         * global macro furthest up the chain is returned. Nodes whose macro is null are skipped.
         */
        private ParentPath.Macroed.Global findTopmostGlobalMacro(ParentPath path)
        {
            ParentPath.Macroed.Global result = null;
            
            ParentPath eachParent = path;
            
            while (eachParent != null)
            {
                if (eachParent instanceof ParentPath.Macroed.Global) 
                {
                    ParentPath.Macroed.Global canidate = (ParentPath.Macroed.Global)eachParent;
                    if (canidate.getMacro() != null)
                    {
                        result = canidate;
                    }
                }
                eachParent = eachParent.getParent();
            }
            
            return result;
        }
        
        /**
         * Unlike the global search, this returns the first macro-tagged node it meets, starting
         * with path itself, so the closest tag wins.
         */
        private ParentPath.Macroed findNearestMacro(ParentPath path)
        {
            ParentPath eachParent = path;
            
            while (eachParent != null)
            {
                if (eachParent instanceof ParentPath.Macroed) 
                {
                    ParentPath.Macroed canidate = (ParentPath.Macroed)eachParent;
                    if (canidate.getMacro() != null)
                    {
                        return canidate;
                    }
                }
                eachParent = eachParent.getParent();
            }
            
            return null;
        }
        
        /**
         * The plain parent directory is found from the absolute string, and null is returned when
         * there is none. The ancestors, starting with getParent rather than this, are then scanned
         * for the first one with a macro whose location equals or contains that directory. The
         * result is a Relative hanging off that ancestor, so macro paths still resolve through it.
         * If no ancestor matches, the plain Absolute parent is returned.
         */
        public Path.Macroed getParentFile()
        {
            Path.Macroed absolute = ParentPath.Absolute.getParentFileFor(getAbsolutePath());
            if (absolute == null) { return null; }
            
            String path = PathUtil.normalizePath(absolute.getAbsolutePath());
            
            ParentPath eachParent = getParent();
            
            while (eachParent != null)
            {
                if (eachParent instanceof ParentPath.Macroed)
                {
                    String macro = ((ParentPath.Macroed)eachParent).getMacro();
                    if (macro != null)
                    {
                        String parentPath = PathUtil.normalizePath(eachParent.getAbsolutePath());
                        // Both containment and an exact match qualify, so a directory that is the
                        // tagged ancestor itself is also expressed relative to it.
                        if (PathUtil.isParent(parentPath, path) || parentPath.equals(path))
                        {                                
                            String relative = PathUtil.getRelativePath(parentPath, path);
                            return new Relative(eachParent, relative);
                        }
                    }
                }
                eachParent = eachParent.getParent();
            }
            
            return absolute; 
        }
        
        /**
         * Any Path, not only a BasicPath, is compared by absolute path; a null or non-Path
         * argument gives false.
         */
        public boolean equals(Object obj)
        {
            if (!(obj instanceof Path)) {return false;}
            return getAbsolutePath().equals(((Path)obj).getAbsolutePath());
        }
        
        public int hashCode()
        {
            // Hashes the same string that equals compares, which keeps the two methods consistent.
            return getAbsolutePath().hashCode();
        }
    }
}
