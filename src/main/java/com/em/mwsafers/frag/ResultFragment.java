/*
 * Shows the products that match the saved filter preferences in a grid, with an empty-state view
 * when nothing matches. onCreate keeps the hosting MWsec activity. onCreateView builds the grid,
 * reads the filter values through getProducts, queries DbFunctions and picks the unit label before
 * refreshing the adapter. The inner ItemAdapter reads the fragment's list field directly, so the
 * grid changes when that field is replaced (in onCreateView or through setList) and
 * notifyDataSetChanged is called. Tapping a cell hands its Product to the activity.
 */
package com.em.mwsafers.frag;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.em.mwsafers.App;
import com.em.mwsafers.MWsec;
import com.em.mwsafers.R;
import com.em.mwsafers.db.DbFunctions;
import com.em.mwsafers.obj.Product;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ResultFragment extends Fragment {
	GridView gv;
	ItemAdapter adapter;
	int width = 0;
	/**
	 * Hosting activity, cast in onCreate; the item click listener and the adapter's inflation use
	 * it, so it must be set before onCreateView runs.
	 */
	MWsec main;
	/**
	 * Replaced in onCreateView by the screen width in dp divided by 100 with integer division, so
	 * a 360 dp wide screen gives 3.
	 */
	int numcolumns = 3;
	/**
	 * Backing data for ItemAdapter; it starts empty, so getCount returns 0 before the first query.
	 */
	ArrayList<Product> list = new ArrayList<Product>();
	/**
	 * Label passed to Product.getInnerMeasurements; this default holds until onCreateView reads
	 * the unit preference.
	 */
	String unit = "mm";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		main=(MWsec) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_result, null);

		gv= (GridView) view.findViewById(R.id.gv);

		Display display = getActivity().getWindowManager().getDefaultDisplay(); 
		DisplayMetrics outMetrics = new DisplayMetrics (); 
		display.getMetrics(outMetrics);

		// Pixel sizes are converted to dp by dividing by density, e.g. 1080 px at density 3.0
		// gives 360 dp.
		float density  = getResources().getDisplayMetrics().density; 
		float dpHeight = outMetrics.heightPixels / density; 
		float dpWidth  = outMetrics.widthPixels / density;
		width = (int) dpWidth;
		numcolumns = (int) (width / 100);

		adapter= new ItemAdapter();
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View item, int pos,
					long arg3) {
				// The position indexes list directly, which matches the rows because the adapter's
				// getItem reads the same list.
				Product p = list.get(pos);
				main.showItemInformation(p, true);
			}
		});
		// Long presses are consumed and do nothing else.
		gv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				return true;
			}
		});
		// The query has to run before the visibility check and before notifyDataSetChanged,
		// because both read list.
		list = getProducts();
		if(list.size()<1){
			// The grid and the empty view are always shown opposite each other.
			gv.setVisibility(View.GONE);
			view.findViewById(R.id.rl_empty).setVisibility(View.VISIBLE);
		}else{
			gv.setVisibility(View.VISIBLE);
			view.findViewById(R.id.rl_empty).setVisibility(View.GONE);	
		}
		
		// Only the exact stored value "inches" picks the inch label; any other value, or no value,
		// gives the millimetre label. Both labels are localized strings with English fallbacks.
		if(App.getPreferences().getString("unit", "mm").equals("inches"))unit=DbFunctions.getLocalizedString("FL_UNIT_INCH", "inches");
		else unit = DbFunctions.getLocalizedString("FL_UNIT_MM", "mm");
		
		adapter.notifyDataSetChanged();
		return view;
	}

	/**
	 * Reads the four filter preferences and passes them to DbFunctions.getProductsWithCat. A
	 * dimension that is empty or not a number becomes 0, e.g. "12.5" gives 12.5 while "" or "abc"
	 * gives 0. The search text is passed unchanged.
	 */
	private ArrayList<Product> getProducts() {
		String search = App.getPreferences().getString("filterSearch", "");
		String width = App.getPreferences().getString("filterWidth", "");
		String height = App.getPreferences().getString("filterHeight", "");
		String depth = App.getPreferences().getString("filterDepth", "");
		double w=0,h=0,d=0;
		
			try{w=Double.parseDouble(width);}catch (Exception e) {}
			try{h=Double.parseDouble(height);}catch (Exception e) {}
			try{d=Double.parseDouble(depth);}catch (Exception e) {}
		return DbFunctions.getProductsWithCat(search, w, h, d);
	}

	/**
	 * Replaces the grid's data without touching the empty-state view; the adapter must already
	 * exist, so this only works after onCreateView.
	 */
	public void setList(ArrayList<Product> list){
		this.list = list;
		adapter.notifyDataSetChanged();

	}

	/**
	 * Adapter over the enclosing fragment's list field, so it shows whatever that field currently
	 * refers to.
	 */
	private class ItemAdapter extends BaseAdapter{
		ItemAdapter(){
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Product getItem(int pos) {
			return list.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			// Items have no stable ids; every row reports 0.
			return 0;
		}
		@Override
		public View getView(int p, View convertView, ViewGroup parent) {
			final Product item=getItem(p);
			ViewHolder holder;
			// A new cell is inflated and its child views looked up once, then stored in a holder
			// as the cell's tag; recycled cells reuse that holder.
			if(convertView==null){
				convertView=LayoutInflater.from(main).inflate(R.layout.grid_item, null);
				holder = new ViewHolder();
				holder.imageView=(ImageView) convertView.findViewById(R.id.image);
				holder.text=(TextView) convertView.findViewById(R.id.details);
				holder.name=(TextView) convertView.findViewById(R.id.name);
				holder.tvroot=(LinearLayout) convertView.findViewById(R.id.tvroot);
				holder.slsdls=convertView.findViewById(R.id.slsdls);
				convertView.setTag(holder);
			} else holder = (ViewHolder) convertView.getTag();

			// Products without a thumbnail URI show the coming-soon drawable, a transparent stub
			// shows while loading, and decoded images use RGB_565 with memory and disc caching.
			DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();
			b.showImageForEmptyUri(R.drawable.coomingsoon);
			b.showStubImage(R.drawable.transparent);
			b.bitmapConfig(Bitmap.Config.RGB_565);
			b.cacheInMemory();
			b.cacheOnDisc();
			ImageLoader.getInstance().displayImage(item.getThumbnail(), holder.imageView, b.build());
			
			// Concatenating with "" turns a null name into the text "null" instead of failing.
			holder.name.setText(Html.fromHtml(""+item.getName()));
			holder.text.setText(Html.fromHtml(""+item.getInnerMeasurements(unit)));
			// The strip's color marks the product type: SLS and DLS each get a color, BOTH and
			// NONE are transparent, and any other type keeps the recycled cell's previous color.
			if(item.getType()==Product.SLS)holder.slsdls.setBackgroundColor(Color.parseColor("#1e4a92"));
			else if(item.getType()==Product.DLS)holder.slsdls.setBackgroundColor(Color.parseColor("#ed1a3a"));
			else if(item.getType()==Product.BOTH)holder.slsdls.setBackgroundColor(Color.TRANSPARENT);
			else if(item.getType()==Product.NONE)holder.slsdls.setBackgroundColor(Color.TRANSPARENT);

			if(App.shoppingList.contains(item.getProductID())){
			}

			return convertView;
		}

		/**
		 * Cached child views of one grid cell, stored as the cell's tag.
		 */
		private class ViewHolder{
			ImageView imageView;
			TextView text;
			TextView name;
			LinearLayout tvroot;
			View slsdls;
		}
	}
}
