/*
 * Call element named "innerCall" that holds a target; its parent emits it only if the BuildContext
 * enables that target.
 */
package com.weldenex.build.model.ant;

public class AntInnerCall extends AntElement {
    public static final String NAME = "innerCall";

    public AntInnerCall(String target) {
        super(AntInnerCall.NAME);

        setAttribute("target", target);
    }
}
