/*
 * Persists one Serializable object to and from a JDOM element with XStream, together with any
 * SelfRestorable objects held in that object's own fields. The constructor maps the tag as an
 * alias for the object's class and collects the non-null SelfRestorable field values by their
 * tags. write and read handle the XStream part when direct mode is on, then hand off to each
 * collected restorable in registration order. createStream builds a new XStream for every call.
 */
package com.weldenex.platform.model.xml;

import com.weldenex.log.Logger;
import com.weldenex.util.RuntimeInfo;
import com.weldenex.util.XmlUtil;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.ConversionException;
import com.thoughtworks.xstream.converters.reflection.ReflectionProvider;
import com.thoughtworks.xstream.core.JVM;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.io.xml.JDomWriter;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.Element;

public final class XStreamRestore {
	private static final Logger LOG = Logger.getInstance( "com.weldenex.platform.model.xml.XStreamRestore" );
	private Map myAliasToClass = new HashMap();
	private Map myTag2Restorable = new LinkedHashMap();
	private String myTag;
	private Serializable myObject;
	private boolean myDirectEnabled;

	public XStreamRestore( String tag, Serializable object, boolean directEnabled ) {
		myTag = tag;
		myObject = object;
		myDirectEnabled = directEnabled;
		addAlias( tag, object.getClass() );
		// getDeclaredFields covers only the object's own class. Values are captured once here, so
		// a field reassigned later is not seen, and a repeated tag replaces the earlier value.
		Field[] fields = object.getClass().getDeclaredFields();
		for ( int i = 0; i < fields.length; i++ ) {
			Field each = fields[i];
			if ( SelfRestorable.class.isAssignableFrom( each.getType() ) ) {
				each.setAccessible( true );
				try {
					SelfRestorable value = (SelfRestorable) each.get( object );
					if ( value != null ) {
						myTag2Restorable.put( value.getTag(), value );
					}
				} catch ( IllegalAccessException e ) {
					LOG.info( e );
				}
			}
		}
	}

	public void write( Element target ) throws Restorable.WriteError {
		try {
			if ( myDirectEnabled ) {
				XStream stream = createStream();
				JDomWriter toJDom = new JDomWriter( target );
				stream.marshal( myObject, toJDom );
				// unwrap a single nested element named like the target
				if ( target.getChildren().size() == 1 ) {
					// For example, a target <cfg> holding only <cfg><a/><b/></cfg> ends up as
					// <cfg><a/><b/></cfg>. The children are copied to an array first because
					// detaching them changes the live list being read.
					Element tag = target.getChild( target.getName() );
					if ( tag != null ) {
						List all = tag.getChildren();
						Element[] elements = (Element[]) all.toArray( new Element[all.size()] );
						for ( int i = 0; i < elements.length; i++ ) {
							Element each = elements[i];
							each.detach();
							target.addContent( each );
						}
						tag.detach();
					}
				}
			}
			Iterator tags = myTag2Restorable.keySet().iterator();
			while ( tags.hasNext() ) {
				SelfRestorable each = (SelfRestorable) myTag2Restorable.get( tags.next() );
				each.write( target );
			}
		} catch ( Exception e ) {
			throw new Restorable.WriteError( e );
		}
	}

	public void read( Element parent ) throws Restorable.ReadError {
		// Accepts either the tagged element itself or a parent that contains it. If neither is
		// found nothing is read, the self-restorables included; otherwise they read from parent,
		// not from source.
		Element source = myTag.equals( parent.getName() ) ? parent : parent.getChild( myTag );
		if ( source == null ) { return; }
		if ( myDirectEnabled ) {
			try {
				String text = XmlUtil.toString( source );
				XStream stream = createStream();
				// Fills the existing object instead of creating a new one. A ConversionException
				// is only logged, as an error in unit-test mode and as a warning otherwise, and
				// reading continues.
				stream.fromXML( text, myObject );
			} catch ( ConversionException e ) {
				if ( RuntimeInfo.isUnitTestingMode() ) {
					LOG.error( e );
				} else {
					LOG.warn( e );
				}
			} catch ( Throwable e ) {
				throw new Restorable.ReadError( e );
			}
		}
		Iterator tags = myTag2Restorable.keySet().iterator();
		while ( tags.hasNext() ) {
			SelfRestorable each = (SelfRestorable) myTag2Restorable.get( tags.next() );
			each.read( parent );
		}
	}

	public void addAlias( String name, Class cls ) {
		myAliasToClass.put( name, cls );
	}

	private XStream createStream() {
		ReflectionProvider rp = new JVM().bestReflectionProvider();
		XStream stream = new XStream( rp, new DomDriver() );
		// Priority -15 puts this converter ahead of XStream's default reflection converter, which
		// sits at very low priority. The wildcard permits types in com.weldenex packages and their
		// subpackages.
		stream.registerConverter( new TolerantReflectionProvider( stream.getMapper(), rp ), -15 );
		stream.allowTypesByWildcard( new String[]{"com.weldenex.**"} );
		Set keys = myAliasToClass.keySet();
		for ( Iterator iterator = keys.iterator(); iterator.hasNext(); ) {
			String key = (String) iterator.next();
			stream.alias( key, (Class) myAliasToClass.get( key ) );
		}
		return stream;
	}

}
