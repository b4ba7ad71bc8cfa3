/*
 * Collects the highlights found by one highlighting pass and indexes them in several ways: per
 * tree element, per id, and split into errors and warnings. add is the only method that fills
 * these indexes, and it fills all of them in one call, so every getter reads the same set of
 * highlights. The linked sets keep insertion order and drop a highlight that is added twice.
 * updateHighlights later hands each element its collected array. When the instance is built with
 * checkGlobals false, global highlights are dropped before they reach any index.
 */
package com.weldenex.build.model.highlighting.impl;

import com.weldenex.build.model.highlighting.HighlightPassInfo;
import com.weldenex.build.model.highlighting.Highlights;
import com.weldenex.platform.model.Navigatable;
import com.weldenex.platform.model.TreeElement;
import com.weldenex.platform.model.highlighting.ErrorElement;
import com.weldenex.platform.model.highlighting.HighlightElement;
import com.weldenex.platform.model.highlighting.WarningElement;
import com.weldenex.util.containers.MultiValueMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class HighlightPassInfoImpl implements HighlightPassInfo {
    /**
     * Per-element lists; register seeds an element with an empty list, so updateHighlights still
     * visits that element and passes it an empty array.
     */
    private MultiValueMap myTreeElement2Highlights = new MultiValueMap(true, true);
    private LinkedHashSet myAll = new LinkedHashSet();
    private LinkedHashSet myErrors = new LinkedHashSet();
    private LinkedHashSet myWarnings = new LinkedHashSet();

    private MultiValueMap myType2Highlight = new MultiValueMap(true, true);
    private MultiValueMap myType2Element = new MultiValueMap(true, true);
    /**
     * Distinct elements that carry at least one error, counted by getErrorerElementCont; a second
     * error on the same element leaves the count unchanged.
     */
    private Set myErrorredElements = new HashSet();
    private Set myWarnedElements = new HashSet();
    private boolean myCheckGlobals;
    
    public HighlightPassInfoImpl(boolean checkGlobals) {
        myCheckGlobals = checkGlobals;
    }
    
    public HighlightPassInfoImpl() {
        this(true);
    }

    /**
     * Lets an element with no highlights take part in updateHighlights; add does not need it
     * first.
     */
    public void register(TreeElement element) {
        myTreeElement2Highlights.putAll(element, new ArrayList());
    }
    
    /**
     * Whether a highlight is global is decided by its type: only Highlights.GlobalResource
     * instances count as global here.
     */
    public void add(TreeElement element, HighlightElement highlight) {
        add(element, highlight, highlight instanceof Highlights.GlobalResource);
    }

    public void add(TreeElement element, HighlightElement highlight, boolean isGlobal) {
        // Example: with checkGlobals false and isGlobal true, the method returns here, so
        // setElement is not called and the highlight appears in no index or count.
        if (!myCheckGlobals && isGlobal) {
            return;
        }
        highlight.setElement(element);
        myTreeElement2Highlights.put(element, highlight);
        myAll.add(highlight);
        // The error and warning checks are independent, so a highlight that reports both lands in
        // both sets and marks the element in both counts.
        if (highlight.isError()) {
            myErrors.add(highlight);
            myErrorredElements.add(element);
        }
        if (highlight.isWarning()) {
            myWarnings.add(highlight);
            myWarnedElements.add(element);
        }
        // The id is the type key later used by getTypes, getHighlightsBy, getElements and
        // getRelatedFor.
        myType2Highlight.put(highlight.getId(), highlight);
        myType2Element.put(highlight.getId(), element);
    }

    public HighlightElement[] getAll() {
        return (HighlightElement[])myAll.toArray(new HighlightElement[myAll.size()]);
    }

    public boolean hasErrors() {
        return myErrors.size() > 0;
    }

    public ErrorElement[] getErrors() {
        return (ErrorElement[])myErrors.toArray(new ErrorElement[myErrors.size()]);
    }

    public boolean hasWarnings() {
        return myWarnings.size() > 0;
    }

    public WarningElement[] getWarnings() {
        return (WarningElement[])myWarnings.toArray(new WarningElement[myWarnings.size()]);
    }

    /**
     * Lists each id that came through add for a highlight that was not filtered out.
     */
    public String[] getTypes() {
        Set types = myType2Highlight.keySet();
        return (String[])types.toArray(new String[types.size()]);
    }

    public HighlightElement[] getHighlightsBy(String type) {
        Collection list = myType2Highlight.get(type);
        return (HighlightElement[])list.toArray(new HighlightElement[list.size()]);
    }

    public TreeElement[] getElements(String type) {
        Collection list = myType2Element.get(type);
        return (TreeElement[])list.toArray(new TreeElement[list.size()]);
    }

    /**
     * Walks every element registered or given a highlight and replaces its highlights with the
     * array collected for it.
     */
    public void updateHighlights() {
        Iterator elements = myTreeElement2Highlights.keySet().iterator();
        while (elements.hasNext()) {
            TreeElement each = (TreeElement)elements.next();
            HighlightElement[] highlights = getHighlights(each);
            each.updateHightlights(highlights);
        }
    }

    public HighlightElement[] getHighlights(TreeElement treeElement) {
        Collection list = myTreeElement2Highlights.get(treeElement);
        return (HighlightElement[])list.toArray(new HighlightElement[list.size()]);
    }

    /**
     * Merges the related elements of every highlight with this id; the LinkedHashSet drops repeats
     * and keeps first-seen order.
     */
    public Navigatable[] getRelatedFor(String type) {
        Set result = new LinkedHashSet();
        Collection highlight = myType2Highlight.get(type);

        for (Iterator iterator = highlight.iterator(); iterator.hasNext();) {
            HighlightElement each = (HighlightElement)iterator.next();
            result.addAll(Arrays.asList(each.getReleatedElements()));
        }
        return (Navigatable[])result.toArray(new Navigatable[result.size()]);
    }

    public int getErrorerElementCont() {
        return myErrorredElements.size();
    }
    
    public int getWarnedElementCount() {
        return myWarnedElements.size();
    }
}
