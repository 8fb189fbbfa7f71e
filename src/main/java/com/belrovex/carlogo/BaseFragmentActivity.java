package com.belrovex.carlogo;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

import roboguice.activity.RoboFragmentActivity;

/**
 * Base of every screen: RoboGuice fills its @InjectView fields, and mapTasks keeps the running
 * tasks by name.
 */
public class BaseFragmentActivity extends RoboFragmentActivity {
    /**
     * Tests read the task stored under the key "test" to check that cancelling reaches it.
     */
    protected Map<String, AsyncTask> mapTasks = new HashMap<String, AsyncTask>();
}
