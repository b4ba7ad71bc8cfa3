/*
 * Builds "antcall" tasks and helpers that attach a call to a parent target. With inner set, the
 * helpers attach an AntInnerCall instead. Both kinds are later emitted only if the BuildContext
 * enables the named target.
 */
package com.weldenex.build.model.ant;

public class AntCall extends AntTask {
	private AntCall(AntTarget target) {
		this(target.getTargetName());
	}

    public AntCall(String target) {
        super("antcall");
	    setAttribute("target", target);
    }

	public void addParam(String name, String value) {
		addAttribute("param", name, value);
	}

	public static void addCall(AntTarget parent, String targetName, boolean inner) {
		AntElement call = inner ? (AntElement) new AntInnerCall(targetName) : (AntElement) new AntCall(targetName);
		parent.addChild(call);
	}

	/**
	 * A null target adds nothing, whereas the String overload always adds a call.
	 */
	public static void addCall(AntTarget parent, AntTarget target, boolean inner) {
		if(target == null) return;
		AntElement call = inner ? (AntElement) new AntInnerCall(target.getTargetName()) : (AntElement) new AntCall(target.getTargetName());
		parent.addChild(call);
	}
}
