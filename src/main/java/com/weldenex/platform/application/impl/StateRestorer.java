/*
 * Saves chosen fields of a Serializable object into an XML element by reflection. The constructor
 * indexes the object's declared fields in a StateConfig and then calls the subclass's configure
 * hook, where the subclass picks which fields to save and under which XML names. write walks those
 * chosen names, reads each field's current value into a StateImpl and stores that bundle's XML
 * content as the text of the element named by the root tag.
 */
package com.weldenex.platform.application.impl;

import com.weldenex.log.Logger;
import com.weldenex.platform.model.xml.Restorable;
import com.weldenex.util.containers.MutualMap;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.Set;

import org.jdom.Element;

public abstract class StateRestorer implements Restorable {
   private StateConfig myConfig;
   private String myRootTag;

   /**
    * configure runs from inside this constructor, so a subclass's own field initializers have not
    * run yet when it is called; the hook should only register fields on the config it is given.
    */
   protected StateRestorer(Serializable object, String rootTag) {
      myConfig = new StateConfig(object);
      myRootTag = rootTag;
      configure(myConfig);
   }

   public abstract void configure(StateConfig config);

   public void write(Element target) throws Restorable.WriteError {
      try {
         Element tag = target;
         // If the caller passes an element already named by the root tag, it is written into
         // directly; otherwise a new child with that tag is appended, so writing twice into the
         // same parent adds two children.
         if (!target.getName().equals(myRootTag)) {
            tag = new Element(myRootTag);
            target.addContent(tag);
         }

         MutualMap name2Field = myConfig.getName2Field();
         Serializable object = myConfig.getObject();
         Set names = name2Field.getKeySet();

         StateImpl state = new StateImpl();

         Iterator iterator = names.iterator();
         while (iterator.hasNext()) {
            String eachName = (String)iterator.next();
            Field eachField = (Field)name2Field.getValue(eachName);
            // setAccessible lets private fields be read; an IllegalAccessException from get is
            // caught below and logged.
            eachField.setAccessible(true);

            // Primitive fields come back boxed from Field.get, and the wrappers are Serializable,
            // so the cast holds for every type add accepts.
            state.put(eachName, (Serializable)eachField.get(object));
         }
         tag.setText(state.getXmlContent());
      }
      catch (IllegalAccessException e) {
         LOG.error(e);
      }

   }

   public void read(Element source) throws Restorable.ReadError {
   }

   private static final Logger LOG = Logger.getInstance("com.weldenex.platform.application.impl.StateRestorer");

   /**
    * Indexes every field declared directly on the object's class (inherited ones are not included)
    * by its Java name, and separately keeps the subset chosen through add, keyed by XML name.
    */
   public static class StateConfig {
      private Serializable myObject;
      private MutualMap myName2Field = new MutualMap();
      private MutualMap myObjectName2Field = new MutualMap();

      public StateConfig(Serializable object) {
         myObject = object;

         Field[] fields = object.getClass().getDeclaredFields();
         for (int i = 0; i < fields.length; i++) {
            myObjectName2Field.put(fields[i].getName(), fields[i]);
         }
      }

      public void add(String fieldName, String xmlName) {
         Field field = (Field)myObjectName2Field.getValue(fieldName);
         if (field == null) {
            throw new IllegalArgumentException("No such field: " + fieldName);
         }

         // Example: an int field passes as primitive, a String field passes as Serializable, and a
         // field declared as Object fails with IllegalArgumentException.
         if (!field.getType().isPrimitive() && !Serializable.class.isAssignableFrom(field.getType())) {
            throw new IllegalArgumentException("Not a serializable class: " + field.getType());
         }

         myName2Field.put(xmlName, field);
      }

      /**
       * Uses the Java field name as the XML name too.
       */
      public void add(String fieldName) {
         add(fieldName, fieldName);
      }

      public Serializable getObject() {
         return myObject;
      }

      public MutualMap getName2Field() {
         return myName2Field;
      }
   }
}
