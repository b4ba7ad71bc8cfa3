/*
 * Ant property elements: one form defines a name with a value, the other loads properties from a
 * file path.
 */
package com.weldenex.build.model.ant;

import com.weldenex.build.model.utils.Util;

public class AntProperty extends AntElement {


    public AntProperty() {
        super("property");
    }

    public static class Named extends AntProperty {
        public Named(String name, String value) {
            assert Util.isValidString(name);
            setAttribute("name", name);
            setAttribute("value", value);
        }
        public String getRef(){
          // For a property named "version" this returns "${version}", the form Ant replaces with
          // the property's value.
          return "${" + getAttribute("name") + "}";
        }
    }
    public static class File extends AntProperty {
      public File(String path) {
        assert Util.isValidString(path);
        setAttribute("file", path);
      }
    }
}
