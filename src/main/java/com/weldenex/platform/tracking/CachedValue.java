/*
 * Lazily computed value that is recomputed when one of its Modifiable targets reports a stamp
 * above the one saved at the last computation. When built as dependent on its computed value, it
 * is also recomputed when that value is itself Modifiable and its stamp has moved. Subclasses
 * supply compute and callers use getValue, which computes on the first call and at most once per
 * call.
 */
package com.weldenex.platform.tracking;

@SuppressWarnings("JavaDoc")
public abstract class CachedValue {
    private Modifiable[] myTargets;
    private Object myValue;
    private long[] myStamps;
    private boolean myWasEverComputed = false;
    private boolean myDependentOnCompuedValue;
    private long myOwnValueLastStamp;

    public CachedValue(Modifiable target) {
        this(target, false);
    }

    public CachedValue(Modifiable target, boolean dependentOnComputedValue) {
        this(new Modifiable[]{target}, dependentOnComputedValue);
    }

    public CachedValue(Modifiable[] targets) {
        this(targets, false);
    }

    public CachedValue(Modifiable[] targets, boolean dependentOnComputedValue) {
        myTargets = targets;
        myStamps = new long[myTargets.length];
        myDependentOnCompuedValue = dependentOnComputedValue;
    }

    public final Object getValue() {
        boolean wasRecomputed = false;

        // Stops at the first target whose stamp advanced. saveStamps then records that stamp and
        // reads the current stamps of the later targets, while the earlier ones were just found
        // unchanged.
        for (int i = 0; i < myTargets.length; i++) {
            long lastComputedStamp = myTargets[i].getModificationStamp();
            if (myStamps[i] < lastComputedStamp) {
                myValue = _compute();
                wasRecomputed = true;
                saveStamps(i, lastComputedStamp);
                break;
            }
        }

        // For a dependent value this reads the current value's stamp. For example, with 3 saved
        // and the value now at 5, it is recomputed unless a target change already did so.
        long ownValueLastStamp = getOwnValueLastStamp();
        if (myOwnValueLastStamp < ownValueLastStamp) {
            if (!wasRecomputed) {
                myValue = _compute();
                wasRecomputed = true;
            }
        }

        // the value has to be computed on first access even if no target has changed yet
        if (!myWasEverComputed) {
            myValue = _compute();
            wasRecomputed = true;
        }

        // The saved own stamp is refreshed from the new value, so later changes to it are measured
        // from here.
        if (wasRecomputed) {
            myOwnValueLastStamp = getOwnValueLastStamp();
        }

        return myValue;
    }

    private void saveStamps(int lastComputedIndex, long lastComputedStamp) {
        for (int i = lastComputedIndex; i < myTargets.length; i++) {
            if (i == lastComputedIndex) {
                myStamps[i] = lastComputedStamp;
            } else {
                myStamps[i] = myTargets[i].getModificationStamp();
            }
        }
    }

    private long getOwnValueLastStamp() {
        // Returns 0 when the value is not dependent or not Modifiable, so the own-stamp check
        // never triggers a recompute in that case.
        if (myDependentOnCompuedValue && myValue instanceof Modifiable) {
            return ((Modifiable)myValue).getModificationStamp();
        }
        return 0;
    }

    public Object _compute() {
        Object result = compute();
        myWasEverComputed = true;
        return result;
    }

    protected abstract Object compute();
}
