package com.weldenex.platform.actionSystem.impl;

import com.weldenex.platform.actionSystem.Keymap;
import com.weldenex.platform.actionSystem.UiActionRegistry;
import com.weldenex.platform.application.components.State;
import com.weldenex.platform.application.components.StatefulComponent;
import com.weldenex.ui.util.AcceleratorUtil;

import java.util.HashMap;
import java.util.Iterator;

import javax.swing.KeyStroke;

/**
 * Serializable snapshot of a keymap as action id to stroke text, plus its name.
 */
public class KeymapState implements StatefulComponent {
    private HashMap myMapping = new HashMap();
    private String myName = "Unnamed";

    public KeymapState() {
    }

    /**
     * Mapping is keyed by action id, so an action bound to several strokes keeps only the last one
     * visited.
     */
    public KeymapState(Keymap keymap) {
        myName = keymap.getName();
        KeyStroke[] strokes = keymap.getAssignedStrokes();
        for (int i = 0; i < strokes.length; i++) {
            KeyStroke stroke = strokes[i];
            String[] ids = keymap.getActionIdsFor(stroke);
            for (int j = 0; j < ids.length; j++) {
                myMapping.put(ids[j], AcceleratorUtil.getText(stroke));
            }
        }

    }

    /**
     * Rebuilds a live keymap by re-parsing each stored stroke text.
     */
    public Keymap createKeymap(UiActionRegistry registry, KeymapRegistryImpl keymapRegistry) {
        KeymapImpl keymap = new KeymapImpl(myName, registry, keymapRegistry);
        Iterator actionIds = myMapping.keySet().iterator();
        while (actionIds.hasNext()) {
            String actionID = (String) actionIds.next();
            String strokeText = (String) myMapping.get(actionID);
            keymap.register(actionID, strokeText);
        }
        return keymap;
    }


    public void readState(State.Read state) {
        state.put("name", myName);
        state.put("mapping", myMapping);

    }

    /**
     * A state without a mapping leaves myMapping null, and createKeymap would then fail.
     */
    public void restoreState(State.Restore state) {
        myName = (String) state.getObject("name");
        myMapping = (HashMap) state.getObject("mapping");
    }


}
