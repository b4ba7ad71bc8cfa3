/*
 * Implemented by tree elements that supply the directory ConfigElement uses to resolve and
 * relativize file paths.
 */
package com.weldenex.platform.model.primitives;

import com.weldenex.vfs.FleaFile;

public interface RootPath {

  FleaFile getRootDir();
}
