/*
 * Runs one highlighting pass over a build element. start runs the visitor before returning, keeps
 * the resulting info and queues an UpdateAction that applies it to the tree. interrupt stops the
 * visitor and marks any queued update as expired. A pass is meant to start once, which an
 * assertion checks.
 */
package com.weldenex.build.model.highlighting.impl;

import com.weldenex.build.model.highlighting.Highlights;
import com.weldenex.build.model.project.BuildElement;
import com.weldenex.platform.actionProcessing.actions.ReadAction;

public class ProjectHighlightPass implements Highlights {
    private BuildElement myElement;
    private UpdateAction myUpdateAction;
    private boolean myFinished;
    private ProjectHighlighterVisitor myVisitor;
    private HighlightPassInfoImpl myInfo;

    public ProjectHighlightPass(BuildElement element) {
        myElement = element;
        myVisitor = new ProjectHighlighterVisitor();
    }
    
    /**
     * If the visitor is interrupted, the info stays null and no update is queued. The finally
     * block still marks the pass finished and runs onFinish, so the caller can tell from the null
     * info that the pass gave no result.
     */
    public void start(Runnable onFinish) {
        assert !myFinished;
        System.currentTimeMillis();
        try {
            myInfo = myVisitor.accept(myElement);
            myUpdateAction = new UpdateAction(myInfo);
            myUpdateAction.queue();
        } catch (InterruptedRuntimeException interrupted) {
            return;
        } finally {
            myFinished = true;
            if (onFinish != null) {
                onFinish.run();
            }
        }
    }
    
    /**
     * If the visitor has already returned, only the queued update can still be stopped, through
     * the expired flag.
     */
    public void interrupt() {
        myVisitor.interrupt();
        if (myUpdateAction != null) {
            myUpdateAction.setExpired();
        }
    }

    public boolean isFinished() {
        return myFinished;
    }
    
    /**
     * Read action that pushes the collected highlights onto the tree; isExpired reports the flag
     * that interrupt sets.
     */
    private class UpdateAction extends ReadAction {
        private HighlightPassInfoImpl myInfo;
        private boolean myExpired;

        public UpdateAction(HighlightPassInfoImpl info) {
            super(myElement, new Object[]{ProjectHighlightPass.this, "highlighting update"});
            myInfo = info;
        }

        public void run() {
            myInfo.updateHighlights();
        }    
        
        public void setExpired() {
            myExpired = true;
        }
        
        public boolean isExpired() {
            return myExpired;
        }
    }

    public HighlightPassInfoImpl getInfo() {
        return myInfo;
    }
}
