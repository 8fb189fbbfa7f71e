/*
 * Shows a full-screen page with a loading dialog while a background task blocks for ten seconds,
 * then dismisses the dialog. The task is kept in mapTasks under the key "test", so the dialog's
 * cancel listener can find it and cancel it.
 */
package com.belrovex.carlogo;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.belrovex.loading_dialog.LoadingDialog;

public class LoadingActivity extends BaseFragmentActivity {
    private LoadingDialog progressDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.main);

        TestTask testTask = new TestTask(LoadingActivity.this);
        // execute runs onPreExecute on this thread, so the dialog is already showing before the
        // task is stored in mapTasks.
        testTask.execute();
        mapTasks.put("test", testTask);
    }

    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = LoadingDialog.createDialog(this);
            progressDialog.setMessage(getString(R.string.loading_text));
        }
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                AsyncTask task = mapTasks.get("test");
                if (task != null) {
                    // cancel(false) does not interrupt the sleep; once doInBackground returns,
                    // AsyncTask calls onCancelled instead of onPostExecute, and that clears the
                    // dialog field.
                    task.cancel(false);
                }
            }
        });
        progressDialog.show();
    }

    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Cleared so the next startProgressDialog builds a new dialog rather than reusing a
            // dismissed one.
            progressDialog = null;
        }
    }

    public class TestTask extends AsyncTask<Integer, String, Integer> {
        private Context context = null;

        public TestTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onCancelled() {
            Log.v(Constants.LOG_TAG, "task cancel");
            stopProgressDialog();
            super.onCancelled();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            try {
                // An interrupt ends the wait early; either way the result is null, which
                // onPostExecute ignores.
                Thread.sleep(10000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            startProgressDialog();
        }

        @Override
        protected void onPostExecute(Integer result) {
            stopProgressDialog();
        }
    }
}
