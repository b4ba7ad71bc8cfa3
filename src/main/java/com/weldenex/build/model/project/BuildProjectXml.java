/*
 * Merges the XML name constants of the bee, fly, target, beetle and flow models and adds the
 * project-level names; BuildProject reads and writes the version attribute through VERSION.
 */
package com.weldenex.build.model.project;

import com.weldenex.build.model.bee.BeeXml;
import com.weldenex.build.model.beetle.BeetleXml;
import com.weldenex.build.model.flow.FlowXml;
import com.weldenex.build.model.fly.FlyXml;
import com.weldenex.build.model.target.BuildTargetXml;
import com.weldenex.build.model.wasp.WaspXml;

public interface BuildProjectXml extends BeeXml, FlyXml, BuildTargetXml, BeetleXml, WaspXml, FlowXml {
    public static String BUILD_DESK_PROJECT = "build-desk-project";
    public static String VERSION = "version";
}
