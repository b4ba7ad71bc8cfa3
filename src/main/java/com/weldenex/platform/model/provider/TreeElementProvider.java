/*
 * Makes a component's tree elements available through the action data mechanism. getData answers
 * KEY_PROVIDER with the provider itself, KEY_ELEMENTS with the subclass's getElements list, and
 * any other key with null. Action code gets the provider back from an event with get, then can
 * narrow the list by type with getElementsOfType.
 */
package com.weldenex.platform.model.provider;

import com.weldenex.platform.actionSystem.DataKey;
import com.weldenex.platform.actionSystem.DataProvider;
import com.weldenex.platform.actionSystem.UiActionEvent;
import com.weldenex.platform.model.TreeElement;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

public abstract class TreeElementProvider implements DataProvider {

    public static DataKey KEY_ELEMENTS = new DataKey( "TreeElements" );
    public static DataKey KEY_PROVIDER = new DataKey( "TreeElementProvider" );

    private JComponent myComponent;

    protected TreeElementProvider( JComponent component ) {
        myComponent = component;
    }

    public final Object getData( DataKey key ) {
        if ( KEY_PROVIDER.equals( key ) ) { return this; }
        if ( KEY_ELEMENTS.equals( key ) ) { return getElements(); }
        return null;
    }

    public JComponent getElementComponent() {
        return myComponent;
    }

    /**
     * By default no geometry is known for an element, so this returns null; subclasses may
     * override it.
     */
    public Rectangle getElementRectangle( TreeElement elm ) {
        return null;
    }

    protected abstract List getElements();

    public static TreeElementProvider get( UiActionEvent e ) {
        TreeElementProvider provider = (TreeElementProvider) e.getData( KEY_PROVIDER );
        if ( provider == null ) { return null; }
        return provider;
    }

    /**
     * Keeps the elements whose runtime class is type or a subtype of it, in list order. Asking for
     * TreeElement on a mixed list keeps every TreeElement. Returns null rather than an empty list
     * when getElements returns null.
     */
    public final List getElementsOfType( Class type ) {
        List list = getElements();
        if ( list == null ) { return null; }
        List result = new ArrayList();
        for ( int i = 0; i < list.size(); i++ ) {
            Object each = list.get( i );
            if ( type.isAssignableFrom( each.getClass() ) ) { result.add( each ); }
        }
        return result;
    }

}
