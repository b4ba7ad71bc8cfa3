/*
 * Keeps one shared registry of support information from two sources: a bundled supportinfo.xml
 * resource and a remote copy. The bundled copy is parsed lazily on first request, and the remote
 * copy is fetched only when downloadSupportInfo is called. Callers asking for the online info get
 * the bundled copy until a download succeeds. After a failed download they can read a one-line
 * error message, and isOnlineSupportInfoLoaded returns false.
 */
package com.weldenex.update;

import com.weldenex.log.Logger;
import com.weldenex.util.JDOMUtil;
import com.weldenex.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;

/**
 * The registry which holds general current build information and downloaded
 * information about the latest available build.
 *
 */
public class BuildRegistry {
  private static final Logger LOG = Logger.getInstance("#elephant.insight.build.BuildManager");
  private SupportInfo myOnlineSupportInfo;
  private SupportInfo myInternalSupportInfo;
  private String myErrorMessage;
  private boolean myOnlineSupportInfoLoaded;

  private static final BuildRegistry INSTANCE = new BuildRegistry();

  public static BuildRegistry getInstance() {
    return INSTANCE;
  }

  public SupportInfo getInternalSupportInfo() {
    if (myInternalSupportInfo == null) {
      try {
        myInternalSupportInfo = loadSupportInfo(BuildRegistry.class.getClassLoader().getResourceAsStream("supportinfo.xml"));
      }
      catch (Exception e) {
        LOG.error(e);
        // A read or parse failure is logged and replaced by a default SupportInfo, so later calls
        // don't retry and never get null.
        myInternalSupportInfo = new SupportInfo();
      }
    }
    return myInternalSupportInfo;
  }

  public SupportInfo getOnlineSupportInfo() {
    if (myOnlineSupportInfo == null) return getInternalSupportInfo();
    return myOnlineSupportInfo;
  }

  public boolean isOnlineSupportInfoLoaded() {
    return myOnlineSupportInfoLoaded;
  }

  public String getErrorMessage() {
    return myErrorMessage;
  }

  public void downloadSupportInfo() {
    try {
      // Clearing first means that after a failed download, getOnlineSupportInfo falls back to the
      // bundled info rather than to an earlier download.
      myOnlineSupportInfo = null;
      myErrorMessage = null;
      URL url = new URL("https://www.vendor.example/supportinfo.xml");
      InputStream is = url.openStream();
      SupportInfo info = new SupportInfo();
      Document document = JDOMUtil.loadDocument(is);
      Element element = document.getRootElement();
      info.readExternal(element);
      myOnlineSupportInfo = info;
      myOnlineSupportInfoLoaded = true;
    }
    catch (Throwable e) {
      // The text is the exception class name, a colon and the message, cut to its first line so
      // multi-line messages stay short.
      myErrorMessage = StringUtil.getFirstLine(e.getClass().getName() + ": " + e.getMessage());
      myOnlineSupportInfoLoaded = false;
    }
  }

  /**
   * Parses the stream as an XML document and fills a new SupportInfo from its root element.
   */
  private SupportInfo loadSupportInfo(InputStream is) throws JDOMException, IOException {
    Document document = JDOMUtil.loadDocument(is);
    Element element = document.getRootElement();
    SupportInfo info = new SupportInfo();
    info.readExternal(element);
    return info;
  }
}
