/*
 * Mutable id and password pair passed to JiraReporter.post; ReporterUtil builds one from
 * OUR_BELOVED_USER.
 */
package com.weldenex.log.reporter;

public class ScrUser {
  private String myId;
  private String myPassword;

  public ScrUser(String id, String password) {
    myId = id;
    myPassword = password;
  }

  public String getId() {
    return myId;
  }

  public String getPassword() {
    return myPassword;
  }

  public void setId(String aId) {
    myId = aId;
  }

  public void setPassword(String aPassword) {
    myPassword = aPassword;
  }
}
