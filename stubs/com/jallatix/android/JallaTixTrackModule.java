/*
 * Stand-in for the JallaTix ad network's tracking service (ad service, not served by any
 * registry): it keeps the last pushed action of each id and sends nothing.
 */
package com.jallatix.android;

import java.util.HashMap;
import java.util.Map;

public class JallaTixTrackModule {
	private static final JallaTixTrackModule instance = new JallaTixTrackModule();

	public final Map<Integer, JallaTixAction> pushedActions = new HashMap<Integer, JallaTixAction>();

	public static JallaTixTrackModule getInstance() {
		return instance;
	}

	public void pushJallaTixAction(int actionId, JallaTixAction action) {
		pushedActions.put(actionId, action);
	}
}
