/*
 * Wraps a JDialog. init() creates the OK and Cancel actions, asks the subclass for its center
 * panel and button actions, lays them out, sizes the dialog and centers it on its owner. The
 * actions, and the runnable given to ComponentUtil.createDialog, lead through doOKAction or
 * doCancelAction to close(). close() stores the exit code and disposes the dialog; isOK() then
 * tells how the dialog ended.
 */
package com.weldenex.ui;

import com.weldenex.ui.util.ComponentUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRootPane;

/**
 * A dialog with a center panel and a row of buttons (OK and Cancel by default). Subclasses build
 * the center panel in createCenterPanel() and call init().
 */
public abstract class DialogWrapper {
    public static final int OK_EXIT_CODE = 0;
    public static final int CANCEL_EXIT_CODE = 1;

    private final JDialog myDialog;
    private Action myOKAction;
    private Action myCancelAction;
    /**
     * Starts at cancel, so a dialog that never reaches close(OK_EXIT_CODE) reports isOK() false.
     */
    private int myExitCode = CANCEL_EXIT_CODE;

    public DialogWrapper(Component parent) {
        this(parent, true);
    }

    public DialogWrapper(Component parent, boolean canBeParent) {
        myDialog = ComponentUtil.createDialog(parent, new Runnable() {
            public void run() {
                doCancelAction();
            }
        });
    }

    protected void init() {
        // Runs first because createCenterPanel() and createActions() may use getOKAction(), which
        // is null until now; ExceptionReporterDialog relies on this to rename its actions.
        createDefaultActions();
        JComponent center = createCenterPanel();
        JPanel buttons = ComponentUtil.createButtonRow(createActions(), myDialog);
        JPanel content = new JPanel(new BorderLayout());
        content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        // A null center panel is allowed and leaves only the button row.
        if (center != null) content.add(center, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        myDialog.setContentPane(content);
        myDialog.pack();
        // Must come after pack(), so that the final size is used when centering on the owner.
        myDialog.setLocationRelativeTo(myDialog.getOwner());
    }

    protected void createDefaultActions() {
        myOKAction = new AbstractAction("OK") {
            public void actionPerformed(ActionEvent e) {
                doOKAction();
            }
        };
        myCancelAction = new AbstractAction("Cancel") {
            public void actionPerformed(ActionEvent e) {
                doCancelAction();
            }
        };
    }

    protected Action[] createActions() {
        return new Action[]{getOKAction(), getCancelAction()};
    }

    protected abstract JComponent createCenterPanel();

    protected String getDimensionServiceKey() {
        return null;
    }

    public Action getOKAction() {
        return myOKAction;
    }

    public Action getCancelAction() {
        return myCancelAction;
    }

    protected void doOKAction() {
        // A disabled OK action closes nothing, even when doOKAction is called directly.
        if (getOKAction().isEnabled()) close(OK_EXIT_CODE);
    }

    public void doCancelAction() {
        close(CANCEL_EXIT_CODE);
    }

    public void close(int exitCode) {
        myExitCode = exitCode;
        // Goes through the overridable dispose(), so subclasses can add their own cleanup.
        dispose();
    }

    public boolean isOK() {
        return myExitCode == OK_EXIT_CODE;
    }

    protected void dispose() {
        myDialog.dispose();
    }

    public void show() {
        myDialog.setVisible(true);
    }

    public void setTitle(String title) {
        myDialog.setTitle(title);
    }

    public void setModal(boolean modal) {
        myDialog.setModal(modal);
    }

    public void setResizable(boolean resizable) {
        myDialog.setResizable(resizable);
    }

    public void pack() {
        myDialog.pack();
    }

    public Container getContentPane() {
        return myDialog.getContentPane();
    }

    public JRootPane getRootPane() {
        return myDialog.getRootPane();
    }
}
