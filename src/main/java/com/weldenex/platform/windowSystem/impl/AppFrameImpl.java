/*
 * Abstract Swing main window for the application. The constructor only stores the application, its
 * container, the content and the title, and hooks focus changes. A subclass must then call build()
 * to assemble the window: a root panel that answers data requests, a menu bar built from the
 * action registry, the content, a status bar and initial bounds. Closing the window is handed to
 * the application through closeFrame; the application later calls processClose to dispose it.
 * Saved state holds the bounds under "frame-bounds", followed by whatever the subclass hooks add.
 */
package com.weldenex.platform.windowSystem.impl;

import com.weldenex.platform.actionSystem.DataKey;
import com.weldenex.platform.actionSystem.DataProvider;
import com.weldenex.platform.actionSystem.UiActionGroup;
import com.weldenex.platform.actionSystem.UiActionRegistry;
import com.weldenex.platform.actionSystem.impl.UiActionRegistryImpl;
import com.weldenex.platform.application.ApplicationContainer;
import com.weldenex.platform.application.ApplicationImpl;
import com.weldenex.platform.application.components.State;
import com.weldenex.platform.windowSystem.AppFrame;
import com.weldenex.platform.windowSystem.StatusBar;
import com.weldenex.platform.windowSystem.ViewManager;
import com.weldenex.ui.util.Screen;

import java.awt.BorderLayout;
import java.awt.HeadlessException;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;

/**
 * Focus propagation inside frame passed by normal Swing way
 */
public abstract class AppFrameImpl extends JFrame implements AppFrame {
  private JPanel myRootContent;
  private ApplicationImpl myApp;
  private ApplicationContainer myAppContainer;
  private StatusBarImpl myStatusBar;
  private boolean myDisposed;
  private JComponent myContent;


  /**
   * Nothing visible is created here, so build() still has to run before the frame is shown.
   */
  public AppFrameImpl(String title, JComponent content, ApplicationImpl app) throws HeadlessException {
    myApp = app;
    myContent = content;
    myAppContainer = app.getApplicationContainer();
    setTitle(title);
    
    addWindowFocusListener(new WindowFocusListener() {
      public void windowGainedFocus(WindowEvent e) {
        Window opposite = e.getOppositeWindow();
        // The opposite window is null when focus arrives from another application or from no
        // window, so switching between this application's own frames does not call onFrameFocused.
        if (opposite == null) {
          onFrameFocused();
        }
      }
      public void windowLostFocus(WindowEvent e) {}
    });
  }

  /**
   * The menu is built from the container's action registry, and setupSize runs last; it reads the
   * application's already registered frames to place this one.
   */
  protected final void build() {
    getContentPane().setLayout(new BorderLayout());
    myRootContent = new MyPanel (new BorderLayout());
    getContentPane().add(myRootContent, BorderLayout.CENTER);

    // The close button does not dispose the frame; the windowClosing listener below asks the
    // application to close it instead.
    setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        myApp.closeFrame(AppFrameImpl.this);
      }
    });

    setJMenuBar(buildMainMenu());
    myRootContent.add(myContent, BorderLayout.CENTER);
    myStatusBar = new StatusBarImpl();
    myRootContent.add(myStatusBar, BorderLayout.SOUTH);
    setupSize();

  }

  /**
   * The flag makes repeated calls a no-op, so processClose and other callers may both dispose
   * without disposing twice.
   */
  public final void disposeFrame() {
    if (myDisposed) return;
    dispose();
    myDisposed = true;
  }

  private JMenuBar buildMainMenu() {
    // Looks up the action registered as "Menu", which must be a UiActionGroup, and casts the
    // registry to its implementation to reach buildMenu.
    UiActionGroup menuGroup = (UiActionGroup)getActionRegistry().getAction("Menu");
    UiActionRegistryImpl registry = (UiActionRegistryImpl)getActionRegistry();
    JMenuBar menu = registry.buildMenu(menuGroup);
    return menu;
  }

  private UiActionRegistry getActionRegistry() {
    return (UiActionRegistry)myAppContainer.getComponent(UiActionRegistry.class, false);
  }

  /**
   * By default the frame fills the screen rectangle minus a 5% margin on each side; for example,
   * 1920x1080 gives insets 96 and 54 and bounds 1728x972 at (96,54). If frames already exist, the
   * last one's size is copied and its position is shifted 30 pixels right and down, so new windows
   * cascade.
   */
  private void setupSize() {
    Rectangle screenRect = Screen.getScreenRectangle(10, 10);
    int xInset = (int)(screenRect.width * 0.05);
    int yInset= (int)(screenRect.height * 0.05);
    Rectangle frameRec = new Rectangle(xInset, yInset, screenRect.width - (xInset * 2), screenRect.height - (yInset * 2));

    AppFrame[] frames = myApp.getAppFrames();
    if (frames.length > 0) {
      AppFrame previous = frames[frames.length - 1];
      Rectangle previousBounds = previous.getBounds();
      frameRec.x = previousBounds.x + 30;
      frameRec.y = previousBounds.y + 30;
      frameRec.width = previousBounds.width;
      frameRec.height = previousBounds.height;
    }

    setBounds(frameRec);
  }

  public final StatusBar getStatusBar() {
    return myStatusBar;
  }

  public final boolean isDisposed() {
    return myDisposed;
  }

  /**
   * The base state is written before the subclass hook runs, and restoreState reads in the same
   * order.
   */
  public final void readState(State.Read state) {
    state.put("frame-bounds", getBounds());
    _readState(state);
  }

  public final void restoreState(State.Restore state) {
    // When no "frame-bounds" entry exists, the current bounds are the fallback, so the frame keeps
    // its size from setupSize.
    setBounds((Rectangle)state.getObject("frame-bounds", getBounds()));
    _restoreState(state);
  }

  protected abstract void _readState(State.Read state);
  protected abstract void _restoreState(State.Restore state);

  public JFrame getJFrame() {
    return this;
  }

  protected JComponent getContent() {
    return myContent;
  }

  public ApplicationContainer getAppContainer() {
    return myAppContainer;
  }

  public ApplicationImpl getApp() {
    return myApp;
  }

  protected final ViewManager getViewManager() {
    return ViewManager.getInstance(myAppContainer);
  }

  /**
   * The application is notified only after the frame is shown.
   */
  public void processShow() {
    show();
    myApp.onAppFrameOpen();
  }

  /**
   * This implementation never vetoes: it disposes and then always runs the callback.
   */
  public void processClose(Runnable onCloseSuccess) {
    disposeFrame();
    onCloseSuccess.run();
  }

  public boolean isSaveUiStateNeeded() {
    return true; // By default saves ui state
  }

  protected void onFrameFocused() {}

  /**
   * Returns no data by default; subclasses override this to answer requests that reach MyPanel.
   */
  public Object getData(DataKey key) {
    return null;
  }

  /**
   * Root panel of the content pane; it forwards each data request to the enclosing frame's
   * getData.
   */
  public class MyPanel extends JPanel implements DataProvider {
    public MyPanel(LayoutManager layout) {
      super(layout);
    }

    public Object getData(DataKey key) {
      return AppFrameImpl.this.getData(key);
    }
  }
}
