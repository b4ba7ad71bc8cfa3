package com.weldenex.ui.components;

import com.weldenex.platform.application.ApplicationContainer;
import com.weldenex.ui.util.ComponentUtil;
import com.weldenex.ui.util.TextWithMnemonics;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Modal dialog with an optional header, a center panel, a validation area and a row of actions.
 * OK validates the input first (revalidateInput) and closes only when nothing is wrong.
 */
public abstract class BaseDialog {
    private final JDialog myDialog;
    private Validator myValidator;
    private boolean myOk;

    protected BaseDialog(Component parent, String title) {
        myDialog = ComponentUtil.createDialog(parent, new Runnable() {
            public void run() {
                doCancelAction();
            }
        });
        myDialog.setTitle(title);
        myDialog.setModal(true);
    }

    protected BaseDialog(ApplicationContainer app, String title) {
        this(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(), title);
    }

    protected void createContent() {
        JPanel content = new JPanel(new BorderLayout(0, 8));
        content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        String header = getHeaderHtmlText();
        if (header != null) {
            content.add(new JLabel("<html>" + header + "</html>", getHeaderIcon(), JLabel.LEFT), BorderLayout.NORTH);
        }
        content.add(createCenterPanel(), BorderLayout.CENTER);

        myValidator = new Validator(getInitialValidatorSize());
        JPanel buttons = ComponentUtil.createButtonRow(createDialogActions(), myDialog);
        JPanel south = new JPanel(new BorderLayout());
        south.add(myValidator.getComponent(), BorderLayout.CENTER);
        south.add(buttons, BorderLayout.SOUTH);
        content.add(south, BorderLayout.SOUTH);

        myDialog.setContentPane(content);
        myDialog.pack();
        if (shouldAdjustToGoldSection()) {
            Dimension size = myDialog.getSize();
            myDialog.setSize(Math.max(size.width, (int) (size.height * 1.618)), size.height);
        }
        myDialog.setLocationRelativeTo(myDialog.getOwner());
        validateActions();
    }

    protected boolean shouldAdjustToGoldSection() {
        return true;
    }

    protected String getHeaderHtmlText() {
        return null;
    }

    protected Icon getHeaderIcon() {
        return null;
    }

    protected abstract JComponent createCenterPanel();

    protected abstract Action[] createDialogActions();

    protected Validator.InitialSize getInitialValidatorSize() {
        return new Validator.InitialSize(40, 1);
    }

    /**
     * The component to focus when the dialog opens.
     */
    protected JComponent getFocusable() {
        return null;
    }

    public BaseDialog show() {
        final JComponent focusable = getFocusable();
        if (focusable != null) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    focusable.requestFocusInWindow();
                }
            });
        }
        myDialog.setVisible(true);
        return this;
    }

    public boolean isOk() {
        return myOk;
    }

    public Validator getValidator() {
        return myValidator;
    }

    /**
     * Checks the input anew: the validator then holds what is wrong, and the component that
     * revalidateInput names gets the focus.
     */
    public void validateAll() {
        myValidator.clear();
        JComponent toFocus = revalidateInput();
        if (!myValidator.isEmpty() && toFocus != null) toFocus.requestFocusInWindow();
        validateActions();
    }

    /**
     * Checks the input, appending what is wrong to the validator; returns the component to focus.
     */
    protected JComponent revalidateInput() {
        return null;
    }

    public void validateActions() {
        revalidateActions();
    }

    protected void revalidateActions() {
    }

    protected void doOkAction() {
        validateAll();
        if (myValidator.isEmpty()) exitAsOk();
    }

    protected void doOkActionWithProgress(String text) {
        myDialog.setTitle(text);
        myDialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            doOkAction();
        } finally {
            myDialog.setCursor(Cursor.getDefaultCursor());
        }
    }

    protected void exitAsOk() {
        myOk = true;
        dispose();
    }

    protected void doCancelAction() {
        myOk = false;
        dispose();
    }

    public void dispose() {
        myDialog.dispose();
    }

    public static class BaseAction extends AbstractAction {
        protected final BaseDialog myDialog;

        public BaseAction(BaseDialog dialog, String text) {
            TextWithMnemonics name = new TextWithMnemonics(text);
            putValue(NAME, name.getText());
            if (name.hasMnemonic()) putValue(MNEMONIC_KEY, name.getMnemonicCode());
            myDialog = dialog;
        }

        public void actionPerformed(ActionEvent e) {
        }
    }

    public static class Ok extends BaseAction {
        public Ok(BaseDialog dialog) {
            this(dialog, "OK");
        }

        public Ok(BaseDialog dialog, String text) {
            super(dialog, text);
        }

        public void actionPerformed(ActionEvent e) {
            myDialog.doOkAction();
        }
    }

    public static class Cancel extends BaseAction {
        public Cancel(BaseDialog dialog, String text) {
            super(dialog, text);
        }

        public void actionPerformed(ActionEvent e) {
            myDialog.doCancelAction();
        }
    }
}
