/*
 * In-memory node of an Ant build file, holding a name, ordered attributes, text lines and ordered
 * children, rendered to JDOM by generateXML. Rendering is recursive: generateXML creates the
 * element, generateContent writes the optional comment, text and attributes, and fillContent
 * writes attributes and then recurses into children. Call children (AntCall, AntInnerCall) are
 * emitted only when the BuildContext enables their target. An element with generation disabled
 * emits nothing, not even its children. Subclasses add Ant-specific attributes through
 * setAttribute and may override generateXML to append more XML to the returned element.
 */
package com.weldenex.build.model.ant;

import com.weldenex.build.model.generators.build.BuildContext;
import com.weldenex.util.containers.SortedSet;
import com.weldenex.util.containers.pool.StringBufferPool;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jdom.Comment;
import org.jdom.Element;

public class AntElement {
    private String                 myName;
    /**
     * Children in a SortedSet typed by AntElement; the position handed to add controls where a
     * child goes.
     */
    private SortedSet              mySubElements = new SortedSet(AntElement.class);
    /**
     * Keeps insertion order, which toString uses; putting an existing key replaces the value but
     * keeps its first position.
     */
    private LinkedHashMap          myAttributes  = new LinkedHashMap(0);
    /**
     * Text lines written as the element's text by setContent.
     */
    private ArrayList              myContent     = new ArrayList(0);
    /**
     * When set, written as an XML comment into the parent just before this element.
     */
    private String                 myComment;
	/**
	 * Decides which call children are emitted; the default enables every item.
	 */
	BuildContext  myContext = BuildContext.ALL_ITEMS_ENABLED;

    /**
     * When false, neither this element nor its subtree is added to the output.
     */
    private boolean myGenerationEnabled = true;

    public AntElement(String name) {
        assert name != null;
        myName = name;
    }

    public void setGenerationEnabled(boolean generationEnabled) {
        myGenerationEnabled = generationEnabled;
    }

    public void setAntGeneratorControl(BuildContext   context) {
        myContext = context;
    }

    public AntElement addChild(AntElement subElement) {
        return addChild(subElement, false, Integer.MAX_VALUE);
    }

    public AntElement addChild(AntElement subElement, int pos) {
        return addChild(subElement, false, pos);
    }

    /**
     * With checkForContains true and an equal child already present, that existing child is
     * returned and nothing is added; otherwise the child is added at pos. Both public overloads
     * pass false, so they never check.
     */
    protected AntElement addChild(AntElement subElement, boolean checkForContains, int pos) {
        assert subElement != null;

        if(checkForContains && mySubElements.contains(subElement)) {
            return (AntElement) mySubElements.getObjects()[mySubElements.indexOf(subElement)];
        }

        mySubElements.add(subElement, pos);
        return subElement;
    }

    public AntElement[]getChildren() {
        return (AntElement[]) mySubElements.getObjects();
    }

    public String getComment() {
        return myComment;
    }

    public void setComment(String comment) {
        myComment = comment;
    }

    /**
     * Returns this for chaining; a null value is stored but skipped when XML is generated.
     */
    public AntElement setAttribute(String name, String value) {
        myAttributes.put(name, value);
        return this;
    }

    public String getAttribute(String name) {
        return (String) myAttributes.get(name);
    }

    public final void setName(String name) {
        assert name != null;
        myName = name;
    }

    public final String getName() {
        return myName;
    }

    /**
     * Lists attributes in insertion order and skips null or empty values, for example "AntElement:
     * mkdir dir='build'".
     */
    public String toString() {
        StringBuffer result = new StringBuffer("AntElement: " + myName);
        Collection collection = myAttributes.entrySet();
        Iterator iterator = collection.iterator();

        while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String value = (String) entry.getValue();
            if(value == null || value.length() == 0) continue;

            result.append(" ");
            result.append((String) entry.getKey());
            result.append("='");
            result.append(value);
            result.append("'");
        }

        return result.toString();
    }

    /**
     * The element is created even when generation is disabled, but it is then left empty and
     * unattached. Anything a caller adds to the returned element then stays out of the output.
     */
    public Element generateXML(Element parent) {
        Element antElement = new Element(myName);
        generateContent(antElement, parent);
        if(myGenerationEnabled)parent.addContent(antElement);
        return antElement;
    }

    /**
     * The comment goes into the parent first, then the text, then "name" as the first attribute,
     * then the other non-null attributes sorted by key. Attributes todir, file and name come out
     * as name, file, todir. Empty string values are still written here, unlike in toString.
     */
    protected Element generateContent(Element antElement, Element parentElement) {
        if(!myGenerationEnabled) return antElement;

        if(myComment != null) {
            parentElement.addContent(new Comment(myComment));
        }

        setContent(antElement);
        Collection collection = myAttributes.entrySet();
        Iterator iterator = collection.iterator();

        ArrayList keys = new ArrayList(myAttributes.size());

        while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String value = (String) entry.getValue();
            if(value == null) continue;

            String key = (String) entry.getKey();

            if(!"name".equals(key)) {
                keys.add(key);
            }
        }

        Collections.sort(keys);

        String name = (String) myAttributes.get("name");
        if(name != null) {
            antElement.setAttribute("name", name);
        }

        fillContent(keys, antElement);
        return antElement;
    }

    /**
     * Expects keys already sorted and without "name"; children follow in set order.
     */
    protected void fillContent(ArrayList keys, Element antElement) {
        for(int i = 0; i < keys.size(); i++) {
            String key = (String) keys.get(i);
            antElement.setAttribute(key, (String) myAttributes.get(key));
        }

        for(int i = 0; i < mySubElements.getObjects().length; i++) {
            AntElement subElement = (AntElement) mySubElements.getObjects()[i];

            // A call child is dropped when its target is disabled; every other child is generated,
            // subject to its own generation flag.
            if(!(subElement instanceof AntCall || subElement instanceof AntInnerCall)
               || myContext.isEnabled(subElement.getAttribute("target"))) {
                subElement.generateXML(antElement);
            }
        }
    }

    /**
     * Static pool shared by every instance; setContent borrows a buffer and returns it right after
     * use.
     */
    private static StringBufferPool myStringBufferPool = StringBufferPool.create("AntElement stringBuffer ", 1);

    /**
     * Each line becomes two spaces, the line and "\n", so lines "a" and "b" give "  a\n  b\n". No
     * text is set when there are no lines.
     */
    private void setContent(Element antElement) {
        if(myContent.size() > 0) {
            StringBuffer content = myStringBufferPool.allocBuffer();

            for(int i = 0; i < myContent.size(); i++) {
                String contentLine = (String) myContent.get(i);
                content.append("  ");
                content.append(contentLine);
                content.append("\n");
            }

            antElement.setText(content.toString());

            myStringBufferPool.dispose(content);
        }
    }

    public void addContent(String contentString) {
        myContent.add(contentString);
    }

    /**
     * Adds a child named elementName with name and value attributes, for example
     * addAttribute("param", "x", "1") gives <param name="x" value="1"/>.
     */
    public void addAttribute(String elementName, String name, String value) {
        AntElement attr = new AntElement(elementName);
        attr.setAttribute("name", name);
        attr.setAttribute("value", value);
        addChild(attr);
    }

    protected SortedSet getSubElements() {
        return mySubElements;
    }
    
    /**
     * Wraps a property name as an Ant reference: "build.dir" becomes "${build.dir}".
     */
    public static String getPropertyRef(String property) {
		return "${" + property + "}";
	}
}
