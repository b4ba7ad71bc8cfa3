/*
 * Schedules project-wide highlighting passes and keeps the latest one. start wires it up: it
 * stores itself in the project data, creates a job queue with one worker that is disposed with the
 * project, and subscribes to idle exit, write actions and model changes. Each request queues a job
 * that runs a pass only when no write is pending and the view is idle, and otherwise queues itself
 * again. Leaving idle or starting a write interrupts the current pass and drops it, so getPassInfo
 * returns null until a new pass ends. Status listeners hear about each new request and each
 * finished pass.
 */
package com.weldenex.build.model.highlighting.impl;

import com.weldenex.build.model.highlighting.HighlightPassInfo;
import com.weldenex.build.model.highlighting.HighlighterStatusListener;
import com.weldenex.build.model.highlighting.ProjectHightlighter;
import com.weldenex.build.model.project.BuildProject;
import com.weldenex.build.model.project.workspace.BuildDeskWorkspace;
import com.weldenex.platform.actionProcessing.ActionProcessor;
import com.weldenex.platform.actionProcessing.ActionProcessorListener;
import com.weldenex.platform.actionProcessing.actions.ModelAction;
import com.weldenex.platform.actionProcessing.actions.ReadAction;
import com.weldenex.platform.actionProcessing.actions.WriteAction;
import com.weldenex.platform.disposer.Disposable;
import com.weldenex.platform.disposer.Disposer;
import com.weldenex.platform.model.Dispatch;
import com.weldenex.platform.model.TreeElementEvent;
import com.weldenex.platform.model.TreeElementListener;
import com.weldenex.platform.model.highlighting.HighlightElement;
import com.weldenex.platform.model.util.ModificationCleared;
import com.weldenex.platform.windowSystem.IdleListener;
import com.weldenex.platform.windowSystem.ViewManager;
import com.weldenex.util.ListenersContainer;
import com.weldenex.util.async.Job;
import com.weldenex.util.async.JobQueue;
import com.weldenex.util.async.JobQueueImpl;

public class ProjectHightlighterImpl implements Disposable, ProjectHightlighter {
    private BuildProject myProject;
    private JobQueue myQueue;
    private ProjectHighlightPass myCurrentPass;
    private ActionProcessor myProcessor;
    private ViewManager myViewManager;
    private ListenersContainer myListeners = new ListenersContainer(HighlighterStatusListener.class);
    private BuildDeskWorkspace myWs;
    
    public ProjectHightlighterImpl(ViewManager viewManager, BuildDeskWorkspace ws) {
        myViewManager = viewManager;
        myWs = ws;
    }
    
    public void start(BuildProject project) {
        myProject = project;
        // Stored under the interface class so that getHighlighterFor can find it from the project.
        project.putData(ProjectHightlighter.class, this);
        myQueue = new JobQueueImpl("Project highlighter", 1, true, false);
        // The chain project, then this, then the queue means disposing the project also disposes
        // the queue.
        Disposer.register(project, this);
        Disposer.register(this, myQueue);
        myViewManager.addIdleListener(new IdleListener() {
          public void idleStateEntered() {
          }
    
          public void idleStateExited() {
              interruptCurrent();
          }
        }, myProject);
        myProcessor = myProject.getProcessor();
        myProcessor.addListener(new ActionProcessorListener() {
            public void before(ModelAction action) {
                if (action instanceof WriteAction) {
                    interruptCurrent();
                }
            }

            public void after(ModelAction action) {
            }
        }, this);

        ChangeListener listener = new ChangeListener();
        myProject.addListener(listener, new Dispatch.Source(), project);
        myWs.addListener(listener, new Dispatch.Source(), project);
        
        // The first request is issued from inside a read action on the project.
        new ReadAction(project) {
            public void run() {
                queueHighlighting();
            }
        }.queue();
    }
    

    public void queueHighlighting() {
        _queueHighlighting(false);
    }
    
    /**
     * Passing true for requeueing skips the status event, so a request that keeps waiting on a
     * busy or non-idle state sends one change notice however often it retries.
     */
    private void _queueHighlighting(boolean requeueing) {
        if (!requeueing) {
            fireStatusChanged();
        }
        myQueue.queue(new Job("highlightRequest") {
            public void run() {
                // Retry loop: while a write is pending or the view is not idle, the job queues a
                // new job instead of running a pass.
                if (myProcessor.containsWrite() || !myViewManager.isIdlingNow()) {
                    _queueHighlighting(true);
                } else {
                    executeHighlighting();
                }
            }
        }, 200L);

    }
    
    private void executeHighlighting() {
        // The field is set before start so that interruptCurrent, called from a listener during
        // the pass, can reach the running pass.
        myCurrentPass = new ProjectHighlightPass(myProject);
        myCurrentPass.start(new Runnable() {
            public void run() {
                fireStatusChanged();
                // Null info means the pass was interrupted or was dropped by interruptCurrent, so
                // a new request is queued without another status event.
                if (getPassInfo() == null) {
                    _queueHighlighting(true);
                }
            }
        });
    }

    
    /**
     * Clearing the field makes getPassInfo return null until the next pass finishes.
     */
    private void interruptCurrent() {
        if (myCurrentPass != null) {
            myCurrentPass.interrupt();
            myCurrentPass = null;
        }
    }
    
    private void fireStatusChanged() {
        HighlighterStatusListener[] all = (HighlighterStatusListener[])myListeners.getAll();
        for (int i = 0; i < all.length; i++) {
            all[i].stateChanged();
        }
    }
    
    public void dispose() {
    }
    
    public HighlightPassInfo getPassInfo() {
        return myCurrentPass == null ? null : myCurrentPass.getInfo();
    }
    
    public void addListener(HighlighterStatusListener listener, Disposable parent) {
        myListeners.add(listener, parent);
    }
    
    private class ChangeListener implements TreeElementListener {    
        public void onChange(TreeElementEvent occured) {
            // These two event kinds do not queue a new request; every other change does.
            if (occured instanceof HighlightElement.Event || occured instanceof ModificationCleared.Event) {
                return;
            }
            queueHighlighting();
        }    
    }

    /**
     * Returns null for a null project; otherwise returns what start stored in the project data.
     */
    public static ProjectHightlighter getHighlighterFor(BuildProject project) {
        if (project == null) return null;
        return (ProjectHightlighter) project.getData(ProjectHightlighter.class);
    }
}
