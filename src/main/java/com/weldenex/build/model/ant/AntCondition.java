/*
 * Builds an Ant "condition" task that sets a property; the OS variant nests an os test for the
 * given family.
 */
package com.weldenex.build.model.ant;

public class AntCondition extends AntTask {
    public AntCondition(String property) {
        super("condition");
        setAttribute("property", property);
    }

    public static class OS extends AntCondition {
        public OS(String family, String property) {
            super(property);

            AntElement os = new AntElement("os");
            os.setAttribute("family", family);
            addChild(os);
        }
    }
}
