/*
 * Holds a named keymap as two multi-maps kept in step, one from stroke to action ids and one from
 * action id to strokes. Both register overloads write into both maps, so lookups work in either
 * direction. Action objects are resolved through the shared action registry on each query rather
 * than stored, and the back-reference to the keymap registry is only kept.
 */
package com.weldenex.platform.actionSystem.impl;

import com.weldenex.log.Logger;
import com.weldenex.platform.actionSystem.Keymap;
import com.weldenex.platform.actionSystem.UiAction;
import com.weldenex.platform.actionSystem.UiActionRegistry;
import com.weldenex.util.containers.MultiValueMap;

import java.util.Collection;
import java.util.Set;

import javax.swing.KeyStroke;

public class KeymapImpl implements Keymap {
    private static final Logger LOG = Logger.getInstance("#com.weldenex.platform.actionSystem.impl.KeymapImpl");

    /**
     * Every register call puts into this map and myActionId2StrokesMap together, so the two always
     * describe the same bindings.
     */
    private MultiValueMap myStroke2ActionIdMap = new MultiValueMap(true, true);
    private MultiValueMap myActionId2StrokesMap = new MultiValueMap(true, true);
    private String myName;
    private UiActionRegistry myActionRegistry;

    private KeymapRegistryImpl myKeymapRegistry;

    public KeymapImpl(String name, UiActionRegistry actionRegistry, KeymapRegistryImpl keymapRegistry) {
        myName = name;
        myActionRegistry = actionRegistry;
        myKeymapRegistry = keymapRegistry;
    }

    public String getName() {
        return myName;
    }

    public UiAction[] getActionFor(KeyStroke stroke) {
        String[] ids = getActionIdsFor(stroke);
        // An unbound stroke gives null rather than an empty array, and callers must check for it.
        if (ids == null) {
            return null;
        } else {
            UiAction[] actions = new UiAction[ids.length];
            for (int i = 0; i < ids.length; i++) {
                // Each id is resolved by the action registry at call time, so the array follows
                // the registry's current mapping for that id.
                actions[i] = myActionRegistry.getAction(ids[i]);
            }
            return actions;
        }
    }

    public String[] getActionIdsFor(KeyStroke stroke) {
        Collection collection = myStroke2ActionIdMap.get(stroke);
        // An empty collection becomes null, matching getActionFor.
        if (collection.size() == 0) {
            return null;
        } else {
            return (String[]) collection.toArray(new String[collection.size()]);
        }
    }

    public void register(String actionId, String strokeText) {
        KeyStroke stroke = KeyStroke.getKeyStroke(strokeText);
        // KeyStroke.getKeyStroke returns null for text it cannot parse, so a malformed stroke text
        // fails this assertion.
        LOG.assertTrue(stroke != null, strokeText);
        register(actionId, stroke);
    }

    public void register(String actionId, KeyStroke stroke) {
        myStroke2ActionIdMap.put(stroke, actionId);
        myActionId2StrokesMap.put(actionId, stroke);
    }

    public void setName(String name) {
        myName = name;
    }

    public KeyStroke[] getAssignedStrokes() {
        Set strokes = myStroke2ActionIdMap.keySet();
        return (KeyStroke[]) strokes.toArray(new KeyStroke[strokes.size()]);
    }


    public KeyStroke getKeyStrokeFor(UiAction action) {
        String id = myActionRegistry.getId(action);
        Collection strokes = myActionId2StrokesMap.get(id);
        // With several strokes bound, the first in the collection's iteration order is returned;
        // with none, null.
        return (KeyStroke) ((strokes.size() > 0) ? strokes.iterator().next() : null);
    }

}
