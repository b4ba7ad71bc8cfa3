/*
 * Assigns integer positions to objects so that writers can order their XML output.
 */
package com.weldenex.platform.model.xml;

public interface OrderProvider {

	int getOrder( Object object );

	void setOrder( Object object, int orderPos );

	void resetOrder( Object object );

	Object[] getOrderedObjects();

	/**
	 * Gives every object position 0 and throws UnsupportedOperationException from each other
	 * method.
	 */
	static class Empty implements OrderProvider {
		public int getOrder( Object object ) { return 0; }

		public void setOrder( Object object, int orderPos ) {
			throw new UnsupportedOperationException();
		}

		public Object[] getOrderedObjects() { throw new UnsupportedOperationException(); }

		public void resetOrder( Object object ) { throw new UnsupportedOperationException(); }
	}

}
