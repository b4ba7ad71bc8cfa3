/*
 * Key-value store of serializable objects that saves and restores state as XML. Each key maps to a
 * list of values in a MultiValueMap, and methods that take no key use the key "object". The put
 * and set methods add values through putAll, and every getObject and getObjects overload goes
 * through _getObjects, which applies default values. getXmlContent and getState convert the map to
 * and from XML with an XStream configured by createStream.
 */
package com.weldenex.platform.application.impl;

import com.weldenex.log.Logger;
import com.weldenex.platform.application.components.State;
import com.weldenex.platform.application.components.UiState;
import com.weldenex.util.containers.MultiValueMap;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.awt.Rectangle;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StateImpl implements State.Read, State.Restore, Serializable {
  private static final Logger LOG = Logger.getInstance("com.weldenex.platform.application.impl.StateImpl");
  /**
   * Key used by every method that takes no key.
   */
  private static final String DEFAULT = "object";
  public MultiValueMap objects = new MultiValueMap();

  /**
   * Used by getState to wrap the map read from XML.
   */
  private StateImpl(Map key2ObjectsMap) {
    objects = new MultiValueMap(key2ObjectsMap);
  }

  public StateImpl() {
  }

  /**
   * Returns a new, empty StateImpl that isn't linked to this one.
   */
  public State.Read createSubState() {
    return new StateImpl();
  }

  public StateImpl(Serializable stateObject) {
    put(DEFAULT, stateObject);
  }

  public StateImpl(Serializable[] objects) {
    put(DEFAULT, objects);
  }

  public State put(Serializable object) {
    return (State)put(DEFAULT, object);
  }

  public State.Read put(String key, Serializable[] objects) {
    this.objects.putAll(key, Arrays.asList(objects));
    return this;
  }

  public State.Read put(String key, Serializable object) {
    return put(key, new Serializable[]{object});
  }

  /**
   * Same as put under the default key.
   */
  public State.Read set(Serializable object) {
    return (State.Read)put(DEFAULT, object);
  }

  public State.Read set(Serializable[] objects) {
    return (State.Read)put(DEFAULT, objects);
  }

  public Serializable getObject() {
    return getObject(DEFAULT, null);
  }

  public Serializable getObject(Serializable defaultValue) {
    return getObject(DEFAULT, defaultValue);
  }

  public Serializable getObject(String key) {
    return getObject(key, null);
  }

  /**
   * Wraps the default in a one-element array, so _getObjects can use it both when the key is
   * missing and when the first stored value is null. Only the first value is returned.
   */
  public Serializable getObject(String key, Serializable defaultValue) {
    return (Serializable)_getObjects(key, new Serializable[]{defaultValue}, Serializable.class)[0];
  }

  public Serializable[] getObjects() {
    // The cast selects the array overload, so a missing key gives an empty array rather than null.
    return (Serializable[])getObjects((Serializable[])null);
  }

  public Serializable[] getObjects(Serializable[] defaultValues) {
    return (Serializable[])_getObjects(DEFAULT, defaultValues, Serializable.class);
  }

  public Serializable[] getObjects(Class arrayType) {
    return getObjects(DEFAULT, arrayType);
  }

  public Serializable[] getObjects(String key, Class arrayType) {
    return (Serializable[])_getObjects(key, null, arrayType);
  }

  public Serializable[] getObjects(String key) {
    return getObjects(key, Serializable.class);
  }

  public Serializable[] getObjects(String key, Serializable[] defaultValues) {
    return (Serializable[])_getObjects(key, defaultValues, Serializable.class);
  }

  /**
   * A missing key returns defaultValues itself, or an empty array of arrayType when there are
   * none. Otherwise the stored values are copied into a new arrayType array, and each null is
   * replaced by the default at the same index: values [a, null] with defaults [x, y] give [a, y].
   * A null placed beyond the end of a shorter defaults array throws
   * ArrayIndexOutOfBoundsException.
   */
  private Serializable[] _getObjects(String key, Serializable[] defaultValues, Class arrayType) {
    assert Serializable.class.isAssignableFrom(arrayType);
    Collection objects = null;

    if (!this.objects.containsKey(key)) {
      if (defaultValues != null) {
        return defaultValues;
      } else {
        objects = new ArrayList();
      }
    } else {
      objects = this.objects.get(key);
    }

    Serializable[] result = (Serializable[])Array.newInstance(arrayType, objects.size());
    Serializable[] ret = (Serializable[])objects.toArray(result);

    for (int i = 0; i < ret.length; i++) {
      if ((ret[i] == null) && (defaultValues != null)) {
        ret[i] = defaultValues[i];
      }
    }
    return ret;
  }


  public String getXmlContent() {
    // Empty lists are removed from this state itself before writing, so they never appear in the
    // XML.
    removeEmptyLists();
    XStream stream = createStream();

    return stream.toXML(objects.getInnerMap());
  }

  private void removeEmptyLists() {
    Set keys = objects.keySet();
    List keysToRemove = new ArrayList();

    for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
      String key = (String)iterator.next();
      Collection list = (Collection)objects.get(key);

      if (list.isEmpty()) {
        keysToRemove.add(key);
      }
    }
    // Keys are removed after the scan, so the key set isn't changed while it is being iterated.
    String[] toRemove = (String[])keysToRemove.toArray(new String[keysToRemove.size()]);

    for (int i = 0; i < toRemove.length; i++) {
      String key = toRemove[i];

      objects.remove(key);
    }
  }

  /**
   * Any failure to parse, including malformed XML, a disallowed type or a root that isn't a map,
   * is logged and yields an empty state.
   */
  public static State.Restore getState(String xmlContent) {
    try {
      return new StateImpl((Map)createStream().fromXML(xmlContent));
    } catch (Throwable e) {
      LOG.info(e);
      return new StateImpl();
    }
  }

  private static XStream createStream() {
    XStream xStream = new XStream(new DomDriver());

    xStream.alias("sub-state", StateImpl.class);
    xStream.alias("ui-state", UiState.class);
    // When reading, XStream creates only types from the application's own packages plus Rectangle,
    // and rejects all others.
    xStream.allowTypesByWildcard(new String[]{"com.weldenex.**"});
    xStream.allowTypes(new Class[]{Rectangle.class});
    // Written by its four numbers: reflection into java.awt is closed on newer JDKs.
    xStream.registerConverter(new Converter() {
      public boolean canConvert(Class type) {
        return type == Rectangle.class;
      }

      public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
        Rectangle bounds = (Rectangle)source;
        writer.addAttribute("x", String.valueOf(bounds.x));
        writer.addAttribute("y", String.valueOf(bounds.y));
        writer.addAttribute("width", String.valueOf(bounds.width));
        writer.addAttribute("height", String.valueOf(bounds.height));
      }

      // All four attributes must be present and be integers; otherwise parseInt throws, and
      // getState returns an empty state.
      public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        return new Rectangle(Integer.parseInt(reader.getAttribute("x")), Integer.parseInt(reader.getAttribute("y")),
                             Integer.parseInt(reader.getAttribute("width")), Integer.parseInt(reader.getAttribute("height")));
      }
    });
    return xStream;
  }
}
