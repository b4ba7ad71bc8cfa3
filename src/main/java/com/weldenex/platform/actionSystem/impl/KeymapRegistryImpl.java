/*
 * Keeps the ordered list of keymaps, tracks the active one by index, and supplies built-in "PC"
 * and "Mac" keymaps created on demand. New keymaps are either empty or copied through a
 * KeymapState snapshot and get a generated unique name. Default bindings go into both built-in
 * maps with "command" rewritten per platform, and also into the active map when that is a custom
 * one. State is saved as one KeymapState sub-state per keymap plus the active index, and restoring
 * rebuilds the list, re-creates any missing built-in maps, and only then reapplies the saved
 * index.
 */
package com.weldenex.platform.actionSystem.impl;

import com.weldenex.platform.actionSystem.Keymap;
import com.weldenex.platform.actionSystem.KeymapRegistry;
import com.weldenex.platform.actionSystem.UiAction;
import com.weldenex.platform.actionSystem.UiActionRegistry;
import com.weldenex.platform.application.components.ExternalStatefulComponent;
import com.weldenex.platform.application.components.State;
import com.weldenex.ui.util.AcceleratorUtil;
import com.weldenex.util.RuntimeInfo;

import java.util.ArrayList;
import java.util.List;

import javax.swing.KeyStroke;

public class KeymapRegistryImpl implements KeymapRegistry, ExternalStatefulComponent {
    private List myKeymaps = new ArrayList();
    /**
     * Index into myKeymaps of the active keymap, or -1 when none is chosen.
     */
    private int myActive = -1;
    private UiActionRegistry myActionRegistry;

    public KeymapRegistryImpl(UiActionRegistry actionRegistry) {
        myActionRegistry = actionRegistry;
    }

    public Keymap createEmptyKeymap(boolean setActive) {
        KeymapImpl result = new KeymapImpl(getUniqueName(), myActionRegistry, this);
        myKeymaps.add(result);
        if (setActive) {
            setActive(result);
        }
        return result;
    }

    /**
     * Tries "New keymap 1", then "New keymap 2" and so on, returning the first name no keymap
     * uses; with names 1 and 2 taken it returns "New keymap 3".
     */
    private String getUniqueName() {
        List names = getNames();
        String candiate = "New keymap ";
        int index = 1;
        while (true) {
            String eachCandidate = candiate + index;
            if (names.contains(eachCandidate)) {
                index++;
                continue;
            }
            return eachCandidate;
        }
    }

    /**
     * The copy is made from the given baseMap.
     */
    public Keymap createNewKeymap(Keymap baseMap, boolean setActive) {
        // The copy goes through a KeymapState snapshot, which rebuilds every binding from its
        // stroke text, and is then renamed so it never shares the base map's name.
        KeymapState base = new KeymapState(baseMap);
        KeymapImpl result = (KeymapImpl) base.createKeymap(myActionRegistry, this);
        result.setName(getUniqueName());
        myKeymaps.add(result);
        if (setActive) {
            setActive(result);
        }
        return result;
    }

    private List getNames() {
        Keymap[] all = getKeymaps();
        List result = new ArrayList();
        for (int i = 0; i < all.length; i++) {
            result.add(all[i].getName());
        }
        return result;
    }

    public Keymap[] getKeymaps() {
        return (Keymap[]) myKeymaps.toArray(new Keymap[myKeymaps.size()]);
    }

    public Keymap getKeymap(String name) {
        Keymap[] all = getKeymaps();
        for (int i = 0; i < all.length; i++) {
            Keymap keymap = all[i];
            if (name.equals(keymap.getName())) {
                return keymap;
            }
        }
        return null;
    }


    public Keymap getActive() {
        // With no active index, the platform's built-in map is made active, created first if
        // missing, so this never returns null.
        Keymap active = (Keymap) ((myActive >= 0) ? myKeymaps.get(myActive) : null);
        if (active == null) {
            active = setActive(RuntimeInfo.isMac ? getMacMap() : getPcMap());
        }
        return active;
    }


    public Keymap setActive(Keymap keymap) {
        if (keymap == null) {
            myActive = -1;
            return keymap;
        }
        // A keymap not yet in the list is appended before its index is taken, so any keymap passed
        // here becomes part of the registry.
        if (!myKeymaps.contains(keymap)) {
            myKeymaps.add(keymap);
        }
        myActive = myKeymaps.indexOf(keymap);
        return keymap;
    }


    public String getName() {
        return "keymap-registry";
    }

    private KeymapState[] readKeymapState() {
        Keymap[] all = getKeymaps();
        KeymapState[] result = new KeymapState[all.length];
        for (int i = 0; i < all.length; i++) {
            result[i] = new KeymapState(all[i]);
        }
        return result;
    }

    private void restoreKeymapState(KeymapState[] states) {
        myKeymaps.clear();
        for (int i = 0; i < states.length; i++) {
            myKeymaps.add(states[i].createKeymap(myActionRegistry, this));
        }
    }

    public void readState(State.Read state) {
        KeymapState[] states = readKeymapState();
        for (int i = 0; i < states.length; i++) {
            State.Read eachRead = state.createSubState();
            KeymapState each = states[i];
            each.readState(eachRead);
            // Every sub-state is put under the same "keymaps" key, and restoreState reads them
            // back as an array through getObjects.
            state.put("keymaps", eachRead);
        }
        // The active keymap is saved as its list index, which stays meaningful only because
        // restore rebuilds the list in the same order.
        state.put("active", new Integer(myActive));
    }

    public void restoreState(State.Restore state) {
        State.Restore[] subStates = (State.Restore[]) state.getObjects("keymaps", State.Restore.class);
        KeymapState[] states = new KeymapState[subStates.length];
        for (int i = 0; i < subStates.length; i++) {
            states[i] = new KeymapState();
            KeymapState each = states[i];
            each.restoreState(subStates[i]);
        }
        // Restored keymaps come first in saved order, and any missing built-in maps are appended
        // after them, so saved indexes still point at the same keymaps.
        restoreKeymapState(states);
        registerDefaultMaps();
        // This must follow registerDefaultMaps, which sets the platform map active; a missing
        // saved value gives -1, letting getActive fall back to the platform map later.
        myActive = ((Integer) state.getObject("active", new Integer(-1))).intValue();
    }

    public void setupDefault() {
        registerDefaultMaps();
    }

    private void registerDefaultMaps() {
        getPcMap();
        getMacMap();
        // Both built-in maps are created first so that the inactive platform's map exists too.
        setActive(RuntimeInfo.isMac ? getMacMap() : getPcMap());
    }

    private Keymap getMacMap() {
        return getDefaultMap("Mac");
    }


    private Keymap getPcMap() {

        return getDefaultMap("PC");
    }

    private Keymap getDefaultMap(String name) {
        Keymap map = getKeymap(name);
        if (map == null) {
            // Created inactive under a generated name and then renamed, so a second lookup by the
            // same name finds it instead of creating another.
            map = createEmptyKeymap(false);
            map.setName(name);
        }
        return map;
    }

    public void registerDefault(String actionId, KeyStroke defaultStroke) {
        registerDefault(actionId, AcceleratorUtil.getText(defaultStroke));
    }

    public void registerDefault(String actionId, final String defaultStroke) {

        // "command" becomes "control" for PC and "meta" for Mac, so "command S" binds "control S"
        // in PC and "meta S" in Mac.
        String pc = defaultStroke.replaceAll("command", "control");
        String mac = defaultStroke.replaceAll("command", "meta");
        getPcMap().register(actionId, pc);
        getMacMap().register(actionId, mac);
        // A custom active keymap would otherwise never get new defaults, so it receives the stroke
        // for the running platform as well.
        if (getActive() != getPcMap() && getActive() != getMacMap()) {
            String osSpecific = RuntimeInfo.isMac ? mac : pc;
            getActive().register(actionId, osSpecific);
        }
    }

    public void registerDefault(String actionId, UiAction action, String defaultStroke) {
        registerDefault(actionId, defaultStroke);
        // An action already registered under this id is kept; the given action is registered only
        // when the id is unbound.
        if (myActionRegistry.getAction(actionId) == null) {
            myActionRegistry.register(actionId, action);
        }
    }
}
