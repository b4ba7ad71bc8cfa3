/*
 * Copies a keymap's name and bindings into a plain map of stroke texts that can be saved and
 * restored as component state, and rebuilds a KeymapImpl from it. Either the copy constructor or
 * restoreState must fill the snapshot before createKeymap is called.
 */
package com.weldenex.platform.actionSystem.impl;

import com.weldenex.platform.actionSystem.Keymap;
import com.weldenex.platform.actionSystem.UiActionRegistry;
import com.weldenex.platform.application.components.State;
import com.weldenex.platform.application.components.StatefulComponent;
import com.weldenex.ui.util.AcceleratorUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.KeyStroke;

/**
 * Serializable snapshot of a keymap as action id to the list of its stroke texts, plus its name.
 */
public class KeymapState implements StatefulComponent {
    /**
     * Maps each action id to a List of stroke texts as produced by AcceleratorUtil.getText.
     */
    private HashMap myMapping = new HashMap();
    /**
     * Name used when the snapshot was built with the no-argument constructor and never restored.
     */
    private String myName = "Unnamed";

    public KeymapState() {
    }

    /**
     * Mapping is keyed by action id; an action bound to several strokes keeps them all.
     */
    public KeymapState(Keymap keymap) {
        myName = keymap.getName();
        KeyStroke[] strokes = keymap.getAssignedStrokes();
        for (int i = 0; i < strokes.length; i++) {
            KeyStroke stroke = strokes[i];
            String[] ids = keymap.getActionIdsFor(stroke);
            for (int j = 0; j < ids.length; j++) {
                // The list for an action id is created on its first stroke, and later strokes for
                // the same id are appended to it.
                if (!myMapping.containsKey(ids[j])) myMapping.put(ids[j], new ArrayList());
                ((List) myMapping.get(ids[j])).add(AcceleratorUtil.getText(stroke));
            }
        }

    }

    public Keymap createKeymap(UiActionRegistry registry, KeymapRegistryImpl keymapRegistry) {
        KeymapImpl keymap = new KeymapImpl(myName, registry, keymapRegistry);
        Iterator actionIds = myMapping.keySet().iterator();
        while (actionIds.hasNext()) {
            String actionID = (String) actionIds.next();
            List strokeTexts = (List) myMapping.get(actionID);
            for (int i = 0; i < strokeTexts.size(); i++) {
                // Each text is parsed again by KeymapImpl.register, which asserts that it is valid
                // stroke text.
                keymap.register(actionID, (String) strokeTexts.get(i));
            }
        }
        return keymap;
    }


    public void readState(State.Read state) {
        state.put("name", myName);
        // The mapping field itself is what gets put into the state, under the key that
        // restoreState reads back.
        state.put("mapping", myMapping);

    }

    public void restoreState(State.Restore state) {
        myName = (String) state.getObject("name");
        // Name and mapping are replaced wholesale by the stored values rather than merged with the
        // current ones.
        myMapping = (HashMap) state.getObject("mapping");
    }


}
