/*
 * Shows the checklist held in App.shoppingList as a list of rows with thumbnail, measurements and
 * box count, and lets the user edit it. The email button builds an HTML message from each item's
 * toCheckListString, copies a raw logo image to external storage and offers both through a share
 * chooser. The clear button empties the shared list. A long press opens a numeric dialog that
 * either removes the entry or stores a new amount. After most changes a fresh ItemAdapter is built
 * from App.shoppingList.getAll() and set on the list view, so the adapter field tracks the adapter
 * being shown.
 */
package com.em.mwsafers.frag;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.em.mwsafers.App;
import com.em.mwsafers.MWsec;
import com.em.mwsafers.R;
import com.em.mwsafers.db.DbFunctions;
import com.em.mwsafers.library.Alert;
import com.em.mwsafers.obj.Product;
import com.em.mwsafers.obj.Shoppinglist;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class ShoppinglistFragment extends Fragment {
	ListView lv;
	ItemAdapter adapter;
	/**
	 * Hosting activity, cast in onCreate; getView inflates rows with it.
	 */
	MWsec main;
	Button clear,sendEmail;
	LinearLayout root;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		main=(MWsec) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.fragment_shoppinglist, null);
		lv=(ListView) v.findViewById(R.id.sv);
		sendEmail=(Button) v.findViewById(R.id.btn_email);
		sendEmail.setText(DbFunctions.getLocalizedString("APP_SEND_LIST", "Send checklist"));
		sendEmail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The body is HTML: a fixed reminder, then one block per checklist item, then a
				// contact footer, separated by <br> breaks and converted with Html.fromHtml when
				// put in the intent.
				String str ="Don't forget to add accessories to your checklist order.<br><br>Detachers<br>PinPac and others";
				str+="<br><br>";
				// Each line's content comes from ShoppingItem.toCheckListString; an empty list
				// leaves just the reminder and the footer.
				for(Shoppinglist.ShoppingItem s: App.shoppingList.getAll()){
					str+=(s.toCheckListString());
				}
				str+="<br><br>";
				str+="<b>Sample Trading Co</b><br><i>Example Street 1, 000 00<br>Exampletown<br>Tel. +00 00 000 00 00<br>support@sample-trading.example</i>";
				// The logo is copied out of raw resources so that a file exists to attach; a
				// failure is only logged, and the intent is still sent with the same file URI.
				try {
					InputStream inputStream=getResources().openRawResource(R.raw.mwlogo);
					OutputStream outputStream = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "/mwlogo.png"));
					copyFile(inputStream, outputStream);
					inputStream.close();
					outputStream.flush();
					outputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// ACTION_SEND with type text/html lets any app that accepts that type handle it;
				// the recipient array holds one empty address and the logo goes in EXTRA_STREAM.
				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.setType("text/html");
				emailIntent.putExtra(Intent.EXTRA_EMAIL,new String[]{""});
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "MW Safers Checklist");
				emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(str));
				Uri imageUri=Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/mwlogo.png"));
				emailIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
				startActivity(Intent.createChooser(emailIntent, "Skicka epost med.."));
			}
		});
		clear=(Button) v.findViewById(R.id.btn_clear);
		clear.setText(DbFunctions.getLocalizedString("APP_RESET", "Clear checklist"));
		clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// After clearing, a new adapter over the now-empty getAll() result replaces the
				// old one, so the list shows no rows.
				App.shoppingList.clear();
				adapter=new ItemAdapter(App.shoppingList.getAll());
				adapter.notifyDataSetChanged();
				lv.setAdapter(adapter);
				Alert.showToast("List cleared.", true);
			}
		});
		// Initial adapter over getAll(); a row click opens the ShoppingItem's Product with false
		// as the second argument, where the result grid passes true.
		adapter=new ItemAdapter(App.shoppingList.getAll());
		adapter.notifyDataSetChanged();
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View item, int pos,
					long arg3) {
				MWsec main=(MWsec) getActivity();
				main.showItemInformation(adapter.getItem(pos).getItem(), false);
			}
		});
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View item, final int pos,
					long arg3) {
				// The product and its current amount are read at press time, and the EditText
				// starts with that amount, e.g. an amount of 4 shows "4".
				final Product p=adapter.getItem(pos).getItem();
				int am = adapter.getItem(pos).getAmount();
				AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
				final EditText view = new EditText(getActivity());
				view.setHint("Nbr of boxes");
				view.setText(""+am);
				// TYPE_CLASS_NUMBER asks for a numeric keyboard.
				view.setInputType(InputType.TYPE_CLASS_NUMBER);
				alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						int amount;
						try {
							amount=Integer.parseInt(view.getText().toString());
						} catch (NumberFormatException e) {
							// Empty or unparsable input leaves the list unchanged
							return;
						}
						// An amount of 0 removes the product from App.shoppingList and its row at
						// pos; any other value, including negatives, is stored with set.
						if(amount==0){
							// Both the shared list, keyed by product ID, and the adapter's own row
							// list are updated; the adapter is kept rather than rebuilt.
							App.shoppingList.remove(p.getProductID());
							adapter.removeItem(pos);
							Alert.showToast("Product removed.", true);
						}else{
							// set stores the new amount for p, then the adapter is rebuilt from
							// getAll() so the row shows the new count, e.g. changing 2 to 5 shows
							// "5 boxes".
							App.shoppingList.set(amount, p);
							Alert.showToast("Amount set.", true);
							adapter=new ItemAdapter(App.shoppingList.getAll());
							adapter.notifyDataSetChanged();
							lv.setAdapter(adapter);
						}
					}
				});

				alert.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});

				alert.setView(view);
				alert.create().show();
				// Returning true keeps the normal click from also being handled after the long press.
				return true;
			}
		});
		return v;
	}
	/**
	 * Copies in 1024-byte chunks until read returns -1, writing only the bytes actually read; it
	 * neither flushes nor closes either stream, so the caller does that.
	 */
	private void copyFile(InputStream inputStream, OutputStream outputStream)
			throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = inputStream.read(buffer)) != -1) {
			outputStream.write(buffer, 0, read);
		}
	}
	/**
	 * Adapter over the list passed to its constructor rather than over App.shoppingList itself;
	 * its rows change only through removeItem or when a new adapter is built.
	 */
	private class ItemAdapter extends BaseAdapter{
		ArrayList<Shoppinglist.ShoppingItem> list;
		public ItemAdapter(ArrayList<Shoppinglist.ShoppingItem> products) {
			this.list=products;
		}
		@Override
		public int getCount() {
			return list.size();
		}
		/**
		 * Removes the row from the adapter's own list; App.shoppingList is changed by the caller.
		 */
		public void removeItem(int i){
			list.remove(i);
			adapter.notifyDataSetChanged();
		}
		public void update(){
			adapter.notifyDataSetChanged();
		}
		@Override
		public Shoppinglist.ShoppingItem getItem(int pos) {
			return list.get(pos);
		}
		@Override
		public long getItemId(int pos) {
			// Rows have no stable ids; each reports 0.
			return 0;
		}
		@Override
		public View getView(int p, View convertView, ViewGroup parent) {
			final Shoppinglist.ShoppingItem si = getItem(p);
			Product item =si.getItem();
			ViewHolder holder;
			// Rows are inflated once and their child views cached in the tag; recycled rows reuse
			// that holder.
			if(convertView==null){
				convertView=LayoutInflater.from(main).inflate(R.layout.list_item, null);
				holder = new ViewHolder();
				holder.imageView=(ImageView) convertView.findViewById(R.id.image);
				holder.text=(TextView) convertView.findViewById(R.id.details);
				holder.name=(TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else holder = (ViewHolder) convertView.getTag();

			// Same image options as the result grid: coming-soon image for a missing URI,
			// transparent stub while loading, RGB_565 with memory and disc caching.
			DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();
			b.showImageForEmptyUri(R.drawable.coomingsoon);
			b.showStubImage(R.drawable.transparent);
			b.bitmapConfig(Bitmap.Config.RGB_565);
			b.cacheInMemory();
			b.cacheOnDisc();
			ImageLoader.getInstance().displayImage(item.getThumbnail(), holder.imageView, b.build());
			

			holder.name.setText(Html.fromHtml(""+item.getName()));
			// The details show the measurements, three line breaks, then the stored amount, e.g.
			// an amount of 3 ends with "3 boxes".
			holder.text.setText(Html.fromHtml(""+item.getInnerMeasurements()+"<br><br><br>"+si.getAmount()+" boxes"));

			return convertView;
		}

		private class ViewHolder{
			ImageView imageView;
			TextView text;
			TextView name;
		}

	}
}
