/*
 * Shows the pictures for one logo as a thumbnail gallery with a large view of the selected
 * picture. onCreate reads the "logo_id" and "title" extras, sets up the image loader and gallery,
 * then starts FetchPicListTask. The task posts the id to a server, parses each "picture" element
 * from the reply with Jsoup and appends a large and a small URL to two parallel lists. Back on the
 * UI thread it refreshes the gallery, or shows an alert if the request or parsing failed. A
 * loading dialog covers the fetch, and cancelling that dialog cancels the task.
 */
package com.belrovex.carlogo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrovex.loading_dialog.LoadingDialog;
import com.github.kevinsawicki.http.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import roboguice.inject.InjectView;

public class PicListActivity extends BaseFragmentActivity {
	/**
	 * Sent as the "path" form field and used as a path segment in every picture URL.
	 */
	String logoID;
	DisplayImageOptions displayImageOptions;
	ImageLoader imageLoader;
	MogoFullAdHelper mogoFullAdHelper;

	LoadingDialog progressDialog = null;

	@InjectView(R.id.gyImageList)
	Gallery gyImageList;

	@InjectView(R.id.tvTitle)
	TextView tvTitle;

	@InjectView(R.id.btnHome)
	Button btnHome;

	@InjectView(R.id.ivLarge)
	ImageView ivLarge;

	/**
	 * Parallel lists: index i in each names the same picture, and a gallery position indexes both.
	 */
	ArrayList<String> largePicList = new ArrayList<String>();
	ArrayList<String> smallPicList = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pic_list);

		logoID = this.getIntent().getStringExtra("logo_id");
		tvTitle.setText(this.getIntent().getStringExtra("title"));

		// showFullAd is called on every gallery selection, with the success and failure intervals
		// passed here.
		mogoFullAdHelper = new MogoFullAdHelper(G.adsMogoId, this, gyImageList, Constants.ADS_MOGO_SUCC_INTERVAL_SEC,
				Constants.ADS_MOGO_FAIL_INTERVAL_SEC);

		initImageLoader();
		initGallery();

		btnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PicListActivity.this.finish();
			}
		});

		FetchPicListTask task = new FetchPicListTask(this);
		task.execute();
		// Stored under "test" so the progress dialog's cancel listener can look the task up and
		// cancel it.
		mapTasks.put("test", task);
	}

	private void initImageLoader() {
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		// The stub image shows while a URL loads, and results are cached both in memory and on
		// disc.
		displayImageOptions = new DisplayImageOptions.Builder().showStubImage(
				R.drawable.static_loading).cacheInMemory(true).cacheOnDisc(
				true).build();
	}

	private void initGallery() {
		gyImageList.setAdapter(new GalleryAdapter());
		gyImageList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.v("carlogo", "onTouch");
				// Returning false leaves the touch to the Gallery's own handling; the listener
				// only logs.
				return false;
			}
		});

		gyImageList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				// The placeholder goes in first so the previous large picture is not left showing
				// while the new one loads.
				ivLarge.setImageResource(R.drawable.static_loading);
				imageLoader.displayImage(largePicList.get(position), ivLarge, displayImageOptions);
				mogoFullAdHelper.showFullAd();
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	class GalleryAdapter extends BaseAdapter {

		public int getCount() {
			// The count follows smallPicList, so the gallery stays empty until the fetch has added
			// entries.
			return smallPicList.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = new ImageView(PicListActivity.this);
			imageView.setImageResource(R.drawable.static_loading);
			imageLoader.displayImage(smallPicList.get(position), imageView, displayImageOptions);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Cells are square, with a side equal to the gallery's layout height.
			imageView.setLayoutParams(new Gallery.LayoutParams(
					gyImageList.getLayoutParams().height, 
					gyImageList.getLayoutParams().height));
			Log.v("carlogo", "layout params: " + gyImageList.getLayoutParams().height + ", height: " + gyImageList.getHeight());

			// Index 0 of the Gallery styleable gives the cell background; the TypedArray must be
			// recycled after reading.
			TypedArray typedArray = obtainStyledAttributes(R.styleable.Gallery);
	        imageView.setBackgroundResource(typedArray.getResourceId(0, 0));
			typedArray.recycle();
			return imageView;
		}
	}

	public class FetchPicListTask extends AsyncTask<String, String, Integer> {
		private Context context = null;

		public FetchPicListTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onCancelled() {
			Log.v("carlogo", "task cancel");
			stopProgressDialog();
			super.onCancelled();
		}

		@Override
		protected Integer doInBackground(String... params) {
			String urlToFetch = "http://www.brandpics.example/brand/getBrandPicList.php";

			Map<String, String> post_params = new HashMap< String, String>();
			post_params.put("path", logoID);

			// Stays null unless the request and parsing finish; onPostExecute uses null to tell
			// failure from success.
			Integer result = null;
			try {
				// Form-encoded POST of path=logoID; the body is parsed as markup and each picture
				// element's text is a file name.
				HttpRequest request = HttpRequest.post(urlToFetch).form(post_params);
				Document document = Jsoup.parse(request.body());
				Elements picturesElements = document.select("picture");
				for (Element element : picturesElements) {
					Log.v("carlogo", "picture: " + element.text());

					// For logoID "12" and text "a.jpg" this adds .../12/L/a.jpg here and
					// .../12/S/a.jpg below.
					largePicList.add("http://www.brandpics.example/brand/brand_pictures/" + logoID + "/L/" + element.text());
					smallPicList.add("http://www.brandpics.example/brand/brand_pictures/" + logoID + "/S/" + element.text());
				}
				result = 0;
			} catch (Exception e) {
				Log.e("carlogo", "fail:" + e);
			}

			return result;
		}

		@Override
		protected void onPreExecute() {
			startProgressDialog();
		}

		@Override
		protected void onPostExecute(Integer result) {
			stopProgressDialog();
			// Null means the request or parsing failed; otherwise the adapter is told the lists
			// have grown.
			if (result == null) {
				Crouton.showText(PicListActivity.this, "获取图片列表失败", Style.ALERT);
			} else {
				((BaseAdapter) gyImageList.getAdapter()).notifyDataSetChanged();
			}
		}
	}

	private void startProgressDialog() {
		// The dialog is built only when absent; stopProgressDialog nulls it, so each start after a
		// stop builds a new one.
		if (progressDialog == null) {
			progressDialog = LoadingDialog.createDialog(this);
			progressDialog.setMessage(getString(R.string.loading_text));
		}
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				AsyncTask task = mapTasks.get("test");
				if(task != null) {
					// cancel(false) does not interrupt the running request; the task then ends in
					// onCancelled instead of onPostExecute.
					task.cancel(false);
				}
			}
		});
		progressDialog.show();
	}

	private void stopProgressDialog() {
		// Does nothing when no dialog is open.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
