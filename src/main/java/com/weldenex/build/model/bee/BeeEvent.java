/*
 * Change notifications for the model, each carrying the element it concerns. A project listener
 * receives an event through accept, in which every concrete subclass passes itself to
 * listener.onChange. Because the argument's static type is that subclass, the compiler binds each
 * call to the most specific onChange overload the listener offers for it. Dependency events also
 * record the dependee involved, and module events are grouped under the nested Module class.
 */
package com.weldenex.build.model.bee;

import com.weldenex.build.model.bee.impl.BeeElementImpl;
import com.weldenex.platform.model.TreeElementEvent;
import com.weldenex.util.StringUtil;

public abstract class BeeEvent extends TreeElementEvent {
    /**
     * Set once in the constructor and never reassigned, so an event always reports the element it
     * was built for.
     */
    private BeeElement myElement;

    public BeeEvent(BeeElement element) {
        this.myElement = element;
    }

    public BeeElement getElement() {
        return this.myElement;
    }

    /**
     * Double dispatch: callers hold a plain BeeEvent, and this call routes it to the listener
     * overload for its concrete class.
     */
    public abstract void accept(BeeProjectListener listener);

    public String toString() {
        // The text is the short form of the runtime class name followed by " element=" and the
        // element's own toString.
        return StringUtil.getShortName(this.getClass().getName()) + " element=" + this.getElement();
    }

    /**
     * Unlike the other events, this one accepts only a BeeElementImpl, so it can be raised only
     * for elements built on that base class.
     */
    public static class ElementExcludedChanged extends BeeEvent {
        public ElementExcludedChanged(BeeElementImpl element) {
            super(element);
        }

        public void accept(BeeProjectListener listener) {
            listener.onChange(this);
        }
    }

    public static class PathChanged extends BeeEvent {
        public PathChanged(BeePath path) {
            super(path);
        }

        public void accept(BeeProjectListener listener) {
            listener.onChange(this);
        }
    }

    public static class LibraryAdded extends BeeEvent {
        public LibraryAdded(BeeElement element) {
            super(element);
        }

        public void accept(BeeProjectListener listener) {
            listener.onChange(this);
        }
    }

    public static class LibraryRemoved extends BeeEvent {
        public LibraryRemoved(BeeElement element) {
            super(element);
        }

        public void accept(BeeProjectListener listener) {
            listener.onChange(this);
        }
    }

    public static class LibraryClassPathAdded extends BeeEvent {
        public LibraryClassPathAdded(BeeElement element) {
            super(element);
        }

        public void accept(BeeProjectListener listener) {
            listener.onChange(this);
        }
    }

    public static class LibraryClassPathRemoved extends BeeEvent {
        public LibraryClassPathRemoved(BeeElement element) {
            super(element);
        }

        public void accept(BeeProjectListener listener) {
            listener.onChange(this);
        }
    }

    /**
     * Reports a dependency removed from the element; the dependee that was removed travels with
     * the event through the Dependency base.
     */
    public static class DependencyRemoved extends BeeEvent.Dependency {
        public DependencyRemoved(BeeElement element, BeeDependee dependee) {
            super(element, dependee);
        }

        public void accept(BeeProjectListener listener) {
            listener.onChange(this);
        }
    }

    /**
     * Reports a dependency added to the element, with the new dependee kept by the Dependency
     * base.
     */
    public static class DependencyAdded extends BeeEvent.Dependency {
        public DependencyAdded(BeeElement element, BeeDependee dependee) {
            super(element, dependee);
        }

        public void accept(BeeProjectListener listener) {
            listener.onChange(this);
        }
    }

    /**
     * Shared base for the two dependency events: it keeps the dependee alongside the element and
     * leaves accept to the subclasses.
     */
    public abstract static class Dependency extends BeeEvent {
        private BeeDependee myDependee;

        public Dependency(BeeElement element, BeeDependee dependee) {
            super(element);
            this.myDependee = dependee;
        }

        public String toString() {
            // Appends the dependee to the base text, giving "<name> element=<element>
            // dependee=<dependee>".
            return super.toString() + " dependee=" + this.myDependee;
        }
    }

    /**
     * Groups the module events; the protected constructor lets only subclasses create instances,
     * so only the nested concrete events are raised.
     */
    public abstract static class Module extends BeeEvent {
        protected Module(BeeElement element) {
            super(element);
        }

        public static class OutputRemoved extends BeeEvent.Module {
            public OutputRemoved(BeeElement element) {
                super(element);
            }

            public void accept(BeeProjectListener listener) {
                listener.onChange(this);
            }
        }

        public static class OutputAdded extends BeeEvent.Module {
            public OutputAdded(BeeElement element) {
                super(element);
            }

            public void accept(BeeProjectListener listener) {
                listener.onChange(this);
            }
        }

        public static class SourceRemoved extends BeeEvent.Module {
            public SourceRemoved(BeeElement element) {
                super(element);
            }

            public void accept(BeeProjectListener listener) {
                listener.onChange(this);
            }
        }

        public static class SourceAdded extends BeeEvent.Module {
            public SourceAdded(BeeElement element) {
                super(element);
            }

            public void accept(BeeProjectListener listener) {
                listener.onChange(this);
            }
        }

        public static class Removed extends BeeEvent.Module {
            public Removed(BeeElement element) {
                super(element);
            }

            public void accept(BeeProjectListener listener) {
                listener.onChange(this);
            }
        }

        public static class Added extends BeeEvent.Module {
            public Added(BeeElement element) {
                super(element);
            }

            public void accept(BeeProjectListener listener) {
                listener.onChange(this);
            }
        }
    }
}
