/*
 * Reads launch information from an IDEA workspace (.iws) file when constructed. It parses the file
 * with a builder that ignores external entities, walks RunManager components, and from each
 * configuration or temporary configuration of type Application takes the module name and the main
 * class name. Results are read back through getMainModule and getMainClasses; on parse or read
 * errors a warning is added to the call context and both keep their empty defaults.
 */
package com.weldenex.build.model.bee.importer.idea.impl;

import com.weldenex.log.Logger;
import com.weldenex.platform.callContext.CallContext;
import com.weldenex.vfs.FleaFile;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class IWSReader {

  private static final Logger LOG = Logger.getInstance(IWSReader.class.getName());
  
    /**
     * Module of the last Application configuration that names one; null if none does.
     */
    private String myMainModule = null;
    /**
     * Distinct, trimmed main class names in order of first appearance.
     */
    private ArrayList myMainClasses = new ArrayList(0);

    public IWSReader(FleaFile imlFile, CallContext call) {
      loadIwsFile(imlFile, call);
    }

    private void loadIwsFile(FleaFile iwsFile, CallContext call) {
        assert iwsFile != null;

        try {
            Document doc = createBuilder().build(iwsFile.asIoFile());
            loadMainClassInfo(doc);
        }
        catch (JDOMException e) {
            // No exception escapes: invalid XML and an unreadable file each give a distinct
            // warning.
            call.addWarning("Project workspace is not valid: " + iwsFile.getAbsolutePath()); //$NON-NLS-1$
        }
        catch (IOException e) {
            call.addWarning("Cannot read project workspace: " + iwsFile.getAbsolutePath()); //$NON-NLS-1$
        }
    }


    private static SAXBuilder createBuilder() {
        SAXBuilder builder = new SAXBuilder();
        builder.setEntityResolver(new EntityResolver() {
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        return builder;
    }

    private void loadMainClassInfo(Document doc) {
        List list = doc.getRootElement().getChildren();

      for (int i = 0; i < list.size(); i++) {
          Element element = (Element)list.get(i);

          if(Term.isElementOfType(element, "RunManager")) //$NON-NLS-1$
          {
              List configurations = element.getChildren();
              for (int j = 0; j < configurations.size(); j++) {
                  Element configuration = (Element)configurations.get(j);
                  // Only Application-type run configurations are read; other types are ignored.
                  if (("configuration".equals(configuration.getName())
                      || "tempConfiguration".equals(configuration.getName()))
                      && "Application".equals(configuration.getAttributeValue("type"))) //$NON-NLS-1$
                  {
                      loadingOptions(configuration);
                  }
              }
          }
      }
    }

    private void loadingOptions(Element configuration) {

        List options = configuration.getChildren();
        for (int i = 0; i < options.size(); i++) {
            Element option = (Element)options.get(i);

            if ("module".equals(option.getName())) //$NON-NLS-1$
            {
                // Each later configuration overwrites this, so the last module found wins.
                myMainModule = option.getAttributeValue("name");
            }
            else if("MAIN_CLASS_NAME".equals(option.getAttributeValue("name"))) //$NON-NLS-1$
            {
                String value = option.getAttributeValue("value");
                if (value != null) {
                    value = value.trim();
                    if (value.length() > 0) {
                        // Blank values are skipped and duplicates kept once, so MyApp named in two
                        // configurations is stored once.
                        if(myMainClasses.indexOf(value) == -1) {
                            myMainClasses.add(value);
                        }
                    }
                }
            }
        }
    }

    public String[] getMainClasses() {
        // Returns a new array on each call, so callers can change it without touching the stored
        // list.
        return (String[])myMainClasses.toArray(new String[myMainClasses.size()]);
    }

    public String getMainModule() {
        return myMainModule;
    }
}
