/*
 * Routes the messages of a platform call context into an Ant task's log: errors at error level,
 * warnings at warning level, and text updates at info level.
 */
package com.weldenex.build.idea.teamServer;

import com.weldenex.platform.callContext.AbstractCallContext;
import com.weldenex.platform.callContext.Message;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

public class AntCallContext extends AbstractCallContext {
    private Task myTask;

    public AntCallContext(Task task) {
        super(false);
        myTask = task;
    }

    protected void onErrorAdded(Message message) {
        // A null explanation becomes an empty string, so the logged line still ends with the
        // separating space.
        myTask.log(message.getText() + " " + (message.getExplanation() != null ? message.getExplanation() : ""), Project.MSG_ERR);
    }

    protected void onWarningAdded(Message message) {
        myTask.log(message.getText() + " " + (message.getExplanation() != null ? message.getExplanation() : ""), Project.MSG_WARN);
    }

    protected void onTextUpdated() {
        myTask.log(getText(), Project.MSG_INFO);
    }
}
