/*
 * Builds an Ant "exec" task for a program, with an optional working directory and argument lines.
 */
package com.weldenex.build.model.ant;

public class AntExec extends AntTask {
    public AntExec(String program) {
        super("exec");
        setAttribute("executable", program);
    }

    public AntExec(String program, String workDir) {
        super("exec");
        setAttribute("executable", program);
        setWorkDir(workDir);
    }

    public AntExec(String program, String workDir, String arg) {
        super("exec");
        setAttribute("executable", program);
        setWorkDir(workDir);
        addArg(arg);
    }

    /**
     * Stored as the Ant "dir" attribute.
     */
    public void setWorkDir(String workDit) {
        setAttribute("dir", workDit);
    }

    /**
     * Each call appends another arg child whose line attribute holds the whole argument string.
     */
    public void addArg(String arg) {
        AntElement argument = new AntElement("arg");
        argument.setAttribute("line", arg);
        addChild(argument);
    }
}
