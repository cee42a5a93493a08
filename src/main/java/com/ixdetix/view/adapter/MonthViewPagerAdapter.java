/*
 * Supplies one ViewPager page per StatisticsDate, showing the month as a short name and the year
 * as a number. instantiateItem inflates a page, adds it to the pager and returns the view itself
 * as the page key. isViewFromObject and destroyItem depend on that key being the view itself.
 */
package com.ixdetix.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixdetix.core.App;
import com.ixdetix.structure.StatisticsDate;
import com.kwazir.angel.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MonthViewPagerAdapter extends PagerAdapter {

    private Context mContext;
    private List<StatisticsDate> mDataset;
    /**
     * These two fields are overwritten for every page that is built, so afterwards they refer only
     * to the most recently built page.
     */
    private TextView monthTextView;
    private TextView yearTextView;



    /**
     * Leaves the context and dataset unset, while getCount and instantiateItem both need them.
     */
    public MonthViewPagerAdapter() {
    }

    public MonthViewPagerAdapter(Context context, List<StatisticsDate> dateset) {

        mDataset = dateset;
        mContext = context;


    }

    @Override
    public int getCount() {
        return mDataset.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object returned by instantiateItem is the page view itself, so an identity
        // comparison is enough.
        return (view == object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewPager viewPager = (ViewPager) container;
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_statistics_date,
                container, false);
        monthTextView=view.findViewById(R.id.statistics_month_text_view);
        yearTextView=view.findViewById(R.id.statistics_year_text_view);

        // The pattern MMM gives a three-letter month abbreviation. Both an English and a
        // device-locale version are always formatted, and which one is shown depends only on
        // isPolishVersion.
        SimpleDateFormat formatter = new SimpleDateFormat("MMM", Locale.ENGLISH);
        String monthNameEN = formatter.format(mDataset.get(position).getDate().getTime());

        SimpleDateFormat formatterCurrentLocale = new SimpleDateFormat("MMM", Locale.getDefault());
        String monthNameCurrentLocale = formatterCurrentLocale.format(mDataset.get(position).getDate().getTime());

        String monthName = monthNameEN;

        if (App.getInstance().isPolishVersion()) {
            monthName = monthNameCurrentLocale;
        }

        monthTextView.setText(monthName);
        // The year is read from the Calendar field and written as plain decimal text.
        yearTextView.setText(String.valueOf(mDataset.get(position).getDate().get(Calendar.YEAR)));


        viewPager.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem returned as the key for this position.
        container.removeView((View) object);

    }


}
