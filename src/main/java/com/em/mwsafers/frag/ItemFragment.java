/*
 * Shows one product in a dialog: an image pager, name, description and details, a 3D box view in a
 * WebView, and a button that adds a number of boxes to the shopping list. The product comes from a
 * constructor or, when the system recreates the fragment, from App.currentItem, which each
 * constructor also sets. onCreateView reads the width, height and depth filters from preferences.
 * When all three are non-zero, a delayed task fills the percentage text and passes both sets of
 * dimensions to the page's startDemo function. ImagePagerAdapter loads each image URL
 * asynchronously, drops URLs that fail and rebuilds itself through resetAdapter.
 */
package com.em.mwsafers.frag;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.em.mwsafers.App;
import com.em.mwsafers.ImageViewerActivity;
import com.em.mwsafers.R;
import com.em.mwsafers.db.DbFunctions;
import com.em.mwsafers.library.Alert;
import com.em.mwsafers.library.OneDirectionScrollView;
import com.em.mwsafers.library.Utilities;
import com.em.mwsafers.obj.Product;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;

public class ItemFragment extends DialogFragment {

	WebView wv;
	TextView text;
	TextView description;
	TextView searchparams;
	TextView descrtitle;
	TextView percent;

	TextView titlepercent;
	TextView titledetails;
	TextView tv_btn_checklist;
	LinearLayout volume;
	LinearLayout addtolist;
	LinearLayout addtolistroot;

	/**
	 * Product shown; with the no-argument constructor it stays null until onCreateView takes
	 * App.currentItem.
	 */
	Product item = null;
	ProgressBar pb;

	OneDirectionScrollView scroller;
	/**
	 * When false, the fill panel and the add-to-checklist row stay hidden and no 3D call is
	 * scheduled.
	 */
	boolean showVolume = true;

	ImageView imageone;
	ImageView imagetwo;
	ImageView imagethree;

	/**
	 * Image URLs shown by the pager; failed entries are removed while the dialog is open, so its
	 * size can shrink.
	 */
	ArrayList<String> imageUrls = new ArrayList<String>();

	/**
	 * Runs the delayed 3D call and the deferred dismiss; onDestroyView clears its pending work.
	 */
	Handler handler = new Handler();

	/**
	 * Search dimensions parsed from the filter preferences; 0 means missing or unparsable.
	 */
	double w = 0;
	double h = 0;
	double d = 0;

	/**
	 * Raw filter strings, kept to print the search dimensions and to build the JavaScript call as
	 * entered.
	 */
	String height = "";
	String width = "";
	String depth = "";
	private ViewPager viewPager;
	ImagePagerAdapter adapter;

	public ItemFragment() {
	}

	/**
	 * Setting App.currentItem lets an instance recreated through the empty constructor find the
	 * same product.
	 */
	@SuppressLint("ValidFragment")
	public ItemFragment(Product item) {
		this.item = item;
		App.currentItem = item;
	}

	@SuppressLint("ValidFragment")
	public ItemFragment(Product item, boolean showVolume) {
		this.item = item;
		App.currentItem = item;
		this.showVolume = showVolume;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_item, null);

		scroller = (OneDirectionScrollView) view.findViewById(R.id.scroller);

		volume = (LinearLayout) view.findViewById(R.id.ll_volume_root);
		text = (TextView) view.findViewById(R.id.details);
		description = (TextView) view.findViewById(R.id.tvdescr);
		searchparams = (TextView) view.findViewById(R.id.tv_searchparams);
		percent = (TextView) view.findViewById(R.id.tv_percent);
		titlepercent = (TextView) view.findViewById(R.id.tv_fillproductpercent);
		titledetails = (TextView) view.findViewById(R.id.tv_details);
		tv_btn_checklist = (TextView) view.findViewById(R.id.tv_btn_checklist);

		pb = (ProgressBar) view.findViewById(R.id.pb);
		viewPager = (ViewPager) view.findViewById(R.id.pager);
		addtolist = (LinearLayout) view.findViewById(R.id.ll_addtolist);
		addtolistroot = (LinearLayout) view.findViewById(R.id.ll_addtolistcont);
		descrtitle = (TextView) view.findViewById(R.id.tv_descr_title);

		// A fragment rebuilt by the system has no item of its own; fall back to the shared current
		// item. Without one, the check further down closes the dialog.
		if (item == null)
			item = App.currentItem;

		if (item != null)
			imageUrls = item.getImageURLs();

		adapter = new ImagePagerAdapter();
		viewPager.setAdapter(adapter);

		// Missing keys read as empty strings, which the parse below leaves at 0.
		width = App.getPreferences().getString("filterWidth", "");
		height = App.getPreferences().getString("filterHeight", "");
		depth = App.getPreferences().getString("filterDepth", "");

		// A filter dimension that is empty or non-numeric stays at 0, and the fill panel stays
		// hidden.
		try {
			w = Double.parseDouble(width);
			h = Double.parseDouble(height);
			d = Double.parseDouble(depth);
		} catch (Exception e) {
		}

		// Asks for a number of boxes and adds that amount with this product to App.shoppingList.
		addtolist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());

				final EditText view = new EditText(getActivity());

				view.setHint("Nbr of boxes");
				view.setInputType(InputType.TYPE_CLASS_NUMBER);

				dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Empty input only shows a toast; the dialog still closes, since an
						// AlertDialog button dismisses it.
						if (view.getText().toString().length() < 1) {
							Alert.showToast("Enter amount.", false);
						} else {
							// The input type limits typing to digits, but a very long entry still
							// overflows int; it gets the same warning as an empty one.
							int amount;
							try {
								amount = Integer.parseInt(view.getText().toString());
							} catch (NumberFormatException e) {
								Alert.showToast("Enter amount.", false);
								return;
							}
							App.shoppingList.add(amount, item);
							scroller.fullScroll(View.FOCUS_UP);
							Alert.showToast("Added to My Checklist.", true);
						}
					}
				});

				dialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});

				dialog.setView(view);
				AlertDialog alert = dialog.create();
				alert.show();

			}
		});

		wv = (WebView) view.findViewById(R.id.wv);

		// JavaScript must be on for the later startDemo call to run in the page.
		wv.getSettings().setJavaScriptEnabled(true);
		wv.loadUrl("file:///android_asset/www/new3dbox.html");
		wv.setVerticalScrollBarEnabled(false);
		wv.setHorizontalScrollBarEnabled(false);

		if (item == null) {
			item = App.currentItem;

			// dismiss() here would drop the dialog that onActivityCreated still sets up, so it is
			// called once the dialog is up.
			if (item == null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						dismiss();
					}
				});
				return null;
			}
		}
		volume.setVisibility(View.GONE);
		if (showVolume) {

			addtolistroot.setVisibility(View.VISIBLE);
			// Runs half a second after the page load is requested; nothing here waits for the page
			// to finish loading, so this delay is the only gap before startDemo is called.
			Runnable r = new Runnable() {

				@Override
				public void run() {

					String functionsString = calculateMeasurements();

					// Null means at least one search dimension is 0, and the panel stays hidden.
					if (functionsString != null) {

						percent.setText(""+calculatePercentage());

						volume.setVisibility(View.VISIBLE);
						volume.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fadein));
						wv.loadUrl(functionsString);
						scroller.scrollTo(0, 0);
					}
				}
			};

			handler.postDelayed(r, 500);

		} else {
			addtolistroot.setVisibility(View.GONE);
		}

		// The "" + prefix turns a null description into the text null instead of passing null.
		description.setText(Html.fromHtml("" + item.getDescription()));
		descrtitle.setText(Html.fromHtml(item.getName()));
		// The product builds its details from the search dimensions, passed in height, width,
		// depth order.
		text.setText(Html.fromHtml(item.toString(h, w, d)));

		titledetails.setText(DbFunctions.getLocalizedString("APP_DETAILS", "Details"));
		titlepercent.setText(DbFunctions.getLocalizedString("APP_FILLPERCENT", "Your searchparameters fill this Product"));
		tv_btn_checklist.setText(DbFunctions.getLocalizedString("APP_ADDTOCHECKLIST", "Add to My Checklist"));
		getDialog().setTitle(item.getArtNo() + " " + item.getTitle());
		return view;
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		super.show(manager, tag);
	}

	/**
	 * The delayed 3D view call must not run once the dialog is gone.
	 */
	@Override
	public void onDestroyView() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

	/**
	 * Example: an inner size of 100 x 200 x 300 gives 6,000,000, and a search of 100 x 100 x 150
	 * gives 1,500,000, so p is 25, formatted with zero decimals and followed by %. It is only
	 * called after calculateMeasurements returns non-null, so the search volume is non-zero.
	 */
	protected String calculatePercentage() {
		// Share of the product's inner volume taken by the searched dimensions.
		
		double productVolume = item.getInnerWidth() * item.getInnerHeight() * item.getInnerDepth();
		double searchVolume = w*d*h;
		
		double p = (searchVolume/productVolume)*100;
		
		return Utilities.formatDouble(p, 0)+"%";
		
	}

	// Builds the JavaScript call for the 3D box view, or null without search dimensions.
	protected String calculateMeasurements() {

		String functionString = null;

		// All three must be non-zero; a single missing dimension skips both the box view and the
		// fill panel.
		if (w != 0.0 && h != 0.0 && d != 0.0) {

			// replace strips .0, so a stored 120.0 prints as 120.
			searchparams.setText("Search Dimensions: " + width.replace(".0", "") + "x" + height.replace(".0", "") + "x" + depth.replace(".0", "") + " " + App.getPreferences().getString("unit", "mm") + "\nProduct Dimensions: " + item.getInnerMeasurements());
			searchparams.setVisibility(View.GONE);

			// The arguments are ordered height, width, depth for the search box, then height,
			// width, depth for the product.
			functionString = "javascript:startDemo(" + height + "," + width + "," + depth + "," + item.getInnerHeight() + "," + item.getInnerWidth() + "," + item.getInnerDepth() + ")";
		}
		// Example: width 10, height 20 and depth 30 give javascript:startDemo(20,10,30, followed
		// by the product's inner height, width and depth.
		return functionString;
	}

	/**
	 * A new adapter starts with completed at 0 and makes the pager rebuild every page from the
	 * current imageUrls; this is how a removed URL leaves the pager.
	 */
	public void resetAdapter() {

		adapter = new ImagePagerAdapter();
		viewPager.setAdapter(adapter);
	}

	/**
	 * Builds one page per image URL with left and right arrows, and counts loaded images to hide
	 * the shared progress bar.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		/**
		 * Images loaded by this adapter instance; when it equals imageUrls.size(), the progress
		 * bar is hidden.
		 */
		int completed = 0;

		@Override
		public int getCount() {

			return imageUrls.size();
		}

		@Override
		public Object instantiateItem(View collection, final int position) {

			LayoutInflater inflater = (LayoutInflater) collection.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View view = inflater.inflate(R.layout.pager_item, null);

			final ImageView img = (ImageView) view.findViewById(R.id.img);

			final ImageView right = (ImageView) view.findViewById(R.id.right);
			final ImageView left = (ImageView) view.findViewById(R.id.left);

			// Arrows are hidden at the ends: with one image both are invisible; with three, page 0
			// shows only right and page 2 only left.
			if (position == 0) {
				left.setVisibility(View.INVISIBLE);
			} else {
				left.setVisibility(View.VISIBLE);

				left.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// position is captured per page, so each arrow moves exactly one page from
						// the page that built it.
						viewPager.setCurrentItem(position - 1);

					}
				});
			}

			if (position == imageUrls.size() - 1) {
				right.setVisibility(View.INVISIBLE);

			} else {
				right.setVisibility(View.VISIBLE);

				right.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						viewPager.setCurrentItem(position + 1);

					}
				});

			}

			// The string comingsoon is a marker, not a URL: it shows a bundled drawable and hides
			// the progress bar without loading anything.
			if (imageUrls.get(position).equals("comingsoon")) {

				img.setVisibility(View.VISIBLE);
				img.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fadein));
				img.setImageResource(R.drawable.coomingsoon);
				pb.setVisibility(View.GONE);

			} else {

				// Load image, decode it to Bitmap and return Bitmap to callback

				ImageLoader.getInstance().loadImage(imageUrls.get(position), new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason arg1) {

						// Removes the failed URL and rebuilds the pager. The removal goes by
						// URL, since an earlier removal may have shifted the indices. Exceptions
						// are swallowed.
						try {
							imageUrls.remove(imageUri);
						} catch (Exception e) {
						}

						resetAdapter();

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

						try {

							img.setVisibility(View.VISIBLE);

							img.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fadein));

							img.setImageBitmap(loadedImage);

							// Example: with three URLs, the bar hides on this adapter's third
							// completion.
							completed++;
							if (imageUrls.size() == completed)
								pb.setVisibility(View.GONE);

							img.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// Opens ImageViewerActivity with the URL under the key url,
									// read from imageUrls by position at click time.
									pb.setVisibility(View.GONE);
									Intent intent = new Intent(getActivity(), ImageViewerActivity.class);
									Bundle b = new Bundle();
									b.putString("url", imageUrls.get(position));
									intent.putExtras(b);

									startActivity(intent);
								}
							});

						} catch (Exception e) {
							// Any exception while showing the image is handled like a failed load:
							// the URL is removed and the pager rebuilt.
							try {
								imageUrls.remove(imageUri);
								resetAdapter();
								e.printStackTrace();
							} catch (Exception e2) {
							}
						}

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});

			}

			((ViewPager) collection).addView(view, 0);

			// The page view itself is the key that isViewFromObject compares against.
			return view;

		}

		@Override
		public void destroyItem(View collection, int position, Object view) {
			((ViewPager) collection).removeView((View) view);

		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;

		}

		@Override
		public Parcelable saveState() {

			// Returning null means the pager keeps no page state across recreation.
			return null;
		}
	}
}
