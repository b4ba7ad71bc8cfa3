/*
 * Parses the JDK table XML into BeeJdk objects. read makes process run for the jdk elements under
 * the application component; process gathers name, version, home path, classpath roots and JDK
 * type from the element's children, builds a BeeJdk whose home path comes from the project's path
 * factory, and appends it to a list that getJDKs exposes read-only.
 */
package com.weldenex.build.model.bee.importer.idea.config;

import com.weldenex.build.model.bee.BeeJdk;
import com.weldenex.build.model.bee.BeePath;
import com.weldenex.build.model.bee.BeeProject;
import com.weldenex.platform.tools.AcceptedNode;
import com.weldenex.platform.tools.XmlParser;
import com.weldenex.util.containers.ArrayListEx;
import com.weldenex.util.path.PathUtil;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class JdkTableReader extends AcceptedNode {

    private ArrayListEx myJDKs= new ArrayListEx(1);
    private static String JAVA_VERSION_PREFIX = "java version \"";
    
    private BeeProject myProject;
    
    public JdkTableReader(BeeProject project) {
      myProject = project;
    }

    public void read(Element root) {
      XmlParser parser = new XmlParser(root);
      parser.register("/application/component/jdk", this);
      parser.run();
    }

    public List getJDKs() {
        return myJDKs.getReadOnlyList();
    }

	private String extractJdkVersion(String value) {
        // Shortens a full version string to major.minor: java version "1.5.0_06" loses the prefix
        // and final quote to give 1.5.0_06, the second dot is found at index 3, and 1.5 is
        // returned. Strings without the prefix come back unchanged; with fewer than two dots only
        // the prefix and last character are stripped.
        if (value.startsWith(JAVA_VERSION_PREFIX)) {
            value = value.substring(JAVA_VERSION_PREFIX.length(), value.length() - 1);
            int index = value.indexOf('.');
            if (index != -1 && index < value.length()) {
                index++;
                index = value.indexOf('.', index);
                if (index != -1) {
                    value = value.substring(0, index);
                }
            }
        }
        return value;
    }

    public boolean process(Element element) {
        String name = "<noname>";
        // Defaults used when the element lacks the matching child: unnamed, version 1.5, empty
        // home path, and usable for launching javac.
        String version = "1.5";
        String homepath = "";
        List children = element.getChildren();
        List classpath = new ArrayList();
        boolean usedForJavacLaunch = true;

        for (int i = 0; i < children.size(); i++) {
            Element child = (Element)children.get(i);
            if ("name".equals(child.getName())) {
                name = child.getAttributeValue("value");
            }
            else if ("version".equals(child.getName())) {
                String versionStr = child.getAttributeValue("value");
                version = extractJdkVersion(versionStr);
            }
            else if ("homePath".equals(child.getName())) {
                homepath = child.getAttributeValue("value");
            }
            else if ("roots".equals(child.getName())) {
                Element cp = child.getChild("classPath");
                if (cp != null) {
                  processRoots(cp, classpath);
                }
            }
            else if ("type".equals(child.getName())) {
                // Only a JDK whose type value is exactly IDEA JDK is excluded from launching
                // javac.
                usedForJavacLaunch = !"IDEA JDK".equals(child.getAttributeValue("value"));
            }
        }

        BeePath path = myProject.getPathFactory().createPath(myProject, homepath);

        BeeJdk jdk = new BeeJdk(name, path, version);
        jdk.setUsedForJavacLaunch(usedForJavacLaunch);
        jdk.setClasspath((String[])classpath.toArray(new String[classpath.size()]));

        myJDKs.add(jdk);
        return false;
    }

    private void processRoots(Element cp, List classpath) {
        List roots = cp.getChildren("root");
        for (int i = 0; i < roots.size(); i++) {
            Element each = (Element)roots.get(i);
            String type = each.getAttributeValue("type");

            // Composite roots are walked recursively, simple roots with a url add the path
            // PathUtil extracts from it, and roots of any other type are skipped; order of
            // appearance is kept.
            if ("composite".equals(type)) {
              processRoots(each, classpath);
            }
            else if ("simple".equals(type)) {
                String url = each.getAttributeValue("url");
                if (url != null) {
                  String path = PathUtil.extractPathFromUrl(url);
                      classpath.add(path);
                }
            }
        }
    }
}
