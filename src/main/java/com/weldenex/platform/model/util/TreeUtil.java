/*
 * Walks parent links to find ancestors that match a condition, and reduces a collection of
 * elements to its topmost members.
 */
package com.weldenex.platform.model.util;

import com.weldenex.platform.model.TreeElement;
import com.weldenex.util.containers.ArrayListEx;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class TreeUtil {

    /**
     * With strict true the search starts at elm itself, otherwise at its parent. It returns the
     * nearest accepted element going up, or null once past the root.
     */
    static public TreeElement findParent( TreeElement elm, ElementCondition condition, boolean strict ) {
        TreeElement eachParent = strict ? elm : elm.getParentElement();
        for ( ; eachParent != null; eachParent = eachParent.getParentElement() ) {
            if ( condition.isAccepted( eachParent ) ) { return eachParent; }
        }
        return null;
    }

    public static boolean containsParent( final Collection elements, TreeElement elm ) {
        TreeElement parent = findParent( elm, new ElementCondition() {
            public boolean isAccepted( TreeElement elm ) {
                return elements.contains( elm );
            }
        }, false );
        return parent != null;
    }

    /**
     * Keeps only the elements that have no proper ancestor in the collection, drops repeats and
     * keeps iteration order. For example, A, A/B, C, A yields A, C.
     */
    static public List filterExtractChildren( Collection elements ) {
        HashSet elmWithoutSubtree = new HashSet( elements.size() );
        ArrayListEx result = new ArrayListEx( elements.size() );
        for ( Iterator iterator = elements.iterator(); iterator.hasNext(); ) {
            TreeElement elm = (TreeElement) iterator.next();
            if ( containsParent( elements, elm ) ) { continue; }
            if ( elmWithoutSubtree.contains( elm ) ) { continue; }
            result.add( elm );
            elmWithoutSubtree.add( elm );
        }
        return result.getReadOnlyList();
    }

}
