/*
 * Binds each product in a list to one row of a list view, showing name, location, size, rating,
 * review count, price, availability and a thumbnail. getView either inflates a new row and caches
 * its views in a ViewHolder kept as the row's tag, or takes the holder back from a recycled row.
 * It then overwrites every field so nothing from the earlier product stays. Rows are read only by
 * position from the list passed to the constructor, and calculateDay turns an upcoming date into a
 * whole-day count.
 */
package com.peltezo.nevadafood.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltezo.nevadafood.R;
import com.peltezo.nevadafood.model.ProductItem;
import com.peltezo.nevadafood.utils.Utilities;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;

public class ProductListAdapter extends BaseAdapter
{
	/**
	 * The constructor keeps the caller's list itself, not a copy; every count and row is read from
	 * it by position.
	 */
	private ArrayList<ProductItem> mArrayList;
	private Context mContext;
	LayoutInflater inflater;
	 
	
	public ProductListAdapter(Context context,ArrayList<ProductItem> mArrayList)
	{
		
		this.mContext = context;
		this.mArrayList = mArrayList;
		
	}

	@Override
	public int getCount() 
	{
		return mArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null; getView reads the row data straight from the list by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final ViewHolder holder;
		
		// A null convertView means no recycled row is offered, so the layout is inflated and its
		// views are looked up once; later binds of this row reuse them through the tag.
		if (convertView == null) 
		{
			holder = new ViewHolder();
			inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.product_list_details, null);
			
			
			holder.tvProductName = (TextView) convertView.findViewById(R.id.tvProductName);
			holder.tvLocation = (TextView) convertView.findViewById(R.id.tvLocation);
			holder.tvSize = (TextView) convertView.findViewById(R.id.tvSize);
			holder.tvRating = (TextView) convertView.findViewById(R.id.tv_rating);
			holder.tvReview = (TextView) convertView.findViewById(R.id.tv_reviews);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			holder.tvAvailability = (TextView) convertView.findViewById(R.id.tvAvailability);
			
			holder.ivProduct = (ImageView) convertView.findViewById(R.id.ivProduct);
			holder.ivAvailability = (ImageView) convertView.findViewById(R.id.ivAvailability);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// The font is read from the app assets again for each field on every bind; only the
		// product name gets the bold style.
		holder.tvProductName.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/Rockwell.otf"),Typeface.BOLD);
		holder.tvLocation.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/Rockwell.otf"));
		holder.tvSize.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/Rockwell.otf"));
		holder.tvRating.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/Rockwell.otf"));
		holder.tvReview.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/Rockwell.otf"));
		holder.tvPrice.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/Rockwell.otf"));
		holder.tvAvailability.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/Rockwell.otf"));
		
		holder.tvProductName.setText(mArrayList.get(position).getName());
		holder.tvLocation.setText(mArrayList.get(position).getLocation());
		holder.tvSize.setText("Size: "+mArrayList.get(position).getSize());
		
		// A rating that is empty, or the word null in any case, shows 0.0/5; any other text is
		// shown as given, so 4.5 becomes 4.5/5.
		if(!mArrayList.get(position).getRating().equalsIgnoreCase("null")&&!mArrayList.get(position).getRating().equalsIgnoreCase("")) 
		{
			holder.tvRating.setText(mArrayList.get(position).getRating()+"/5");
		}
		else
		{
			holder.tvRating.setText("0.0"+"/5");
		}
		
		// The review count gets the same empty-or-null test: 12 shows (12 Reviews), and a missing
		// count shows (0 Reviews).
		if(!mArrayList.get(position).getReviews().equalsIgnoreCase("null")&&!mArrayList.get(position).getReviews().equalsIgnoreCase("")) 
		{
			holder.tvReview.setText("("+mArrayList.get(position).getReviews() +" Reviews)");
		}
		else
		{
			holder.tvReview.setText("(0 Reviews)");
		}
		
		
		
		
		String isExactPrice = mArrayList.get(position).getIsExact();
		String fruitTypeId = mArrayList.get(position).getProductType();
		
		// An exact flag of 1 shows the single exact price, and anything else shows a min-max
		// range; product type 1 is priced per kg and every other type per 100 pieces, so min 20,
		// max 30 and type 1 give Price: 20-30/kg.
		if (isExactPrice.equals("1")) 
		{
			if(fruitTypeId.equalsIgnoreCase("1"))
			{
				holder.tvPrice.setText("Price: "+mArrayList.get(position).getPriceExact()+"/kg");
			} 
			else
			{
				holder.tvPrice.setText("Price: "+mArrayList.get(position).getPriceExact()+"/100pcs");
			} 
		} 
		else 
		{
			if(fruitTypeId.equalsIgnoreCase("1"))
			{
				holder.tvPrice.setText("Price: "+mArrayList.get(position).getPriceMin()+"-"+mArrayList.get(position).getPriceMax()+"/kg");
			} 
			else
			{
				holder.tvPrice.setText("Price: "+mArrayList.get(position).getPriceMin()+"-"+mArrayList.get(position).getPriceMax()+"/100pcs");
			} 
		}
		
		String upcomingDate = mArrayList.get(position).getAvailDate();
		
		// Stays 0 when no date is given, so a product with availability 2 and no date reads 0 days
		// to come.
		long upcomingDay = 0;
		if(!upcomingDate.equalsIgnoreCase("") && !upcomingDate.equalsIgnoreCase("null"))
		{
			upcomingDay = calculateDay(upcomingDate);
		}
		
		String availability = mArrayList.get(position).getAvailability();
		
		// Codes 1, 2 and 3 map to available, coming and out of stock, and any other code shows Not
		// available; only code 1 gets the green icon.
		if (availability.equalsIgnoreCase("1")) 
		{
			holder.tvAvailability.setText("Available");
			holder.ivAvailability.setImageResource(R.drawable.green_32);
		}
		else if (availability.equalsIgnoreCase("2"))
		{
			holder.tvAvailability.setText(upcomingDay+ " days to come");
			holder.ivAvailability.setImageResource(R.drawable.yellow_32);
		}
		else if (availability.equalsIgnoreCase("3"))
		{
			holder.tvAvailability.setText("Stock out");
			holder.ivAvailability.setImageResource(R.drawable.yellow_32);
		}
		else 
		{
			holder.tvAvailability.setText("Not available");
			holder.ivAvailability.setImageResource(R.drawable.yellow_32);
		}
		
		final String imgUrl = mArrayList.get(position).getImageThumb();
		
		if (!imgUrl.equals("")) 
		{
			Log.e("imageurl", imgUrl);
			// The placeholder stays in the image view until Picasso finishes loading the
			// thumbnail.
			Picasso.with(mContext).load(imgUrl).placeholder(R.drawable.no_pic_bg_thumbnail).into(holder.ivProduct);
		}
		else
		{
			// A recycled row drops the photo of the product it showed before.
			Picasso.with(mContext).cancelRequest(holder.ivProduct);
			holder.ivProduct.setImageDrawable(null);
			holder.ivProduct.setBackgroundResource(R.drawable.app_logo);
		}
		
		return convertView;
	}
	
	/**
	 * Keeps the views found in one row so a recycled row skips the findViewById lookups.
	 */
	private class ViewHolder
	{	
		TextView tvProductName;
		TextView tvLocation;
		TextView tvSize;
		TextView tvRating;
		TextView tvReview;
		TextView tvPrice;
		TextView tvAvailability;
		
		ImageView ivProduct;
		ImageView ivAvailability;
	}
	
	
	/**
	 * Returns the whole days from today to the given date: positive for a date ahead, negative for
	 * a past date.
	 */
	private long  calculateDay(String date) 
	{
		Calendar today = Calendar.getInstance();
		today.set(Utilities.getCurrentDay("yyyy"), Utilities.getCurrentDay("MM"), Utilities.getCurrentDay("dd"));

		Calendar thatDay = Calendar.getInstance();
		// Both calendars keep the time of day from getInstance, so only the date fields differ.
		// Calendar months start at 0, so parseMonth and getCurrentDay("MM") must use the same
		// month base for the gap to come out right.
		thatDay.set(Utilities.parseYear(date),Utilities.parseMonth(date), Utilities.parseDay(date));

		
		long diff = thatDay.getTimeInMillis()-today.getTimeInMillis();//result in millis
		Log.e("mill dif", "mill dif :"+diff);
		
		// Dividing by the 86,400,000 ms in a day truncates toward zero, so three days ahead gives
		// 259,200,000 / 86,400,000 = 3, while a gap of 71 hours gives 2.
		long days = diff / (24 * 60 * 60 * 1000);
		
		return days;
	}
	
}
