/*
 * Shows a page of promoted apps and a rotating banner slider, plus native ad banners from up to
 * two ad SDKs. Both adapters wrap the shared checkData.appsItems and checkData.sliderItems lists.
 * If those lists are empty, GetMoreApps fetches a JSON feed in the background, parses HTML tables
 * out of it, and appends the rows that match the device country on the UI thread. A Timer advances
 * the slider while more than one slide exists. onDestroy clears the shared lists and cancels the
 * timer, so each new instance of the page fetches the feed again.
 */
package hd.crush.downloader.moreApps;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cloudtech.ads.callback.MultiAdsEventListener;
import com.cloudtech.ads.core.CTAdvanceNative;
import com.cloudtech.ads.core.CTNative;
import com.cloudtech.ads.core.CTService;
import com.cloudtech.ads.enums.CTImageRatioType;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.Frame;
import com.mintegral.msdk.out.MtgNativeHandler;
import com.mintegral.msdk.out.NativeListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import hd.crush.downloader.R;
import hd.crush.downloader.WebBrowser;
import hd.crush.downloader.checkData;
import hd.crush.downloader.utils.AdsUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MoreApps extends AppCompatActivity {

	AppsAdapter appsAdapter;
	SlideAdapter slideAdapter;

	ViewPager mViewPager;
	ProgressBar loader;

	/**
	 * Created only by initPagerTimer; timerRunning records that it exists, so the cancel calls
	 * never touch a null timer.
	 */
	Timer swipeTimer;
	boolean timerRunning = false;

	/**
	 * Counts the ad banners added by either ad source; loadMintegralAds hides the ad layout only
	 * while this is still zero.
	 */
	int adsCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.more_apps);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// With a connection, one ad path starts: the CTService path when the flag is set, which
		// itself chains into loadMintegralAds, or the Mintegral path directly.
		if (checkData.checkInternet()) {
			if (checkData.appData.getYeahmobiNative()) {
				loadYeahmobiNative();
			} else {
				loadMintegralAds();
			}
		}

		// The ad layout stays hidden until an ad callback fills it and makes it visible.
		LinearLayout parent = (LinearLayout) findViewById(R.id.appsLayout);
		parent.setVisibility(View.GONE);

		RecyclerView recyclerView = findViewById(R.id.recycler_viewApps);
		recyclerView.setLayoutManager(new LinearLayoutManager(MoreApps.this));
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		appsAdapter = new AppsAdapter(MoreApps.this, checkData.appsItems, 1);
		recyclerView.setAdapter(appsAdapter);

		mViewPager = findViewById(R.id.pager);
		slideAdapter = new SlideAdapter(MoreApps.this, checkData.sliderItems);
		mViewPager.setAdapter(slideAdapter);


		appsAdapter.setOnItemClickListener(new AppsAdapter.OnItemClickListener() {
			@Override
			public void onClick(View view, AppsItem obj, int position) {
				// Offer type "no" opens the URL with any app that handles ACTION_VIEW; if none
				// exists the exception is swallowed and the tap does nothing. Any other type opens
				// WebBrowser with the URL and the type as extras.
				if (obj.getOfferType().equals("no")) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(obj.getAppUrl())));
					} catch (ActivityNotFoundException anfe) {
					}
				} else {
					Intent intent = new Intent(MoreApps.this, WebBrowser.class);
					intent.putExtra("OfferUrl", obj.getAppUrl());
					intent.putExtra("OfferType", obj.getOfferType());
					startActivity(intent);
				}
			}
		});

		slideAdapter.setOnSliderItemClickListener(new SlideAdapter.OnSliderItemClickListener() {
			@Override
			public void onSliderClick(View view, SliderItem sliderItem, int position) {
				if (sliderItem.getOfferType().equals("no")) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sliderItem.getLinkUrl())));
					} catch (ActivityNotFoundException anfe) {
					}
				} else {
					Intent intent = new Intent(MoreApps.this, WebBrowser.class);
					intent.putExtra("OfferUrl", sliderItem.getLinkUrl());
					intent.putExtra("OfferType", sliderItem.getOfferType());
					startActivity(intent);
				}
			}
		});

		// With one slide or none there is nothing to rotate, so no timer is started.
		if (checkData.sliderItems.size() > 1) {
			initPagerTimer();
		}

		// An empty list means no data is held yet. A progress bar is overlaid at the centre and
		// kept hidden until GetMoreApps shows it. GetMoreApps is only started here, so its loader
		// is never null.
		if (checkData.appsItems.size() <= 0) {

			loader = new ProgressBar(this);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dpToPx(100), dpToPx(100), Gravity.CENTER);
			addContentView(loader, params);
			loader.setVisibility(View.GONE);

			if (checkData.checkInternet()) {
				new GetMoreApps().execute();
			} else {
				Snackbar.make(findViewById(R.id.main_content), "No internet connection", Snackbar.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Converts density-independent pixels using the screen density, then rounds; at density 2.0,
	 * 100 dp gives 200 px.
	 */
	private int dpToPx(int dp) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
	}

	/**
	 * Fires first after 4000 ms and then every 4000 ms on the timer's own thread, so the page
	 * change is posted to the UI thread. The index wraps: with 3 slides, index 0 goes to 1, 1 goes
	 * to 2, and 2 goes back to 0.
	 */
	private void initPagerTimer() {

		swipeTimer = new Timer();
		swipeTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				MoreApps.this.runOnUiThread(new Runnable() {
					public void run() {
						if (mViewPager.getCurrentItem() == checkData.sliderItems.size() - 1) {
							mViewPager.setCurrentItem(0, true);
						} else {
							mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
						}
					}
				});

			}
		}, 4000, 4000);
		timerRunning = true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The timer thread keeps running after the page closes unless it is cancelled; onDestroy
		// repeats this check.
		if (timerRunning) {
			swipeTimer.cancel();
		}
	}

	/**
	 * Requests 5 native ads. On success their banners are added and then loadMintegralAds runs as
	 * well; on failure loadMintegralAds runs instead. Either way the second source is tried after
	 * this one answers.
	 */
	public void loadYeahmobiNative() {
		final LinearLayout parent = (LinearLayout) findViewById(R.id.appsLayout);
		parent.setVisibility(View.GONE);
		CTService.getMultiNativeAds(5, getString(R.string.yeahmobiNative), this, CTImageRatioType.RATIO_1_TO_1, new MultiAdsEventListener() {
			@Override
			public void onMultiNativeAdsSuccessful(List<CTAdvanceNative> list) {
				showYeahmobiAds(list);
			}

			protected void showYeahmobiAds(List<CTAdvanceNative> ctAds) {
				parent.setVisibility(View.VISIBLE);

				RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				bannerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

				// The single params object is shared by every spacer view added after a banner,
				// each getting a zero height, weight 48 and a 10 dp bottom margin.
				LinearLayout.LayoutParams layoutParamsWithGravity = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(0), 48.0f);
				layoutParamsWithGravity.bottomMargin = dpToPx(10);

				for (CTAdvanceNative ctAd : ctAds) {

					View view = new View(MoreApps.this);
					view.setLayoutParams(layoutParamsWithGravity);

					LayoutInflater inflater = LayoutInflater.from(MoreApps.this);
					View bannerView = inflater.inflate(R.layout.mintegral_banner, null);

					final RelativeLayout rootRl = bannerView.findViewById(R.id.mintegral_banner_rl_root);
					rootRl.setBackgroundColor(Color.WHITE);
					ImageView ivIcon = bannerView.findViewById(R.id.mintegral_banner_iv_icon);
					TextView tvTitle = bannerView.findViewById(R.id.mintegral_banner_tv_title);
					TextView tvCta = bannerView.findViewById(R.id.mintegral_banner_tv_cta);
					TextView tvAppDesc = bannerView.findViewById(R.id.mintegral_banner_tv_app_desc);

					// The SDK loads the icon into the view itself, and only when an icon URL is
					// present.
					if (!TextUtils.isEmpty(ctAd.getIconUrl())) {
						ctAd.setIconImage(ivIcon);
					}

					tvTitle.setText("" + ctAd.getTitle());

					tvAppDesc.setText("" + ctAd.getDesc());
					tvCta.setText(ctAd.getButtonStr());
					// Hands the banner's root to the SDK so that taps on it are handled as ad
					// clicks.
					ctAd.registeADClickArea(rootRl);

					// Each ad adds two children: the banner, then its spacer.
					parent.addView(bannerView);
					parent.addView(view);

					adsCount++;
				}

				loadMintegralAds();
			}

			@Override
			public void onAdviewGotAdFail(CTNative ctNative) {
				loadMintegralAds();
			}

		});
	}

	@Override
	protected void onDestroy() {
		// The adapters share these lists, so clearing them leaves the next instance empty and
		// makes it fetch the feed again.
		checkData.appsItems.clear();
		checkData.sliderItems.clear();
		if (timerRunning) {
			swipeTimer.cancel();
		}
		super.onDestroy();
	}

	public void loadMintegralAds() {
		// Without consent no Mintegral ads are requested, and the layout keeps whatever the
		// CTService path added.
		if (!checkData.consentGranted) {
			return;
		}
		final LinearLayout parent = (LinearLayout) findViewById(R.id.appsLayout);
		// Banners already added by loadYeahmobiNative keep the layout visible; it is hidden only
		// when none exist.
		if (adsCount <= 0) {
			parent.setVisibility(View.GONE);
		}

		Map<String, Object> properties =
				MtgNativeHandler.getNativeProperties(getString(R.string.mintegralNativeId));
		final MtgNativeHandler nativeHandle = new MtgNativeHandler(properties, this);
		nativeHandle.addTemplate(new NativeListener.Template(3, 5));
		nativeHandle.setAdListener(new NativeListener.NativeAdListener() {
			@Override
			public void onAdLoaded(List<Campaign> list, int i) {
				// The banners are built from the campaigns this load returned, and this handler
				// registers their views.
				fillBannerLayout(list, nativeHandle);
			}

			@Override
			public void onAdLoadError(String s) {
				Log.e("json", "onAdLoadError MoreApps");
			}

			@Override
			public void onAdClick(Campaign campaign) {

			}

			@Override
			public void onAdFramesLoaded(List<Frame> list) {

			}

			@Override
			public void onLoggingImpression(int i) {

			}

			protected void fillBannerLayout(List<Campaign> list, MtgNativeHandler nativeHandle) {
				parent.setVisibility(View.VISIBLE);

				RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				bannerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

				LinearLayout.LayoutParams layoutParamsWithGravity = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(0), 48.0f);
				layoutParamsWithGravity.bottomMargin = dpToPx(10);

				for (Campaign campaign : list) {

					View view = new View(MoreApps.this);
					view.setLayoutParams(layoutParamsWithGravity);

					LayoutInflater inflater = LayoutInflater.from(MoreApps.this);
					View bannerView = inflater.inflate(R.layout.mintegral_banner, null);

					final RelativeLayout rootRl = bannerView.findViewById(R.id.mintegral_banner_rl_root);
					rootRl.setBackgroundColor(Color.WHITE);
					ImageView ivIcon = bannerView.findViewById(R.id.mintegral_banner_iv_icon);
					TextView tvTitle = bannerView.findViewById(R.id.mintegral_banner_tv_title);
					TextView tvCta = bannerView.findViewById(R.id.mintegral_banner_tv_cta);
					TextView tvAppDesc = bannerView.findViewById(R.id.mintegral_banner_tv_app_desc);

					if (!TextUtils.isEmpty(campaign.getIconUrl())) {
						// The icon goes through the shared image loader, so its singleton must
						// already be set up elsewhere.
						ImageLoader.getInstance().displayImage(campaign.getIconUrl(), ivIcon);
					}

					tvTitle.setText("" + campaign.getAppName());

					tvAppDesc.setText("" + campaign.getAppDesc());
					tvCta.setText(campaign.getAdCall());

					parent.addView(bannerView);
					parent.addView(view);

					adsCount++;

					// Each banner's root is registered with its own campaign so that clicks and
					// impressions are attributed to it, and a native ad is cached after every
					// banner.
					nativeHandle.registerView(rootRl, campaign);
					AdsUtils.cacheNativeAd(MoreApps.this);
				}
			}
		});
		// The load runs asynchronously; results arrive only through the listener set above.
		nativeHandle.load();
	}

	/**
	 * Fetches and parses the feed off the UI thread; runs only when the shared apps list was empty
	 * in onCreate.
	 */
	private class GetMoreApps extends AsyncTask<Void, Void, Void> {
		// Filled off the UI thread and handed to the adapters' lists in onPostExecute.
		ArrayList<AppsItem> appsItems = new ArrayList<>();
		ArrayList<SliderItem> sliderItems = new ArrayList<>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loader.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			JSONObject jsonObj;
			// getJSON returns null for non-2xx-success statuses, which skips parsing and logs
			// instead.
			String jsonStr = getJSON(getString(R.string.more_apps_link));

			if (jsonStr != null) {
				try {

					jsonObj = new JSONObject(jsonStr);
					// The HTML is nested in the JSON as feed.entry[0].content["$t"]; a missing key
					// throws a JSONException, which is caught below.
					JSONArray entry = jsonObj.getJSONObject("feed").getJSONArray("entry");
					JSONObject c = entry.getJSONObject(0);
					JSONObject content = c.getJSONObject("content");
					String h = content.getString("$t");

					Document document = Jsoup.parse(h);

					// If no table has id Apps, first() gives null and the next line throws a
					// NullPointerException; it is caught as a RuntimeException, so both lists stay
					// empty.
					Element appsTable = document.select("table#Apps").first();

					Elements apps = appsTable.getElementsByClass("appName");
					Elements src = appsTable.getElementsByClass("appImage");
					Elements appUrls = appsTable.getElementsByClass("appUrl");
					Elements countryCode = appsTable.getElementsByClass("countryCode");
					Elements offerTypes = appsTable.getElementsByClass("offerType");

					// The appName, appImage, appUrl, countryCode and offerType cells are matched
					// by index, so each list must be in the same order and at least as long as
					// apps. A page that breaks this leaves the lists with the rows read so far.
					for (int i = 0; i < apps.size(); i++) {
						String srcUrl = src.get(i).select("img[src]").attr("src");

						// A row is kept when its country cell contains the device country code as
						// a substring, or is exactly "ALL". With code "IN", the cells "US,IN" and
						// "ALL" are kept and "DE" is dropped.
						if (countryCode.get(i).text().contains(checkData.countryCode)) {
							appsItems.add(new AppsItem(srcUrl, apps.get(i).text(), appUrls.get(i).text(), countryCode.get(i).text(), offerTypes.get(i).text()));
						} else if (countryCode.get(i).text().equals("ALL")) {
							appsItems.add(new AppsItem(srcUrl, apps.get(i).text(), appUrls.get(i).text(), countryCode.get(i).text(), offerTypes.get(i).text()));
						}
					}

					// The banner table follows the same rules, with slideImage as the driving
					// list. An exception here keeps the app rows already read but drops the
					// slides.
					Element bannerTable = document.select("table#Banner").first();

					Elements slideSrc = bannerTable.getElementsByClass("slideImage");
					Elements slideLink = bannerTable.getElementsByClass("slideLink");
					Elements slideCode = bannerTable.getElementsByClass("slideCode");
					Elements slideOfferTypes = bannerTable.getElementsByClass("offerType");

					for (int i = 0; i < slideSrc.size(); i++) {

						String srcUrl = slideSrc.get(i).select("img[src]").attr("src");

						if (slideCode.get(i).text().contains(checkData.countryCode)) {
							sliderItems.add(new SliderItem(srcUrl, slideLink.get(i).text(), slideCode.get(i).text(), slideOfferTypes.get(i).text()));
						} else if (slideCode.get(i).text().equals("ALL")) {
							sliderItems.add(new SliderItem(srcUrl, slideLink.get(i).text(), slideCode.get(i).text(), slideOfferTypes.get(i).text()));
						}
					}
				} catch (final JSONException | RuntimeException e) {
					Log.e("Json", "Json parsing error: " + e.getMessage());
				}


			} else {
				Log.e("Json", "Couldn't get json from server.");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread, so the shared lists and adapters can be changed here without
			// locking.
			loader.setVisibility(View.GONE);
			super.onPostExecute(result);
			// The adapters hold these shared lists, so they are filled here and told the data changed.
			checkData.appsItems.addAll(appsItems);
			checkData.sliderItems.addAll(sliderItems);
			slideAdapter.notifyDataSetChanged();
			appsAdapter.notifyDataSetChanged();
			// A page closed while loading starts no timer, since onDestroy can no longer cancel it.
			if (checkData.sliderItems.size() > 1 && !isDestroyed()) {
				initPagerTimer();
			}
		}

		/**
		 * Returns the body for status 200 or 201, null for any other status, and the exception's
		 * text if opening or reading throws. The connection is disconnected in every case.
		 */
		private String getJSON(String url) {
			HttpURLConnection c = null;
			try {
				URL u = new URL(url);
				c = (HttpURLConnection) u.openConnection();
				c.connect();
				int status = c.getResponseCode();

				switch (status) {
					case HttpURLConnection.HTTP_OK:
					case HttpURLConnection.HTTP_CREATED:
						BufferedReader br = new BufferedReader(new InputStreamReader(c.getInputStream()));
						StringBuilder sb = new StringBuilder();
						String line;
						while ((line = br.readLine()) != null) {
							// readLine strips line breaks, so each line gets a newline back; the
							// result always ends with one.
							sb.append(line + "\n");
						}
						br.close();
						return sb.toString();
				}

			} catch (Exception ex) {
				// This text is not JSON, so parsing it fails in doInBackground and the error is
				// logged.
				return ex.toString();
			} finally {
				if (c != null) {
					try {
						c.disconnect();
					} catch (Exception ex) {
					}
				}
			}
			return null;
		}
	}

}
