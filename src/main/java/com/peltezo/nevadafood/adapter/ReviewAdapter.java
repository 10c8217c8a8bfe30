/*
 * Binds each review in a list to one row showing the reviewer's name code, name, date, comment
 * text and a five-star rating. getView inflates a row and caches its views in a ViewHolder kept as
 * the row's tag, or reuses the holder of a recycled row. It then rewrites every text and all five
 * star icons. The rating string is normalized to match one of the switch labels, which run in half
 * steps from .5 to 5; anything else shows five empty stars.
 */
package com.peltezo.nevadafood.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltezo.nevadafood.R;
import com.peltezo.nevadafood.model.ReviewItem;
import com.peltezo.nevadafood.utils.Utilities;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ReviewAdapter extends BaseAdapter
{
	/**
	 * The caller's list is kept as given, not copied; the count and every row are read from it by
	 * position.
	 */
	private ArrayList<ReviewItem> mArrayList;
	private Context mContext;
	LayoutInflater inflater;
	 
	private boolean topScorer;
	
	public ReviewAdapter(Context context,ArrayList<ReviewItem> mArrayList)
	{
		
		this.mContext = context;
		this.mArrayList = mArrayList;
		Log.e("Array size ", "Array size:"+mArrayList.size());
	}

	@Override
	public int getCount() 
	{
		return mArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null; getView reads the review straight from the list by position.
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
		
		// A new row inflates review_details and looks up the four text views and five star images
		// once; recycled rows get them back from the tag.
		if (convertView == null) 
		{
			holder = new ViewHolder();
			inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.review_details, null);
			
			holder.tvNameCode = (TextView) convertView.findViewById(R.id.tvNameCode);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			holder.tvComment = (TextView) convertView.findViewById(R.id.tvComment);
			
			holder.iv1 	=  (ImageView)convertView.findViewById(R.id.iv1);
			holder.iv2 	=  (ImageView)convertView.findViewById(R.id.iv2);
			holder.iv3 	=  (ImageView)convertView.findViewById(R.id.iv3);
			holder.iv4 	=  (ImageView)convertView.findViewById(R.id.iv4);
			holder.iv5 	=  (ImageView)convertView.findViewById(R.id.iv5);
			
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		
		
		
		holder.tvNameCode.setText(mArrayList.get(position).getNameCode());
		holder.tvName.setText(mArrayList.get(position).getName());
		// The stored date goes through Utilities.parseDateToddMMyyyy before it is shown.
		holder.tvDate.setText(Utilities.parseDateToddMMyyyy(mArrayList.get(position).getDate()));
		// Fifteen leading spaces come before the review text in the comment view.
		holder.tvComment.setText("               "+mArrayList.get(position).getReview());
		
		
		
		try
		{
			// The review text is parsed as a whole number only for the log; text that is not one
			// prints the exception, and the row carries on unchanged.
			int review = Integer.parseInt(mArrayList.get(position).getReview());
			Log.e("review", "review :"+review);
		}
		catch(NumberFormatException nfe)
		{
		   System.out.println("Could not parse " + nfe);
		}
		
		// A switch on a String matches exact text only, so a numeric rating is first written as the
		// labels are: "3.0" and "03" as "3", "0.5" as ".5". Zero and any other text fall to the
		// default branch, and a null rating throws. Every branch sets all five stars because a
		// recycled row still shows the previous row's icons.
		String rating = mArrayList.get(position).getRating();
		try
		{
			// stripTrailingZeros drops zeros after the point, toPlainString avoids exponent form,
			// and the regex removes a leading 0 before the point. So 4.50 becomes 4.5, 5.0 becomes
			// 5 and 0.50 becomes .5, while 10 stays 10 and 0 stays 0, and both of those reach the
			// default.
			rating = new BigDecimal(rating).stripTrailingZeros().toPlainString().replaceFirst("^0\\.", ".");
		}
		catch(NumberFormatException nfe)
		{
			// Not a number: the text is matched as it is.
		}
		// Each label fills as many full stars as the whole part, adds a half star when the rating
		// ends in .5, and leaves the rest empty: 3.5 gives three full stars, a half fourth and an
		// empty fifth.
		switch(rating)
        {
	        	case ".5" :
	        		{
	        			Log.e("inside switch", "case .5");
	        			holder.iv1.setBackgroundResource(R.drawable.star_half);
	        			holder.iv2.setBackgroundResource(R.drawable.star_empty);
	        			holder.iv3.setBackgroundResource(R.drawable.star_empty);
	        			holder.iv4.setBackgroundResource(R.drawable.star_empty);
	        			holder.iv5.setBackgroundResource(R.drawable.star_empty);
	        			break;
	        		} 
	        	case "1" :
	        		{
	        			Log.e("inside switch", "case 1");
	        			holder.iv1.setBackgroundResource(R.drawable.star);
	        			holder.iv2.setBackgroundResource(R.drawable.star_empty);
	        			holder.iv3.setBackgroundResource(R.drawable.star_empty);
	        			holder.iv4.setBackgroundResource(R.drawable.star_empty);
	        			holder.iv5.setBackgroundResource(R.drawable.star_empty);
	        			break;
	        		} 
	        	case "1.5" :
	        		{
	        			Log.e("inside switch", "case 1.5");
	        			holder.iv1.setBackgroundResource(R.drawable.star);
	        			holder.iv2.setBackgroundResource(R.drawable.star_half);
	        			holder.iv3.setBackgroundResource(R.drawable.star_empty);
	        			holder.iv4.setBackgroundResource(R.drawable.star_empty);
	        			holder.iv5.setBackgroundResource(R.drawable.star_empty);
	        			break;
	        		}
	        	case "2" :
	        		{
	        			Log.e("inside switch", "case 2");
	        			holder.iv1.setBackgroundResource(R.drawable.star);
	        			holder.iv2.setBackgroundResource(R.drawable.star);
	        			holder.iv3.setBackgroundResource(R.drawable.star_empty);
	        			holder.iv4.setBackgroundResource(R.drawable.star_empty);
	        			holder.iv5.setBackgroundResource(R.drawable.star_empty);
	        			break;
	        		}
	        	case "2.5" :
	        		{
	        			Log.e("inside switch", "case 2.5");
	        			holder.iv1.setBackgroundResource(R.drawable.star);
	        			holder.iv2.setBackgroundResource(R.drawable.star);
	        			holder.iv3.setBackgroundResource(R.drawable.star_half);
	        			holder.iv4.setBackgroundResource(R.drawable.star_empty);
	        			holder.iv5.setBackgroundResource(R.drawable.star_empty);
	        			break;
	        		}
	        	case "3" :
	        		{
	        			Log.e("inside switch", "case 3");
	        			holder.iv1.setBackgroundResource(R.drawable.star);
	        			holder.iv2.setBackgroundResource(R.drawable.star);
	        			holder.iv3.setBackgroundResource(R.drawable.star);
	        			holder.iv4.setBackgroundResource(R.drawable.star_empty);
	        			holder.iv5.setBackgroundResource(R.drawable.star_empty);
	        			break;
	        		}
	        	case "3.5" :
	        		{
	        			Log.e("inside switch", "case 2.5");
	        			holder.iv1.setBackgroundResource(R.drawable.star);
	        			holder.iv2.setBackgroundResource(R.drawable.star);
	        			holder.iv3.setBackgroundResource(R.drawable.star);
	        			holder.iv4.setBackgroundResource(R.drawable.star_half);
	        			holder.iv5.setBackgroundResource(R.drawable.star_empty);
	        			break;
	        		}
	        	case "4" :
				{
					Log.e("inside switch", "case 4");
					holder.iv1.setBackgroundResource(R.drawable.star);
					holder.iv2.setBackgroundResource(R.drawable.star);
					holder.iv3.setBackgroundResource(R.drawable.star);
					holder.iv4.setBackgroundResource(R.drawable.star);
					holder.iv5.setBackgroundResource(R.drawable.star_empty);
					break;
				}
	        	case "4.5" :
	        		{
	        			Log.e("inside switch", "case 2.5");
	        			holder.iv1.setBackgroundResource(R.drawable.star);
	        			holder.iv2.setBackgroundResource(R.drawable.star);
	        			holder.iv3.setBackgroundResource(R.drawable.star);
	        			holder.iv4.setBackgroundResource(R.drawable.star);
	        			holder.iv5.setBackgroundResource(R.drawable.star_half);
	        			break;
	        		}
	        	// The top label; ratings above 5, such as 5.5, match no label and show five empty
	        	// stars.
	        	case "5":
				{
					Log.e("inside switch", "case 5");
					holder.iv1.setBackgroundResource(R.drawable.star);
					holder.iv2.setBackgroundResource(R.drawable.star);
					holder.iv3.setBackgroundResource(R.drawable.star);
					holder.iv4.setBackgroundResource(R.drawable.star);
					holder.iv5.setBackgroundResource(R.drawable.star);
					break;
				}
			// Ratings between the steps, such as 2.3 or 4.75, and negative ratings also land here;
			// none is rounded to the nearest half star.
			default:
			{
				holder.iv1.setBackgroundResource(R.drawable.star_empty);
				holder.iv2.setBackgroundResource(R.drawable.star_empty);
				holder.iv3.setBackgroundResource(R.drawable.star_empty);
				holder.iv4.setBackgroundResource(R.drawable.star_empty);
				holder.iv5.setBackgroundResource(R.drawable.star_empty);
				break;
			}
        }
		
		return convertView;
	}
	
	/**
	 * Caches one row's views; the rating switch fills iv1 first and iv5 last, so iv1 holds the
	 * first star to fill.
	 */
	private class ViewHolder
	{
		TextView tvNameCode;		
		TextView tvName;
		TextView tvDate;
		TextView tvComment;
		
		ImageView iv1,iv2,iv3,iv4,iv5;
		
	}
	
	
}
