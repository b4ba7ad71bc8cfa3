/*
 * Models a compile task whose element name the caller supplies. Most settings go straight into
 * attributes or child elements. Destination, source folders, excluded folders and classpath
 * entries are held in fields and turned into XML only in generateXML, after the base class has
 * written its attributes and children. Those lists are sorted there, so output order does not
 * depend on the order they were added.
 */
package com.weldenex.build.model.ant;

import com.weldenex.build.model.bee.BeeJdk;
import com.weldenex.build.model.generators.build.BuildContext;
import com.weldenex.build.model.project.ProjectConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jdom.Element;

public class AntJavac extends AntTask {
    /**
     * Written as destdir on each generateXML call; a null value leaves the attribute out.
     */
    private String myDestDir = null;
    private ProjectConfig myOptions = null;
    /**
     * Rendered as pathelement entries of an inline classpath, sorted at generation.
     */
    private List myPathElements = new ArrayList(1);
    private List mySourceFolders = new ArrayList(1);
    private List myExcludedSourceFolders = new ArrayList(1);
	private BuildContext myContext;
	/**
	 * When true, generateXML adds a patternset that refers to "ignored.files".
	 */
	private boolean myIgnorePatternsetExists = false;
    private BeeJdk myJdk;


    /**
     * javacName becomes the element name.
     */
    public AntJavac(BuildContext context, String javacName, boolean ignorePatternsetExists) {
        super(javacName);


        myContext = context;
        myIgnorePatternsetExists = ignorePatternsetExists;
    }

    public void addSourceFolder(String src) {
        assert src != null;
        mySourceFolders.add(src);
    }

    /**
     * destdir and encoding are set before super.generateXML so they are written with the sorted
     * attributes. The classpath, patternset, src and exclude elements then follow any children
     * such as compilerarg, and debug is set last directly on the JDOM element. If generation is
     * disabled, super returns an unattached element, so these additions never reach the output.
     */
    public Element generateXML(Element parent) {
        setAttribute("destdir", myDestDir);
        setAttribute("encoding", "${source.encoding}");

        Element javac = super.generateXML(parent);

        createClassPath(javac);

	    if(myIgnorePatternsetExists) {
		    AntElement patternset = new AntElement("patternset");
		    patternset.setAttribute("refid", "ignored.files");
		    patternset.generateXML(javac);
	    }

        // Sorting reorders the stored list in place; each folder becomes a src element with a path
        // attribute.
        Collections.sort(mySourceFolders);
        for(int i = 0; i < mySourceFolders.size(); i++) {
            Element srcDir = new Element("src");
            srcDir.setAttribute("path", (String) mySourceFolders.get(i));
            javac.addContent(srcDir);
        }

        Collections.sort(myExcludedSourceFolders);
        for(int i = 0; i < myExcludedSourceFolders.size(); i++) {
            Element srcDir = new Element("exclude");
            srcDir.setAttribute("name", (String)myExcludedSourceFolders.get(i) + "/**");
            javac.addContent(srcDir);
        }

        javac.setAttribute("debug", "${compile.debug}");

        return javac;
    }

    public void setDestDir(String destDir) {
        myDestDir = destDir;
    }

    /**
     * The classpath is attached only when it has at least one path element, so an empty list emits
     * none.
     */
    private void createClassPath(Element javac) {
        Element classpath = new Element("classpath");

        Collections.sort(myPathElements);

        for(int i = 0; i < myPathElements.size(); i++) {
            Element pathelement = new Element("pathelement");
            pathelement.setAttribute("path", (String)myPathElements.get(i));
            classpath.addContent(pathelement);
        }

        if(classpath.getContentSize() > 0) {
            javac.addContent(classpath);
        }
    }

    public void setOptions(ProjectConfig options) {
        myOptions = options;
    }

    public void addExcludedSourceFolder(String path) {
        myExcludedSourceFolders.add(path);
    }

    /**
     * Adds a classpath child that refers to a path id; unlike myPathElements, it is emitted with
     * the other children.
     */
    public void addClasspathRef(String id) {
        addChild(new AntClasspath("refid", id));
    }

	public void setExecutable(String executable) {
	    setAttribute("executable", executable);
	}

	public void setMaxMemorySize(String value) {
		setAttribute("memoryMaximumSize", value);
	}

	public void setSource(String sourceVersion) {
		setAttribute("source", sourceVersion);
	}

	public void setTarget(String targetVersion) {
		setAttribute("target", targetVersion);
	}

	/**
	 * Ant expects "yes" or "no" here.
	 */
	public void setFork(boolean fork) {
		setAttribute("fork", fork ? "yes" : "no");
	}

	/**
	 * Each call adds another compilerarg child instead of replacing the previous one.
	 */
	public void setCompileArg(String line) {
		final AntElement args = new AntElement("compilerarg");
		args.setAttribute("line", line);
		addChild(args);
	}
}
