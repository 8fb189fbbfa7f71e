package com.jallatix.android;

import android.os.Bundle;

/**
 * One tracking action: its parameters, pushed through JallaTixTrackModule.
 */
public class JallaTixAction {
	/**
	 * Tests read these through the track module's pushedActions.
	 */
	public Bundle params = new Bundle();
}
