package com.weldenex.build.model.beetle;

public interface BeetleGeneralOptions extends BeetleElement {

  boolean isKeepAllPublic();

  boolean isKeepAllProtected();

  boolean isToShrink();

  boolean isToOptimize();

  boolean isRepackageObfuscated();

  String[] getKeepByExtends();

  String[] getKeepByImplements();

  String[] getKeepByPattern();

  /**
   * Writable view of these options; changes go through it rather than through this read-only
   * interface.
   */
  ChangeFacade getChangeFacade();

  public interface ChangeFacade extends BeetleGeneralOptions {

    void setKeepAllPublic(boolean keep);

    void setKeepAllProtected(boolean keep);

    void setToShrink(boolean shrink);

    void setToOptimize(boolean optimize);

    void setRepackageObfuscated(boolean withPackage);

    /**
     * The list editors replace the whole list on every change instead of editing it in place.
     */
    ListChange getKeepByExtendsList();

    ListChange getKeepByImplementsList();

    ListChange getKeepByPatternList();

  }

}
