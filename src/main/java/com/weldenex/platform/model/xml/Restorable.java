/*
 * Objects write themselves into a JDOM Element and read themselves back. Each direction has its
 * own checked error that wraps the cause. Ordered writes into ordered content, placed by an order
 * provider.
 */
package com.weldenex.platform.model.xml;

import org.jdom.Element;

/**
 * Writes itself to XML and reads itself back.
 */
public interface Restorable {
    void write(Element target) throws WriteError;

    void read(Element source) throws ReadError;

    public static interface Ordered {
        void write(OrderedContent content, OrderProvider provider) throws WriteError;
    }

    public static class ReadError extends Exception {
        public ReadError(Throwable cause) {
            super(cause);
        }
    }

    public static class WriteError extends Exception {
        public WriteError(Throwable cause) {
            super(cause);
        }
    }
}
