/*
 * Wraps a TreeElement.Basic in a dynamic proxy for a given interface so that setter calls become
 * recorded changes. Each setX call on the facade runs through the element's execute, with a change
 * action and a newly built event. Other calls go straight to the element. The caller supplies the
 * event class, which needs a (TreeElement, String) constructor; it is looked up once, at
 * construction.
 */
package com.weldenex.platform.model.util;

import com.weldenex.platform.model.TreeElement;
import com.weldenex.platform.model.TreeElementEvent;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Property holder which change all setX() value via proxy
 */
public class PropertyHolderProxy implements InvocationHandler {
	private Object myProxy;
	private TreeElement.Basic myElement;
	private final static String SET = "set";
	private Class myEventClass;
	private Constructor myConstructor;

	public PropertyHolderProxy( TreeElement.Basic element, Class modelElementFasadeInterface ) {
		this( element, modelElementFasadeInterface, PropertyChangedEvent.class );
	}

	public PropertyHolderProxy( TreeElement.Basic element, Class modelElementFasadeInterface,
			Class propertyChangeEventClass ) {
		// Checked only when assertions are enabled; Proxy.newProxyInstance itself rejects a class
		// that is not an interface.
		assert modelElementFasadeInterface.isInterface();
		myElement = element;
		myProxy = Proxy.newProxyInstance( element.getClass().getClassLoader(), new Class[] { modelElementFasadeInterface }, this );
		myEventClass = propertyChangeEventClass;
		initConstructor();
	}
	
	public Object getChangeFacade() {
		return myProxy;
	}

	public Object invoke( Object proxy, final Method method, final Object[] args ) throws Throwable {
		// A call counts as a setter when its name starts with set and has more characters after
		// it, so setTitle fires for Title while a method named just set does not.
		boolean fireEvent = method.getName().startsWith( SET ) && method.getName().length() > SET.length();
		// One-slot arrays let the anonymous action hand back its result and any throwable, because
		// run cannot throw checked exceptions and can only capture final locals. The throwable is
		// rethrown after execute returns.
		final Throwable[] throwable = new Throwable[1];
		final Object[] result = new Object[1];

		if ( fireEvent ) {
			final String propertyName = method.getName().substring( SET.length() );
			myElement.execute( new TreeElement.ChangeAction() {
				public void run() {					
					try {
						result[0] = method.invoke( myElement, args );
					} catch ( Throwable e ) {
						throwable[0] = e;
					}
				}
			}, createEvent( propertyName ) );
		} else {
			result[0] = method.invoke( myElement, args );
		}
		if ( throwable[0] != null ) { throw throwable[0]; }
		return result[0];
	}

	private TreeElementEvent createEvent( String propertyName )
			throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException {
		return (TreeElementEvent) myConstructor.newInstance( new Object[] { myElement, propertyName } );
	}

	/**
	 * Picks the first constructor, in getDeclaredConstructors order, that has exactly two
	 * parameters: the first TreeElement or a subtype, the second String. If none is found the
	 * holder cannot be built.
	 */
	private void initConstructor() {
		if ( myConstructor == null ) {
			Constructor[] all = myEventClass.getDeclaredConstructors();
			for ( int i = 0; i < all.length; i++ ) {
				Constructor each = all[i];
				if ( each.getParameterTypes().length != 2 ) { continue; }
				if ( !TreeElement.class.isAssignableFrom( each.getParameterTypes()[0] ) ) { continue; }
				if ( !String.class.isAssignableFrom( each.getParameterTypes()[1] ) ) { continue; }
				myConstructor = each;
				break;
			}
		}
		if ( myConstructor == null ) {
			throw new IllegalArgumentException( "No constructor (TreeElement,Stirng) was found in class=" + myEventClass.getName() );
		}
	}
}
