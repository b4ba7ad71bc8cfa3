/*
 * Collects JDOM elements with positions in a SortedSet, then appends them to a parent in the order
 * getObjects returns them.
 */
package com.weldenex.platform.model.xml;

import com.weldenex.util.containers.SortedSet;

import org.jdom.Element;

public final class OrderedContent {
	private SortedSet myElements = new SortedSet( Element.class );

	public void add( Element element, Object object, OrderProvider provider ) {
		add( element, provider.getOrder( object ) );
	}

	public void add( Element element, int pos ) {
		myElements.add( element, pos );
	}

	/**
	 * JDOM refuses content that already has a parent, so the elements added here should be
	 * unattached.
	 */
	public void writeContent( Element parent ) {
		Element[] all = (Element[]) myElements.getObjects();
		for ( int i = 0; i < all.length; i++ ) {
			Element each = all[i];
			parent.addContent( each );
		}
	}
}
