package com.weldenex.build.model.beetle;

import com.weldenex.build.model.project.BuildElement;

public interface Obfuscatable extends BuildElement {

  boolean isObfuscated();
  void setObfuscated(boolean obfuscated);

}
