/*
 * Feeds a ViewPager with pages inflated from one layout, in one of two modes set by which
 * constructor ran. With a URL list, each page shows a Picasso-loaded image, or the logo for an
 * empty URL. Otherwise each page shows a resource image with its text made visible.
 * instantiateItem adds each page to the pager and returns the view itself as the key, which
 * isViewFromObject compares and destroyItem removes.
 */
package com.peltezo.nevadafood.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltezo.nevadafood.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Pager adapter that shows one image page per URL in the list, or, built from image ids and
 * texts, one page per image with its text.
 */
public class HelpFragmentAdapter extends PagerAdapter {
    LayoutInflater inflater;
    Integer[] images;
    String[] text;
    Context mContext;
    ArrayList<String> mArrayList;
    /**
     * Overwritten by every instantiateItem call, so they refer to the last page built.
     */
    ImageView imageView;
    TextView textView;

    public HelpFragmentAdapter(Context context, Integer[] images, String[] text) {
        this.mContext = context;
        this.images=images;
        this.text=text;
    }
    public HelpFragmentAdapter(Context context, ArrayList<String> arrayList) {
        this.mContext = context;
        this.mArrayList =arrayList;
        text=text;
    }
    @Override
    public int getCount() {
        // A non-null URL list picks the mode and its size is the count; otherwise the image
        // array's length is used, and instantiateItem indexes the text array by the same position.
        return mArrayList != null ? mArrayList.size() : images.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the inflated view, so an identity check is enough; the cast expects the
        // layout's root to be a LinearLayout.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.helpfragment_viewpager, container,
                false);
        imageView = (ImageView) itemView.findViewById(R.id.iv_image);
        if (mArrayList == null) {
            imageView.setImageResource(images[position]);
            textView = (TextView) itemView.findViewById(R.id.tv_text);
            textView.setText(text[position]);
            textView.setVisibility(View.VISIBLE);
            ((ViewPager) container).addView(itemView);
            return itemView;
        }

        String  imgUrl=mArrayList.get(position);
        if (!imgUrl.equals("")) {
            Log.e("imageurl", imgUrl);
            Picasso.with(mContext).load(imgUrl).placeholder(R.drawable.no_pic).into(imageView);
        } else {
           imageView.setBackgroundResource(R.drawable.app_logo);
        }


        ((ViewPager) container).addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((LinearLayout) object);
    }
}
