/*
 * A serializable settings tree: components write values into a Read and get them back from a
 * Restore, either as unnamed values or under names.
 */
package com.weldenex.platform.application.components;

import java.io.Serializable;

public interface State extends Serializable {

  interface Read extends State {

    /**
     * Each writer returns a Read, so calls can be chained.
     */
    Read set(Serializable object);

    Read set(Serializable[] objects);

    Read put(String name, Serializable object);

    Read put(String name, Serializable[] objects);

    /**
     * Returns a nested Read for grouping values inside this one.
     */
    Read createSubState();
  }

  interface Restore extends State {

    Serializable getObject(Serializable defaultValue);

    Serializable getObject();

    Serializable getObject(String name, Serializable defaultValue);

    Serializable getObject(String name);

    Serializable[] getObjects(Serializable[] defaultValues);

    Serializable[] getObjects();

    Serializable[] getObjects(Class clazz);

    Serializable[] getObjects(String name, Serializable[] defaultValues);

    Serializable[] getObjects(String name);

    Serializable[] getObjects(String name, Class clazz);
  }
}
