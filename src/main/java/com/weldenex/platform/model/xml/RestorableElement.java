/*
 * Defines tree elements that persist themselves to JDOM. Basic supplies read and write methods
 * that do nothing, plus helpers that build and locate child elements by tag and by name attribute.
 */
package com.weldenex.platform.model.xml;

import com.weldenex.platform.model.TreeElement;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * Element with ability of self persistence
 */
public interface RestorableElement extends Restorable, TreeElement, TreeXml {

	public static abstract class Basic extends TreeElement.Basic implements RestorableElement, Ordered, TreeXml {
		protected Basic() {
			super();
		}

		protected Basic( TreeElement parent ) {
			super( parent );
		}

		public void write( Element target ) throws WriteError {
		}

		public void read( Element source ) throws ReadError {
		}

		public void write( OrderedContent content, OrderProvider provider ) throws WriteError {
		}

		protected final Element addElement( Element parent, String child ) {
			Element childElement = new Element( child );
			parent.addContent( childElement );
			return childElement;
		}

		/**
		 * Appends a new child tag and sets its name attribute, using the NAME constant from
		 * TreeXml.
		 */
		protected final Element addNamedElement( Element parent, String child, String name ) {
			Element element = addElement( parent, child );
			element.setAttribute( NAME, name );
			return element;
		}

		/**
		 * Returns the first child of parent with tagName, or a new Element of that name when there
		 * is none.
		 */
		public final Element findOrCreateChild( Element parent, String tagName ) {
			Element child = parent.getChild( tagName );
			if ( child != null ) { return child; }
			return new Element( tagName );
		}

		/**
		 * Sets the name attribute only when the child has none, so an existing name is kept.
		 */
		protected final Element findOrCreateChild( Element parent, String tagName, String nameValue ) {
			Element child = findOrCreateChild( parent, tagName );
			String name = child.getAttributeValue( NAME );
			if ( name == null ) {
				child.setAttribute( NAME, nameValue );
			}
			return child;
		}

		private static ArrayList EMPTY_LIST = new ArrayList( 0 );

		/**
		 * Returns the children with tagName, or the shared empty list when JDOM gives null.
		 */
		public final List findOrCreateChildren( Element parent, String tagName ) {
			List all = parent.getChildren( tagName );
			return all == null ? EMPTY_LIST : all;
		}
	}

	public static interface Ordered extends RestorableElement, Restorable.Ordered {
	}
}
