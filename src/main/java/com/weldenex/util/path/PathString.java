/*
 * Wraps a path string together with its java.io.File and computes derived forms on first request:
 * normalized, canonical, lower-cased canonical and absolute. isParent and getRelativePath compare
 * normalized forms, or lower-cased canonical forms on case-insensitive filesystems, so both
 * methods handle case the same way. getRelativePath builds its "../" prefixes in buffers borrowed
 * from a static pool shared by all instances. Equality and hashing use the original string exactly
 * as given.
 */
package com.weldenex.util.path;

import com.weldenex.util.RuntimeInfo;
import com.weldenex.util.containers.pool.StringBufferPool;

import java.io.File;

public class PathString
{    
    private static StringBufferPool myStringBufferPool = StringBufferPool.create(1);
    
    public static final PathString DOT = new PathString(".");
    
    private File myIoFile;
    
    private String myOriginalPath;
    private String myNormalizedPath;
    private String myCanonicalPath;
    private String myCanonicalPathLowerCase;

    private PathString myAbsolutePath;
    
    private boolean   isAbsolute;

    protected PathString(File file, String path)
    {
        this.myIoFile   = file;
        this.myOriginalPath = path;
        // Fixed at construction, so a path starting with "@" skips resolution in getAbsolutePath.
        this.isAbsolute = myOriginalPath.startsWith("@") || myIoFile.isAbsolute();
    }

    public PathString(String path)
    {
        this(new File(path), path);
    }
    
    public PathString(File file)
    {
        this(file, file.getPath());
    }    
    
    public PathString getAbsolutePath()
    {
        // An absolute path, including one starting with "@", returns this; a relative one is
        // resolved once through File.getAbsoluteFile and cached.
        if(isAbsolute) return this;
        if(myAbsolutePath == null)
        {
            myAbsolutePath = new PathString(myIoFile.getAbsoluteFile());
        }
        return myAbsolutePath;
    }

    public File getIoFile()
    {
        return myIoFile;
    }
    
    /**
     * Returns if this PathString is absolute path.
     * Paths starting with "@" are absolute on any platform.
     * 
     * @return Returns if this PathString is absolute path.
     */
    public final boolean isAbsolute()
    {
        return isAbsolute;
    }
    
    /**
     * @return String original path string. 
     */
    public String toString()
    {
        return myOriginalPath;
    }
    
    
    public boolean equals(Object obj)
    {
        // The exact class is required, so a subclass instance never equals a PathString. Original
        // strings are compared, so "a/b" and "./a/b" count as different.
        if (obj != null && PathString.class.equals(obj.getClass()))
        {
            return getOriginalPath().equals(((PathString)obj).getOriginalPath());
        }
        return false;
    }
    
    public int hashCode()
    {
        return getOriginalPath().hashCode();
    }    

    public boolean isDot()
    {
        return DOT.getOriginalPath().equals(getOriginalPath());
    }
    
    public String getOriginalPath()
    {
        return myOriginalPath;
    }
    
    public String getCanonicalPath()
    {
        // The cached forms are computed on first request and kept; the original string never
        // changes, so they stay valid.
        if (myCanonicalPath == null)
        {
            myCanonicalPath = PathUtil.getCanonicalPath(myOriginalPath);
        }
        return myCanonicalPath;
    }
    
    public String getCanonicalPathLowerCase()
    {
        if (myCanonicalPathLowerCase == null)
        {
            myCanonicalPathLowerCase = getCanonicalPath().toLowerCase();
        }
        return myCanonicalPathLowerCase;
    }
    
    public String getNormalizedPath()
    {
        if (myNormalizedPath == null)
        {
            myNormalizedPath = PathUtil.normalizePath(myOriginalPath);
        }
        
        return myNormalizedPath;
    }
    
    public boolean isParent(PathString child)
    {
        return isParent(this, child);
    }
    
    public static boolean isParent(PathString parent, PathString child)
    {
        // A dot child counts as inside any parent, even an empty one, because this check comes
        // before the empty test.
        if (child.isDot()) {return true;}
        
        String parentPath = parent.getNormalizedPath();
        // An empty normalized parent contains nothing.
        if (parentPath.length() == 0)
        {
            return false;
        }
        String childPath  = child.getNormalizedPath();        

        // On case-insensitive filesystems both sides switch to lower-cased canonical forms, so
        // differences in case are ignored.
        if (!RuntimeInfo.isFileSystemCaseSensitive)
        {
            parentPath = parent.getCanonicalPathLowerCase();
            childPath  = child.getCanonicalPathLowerCase();
        }
        
        if (childPath.length() > parentPath.length() && (childPath.startsWith(parentPath)))
        {
            // A separator must appear at the parent's last character or right after it. For example,
            // "/a" contains "/a/b", because a slash follows "/a", but not "/ab" or "/ab/c".
            return childPath.charAt(parentPath.length() - 1) == '/'
                || childPath.charAt(parentPath.length()) == '/';
        }
        return false;
    }
    
    public String getRelativePath(String path)
    {
        return getRelativePath(new PathString(path));
    }
    
    /**
     * @param to path to express relative to this PathString.
     * @return the relative path, or null if none can be built.
     */
    public String getRelativePath(PathString to)
    {
        // Works from the longest common character prefix. If this path is the prefix, the rest of
        // to is returned. If to is the prefix, one "../" is emitted per slash in the rest of this
        // path. Otherwise the result steps up past the point where the paths diverge and appends
        // the rest of to after its last shared slash. Equal paths give "."; null means no relative
        // form was built.
        String from = this.getNormalizedPath();
        String to_  = to.getNormalizedPath();
        
        // paths used for comparison
        String CMP_from = from;
        String CMP_to   = to_;
        
        if (! RuntimeInfo.isFileSystemCaseSensitive)
        {
            CMP_from = this.getCanonicalPathLowerCase();
            CMP_to   = to.getCanonicalPathLowerCase();
        }
        
        int fromLength = CMP_from.length();
        int toLength   = CMP_to.length();
        int count = fromLength < toLength ? fromLength : toLength;
        
        // find shared part of path
        int i = 0;
        // i ends as the length of the common prefix, which is at most the shorter length.
        while (i < count)
        {
            if (CMP_from.charAt(i) != CMP_to.charAt(i)) 
            {
                break;
            }
            i++;
        }
                
        // The paths share nothing, not even a leading slash, so no relative path exists.
        if (i == 0) { return null; }

        if (i == count && fromLength == toLength)
        {
            return ".";
        }
        
        // Example: from "/a" and to "/a/b/c" give i = 2, and to_.charAt(2) is '/', so the result
        // is "b/c". From "/a" and to "/ab" match neither branch and give null.
        if (i == fromLength) 
        {
            // from is really prefix of to_
            if (to_.charAt(i) == '/')
            {
                return to_.substring(i+1);
            }
            // When from already ends with its slash, as in "/a/" against "/a/b", the slash lies
            // inside the shared prefix and the remainder "b" is returned as is.
            if (from.endsWith("/"))
            {
                return to_.substring(i);
            }
            //if prefix is not ended by slash, then it is not subdir
            return null; 
        } 
        
        if (i == toLength)
        {
            // to is really prefix of from
            int slashes = PathUtil.calculateSlashes(CMP_from, i, fromLength);
            // When calculateSlashes reports no slashes in the rest of from, to is not a
            // whole-directory ancestor, so null is returned.
            if (slashes == 0) { return null; }
            
            // The buffer is borrowed from the shared pool and handed back after toString has
            // copied its text, so it must not be touched after dispose.
            StringBuffer buffer = myStringBufferPool.allocBuffer();
            
            for (int j = 0; j < slashes; j++)
            {                
                buffer.append("../");                
            }
            
            String result = buffer.toString();
            myStringBufferPool.dispose(buffer);                       
            
            return result;
        }
        
        if (i < count) 
        {
            // find common subpath prior this position
            int slashes = PathUtil.calculateSlashes(CMP_from, i, fromLength) + 1;
            
            boolean found = false;
            // Scanning CMP_to back from i to its nearest slash moves i to the end of the last
            // whole shared directory; the part of to_ after that slash is then appended.
            for (int j = i; j >= 0; j--)
            {
                if (CMP_to.charAt(j) == '/')
                {
                    found = true;                    
                    i = j;
                    break;
                }
            }
            
            // With no slash at or before the divergence the paths share no directory, so null is
            // returned.
            if (!found) { return null; }
            
            StringBuffer buffer = myStringBufferPool.allocBuffer();
            
            for (int j = 0; j < slashes; j++)
            {                
                buffer.append("../");                
            }
            buffer.append(to_.substring(i+1));
            
            String result = buffer.toString();            
            myStringBufferPool.dispose(buffer);
            
            return result;
        }
        
        return null;
    }
}
