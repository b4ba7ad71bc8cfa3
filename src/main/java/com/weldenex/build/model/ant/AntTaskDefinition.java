/*
 * An Ant taskdef element that binds a task name to its implementing class.
 */
package com.weldenex.build.model.ant;

public class AntTaskDefinition extends AntTask {

    public AntTaskDefinition(String name, String className) {
        super("taskdef");
        assert name != null;
        assert className != null;
        setAttribute("name", name);
        setAttribute("classname", className);
    }

    public AntTaskDefinition() {
        super("taskdef");
    }

    /**
     * Each call adds another classpath child, so calling either setter twice leaves two entries.
     */
    public void setRefid(String refid) {
        addChild(new AntClasspath("refid" , refid));
    }

    public void setLocation(String location) {
        addChild(new AntClasspath("location" , location));
    }
}
