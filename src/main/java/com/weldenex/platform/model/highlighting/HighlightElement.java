/*
 * Holds one message attached to a tree element: its static text, an id, the owning element, and
 * optional related navigatable elements with related text. Equality is built from
 * getEqualityObjects, which uses the id, the text, the owner and the related elements. The nested
 * Added and Removed events carry the owner and the highlight to listeners. getHtml joins an
 * element's highlight texts into one HTML fragment, and isError and isWarning test for the two
 * concrete subclasses.
 */
package com.weldenex.platform.model.highlighting;

import com.weldenex.platform.model.Navigatable;
import com.weldenex.platform.model.TreeElement;
import com.weldenex.platform.model.TreeElementEvent;
import com.weldenex.util.comparable.ComparableObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public abstract class HighlightElement extends ComparableObject.Impl {
    private String myStaticText;
    private String myId;
    private TreeElement myElement;
    private Navigatable[] myReleatedElements;
    private String myRelatedText;

    /**
     * Keeps the caller's array reference itself, so later writes into that array show up here.
     */
    protected HighlightElement(String staticText, String id,String relatedText, TreeElement[] relatedElements) {
        myStaticText = staticText;
        myId = id;
        myReleatedElements = relatedElements;
        myRelatedText = relatedText;
    }

    /**
     * Related elements stay null until set; getReleatedElements and getEqualityObjects treat null
     * as empty.
     */
    protected HighlightElement(String staticText, String id) {
        myStaticText = staticText;
        myId = id;
    }

    /**
     * The id defaults to the concrete class name, so every highlight of one subclass built this
     * way shares an id.
     */
    protected HighlightElement(String staticText) {
        myStaticText = staticText;
        myId = getClass().getName();
    }

    public Navigatable[] getReleatedElements() {
        // A null field gives a fresh empty array, so callers never need a null check.
        return myReleatedElements == null ? new TreeElement[0] : myReleatedElements;
    }

    public void setReleatedElements(Navigatable[] releatedElements) {
        myReleatedElements = releatedElements;
    }

    /**
     * Copies into an array one slot longer and puts toAdd last; with two existing entries the new
     * array has length 3 and toAdd at index 2. A null field counts as empty.
     */
    public void addReleatedElement(Navigatable toAdd) {
        Navigatable[] existing = myReleatedElements == null ? new Navigatable[0] : myReleatedElements;
        Navigatable[] toSet = new Navigatable[existing.length + 1];
        System.arraycopy(existing, 0, toSet, 0, existing.length);
        toSet[toSet.length - 1] = toAdd;
        setReleatedElements(toSet);
    }

    public String getRelatedText() {
        return myRelatedText;
    }

    public void setRelatedText(String relatedText) {
        myRelatedText = relatedText;
    }

    public String getStaticText() {
        return myStaticText;
    }

    public final String getId() {
        return myId;
    }

    public String toString() {
        return getStaticText();
    }

    /**
     * Related elements are wrapped in a List so that List equality, which compares contents,
     * applies instead of array identity; null becomes an empty list.
     */
    public Object[] getEqualityObjects() {
        return new Object[]{
            getId(),
            getStaticText(),
            getElement(),
            myReleatedElements == null ? new ArrayList() : Arrays.asList(myReleatedElements)
        };
    }

    /**
     * The owner is set after construction, because none of the constructors takes it.
     */
    public final void setElement(TreeElement element) {
        myElement = element;
    }

    public final TreeElement getElement() {
        return myElement;
    }

    public static abstract class Event extends TreeElementEvent {
        private TreeElement myTreeElement;
        private HighlightElement myElement;

        public Event(TreeElement treeElement, HighlightElement element) {
            super(false);
            myTreeElement = treeElement;
            myElement = element;
        }

        public final TreeElement getTreeElement() {
            return myTreeElement;
        }

        public final HighlightElement getHighlight() {
            return myElement;
        }

        public String toString() {
            return getClass().getName() + " highlight=" + getHighlight() + " element=" + getTreeElement();
        }

    }

    public static class Added extends Event {
        public Added(TreeElement treeElement, HighlightElement element) {
            super(treeElement,element);
        }
    }

    public static class Removed extends Event {
        public Removed(TreeElement treeElement, HighlightElement element) {
            super(treeElement,element);
        }
    }

    /**
     * Returns null when the element has no highlights. Otherwise each distinct text appears once,
     * in array order. For example, texts "A", "A", "B" produce "A<br>B": the second "A" is
     * skipped, and no "<br>" follows the last index.
     */
    public static String getHtml(TreeElement element, boolean wrapWithHtml) {
        HighlightElement[] all = element.getHighlights();
        if (all.length == 0) {
            return null;
        }
        StringBuffer result = new StringBuffer();
        Set lines = new HashSet();
        for (int i = 0; i < all.length; i++) {
            HighlightElement each = all[i];
            String text = each.getStaticText();
            if (lines.contains(text)) {
                continue;
            }
            result.append(text);
            if (i < all.length - 1) {
                result.append("<br>");
            }
            lines.add(text);
        }
        if (wrapWithHtml) {
            return "<html>" + result.toString() + "</html>";
        } else {
            return result.toString();
        }
    }

    /**
     * Uses instanceof, so subclasses of ErrorElement also count as errors; isWarning works the
     * same way.
     */
    public boolean isError() {
        return this instanceof ErrorElement;
    }

    public boolean isWarning() {
        return this instanceof WarningElement;
    }
}
