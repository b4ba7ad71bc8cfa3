/*
 * Resolves URLs against one fixed parent through a wrapped UrlResolver whose callbacks are
 * forwarded to this class's protected onAbsolute, onRelative and getMacroParent, which subclasses
 * override.
 */
package com.weldenex.util.path;

public class UrlVisitingResolver {
  private UrlResolver myUrlResolver;
  /**
   * Does nothing: UrlResolver itself calls onRelative for macro paths, after the handler, so a
   * subclass hears each registered-macro path once.
   */
  private UrlResolver.MacroHandler myRelativeHandler = new UrlResolver.MacroHandler() {
    public void onPath(UrlResolver resolver, ParentPath parent, String relativePath) {
    }
  };
  private ParentPath myParent;

  public UrlVisitingResolver(ParentPath fileItem) {
    assert fileItem != null;
    myParent = fileItem;
    myUrlResolver = new UrlResolver() {
      public void onAbsolute(String pathString) {
        UrlVisitingResolver.this.onAbsolute(pathString);
      }
      public void onRelative(ParentPath parentPath, String pathString) {
        UrlVisitingResolver.this.onRelative(parentPath, pathString);
      }
      public ParentPath.Macroed getMacroParent(String macro) {
        return UrlVisitingResolver.this.getMacroParent(macro);
      }
    };

    // Walks from fileItem up through getParent, registering each Macroed ancestor's non-null
    // macro; a macro repeated higher up overwrites the map entry, so the farthest ancestor wins.
    ParentPath eachUp = fileItem;
    while (eachUp != null) {
      if (eachUp instanceof ParentPath.Macroed) {
        String macro = ((ParentPath.Macroed)eachUp).getMacro();
        if (macro != null)
          addMacro(macro, eachUp);
      }
      eachUp = eachUp.getParent();
    }
  }

  public void addMacro(String macro, ParentPath parentPath) {
    myUrlResolver.addMacro(macro, parentPath, myRelativeHandler);
  }

  /**
   * Returns null when the URL yields no path; the parent given at construction is the default for
   * relative paths.
   */
  public Path.Macroed resolve(String url) {
    myUrlResolver.resolve(url, myParent);
    return myUrlResolver.getPath();
  }

  protected void onRelative(ParentPath parent, String fileName) {
  }

  protected void onAbsolute(String fileName) {
  }

  protected ParentPath.Macroed getMacroParent(String macro) { return null; }
}
