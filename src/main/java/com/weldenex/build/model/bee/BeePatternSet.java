/*
 * A pattern set keeps included and excluded file patterns, each keyed by its pattern string in
 * insertion order, and attaches each new pattern to itself as a child. The set attaches itself to
 * the given parent when built. Adding a string already present returns the stored pattern, and
 * either way it is marked as read.
 */
package com.weldenex.build.model.bee;

import com.weldenex.build.model.bee.impl.BeeElementImpl;
import com.weldenex.platform.model.path.ChildrenInfo;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class BeePatternSet extends BeeElementImpl {
  private Map myIncluded = new LinkedHashMap();
  private Map myExcluded = new LinkedHashMap();
  private String myType;

  public BeePatternSet(BeeElement parent, String type) {
    super(type);
    myType = type;
    attachTo(parent);
  }

  public BeeFilePattern addExcluded(String pattern) {
    return findOrCreate(pattern, myExcluded);
  }

  public BeeFilePattern addIncluded(String pattern) {
    return findOrCreate(pattern, myIncluded);
  }

  /**
   * Included and excluded use separate maps, so one string can exist in both as two distinct
   * objects.
   */
  private BeeFilePattern findOrCreate(String patternString, Map map) {
    BeeFilePattern pattern = (BeeFilePattern) map.get(patternString);
    if (pattern == null) {
      pattern = new BeeFilePattern(patternString);
      map.put(patternString, pattern);
      pattern.attachTo(this);
    }
    // Marked as read on every call, for new and existing patterns alike.
    pattern.setWasRead(true);
    return pattern;
  }

  public BeeFilePattern[] getIncluded() {
    Collection patterns = myIncluded.values();
    // Returns a new array in insertion order; changing it does not change the set.
    return (BeeFilePattern[]) patterns.toArray(new BeeFilePattern[patterns.size()]);
  }

  public BeeFilePattern[] getExcluded() {
    Collection patterns = myExcluded.values();
    return (BeeFilePattern[]) patterns.toArray(new BeeFilePattern[patterns.size()]);
  }

  public void delete() {

  }

  public String getPathID() {
    return myType;
  }

  public ChildrenInfo getChildrenInfo() {
    ChildrenInfo info = new ChildrenInfo();
    info.putAll("included", myIncluded.values());
    info.putAll("excluded", myExcluded.values());
    return info;
  }

  /**
   * Included patterns are visited before excluded ones.
   */
  protected void accept(BeeElementVisitor visitor, boolean recursive) {
    visitor.visitBeePatternSet(this);
    if (recursive) {
      Iterator included = myIncluded.values().iterator();
      while (included.hasNext()) {
        BeeFilePattern each = (BeeFilePattern) included.next();
        each.accept(visitor, recursive);
      }
      Iterator excluded = myExcluded.values().iterator();
      while (excluded.hasNext()) {
        BeeFilePattern each = (BeeFilePattern) excluded.next();
        each.accept(visitor, recursive);
      }
    }
  }

  public void remove(BeeFilePattern pattern) {
    // Removal matches by pattern text in both maps, so a string present as both included and
    // excluded loses both entries.
    remove(myIncluded, pattern);
    remove(myExcluded, pattern);
  }

  private void remove(Map map, BeeFilePattern pattern) {
    BeeFilePattern existing = (BeeFilePattern) map.get(pattern.getPattern());
    if (existing == null) return;
    map.remove(existing.getPattern());
    // The stored instance is detached, which may differ from the argument if only the text
    // matches.
    existing.detach();
  }
}
