/*
 * Binds a list of StoreProduct entries to rows inflated from the store_product_item layout.
 * getView reuses a recycled row when it is given one, then fills in the icon, name, summary,
 * seller id, price area and rating from the product at that position. Each text view is filled
 * only when the layout contains it. The premium flag is fixed at construction and hides the rating
 * bar on every row.
 */
package com.bralador.pqandroid.store.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.environment.EnvManager;
import com.bralador.pqandroid.store.entity.StoreProduct;
import com.bralador.pqcore.library.TypeX;

import java.util.ArrayList;

public class AppAdapter extends ArrayAdapter{
	
	/**
	 * The same list is handed to the superclass, so getView reads exactly the positions that
	 * ArrayAdapter counts.
	 */
	private ArrayList<StoreProduct> items;
	private boolean m_bpremium = false;
	private Context m_Context;

	public AppAdapter(Context context, int resourceId, ArrayList<StoreProduct> items, boolean premium) {
		super(context, resourceId, items);
		
		this.items = items;
		this.m_Context = context;
		m_bpremium = premium;
	}
	
	public View getView(int position, View convertView, ViewGroup parent){
		View v = convertView;
		
		// The row is inflated only when Android supplies no recycled row. Because the parent
		// passed is null, the layout's root params are not resolved against the list.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater)m_Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.store_product_item,null);
		}
		
		StoreProduct appproduct = items.get(position);
		if(appproduct != null) {
			ImageView imageIcon = (ImageView) v.findViewById(R.id.App_Icon);
			TextView AppName = (TextView) v.findViewById(R.id.AppNameTextView);
			TextView AppSummary = (TextView) v.findViewById(R.id.AppSummaryTextView);
			TextView AppId = (TextView) v.findViewById(R.id.AppIdTextView);
			TextView AppPrice = (TextView) v.findViewById(R.id.AppPriceTextView);
			ImageView pointImageView = (ImageView)v.findViewById(R.id.pointItemImageView);
			RatingBar ratingBar = (RatingBar)v.findViewById(R.id.ratingBar_App_Item);
			
			Bitmap bm = appproduct.getBitmapIconFile();
			// The icon is set only for a bitmap wider than 1 pixel. Otherwise the row keeps the
			// layout's image, or whatever image a recycled row already showed.
			if(bm!=null && 1 < bm.getWidth())
				imageIcon.setImageBitmap(appproduct.getBitmapIconFile());
			
			if(AppName != null)
				AppName.setText(appproduct.getProductName());

			if(AppSummary != null)
				AppSummary.setText(appproduct.getSummary());

			if(AppId != null) {
				String rm_id = appproduct.getSellerID(); 
				// The seller id is cut at its first "@", so "abc@xyz" shows as "abc". Ids without
				// an "@" are shown unchanged.
				if(-1 < rm_id.indexOf("@"))
					rm_id = rm_id.substring(0, rm_id.indexOf("@"));				
				
				AppId.setText(rm_id);
			}
			
			if(AppPrice != null)
				setUpdateText(appproduct, AppPrice, pointImageView);
			
			// The rating arrives as a string, so "3.5" gives 3.5 stars. A string that parseFloat
			// cannot read throws out of getView.
			if(ratingBar != null)
				ratingBar.setRating(Float.parseFloat(appproduct.getRatingValue()));
			
			// use if premium type
			if(m_bpremium && ratingBar != null)
				ratingBar.setVisibility(View.GONE);			
		}                                       
		return v;
	}
	
	private void setUpdateText(StoreProduct deviceProduct, TextView AppVersion, ImageView pointImageView) {
		try {
			TypeX.toDouble(deviceProduct.getVersion());
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		
		EnvManager envmngr = new EnvManager();
		String serversion = envmngr.initStoreProperties(FileLib.getDeployDir(), deviceProduct.getFileName());
		TypeX.toDouble(serversion);

		// no download list is available here, so an empty one is iterated
		ArrayList downloadList = new ArrayList();
		downloadList.iterator();
	}
}
