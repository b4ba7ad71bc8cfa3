/*
 * Defines a tree of model nodes that carry parent links, a key-value data map, highlight markers,
 * change listeners and modification stamps, with Basic as the shared implementation and a
 * processor that runs actions at once. Marking a node modified advances its stamp and each
 * ancestor's stamp in turn, and a saved stamp records the last clean point. Change events gather
 * before or after listeners from the node and all its ancestors and hand each listener to its
 * Dispatch; after-events that change the timestamp then mark the node modified. A node counts as
 * attached when an ActionProcessorHolder is found at or above it, or always in unit test mode.
 */
package com.weldenex.platform.model;

import com.weldenex.platform.actionProcessing.ActionProcessor;
import com.weldenex.platform.actionProcessing.ActionProcessorHolder;
import com.weldenex.platform.actionProcessing.ActionProcessorListener;
import com.weldenex.platform.actionProcessing.actions.ModelAction;
import com.weldenex.platform.application.ApplicationContainer;
import com.weldenex.platform.callContext.CallContext;
import com.weldenex.platform.disposer.Disposable;
import com.weldenex.platform.disposer.Disposer;
import com.weldenex.platform.model.highlighting.ErrorElement;
import com.weldenex.platform.model.highlighting.HighlightElement;
import com.weldenex.platform.model.highlighting.WarningElement;
import com.weldenex.platform.model.util.CallContextProvider;
import com.weldenex.platform.model.util.ModificationCleared;
import com.weldenex.platform.model.util.PropertyChangedEvent;
import com.weldenex.platform.tracking.Modifiable;
import com.weldenex.util.RuntimeInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface TreeElement extends DataHolder, Modifiable, Highlightable, Listenable, Navigatable {
  public String NEW = "new";

  TreeElement getParentElement();

  boolean isAttached();

  boolean isChildOf(TreeElement element);

  TreeElement getParentOfType(Class typeClass, boolean lookInThis);

  void attachTo(TreeElement parent);

  void detach();

  void delete();

  void accept(TreeElementVisitor visitor, boolean applyToFlyweights);

  void setModified();

  void clearModified();

  boolean isModified();

  TreeElement getParentOfType(Class typeClass, boolean lookInThis, TreeElement defaultParent);

  ActionProcessor getProcessor();

  Presentation getPresentation();

  ApplicationContainer getAppContainer();


  boolean isFlyweightChild();

  CallContext getGlobalCall();

  /**
   * Runs every queued action synchronously on the calling thread, ignores merging spans, and
   * reports reads and writes as always allowed; its suspend, resume, dispose and assert methods do
   * nothing.
   */
  public static class PassThorughProcessor implements ActionProcessor {
    public void queue(ModelAction action) {
      action.run();
    }

    public void queue(ModelAction action, long mergingSpan) {
      action.run();
    }

    public void suspend() {

    }

    public void resume() {

    }

    public boolean isPendingQueueEmpty() {
      return false;
    }

    public boolean containsWrite() {
      return false;
    }

    public void disposeTree(TreeElement root) {

    }

    public boolean isWriteAllowed() {
      return true;
    }

    public boolean isReadAllowed() {
      return true;
    }

    public void addListener(ActionProcessorListener listener, Disposable disposable) {}

    public boolean isPassThroughModel() {
      return true;
    }

    public String getQueueStateText() {
      return null;
    }

    public int getQueueSize() {
      return 0;
    }

    public void assertCanRead() {
    }

    public void assertCanWrite() {
    }
  }

  public static class Basic implements TreeElement {
    /**
     * Counts modifications of this element and of its subtree, since each child's modification
     * calls setModified on its parent.
     */
    private transient long myTimeStamp = 0;
    /**
     * Holds myTimeStamp as of the last clearModified; isModified compares the two.
     */
    private transient long mySavedTimeStamp = 0;
    private transient TreeElement myParent = null;
    /**
     * Created on the first putData and dropped again when clear removes the last key.
     */
    private transient Map myData = null;

    private transient Set myHighlights;

    private transient Set myBeforeListeners;
    private transient Set myAfterListeners;
    /**
     * Holds one Dispatch per listener, shared by the before and after sets.
     */
    private transient Map myDispatches;
    /**
     * Shared by all elements in unit test mode, where findProcessorFrom returns it instead of
     * searching the tree.
     */
    private static final ActionProcessor PASS_THROUGH = new PassThorughProcessor();
    private transient Presentation myPresentation;

    public Basic() {
      this(null);
    }

    /**
     * Sets the parent without calling onAttached or marking anything modified, unlike attachTo.
     */
    public Basic(TreeElement parent) {
      assert myParent == null : "Element must be detached first: " + this;
      myParent = parent;
    }

    public final TreeElement getParentElement() {
      return myParent;
    }

    /**
     * Reattaching to the current parent returns early without marking anything, and attaching to a
     * different parent requires a prior detach. After onAttached runs, the element and its new
     * ancestors are marked modified unless it is a flyweight child.
     */
    public final void attachTo(TreeElement parent) {
      assert parent != null;
      if (myParent == parent) {
        return;
      }
      assert myParent == null : "Already attached, use detach() first. Parent=" + myParent;
      assert myParent != this : "Cannot be parent of itself: this=" + this;

      myParent = parent;
      onAttached();
      _setModified(isFlyweightChild());
    }

    protected void onDetached() {
    }

    protected void onAttached() {
    }

    /**
     * Strict ancestor test that walks parent links up to the root, so an element is not a child of
     * itself and a detached element is a child of nothing.
     */
    public final boolean isChildOf(TreeElement element) {
      TreeElement parent = getParentElement();
      while (parent != null) {
        if (parent == element) {
          return true;
        }
        parent = parent.getParentElement();
      }
      return false;
    }

    /**
     * Returns the nearest match by runtime class assignability, so interfaces such as
     * Navigatable.Handler match too; with lookInThis false the search starts at the parent.
     */
    public final TreeElement getParentOfType(Class typeClass, boolean lookInThis) {
      TreeElement parent = lookInThis ? this : getParentElement();
      while (parent != null) {
        if (typeClass.isAssignableFrom(parent.getClass())) {
          return parent;
        }
        parent = parent.getParentElement();
      }
      return null;
    }

    public final TreeElement getParentOfType(Class typeClass, boolean lookInThis, TreeElement defaultParent) {
      TreeElement parentOfType = getParentOfType(typeClass, lookInThis);
      return parentOfType != null ? parentOfType : defaultParent;
    }

    public final Object getData(Object key) {
      if (myData == null) {
        return null;
      }
      return myData.get(key);
    }

    /**
     * True for any non-null value, so a key stored with a null value reads as unset.
     */
    public final boolean is(Object key) {
      return getData(key) != null;
    }

    public final void set(Object key) {
      putData(key, Boolean.TRUE);
    }

    public final void clear(Object key) {
      if (myData == null) {
        return;
      }
      myData.remove(key);
      if (myData.size() == 0) {
        myData = null;
      }
    }

    /**
     * Delegates to the nearest Navigatable.Handler above the target, not the target itself; when
     * none is found nothing happens.
     */
    public void navigateTo(boolean directToPrimary) {
      TreeElement target = getNavigatableElement();
      assert target.isAttached();

      Navigatable.Handler handler = (Handler) target.getParentOfType(Navigatable.Handler.class, false);
      if (handler != null) {
        handler.navigateTo(target, directToPrimary);
      }
    }

    protected TreeElement getNavigatableElement() {
      return this;
    }

    public void delete() {
      throw new UnsupportedOperationException(getClass().getName() + " delete() is not supported");
    }

    /**
     * The parent link is cleared before onDetached runs, and the former parent, not this element,
     * is marked modified. Detaching an already detached element does nothing.
     */
    public final void detach() {
      if (myParent != null) {
        TreeElement parent = myParent;
        myParent = null;
        onDetached();
        parent.setModified();
      }
    }

    public final Object putData(Object key, Object value) {
      if (myData == null) {
        myData = new HashMap();
      }
      myData.put(key, value);
      return value;
    }

    public long getModificationStamp() {
      return myTimeStamp;
    }

    public final void setModified() {
      _setModified(false);
    }

    /**
     * Flyweight modifications stop here without touching any stamp. Otherwise a write check runs
     * only when a processor is found, then the stamp increments and setModified recurses through
     * each ancestor; for an element two levels below the root, one call raises three stamps by one
     * each.
     */
    private void _setModified(boolean isFlyweightModification) {
      if (isFlyweightModification) {
        return;
      }
      if (isAttached()) {
        getProcessor().assertCanWrite();
      }
      myTimeStamp++;
      onModified();
      TreeElement parent = getParentElement();
      if (parent != null) {
        parent.setModified();
      }
    }

    /**
     * The stamp only ever increases, so any later modification makes isModified true again until
     * the next clear.
     */
    public void clearModified() {
      mySavedTimeStamp = myTimeStamp;
      fireAfterChange(new ModificationCleared.Event());
    }

    public boolean isModified() {
      return mySavedTimeStamp != myTimeStamp;
    }

    protected void onModified() {}

    public boolean isFlyweightChild() {
      return false;
    }

    public void accept(TreeElementVisitor visitor, boolean applyToFlyweights) {
      visitor.visitTreeElement(this);
    }

    /**
     * The owner is set even when the element was already present, but the Added event fires only
     * for a newly inserted highlight; the linked set keeps insertion order for getHighlights.
     */
    public final void addHighlight(HighlightElement element) {
      if (myHighlights == null) {
        myHighlights = new LinkedHashSet();
      }
      element.setElement(this);
      if (myHighlights.add(element)) {
        fireAfterChange(new HighlightElement.Added(this, element));
      }
    }

    public void removeHighlight(HighlightElement element) {
      if (myHighlights != null && myHighlights.contains(element)) {
        if (myHighlights.remove(element)) {
          element.setElement(null);
          fireAfterChange(new HighlightElement.Removed(this, element));
        }
      }
    }

    /**
     * Iterates a snapshot array, so removing entries does not disturb the loop.
     */
    public void clearHighlightings() {
      HighlightElement[] highlights = getHighlights();
      for (int i = 0; i < highlights.length; i++) {
        removeHighlight(highlights[i]);
      }
    }

    /**
     * Diffs against a snapshot of the current highlights: with existing {A, B} and new {B, C}, B
     * is kept without an event, C is added, and A is removed afterwards, leaving {B, C}.
     */
    public void updateHightlights(HighlightElement[] newElements) {
      List existing = new ArrayList(Arrays.asList(getHighlights()));
      for (int i = 0; i < newElements.length; i++) {
        HighlightElement eachNew = newElements[i];
        if (existing.contains(eachNew)) {
          existing.remove(eachNew);
          continue;
        } else {
          addHighlight(eachNew);
        }
      }
      for (int i = 0; i < existing.size(); i++) {
        HighlightElement toDelete = (HighlightElement) existing.get(i);
        removeHighlight(toDelete);
      }
    }

    /**
     * Returns a fresh array on each call, empty when no highlight was ever added.
     */
    public final HighlightElement[] getHighlights() {
      if (myHighlights == null) {
        return new HighlightElement[0];
      } else {
        return (HighlightElement[]) myHighlights.toArray(new HighlightElement[myHighlights.size()]);
      }
    }

    public boolean containsErrors() {
      return containsHighlightType(ErrorElement.class);
    }

    private boolean containsHighlightType(Class type) {
      if (myHighlights == null) {
        return false;
      }
      for (Iterator iterator = myHighlights.iterator(); iterator.hasNext();) {
        HighlightElement each = (HighlightElement) iterator.next();
        if (type.isAssignableFrom(each.getClass())) {
          return true;
        }
      }
      return false;
    }

    public boolean containsWarnings() {
      return containsHighlightType(WarningElement.class);
    }


    /**
     * Matches subclasses as well, and keeps the insertion order of getHighlights.
     */
    public HighlightElement[] getHighlightsOfType(Class type) {
      HighlightElement[] highlights = getHighlights();
      List result = new ArrayList(highlights.length);
      for (int i = 0; i < highlights.length; i++) {
        HighlightElement each = highlights[i];
        if (type.isAssignableFrom(each.getClass())) {
          result.add(each);
        }
      }
      return (HighlightElement[]) result.toArray(new HighlightElement[result.size()]);
    }

    public void addBeforeListener(final TreeElementListener listener, Dispatch dispatch, Disposable disposable) {
      // This checks the after-listener set, and addListener checks the before set, so one listener
      // cannot be registered in both phases of the same element, which share a single dispatch
      // entry.
      assert !isAddedAsListener(listener, false);
      if (myBeforeListeners == null) {
        myBeforeListeners = new HashSet();
      }
      addListener(myBeforeListeners, listener, dispatch, disposable);
    }

    public void addListener(final TreeElementListener listener, Dispatch dispatch, Disposable disposable) {
      assert !isAddedAsListener(listener, true);
      if (myAfterListeners == null) {
        myAfterListeners = new HashSet();
      }
      addListener(myAfterListeners, listener, dispatch, disposable);
    }

    /**
     * Removes the listener from both phases of this element only; registrations on other elements
     * stay.
     */
    public void removeListener(TreeElementListener listener) {
      if (myAfterListeners != null) {
        myAfterListeners.remove(listener);
      }
      if (myBeforeListeners != null) {
        myBeforeListeners.remove(listener);
      }
      if (myDispatches != null) {
        myDispatches.remove(listener);
      }
    }


    /**
     * A missing dispatch defaults to Dispatch.Source. When a disposable is given, its disposal
     * removes the listener from this particular set and drops its dispatch entry.
     */
    private void addListener(final Set listenerSet, final TreeElementListener listener, Dispatch dispatch, Disposable disposable) {
      listenerSet.add(listener);
      final Dispatch actualDispatch = dispatch != null ? dispatch : new Dispatch.Source();
      if (myDispatches == null) {
        myDispatches = new HashMap();
      }
      myDispatches.put(listener, actualDispatch);

      if (disposable != null) {
        Disposer.register(disposable, new Disposable() {
          public void dispose() {
            listenerSet.remove(listener);
            myDispatches.remove(listener);
          }
        });
      }
    }

    private boolean isAddedAsListener(TreeElementListener listener, boolean before) {
      Set set = before ? myBeforeListeners : myAfterListeners;
      if (set == null) {
        return false;
      }

      return set.contains(listener);
    }

    /**
     * Before-listeners see the event before the action runs and after-listeners see it after; the
     * processed flag is reset between the phases because Typed listeners assert it is clear on
     * entry.
     */
    public final void execute(ChangeAction action, TreeElementEvent event) {
      event.setOriginalElement(this);
      fireBeforeChange(event);
      action.run();
      event.setProcessedNow(false);
      fireAfterChange(event);
    }

    public final void execute(ChangeAction action, String propertyName) {
      execute(action, new PropertyChangedEvent(this, propertyName));
    }


    protected final void fireAfterChange(TreeElementEvent event) {
      fireAfterChange(event, this);
    }

    protected final void fireAfterChange(TreeElementEvent event, Object source) {
      fireChange(event, source, false);
    }

    protected final void fireBeforeChange(TreeElementEvent event) {
      fireBeforeChange(event, this);
    }

    protected final void fireBeforeChange(TreeElementEvent event, Object source) {
      fireChange(event, source, true);
    }

    /**
     * Listeners are collected into a set from this element up to the root, so a listener
     * registered on several of them is notified once, and its dispatch comes from the highest such
     * ancestor because later putAll calls overwrite earlier entries. Each parent is cast to Basic,
     * so the chain must consist of Basic instances.
     */
    private void fireChange(TreeElementEvent event, Object source, boolean isBeforeChange) {
      event.setSource(source);
      Set listeners = new HashSet();
      Map dispatches = new HashMap();
      for (Basic eachParent = this; eachParent != null; eachParent = (Basic) (eachParent.getParentElement())) {
        if (isBeforeChange) {
          if (eachParent.myBeforeListeners != null) {
            listeners.addAll(eachParent.myBeforeListeners);
          }
        } else {
          if (eachParent.myAfterListeners != null) {
            listeners.addAll(eachParent.myAfterListeners);
          }
        }
        if (eachParent.myDispatches != null) {
          dispatches.putAll(eachParent.myDispatches);
        }
      }
      TreeElementListener[] all = (TreeElementListener[]) listeners.toArray(new TreeElementListener[listeners.size()]);
      for (int i = 0; i < all.length; i++) {
        dispatchEvent(all[i], event, dispatches);
      }
      // Only after-events that change the timestamp mark the element modified, and only once all
      // listeners have run.
      if (!isBeforeChange && event.isChangesTimestamp()) {
        _setModified(isFlyweightChild());
      }
    }

    /**
     * Every collected listener has a dispatch entry because registration always stores one; the
     * Dispatch decides how the listener call is run for this element.
     */
    private void dispatchEvent(final TreeElementListener listener, final TreeElementEvent event, Map dispatchMap) {
      Dispatch dispatch = (Dispatch) dispatchMap.get(listener);
      dispatch.dispatch(this, new Runnable() {
        public void run() {
          listener.onChange(event);
        }
      });
    }

    public ActionProcessor getProcessor() {
      return findProcessorFrom(this);
    }

    public final ApplicationContainer getAppContainer() {
      ApplicationContainer appContainer = (ApplicationContainer) getParentOfType(ApplicationContainer.class, true);
      return appContainer;
    }

    /**
     * Requires a CallContextProvider at or above this element.
     */
    public CallContext getGlobalCall() {
      CallContextProvider provider = (CallContextProvider) getParentOfType(CallContextProvider.class, true);
      assert provider != null;
      return provider.getCall();
    }

    /**
     * In unit test mode the pass-through processor is returned even for a null start, so every
     * element counts as attached there. Otherwise the nearest holder at or above the start
     * supplies its root processor, and no holder means null.
     */
    protected final ActionProcessor findProcessorFrom(TreeElement from) {
      // In unit tests actions run immediately, without a processor in the tree
      if (RuntimeInfo.isUnitTestingMode()) {
        return PASS_THROUGH;
      }
      if (from == null) {
        return null;
      }
      ActionProcessorHolder holder = (ActionProcessorHolder) from.getParentOfType(ActionProcessorHolder.class, true);
      return holder != null ? holder.getRootProcessor() : null;
    }

    /**
     * Walks up the tree through getProcessor on each call.
     */
    public final boolean isAttached() {
      return getProcessor() != null;
    }

    /**
     * Created lazily on first request and cached until setPresentation replaces it.
     */
    public Presentation getPresentation() {
      if (myPresentation == null) {
        myPresentation = createPresentation();
      }
      return myPresentation;
    }

    public final void setPresentation(Presentation presentation) {
      myPresentation = presentation;
    }

    protected Presentation createPresentation() {
      return new Presentation.Empty(this);
    }
  }

  static interface ChangeAction {
    void run();
  }

}
