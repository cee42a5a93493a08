/*
 * Builds a statistics screen from the app's recorded calendar days: an installation date, a
 * success-day total, one block per recent year with success, fail and hunger counts, the medals
 * earned, and a share button for the current medal. appendActions tallies the days into YearCount
 * objects keyed by year and inflates a block for each year up to the current one. In the pro
 * version it also builds one StatisticsDate per month, and a ViewPager scroll callback refills a
 * shared month panel from them. Category counts become MPAndroidChart pie or bar data through
 * setData, which merges small categories into an others entry and opens a positioned marker dialog
 * on tap. initializeUserInterface must run before appendActions and registerListeners, because
 * both use the views it looks up.
 */
package com.ixdetix.view.fragment;

import dagger.hilt.android.AndroidEntryPoint;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.ixdetix.core.App;
import com.ixdetix.core.DG;
import com.ixdetix.core.Screen;
import com.ixdetix.structure.CalendarDay;
import com.ixdetix.structure.DayType;
import com.ixdetix.structure.MedalType;
import com.ixdetix.structure.StatisticsDate;
import com.ixdetix.structure.StatisticsType;
import com.ixdetix.utils.FacebookUtil;
import com.ixdetix.utils.NetworkStatus;
import com.ixdetix.utils.NetworkUtil;
import com.ixdetix.view.activity.MenuActivity;
import com.ixdetix.view.adapter.MonthViewPagerAdapter;
import com.ixdetix.view.custom.textview.LatoRegularTextView;
import com.facebook.CallbackManager;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.kwazir.angel.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * With a base class named here, Hilt generates Hilt_StatisticFragment as a subclass of
 * BaseFragment, so the lifecycle hooks overridden below, such as initializeUserInterface and
 * appendActions, come from BaseFragment.
 */
@AndroidEntryPoint(BaseFragment.class)
public class StatisticFragment extends Hilt_StatisticFragment {

    /**
     * The framework recreates the fragment through this empty constructor; activity stays unset
     * until onCreateView assigns it.
     */
    public StatisticFragment() {

    }

    /**
     * activity is read for chart colours, marker dialogs, the month adapter and the screen height.
     * onCreateView sets it again from the host, for the no-argument constructor.
     */
    public StatisticFragment(MenuActivity activity) {
        this.activity = activity;
    }

    /**
     * X coordinate of the last ACTION_DOWN on a feelings bar chart, in the chart's own
     * coordinates; the bar tap listener places its marker there and then resets the value to 0.
     */
    float touchX = 0;
    private static final String NO_SUCCESS_DAYS = "0";

    private MenuActivity activity;
    private LinearLayout monthStatisticLinearLayout;
    private LinearLayout yearStatisticLinearLayout;
    private TextView gainMedal;
    private TextView installationDateTextView;
    private TextView successDaysTextView;
    private TextView medalTitle;
    private ImageView medalImageView;
    private LinearLayout medalLayout;
    private ImageView currentMedalImageView;
    private RelativeLayout currentMedalLayout;
    private Button shareMedalOnFacebookButton;
    private AdView adView;
    private CallbackManager callbackManager;
    private LinearLayout proLayout;
    /**
     * Looked up only when App.IS_PRO_VERSION is true, so it is null in the free version;
     * appendActions uses it only under that same check, and the month arrow listeners test it for
     * null.
     */
    private ViewPager monthPager;
    private ImageButton prevMonthImageButton;
    private ImageButton nectMonthImageButton;
    private HashMap<Integer, LinearLayout> legends = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be a MenuActivity; any other host makes this cast throw
        // ClassCastException.
        activity = (MenuActivity) getActivity();
        View view = inflater.inflate(R.layout.fragment_statistic, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The callback manager is passed to FacebookUtil.shareBitmapOnFacebook when the user
        // shares the current medal.
        callbackManager = CallbackManager.Factory.create();
    }

    @Override
    public void onDestroyView() {
        // A marker dialog opened by a chart tap may still be showing; dismissing it here keeps it
        // from staying on screen after the fragment's views are gone.
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    protected void initializeUserInterface() {
        // Every lookup goes through getView(), so this must run after onCreateView has returned
        // the inflated layout.
        gainMedal = (TextView) getView().findViewById(R.id.gainMedal);
        installationDateTextView = (TextView) getView().findViewById(R.id.installationDateTextView);
        successDaysTextView = (TextView) getView().findViewById(R.id.successDaysTextView);
        yearStatisticLinearLayout = (LinearLayout) getView().findViewById(R.id.yearStatisticLinearLayout);
        medalLayout = (LinearLayout) getView().findViewById(R.id.medalLayout);
        medalTitle = (TextView) getView().findViewById(R.id.medalTitle);
        medalImageView = (ImageView) getView().findViewById(R.id.medalImageView);
        currentMedalImageView = (ImageView) getView().findViewById(R.id.current_medal_imageview);
        currentMedalLayout = (RelativeLayout) getView().findViewById(R.id.current_medal_layout);
        shareMedalOnFacebookButton = (Button) getView().findViewById(R.id.share_medal_on_fb_button);
        progressBar = (ProgressBar) getView().findViewById(R.id.progressBar);
        proLayout = (LinearLayout) getView().findViewById(R.id.pro_version_statistics_layout);
        prevMonthImageButton = (ImageButton) getView().findViewById(R.id.statistics_prev_month_image_button);
        nectMonthImageButton = (ImageButton) getView().findViewById(R.id.statistics_next_month_image_button);
        adView = (AdView) getView().findViewById(R.id.statisctics_admob_view);
        // These three steps read the views found above, so they must come after the lookups.
        setVisibilityOfProLayout();
        setMedals();
        setCurrentMedalImage();
    }

    private void setVisibilityOfProLayout() {
        // In the pro version the month panel starts with its year label, hunger summary and hunger
        // chart hidden; onMonthChange shows the hunger parts again only for months that have
        // hunger data.
        if (App.IS_PRO_VERSION) {
            proLayout.setVisibility(View.VISIBLE);
            monthPager = (ViewPager) getView().findViewById(R.id.statistics_date_pager);
            monthStatisticLinearLayout = (LinearLayout) getView().findViewById(R.id.month_stats);
            monthStatisticLinearLayout.findViewById(R.id.yearNumberTextView).setVisibility(View.GONE);
            monthStatisticLinearLayout.findViewById(R.id.hunger_statistics_summary_text).setVisibility(View.GONE);
            monthStatisticLinearLayout.findViewById(R.id.hungers_chart).setVisibility(View.GONE);
            // The arrow buttons get listeners only here, so in the free version they have none.
            prevMonthImageButton.setOnClickListener(onPreviousMonthClick);
            nectMonthImageButton.setOnClickListener(onNextMonthClick);
        } else {
            proLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void appendActions() {
        // Both branches leave the ad view gone; the only difference is that a connected device
        // still builds and loads an ad request.
        if (NetworkUtil.getConnectivityStatus(getActivity()) != NetworkStatus.NOT_CONNECTED) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setVisibility(View.GONE);
        } else {
            adView.setVisibility(View.GONE);
        }
        // The counted range covers four years: with current year Y, years Y-2 through Y+1 each get
        // a YearCount, and days outside that range are skipped below.
        int currnetYear = Calendar.getInstance().get(Calendar.YEAR);
        MIN_YEAR = currnetYear - 2;
        MAX_YEAR = currnetYear + 1;
        // The stored start date is shown as stored; without the preference the text view keeps the
        // text from its layout.
        if (App.Preferences.isPreference("start_date")) {
            installationDateTextView.setText(App.Preferences.getPreference("start_date"));
        }

        ArrayList<CalendarDay> days = App.getInstance().getCalendarDays();
        // Filling every year of the range in advance means yearStats.get never returns null inside
        // the loop below.
        Map<Integer, YearCount> yearStats = new HashMap<>();
        for (int i = MIN_YEAR; i <= MAX_YEAR; i++) {
            yearStats.put(i, new YearCount());
        }
        if (days != null && days.size() > 0) {
            Calendar dayCalendar = Calendar.getInstance();
            // Days are walked from last to first; the totals do not depend on the order.
            for (int i = days.size() - 1; i >= 0; i--) {
                CalendarDay day = days.get(i);
                Date date = day.date;
                dayCalendar.setTimeInMillis(date.getTime());
                DG.d("DATE:", date.toString());
                DG.d("CALENDAR:", dayCalendar.toString());
                int year = dayCalendar.get(Calendar.YEAR);
                if (year < MIN_YEAR || year > MAX_YEAR) {
                    continue;
                }
                YearCount yearCount = yearStats.get(year);
                // A day adds to one or two counters by type: SUCCES_HUNGER counts as both success
                // and hunger, FAIL_HUNGER as both fail and hunger. Hunger therefore overlaps the
                // other two, and the three totals can add up to more than the number of days.
                // Types not listed add nothing.
                if (day.dayType == DayType.SUCCESS) {
                    yearCount.success += 1;
                } else if (day.dayType == DayType.SUCCES_HUNGER) {
                    yearCount.success += 1;
                    yearCount.hunger += 1;
                } else if (day.dayType == DayType.FAIL) {
                    yearCount.fail += 1;
                } else if (day.dayType == DayType.FAIL_HUNGER) {
                    yearCount.fail += 1;
                    yearCount.hunger += 1;
                } else if (day.dayType == DayType.HUNGER) {
                    yearCount.hunger += 1;
                }

                // Per-category counts are gathered only in the pro version, the only one that
                // draws the yearly hunger charts below; in the free version hungerCount and
                // feelingsCount stay all zero.
                if (App.IS_PRO_VERSION) {
                    if (day != null && day.hungerTypes != null) {
                        for (int k = 0; k < day.hungerTypes.length; k++) {
                            // Each entry of hungerTypes is used as an index into hungerCount after
                            // null and negative entries are skipped, so a day with hungerTypes {2,
                            // -1, 2} adds 2 to hungerCount[2].
                            if (day.hungerTypes[k] != null && day.hungerTypes[k] >= 0) {
                                yearCount.hungerCount[day.hungerTypes[k]]++;
                            }
                        }
                    }
                    if (day != null && day.feelingTypes != null) {
                        for (int w = 0; w < day.feelingTypes.length; w++) {
                            // Feeling entries follow the same rule, indexing feelingsCount.
                            if (day.feelingTypes[w] != null && day.feelingTypes[w] >= 0) {
                                yearCount.feelingsCount[day.feelingTypes[w]]++;
                            }
                        }
                    }
                }
                yearStats.put(year, yearCount);
            }
        }
        // Element 0 of the returned array is shown as the success-day total, but only when it is
        // positive; a zero total leaves the layout's text in place.
        int[] countSuccessDays = countSuccessDays();
        if (countSuccessDays[0] > 0) {
            successDaysTextView.setText(Integer.toString(countSuccessDays[0]));
        }
        Date currentDate = new Date();
        Calendar currentDateCalendar = Calendar.getInstance();
        currentDateCalendar.setTimeInMillis(currentDate.getTime());
        int currentYear = currentDateCalendar.get(Calendar.YEAR);
        // Only years up to the current one get a block: with current year Y, blocks for Y-2, Y-1
        // and Y are added in ascending order, and Y+1 is counted but never shown.
        for (int i = MIN_YEAR; i <= MAX_YEAR; i++) {
            if (i <= currentYear) {
                YearCount yearStat = yearStats.get(i);
                // Each year gets a fresh include_days_stats view appended to
                // yearStatisticLinearLayout; the container is not cleared first.
                View yearView = getActivity().getLayoutInflater().inflate(R.layout.include_days_stats, null);
                yearStatisticLinearLayout.addView(yearView);
                ((TextView) yearView.findViewById(R.id.yearNumberTextView)).setText(Integer.toString(i));
                ((TextView) yearView.findViewById(R.id.successDaysTextView)).setText(Integer.toString(yearStat.success));
                ((TextView) yearView.findViewById(R.id.failDaysTextView)).setText(Integer.toString(yearStat.fail));
                ((TextView) yearView.findViewById(R.id.hungerDaysTextView)).setText(Integer.toString(yearStat.hunger));
                PieChart pieChart = (PieChart) yearView.findViewById(R.id.hungers_chart);
                LinearLayout hungersChart = (LinearLayout) yearView.findViewById(R.id.view_hunger_statistics);
                if (App.IS_PRO_VERSION) {
                    // The pie is drawn only when at least one hunger category was counted in that
                    // year; with a zero sum, every percent in setData would be 0/0.
                    int[] hungerCountArr = yearStat.hungerCount;
                    int crSum = 0;
                    for (int value : hungerCountArr) {
                        crSum += value;
                    }
                    if (crSum > 0) {
                        // Yearly pies store the year as the chart tag; month charts use 0.
                        initChart(pieChart, i);
                        Calendar yearCalendar = Calendar.getInstance();
                        // Month index 1, day 1 falls in February of year i, and
                        // getActualMaximum(DAY_OF_YEAR) then gives 365, or 366 in a leap year; the
                        // tap dialog shows counts out of this number.
                        yearCalendar.set(i, 1, 1);
                        int actualMaximum = yearCalendar.getActualMaximum(Calendar.DAY_OF_YEAR);
                        // CravingType makes setData merge every category below 1.5% of the total
                        // into others.
                        PieData pieData = setData(pieChart, yearStat.hungerCount, actualMaximum, StatisticsType.CravingType);
                        drawChart(pieChart, pieData);
                    } else {
                        hungersChart.setVisibility(View.GONE);
                    }
                } else {
                    hungersChart.setVisibility(View.GONE);
                }
                LinearLayout feelingChart = (LinearLayout) yearView.findViewById(R.id.view_feelings_statistics);
                // Yearly blocks never show the feelings chart, even in the pro version.
                feelingChart.setVisibility(View.GONE);
            }
        }
        if (App.IS_PRO_VERSION) {
            // The page listener is attached before the adapter is set and the pager is moved to
            // the last page, so it is already in place when setViewPagerMonthAdapter changes the
            // page.
            monthPager.addOnPageChangeListener(onMonthChange);
            setMonthStats();
            setViewPagerMonthAdapter();
        }
    }

    @Override
    public void registerListeners() {
        // The share button is the only listener registered here; the medal and month-arrow
        // listeners are attached while the UI is built.
        shareMedalOnFacebookButton.setOnClickListener(shareMedalOnFbClick);
    }

    /**
     * One entry per month, oldest first, from the December before MIN_YEAR through the current
     * month; monthPager positions are indexes into this list.
     */
    private List<StatisticsDate> monthStats;
    /**
     * These are initial values only; appendActions and setMonthStats both reset the bounds to the
     * current year minus 2 and plus 1 before use.
     */
    private int MIN_YEAR = 2010;
    private int MAX_YEAR = 2020;

    private void setMonthStats() {
        // The year range is recomputed here, so this method does not depend on appendActions
        // having set it.
        int currnetYear = Calendar.getInstance().get(Calendar.YEAR);
        ArrayList<CalendarDay> days = App.getInstance().getCalendarDays();
        MIN_YEAR = currnetYear - 2;
        MAX_YEAR = currnetYear + 1;
        monthStats = new ArrayList<>();

        Calendar currentDate = Calendar.getInstance();

        for (int y = MIN_YEAR; y <= MAX_YEAR; y++) {
            // Day 0 rolls back to the last day of the previous month under the lenient Calendar,
            // so set(y, m, 0) gives the final day of month m-1. For example, m = 0 gives the last
            // day of December of y-1, and m = 5 the last day of May of y. The list therefore
            // starts with the December before MIN_YEAR.
            for (int m = 0; m <= 11; m++) {
                Calendar c = Calendar.getInstance();
                c.set(y, m, 0);
                // c keeps the current time of day, and a month is added only if its last day lies
                // before now. The current month never passes: c is created after currentDate, so
                // even on the month's last day c is not earlier. Future months fail as well.
                if (c.before(currentDate)) {
                    // getMonthStats receives c's own year and month, which is the month before m.
                    StatisticsDate sd = new StatisticsDate(c, getMonthStats(c.get(Calendar.YEAR), c.get(Calendar.MONTH), days));
                    monthStats.add(sd);
                }
            }
        }
        // The current month is appended last, so the list always ends with it and is never empty.
        StatisticsDate sd = new StatisticsDate(currentDate, getMonthStats(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), days));
        monthStats.add(sd);
    }

    private void setViewPagerMonthAdapter() {
        MonthViewPagerAdapter adapter = new MonthViewPagerAdapter(activity, monthStats);
        monthPager.setAdapter(adapter);
        // Selecting the last index opens the pager on the current month.
        monthPager.setCurrentItem(monthStats.size() - 1);
    }

    /**
     * Tallies one zero-based month of one year with the same type rules as the yearly loop in
     * appendActions.
     */
    private MonthCount getMonthStats(int year, int month, List<CalendarDay> days) {
        MonthCount stats = new MonthCount();
        if (days != null && days.size() > 0) {
            Calendar dayCalendar = Calendar.getInstance();
            for (int i = days.size() - 1; i >= 0; i--) {
                CalendarDay day = days.get(i);
                dayCalendar.setTimeInMillis(day.date.getTime());
                int dayYear = dayCalendar.get(Calendar.YEAR);
                int dayMonth = dayCalendar.get(Calendar.MONTH);
                // Each call rescans the full day list, so setMonthStats makes one pass over all
                // days for every month in the range.
                if (dayYear != year || dayMonth != month) {
                    continue;
                }

                if (day.dayType == DayType.SUCCESS) {
                    stats.success += 1;
                } else if (day.dayType == DayType.SUCCES_HUNGER) {
                    stats.success += 1;
                    stats.hunger += 1;
                } else if (day.dayType == DayType.FAIL) {
                    stats.fail += 1;
                } else if (day.dayType == DayType.FAIL_HUNGER) {
                    stats.fail += 1;
                    stats.hunger += 1;
                } else if (day.dayType == DayType.HUNGER) {
                    stats.hunger += 1;
                }

                // Unlike the yearly tally, category counts here are gathered without checking
                // App.IS_PRO_VERSION.
                if (day != null && day.hungerTypes != null) {
                    for (int k = 0; k < day.hungerTypes.length; k++) {
                        if (day.hungerTypes[k] != null && day.hungerTypes[k] >= 0) {
                            stats.hungerCount[day.hungerTypes[k]]++;
                        }
                    }
                }
                if (day != null && day.feelingTypes != null) {
                    for (int w = 0; w < day.feelingTypes.length; w++) {
                        if (day.feelingTypes[w] != null && day.feelingTypes[w] >= 0) {
                            stats.feelingsCount[day.feelingTypes[w]]++;
                        }
                    }
                }
            }
        }


        return stats;
    }


    private void setMedals() {
        try {
            // Medal image ids in order; medal number i uses index i - 1.
            List<Integer> medalResources = new ArrayList<>(Arrays.asList(R.id.medal1ImageView, R.id.medal2ImageView, R.id.medal3ImageView, R.id.medal4ImageView));
            MedalType medal = App.getBestMedal();
            if (medal != MedalType.NONE) {
                // Medals 1 through medal.getValue() are revealed and made clickable, so a value of
                // 3 shows the first three images; gainMedal is hidden once the best medal is
                // anything other than NONE.
                for (int i = 1; i <= medal.getValue(); i++) {
                    getView().findViewById(medalResources.get(i - 1)).setOnClickListener(medalClick);
                    getView().findViewById(medalResources.get(i - 1)).setVisibility(View.VISIBLE);
                }
                gainMedal.setVisibility(View.GONE);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void setCurrentMedalImage() {
        final MedalType medal = App.getCurrentMedal();
        // With no current medal, both the medal image area and the share button are hidden;
        // otherwise both are shown.
        if (medal == MedalType.NONE) {
            currentMedalLayout.setVisibility(View.GONE);
            shareMedalOnFacebookButton.setVisibility(View.GONE);
        } else {
            currentMedalLayout.setVisibility(View.VISIBLE);
            shareMedalOnFacebookButton.setVisibility(View.VISIBLE);
        }
        // The image is set in a Runnable posted to the view's message queue, so it runs after the
        // current work finishes; it is set even for NONE, whose layout is hidden.
        currentMedalImageView.post(new Runnable() {
            @Override
            public void run() {
                currentMedalImageView.setImageResource(medal.getDrawable());
            }
        });
    }

    private void showMedalInfo(MedalType medal) {
        // NONE opens nothing; any other medal fills the info panel, and a tap on the panel then
        // closes it.
        if (medal != MedalType.NONE) {
            medalImageView.setImageResource(medal.getDrawable());
            medalTitle.setText(getString(R.string.statistic_medal_title, medal.getName()));
            medalLayout.setOnClickListener(infoClick);
            medalLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideMedalInfo() {
        // The click listener is cleared along with hiding, so the next showMedalInfo must set it
        // again.
        medalLayout.setOnClickListener(null);
        medalLayout.setVisibility(View.GONE);
    }

    private void shareMedalOnFacebook() {
        // Sharing needs both the Facebook app and a non-null bitmap; each missing one shows its
        // own short toast instead.
        if (FacebookUtil.isFacebookAppInstalled(App.getInstance().getActivity())) {
            Bitmap bmp = getCurrentMedalBitmap();
            if (bmp != null) {
                FacebookUtil.shareBitmapOnFacebook(App.getInstance().getActivity(), callbackManager, bmp);
            } else {
                Toast.makeText(App.getInstance().getActivity(), getString(R.string.facebook_bitmap_is_null), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(App.getInstance().getActivity(), getString(R.string.facebook_app_is_not_installed), Toast.LENGTH_SHORT).show();
        }
    }

    private Bitmap getCurrentMedalBitmap() {
        final MedalType medal = App.getCurrentMedal();
        if (medal != MedalType.NONE) {
            // The decoded medal is drawn onto a white canvas of the same size and config, so any
            // transparent areas come out white in the shared image.
            Bitmap bmp = BitmapFactory.decodeResource(App.getInstance().getResources(), medal.getDrawable());
            Bitmap newBmp = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());
            Canvas c = new Canvas(newBmp);
            c.drawColor(Color.WHITE);
            c.drawBitmap(bmp, 0, 0, null);
            return newBmp;
        }
        // Returning null for NONE is what makes shareMedalOnFacebook show its bitmap toast.
        return null;
    }

    private View.OnClickListener shareMedalOnFbClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            shareMedalOnFacebook();
        }
    };

    private View.OnClickListener medalClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MedalType medal;
            // Each of the four medal images maps to one MedalType; any other id gives NONE, which
            // showMedalInfo ignores.
            switch (v.getId()) {
                case R.id.medal1ImageView:
                    medal = MedalType.BRONZE;
                    break;
                case R.id.medal2ImageView:
                    medal = MedalType.SILVER;
                    break;
                case R.id.medal3ImageView:
                    medal = MedalType.GOLD;
                    break;
                case R.id.medal4ImageView:
                    medal = MedalType.VET;
                    break;
                default:
                    medal = MedalType.NONE;
                    break;
            }
            showMedalInfo(medal);
        }
    };

    /**
     * Tapping the open medal info panel closes it.
     */
    private View.OnClickListener infoClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideMedalInfo();
        }
    };

    /**
     * The constructor reads the fragment's resources, so a YearCount can be created only while the
     * fragment is attached to a context.
     */
    public class YearCount {
        /**
         * One slot per entry of R.array.hunger_types, indexed by the category numbers stored on
         * each day.
         */
        public int[] hungerCount;
        public int[] feelingsCount;
        public int success;
        public int fail;
        public int hunger;

        public YearCount() {
            hungerCount = new int[getResources().getStringArray(R.array.hunger_types).length];
            feelingsCount = new int[getResources().getStringArray(R.array.feeling_types).length];
            success = 0;
            fail = 0;
            hunger = 0;
        }
    }

    /**
     * Same shape as YearCount for a single month; each StatisticsDate carries one of these as its
     * data.
     */
    public class MonthCount {
        public int[] hungerCount;
        public int[] feelingsCount;
        public int success;
        public int fail;
        public int hunger;

        public MonthCount() {
            hungerCount = new int[getResources().getStringArray(R.array.hunger_types).length];
            feelingsCount = new int[getResources().getStringArray(R.array.feeling_types).length];
            success = 0;
            fail = 0;
            hunger = 0;
        }
    }

    private ViewPager.OnPageChangeListener onMonthChange = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // All the work happens in onPageScrolled, which the pager reports with the position of
            // the leftmost visible page while paging; onPageSelected is left empty. The counters
            // are written at once, and the charts are updated in posted Runnables.
            final StatisticsDate stats = monthStats.get(position);
            ((TextView) monthStatisticLinearLayout.findViewById(R.id.successDaysTextView)).setText(String.valueOf(stats.getData().success));
            ((TextView) monthStatisticLinearLayout.findViewById(R.id.failDaysTextView)).setText(String.valueOf(stats.getData().fail));
            ((TextView) monthStatisticLinearLayout.findViewById(R.id.hungerDaysTextView)).setText(String.valueOf(stats.getData().hunger));
            int crSum = 0;
            for (int value : stats.getData().hungerCount) {
                crSum += value;
            }
            final PieChart hungers_chart = (PieChart) monthStatisticLinearLayout.findViewById(R.id.hungers_chart);
            // The hunger pie and its summary text appear only for months with at least one counted
            // category; otherwise both are hidden, so an earlier month's chart does not linger.
            if (crSum > 0) {
                hungers_chart.post(new Runnable() {
                    @Override
                    public void run() {
                        hungers_chart.setVisibility(View.VISIBLE);
                        monthStatisticLinearLayout.findViewById(R.id.hunger_statistics_summary_text).setVisibility(View.VISIBLE);
                        initChart(hungers_chart, 0);
                        // The dialog's count line uses the number of days in that month, such as
                        // 28, 29, 30 or 31.
                        int actualMaximum = stats.getDate().getActualMaximum(Calendar.DAY_OF_MONTH);
                        // CravingTypeMonth uses the 0.1% threshold in setData, unlike the 1.5%
                        // used for yearly CravingType.
                        PieData pieData = setData(hungers_chart, stats.getData().hungerCount, actualMaximum, StatisticsType.CravingTypeMonth);
                        drawChart(hungers_chart, pieData);
                    }
                });
            } else {
                hungers_chart.post(new Runnable() {
                    @Override
                    public void run() {
                        hungers_chart.setVisibility(View.GONE);
                        monthStatisticLinearLayout.findViewById(R.id.hunger_statistics_summary_text).setVisibility(View.GONE);
                    }
                });
            }

            int crFeeling = 0;
            for (int value : stats.getData().feelingsCount) {
                crFeeling += value;
            }
            final BarChart feelings_chart = (BarChart) monthStatisticLinearLayout.findViewById(R.id.feelings_chart);
            // The feelings bar chart follows the same rule: it is shown only when some feeling
            // category was counted.
            if (crFeeling > 0) {
                feelings_chart.post(new Runnable() {
                    @Override
                    public void run() {
                        LinearLayout chart = ((LinearLayout) monthStatisticLinearLayout.findViewById(R.id.view_feelings_statistics));
                        chart.setVisibility(View.VISIBLE);
                        initChart(feelings_chart, 0);
                        int actualMaximum = stats.getDate().getActualMaximum(Calendar.DAY_OF_MONTH);
                        BarData barData = setData(feelings_chart, stats.getData().feelingsCount, actualMaximum, StatisticsType.FeelingType);
                        drawChart(feelings_chart, barData);
                    }
                });
            } else {
                feelings_chart.post(new Runnable() {
                    @Override
                    public void run() {
                        ((LinearLayout) monthStatisticLinearLayout.findViewById(R.id.view_feelings_statistics)).setVisibility(View.GONE);
                    }
                });
            }
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    View.OnClickListener onPreviousMonthClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Moves one page back, animated, only when the pager exists and a previous page is
            // there.
            if (monthPager != null) {
                int position = monthPager.getCurrentItem();
                if (monthPager.getAdapter().getCount() > 0 && position - 1 >= 0) {
                    monthPager.setCurrentItem(monthPager.getCurrentItem() - 1, true);
                }
            }
        }
    };
    View.OnClickListener onNextMonthClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (monthPager != null) {
                int position = monthPager.getCurrentItem();
                // Moves one page forward, animated, only when a next page exists.
                if (monthPager.getAdapter().getCount() > 0 && position + 1 < monthPager.getAdapter().getCount()) {
                    monthPager.setCurrentItem(monthPager.getCurrentItem() + 1, true);
                }
            }
        }
    };


    /**
     * Shared look for every hunger pie: percent values on, no legend, and a white hole of 48%
     * inside a 51% translucent ring, which draws the slices as a donut. The position argument is
     * stored as the chart's tag.
     */
    private void initChart(PieChart mChart, int position) {
        mChart.setUsePercentValues(true);
        mChart.setDescription("");
        mChart.setExtraOffsets(5.f, 10.f, 5.f, 5.f);
        mChart.setDragDecelerationFrictionCoef(0.95f);
        mChart.setTag(position);
        Legend l = mChart.getLegend();
        l.setEnabled(false);
        mChart.setDrawHoleEnabled(true);
        mChart.setHoleColor(Color.WHITE);
        mChart.setTransparentCircleColor(Color.WHITE);
        mChart.setTransparentCircleAlpha(110);
        mChart.setHoleRadius(48.0f);
        mChart.setTransparentCircleRadius(51.0f);
        mChart.setDrawCenterText(true);
        mChart.setRotationAngle(0);
        mChart.setRotationEnabled(true);
        mChart.setHighlightPerTapEnabled(true);
    }

    /**
     * Bar charts get no legend, grid background, x axis or right axis, and the left axis starts at
     * 0, so bar heights are measured from zero.
     */
    private void initChart(BarChart mChart, int position) {
        mChart.setDescription("");
        mChart.setDrawGridBackground(false);
        mChart.setDrawBarShadow(false);
        Legend l = mChart.getLegend();
        l.setEnabled(false);
        // This limit is set before any data exists; drawChart sets it again after the data is
        // loaded.
        mChart.setVisibleXRangeMaximum(10);
        YAxis yl = mChart.getAxisLeft();
        yl.setAxisMinValue(0f);
        yl.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        YAxis yr = mChart.getAxisRight();
        yr.setEnabled(false);
        XAxis xAxis = mChart.getXAxis();
        xAxis.setEnabled(false);

    }

    /**
     * One marker dialog is shared by every chart; each tap replaces it, and onDestroyView
     * dismisses it.
     */
    private Dialog dialog;

    private float[] getMarkerPosition(PieChart mChart, final Entry e, Highlight high) {
        //needs for set marker position above piece
        float fRadius = mChart.getRadius();
        // With the hole enabled, the radius is the middle of the ring between the hole edge and
        // the outer edge: for a 200 px radius and hole radius 48, (200 - 96) / 2 = 52, giving 148.
        // Without a hole it is 0.64 of the radius.
        float radius = fRadius - (mChart.isDrawHoleEnabled()
                ? (fRadius - fRadius / 100F * mChart.getHoleRadius()) / 2F
                : fRadius / 10F * 3.6f);

        float rotationAngle = mChart.getRotationAngle();
        int pos = e.getXIndex();
        float width = mChart.getDrawAngles()[pos] / 2F;
        // Subtracting half the slice's draw angle from its absolute angle, plus the chart
        // rotation, gives the slice's middle angle. A slice with absolute angle 90 and draw angle
        // 90 centres at 45 degrees. phaseY scales the angle down while the Y animation is running.
        float sliceAngle = (mChart.getAbsoluteAngles()[pos] + rotationAngle - width) * mChart.getAnimator().getPhaseY();

        float[] markerOffset = new float[2];
        // The result is an x, y offset from the pie centre in pixels: at 45 degrees and radius
        // 148, both are about 104.7.
        markerOffset[0] = (float) (radius * Math.cos(Math.toRadians(sliceAngle)));
        markerOffset[1] = (float) (radius * Math.sin(Math.toRadians(sliceAngle)));
        return markerOffset;
    }

    /**
     * Gives how far the view's visible centre sits from the middle of the screen, corrected for
     * clipping, to shift a marker dialog vertically; a view that is not shown gives 0.
     */
    public int getMarkerViewOffset(View view) {
        int yOffset = 0;
        if (view.isShown()) {
            Rect viewRect = new Rect();
            view.getGlobalVisibleRect(viewRect);
            double visibleArea = viewRect.width() * viewRect.height();
            double wholeArea = view.getWidth() * view.getHeight();
            int screenHeight = Screen.getScreenHeight(activity);
            int halfScreenHeight = screenHeight / 2;
            // Centre of the visible part minus half the screen height: on a 1600 px screen, a
            // visible rect from 1000 to 1600 gives 1000 + 300 - 800 = 500.
            yOffset = viewRect.top + viewRect.height() / 2 - halfScreenHeight;
            float bottom = view.getMeasuredHeight() + view.getTop();
            // If the visible rect reaches the screen bottom, the hidden fraction of the view times
            // its bottom edge in the parent is added; if the rect ends above that bottom, the same
            // amount is subtracted. With 600 of 800 rows visible the hidden fraction is 0.25, so a
            // bottom of 2000 adds 500.
            if (viewRect.bottom >= screenHeight) {
                yOffset += (int) ((float) (1 - visibleArea / wholeArea) * bottom * 1.0);
            } else if (viewRect.bottom < bottom) {
                yOffset += (int) ((float) (1 - visibleArea / wholeArea) * bottom * -1.0);
            }
        }
        return yOffset;
    }

    /**
     * Entry indexes are compacted: only kept categories get consecutive x indexes.
     * categoryByEntry maps each one back to its position in rData so the tap dialog can find its
     * label. The final entry, keyed 100, collects everything merged into others.
     */
    private PieData setData(final PieChart mChart, final int[] rData, final int daysCount, final StatisticsType statisticsType) {
        final HashMap<Integer, Integer> categoryByEntry = new HashMap<>();
        ArrayList<Entry> entries = new ArrayList<Entry>();
        // countType is the total across categories. Every caller here passes an array with a
        // positive sum, because a zero sum makes each percent 0/0 and no entry would pass the
        // thresholds below.
        int countType = 0;
        for (int count : rData) {
            countType += count;
        }
        int counter = 0;
        int other = 0;
        for (int i = 0; i < rData.length; i++) {
            float percent = (float) rData[i] / countType;
            // Yearly hunger data (CravingType) keeps categories with at least 1.5% of the total,
            // and every other type keeps those with at least 0.1%. With counts {60, 39, 1},
            // CravingType keeps 60 and 39 as entries 0 and 1 and moves 1 into others, while
            // CravingTypeMonth keeps all three. Zero counts fall below either threshold and are
            // dropped.
            if (statisticsType.equals(StatisticsType.CravingType)) {
                if (percent * 100 >= 1.5) {
                    entries.add(new Entry(rData[i], counter));
                    categoryByEntry.put(counter, i);
                    ++counter;
                } else {
                    other += rData[i];
                }
            } else {
                if (percent * 100 >= 0.1) {
                    entries.add(new Entry(rData[i], counter));
                    categoryByEntry.put(counter, i);
                    ++counter;
                } else {
                    other += rData[i];
                }
            }
        }
        // When nothing was merged, no others slice is added, and categoryByEntry holds exactly one
        // key per entry.
        if (other > 0) {
            categoryByEntry.put(counter, 100);
            entries.add(new Entry(other, counter));
        }

        // One empty label per entry, so slices carry no x labels; the tap dialog supplies the
        // names.
        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < entries.size(); i++) {
            xVals.add("");
        }

        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);

        // add a lot of colors
        ArrayList<Integer> colors = new ArrayList<Integer>();
        // Twenty-one colours with chart1 repeated last; MPAndroidChart picks a colour by entry
        // index modulo the list size, so entries 21 and 22 both get chart1.
        colors.add(ContextCompat.getColor(activity, R.color.chart1));
        colors.add(ContextCompat.getColor(activity, R.color.chart2));
        colors.add(ContextCompat.getColor(activity, R.color.chart3));
        colors.add(ContextCompat.getColor(activity, R.color.chart4));
        colors.add(ContextCompat.getColor(activity, R.color.chart5));
        colors.add(ContextCompat.getColor(activity, R.color.chart6));
        colors.add(ContextCompat.getColor(activity, R.color.chart7));
        colors.add(ContextCompat.getColor(activity, R.color.chart8));
        colors.add(ContextCompat.getColor(activity, R.color.chart9));
        colors.add(ContextCompat.getColor(activity, R.color.chart10));
        colors.add(ContextCompat.getColor(activity, R.color.chart11));
        colors.add(ContextCompat.getColor(activity, R.color.chart12));
        colors.add(ContextCompat.getColor(activity, R.color.chart13));
        colors.add(ContextCompat.getColor(activity, R.color.chart14));
        colors.add(ContextCompat.getColor(activity, R.color.chart15));
        colors.add(ContextCompat.getColor(activity, R.color.chart16));
        colors.add(ContextCompat.getColor(activity, R.color.chart17));
        colors.add(ContextCompat.getColor(activity, R.color.chart18));
        colors.add(ContextCompat.getColor(activity, R.color.chart19));
        colors.add(ContextCompat.getColor(activity, R.color.chart20));
        colors.add(ContextCompat.getColor(activity, R.color.chart1));
        dataSet.setColors(colors);

        PieData data = new PieData(xVals, dataSet);
        // PercentFormatter appends a percent sign to values that setUsePercentValues in initChart
        // has already turned into percentages.
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        data.setDrawValues(true);
        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(final Entry e, int dataSetIndex, Highlight h) {
                // The total is recomputed from rData for the percent line of the dialog.
                int countType = 0;
                for (int count : rData) {
                    countType += count;
                }
                // Only one marker is kept: an open one is dismissed before the new dialog replaces
                // the shared field.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.item_chart_marker);
                LatoRegularTextView markerTextTextView = (LatoRegularTextView) dialog.findViewById(R.id.markerTextTextView);
                // An entry that maps to a real category index shows its name, count and percent;
                // the others entry, keyed 100, shows only its percent.
                if (categoryByEntry.get(e.getXIndex()).intValue() < rData.length) {
                    if (statisticsType.equals(StatisticsType.CravingType) || statisticsType.equals(StatisticsType.CravingTypeMonth)) {
                        // Craving types take their name from hunger_types and other types from
                        // feeling_types, indexed by the original category position rather than the
                        // compacted entry index.
                        String text = getResources().getStringArray(R.array.hunger_types)[categoryByEntry.get(e.getXIndex())];
                        // The count line reads value/daysCount, such as 12/365 for a year, and the
                        // percent is rounded to one decimal: 1 of 3 gives 0.3333 × 1000 = 333.3,
                        // rounded to 333, shown as 33.3%.
                        String drawText = getString(R.string.statistic_hunger_type) + " " + text + "\r\n" +
                                getString(R.string.statistic_count) + " " + String.valueOf((int) e.getVal()) + "/" + daysCount + "\r\n" +
                                getString(R.string.statistic_percent) + " " + String.valueOf(Math.round((double) (e.getVal() / countType) * 1000.0) / 10.0) + "%";
                        // The category name is bolded where it first occurs in the text.
                        markerTextTextView.setText(makeSectionOfTextBold(drawText, text));
                    } else {
                        String text = getResources().getStringArray(R.array.feeling_types)[categoryByEntry.get(e.getXIndex())];
                        String drawText = getString(R.string.statistic_feeling_type) + " " + text + "\r\n" +
                                getString(R.string.statistic_count) + " " + String.valueOf((int) e.getVal()) + "/" + daysCount + "\r\n" +
                                getString(R.string.statistic_percent) + " " + String.valueOf(Math.round((double) (e.getVal() / countType) * 1000.0) / 10.0) + "%";
                        markerTextTextView.setText(makeSectionOfTextBold(drawText, text));
                    }
                } else {
                    String drawText = getString(R.string.statistic_others) + "\r\n" +
                            getString(R.string.statistic_percent) + " " + String.valueOf(Math.round((double) (e.getVal() / countType) * 1000.0) / 10.0) + "%";
                    markerTextTextView.setText(drawText);
                }

                float[] pos = getMarkerPosition(mChart, e, h);
                if (pos != null) {

                    Window window = dialog.getWindow();
                    WindowManager.LayoutParams wlp = window.getAttributes();

                    // A dim amount of 0 leaves the screen behind the marker undimmed, and the
                    // window gets a plain white background.
                    dialog.getWindow().setDimAmount(0);

                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, R.color.app_white)));

                    wlp.gravity = Gravity.NO_GRAVITY;

                    // With NO_GRAVITY, x takes the slice's offset from the pie centre, and y adds
                    // the chart's vertical offset from mid-screen to the slice's y offset.
                    wlp.x = (int) pos[0];
                    wlp.y = (int) pos[1] + getMarkerViewOffset(mChart);
                    dialog.show();
                    // Whenever the marker is dismissed, including when a later tap replaces it,
                    // the chart highlight is cleared.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            mChart.highlightValue(null);
                        }
                    });
                }
            }

            @Override
            public void onNothingSelected() {
            }
        });

        return data;
    }


    /**
     * Builds a single bar data set from per-category counts, keeping categories of at least 0.1%
     * whatever the statistics type, and wires a tap listener that places its marker at the last
     * touch point.
     */
    private BarData setData(final BarChart mChart, final int[] rData, final int daysCount, final StatisticsType statisticsType) {
        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        final HashMap<Integer, Integer> categoryByEntry = new HashMap<>();

        ArrayList<BarEntry> entries = new ArrayList<BarEntry>();
        int countType = 0;
        for (int count : rData) {
            countType += count;
        }
        // Same compaction as the pie version: kept categories get consecutive x indexes,
        // categoryByEntry maps them back, and 100 marks an others bar.
        int counter = 0;
        int other = 0;
        for (int i = 0; i < rData.length; i++) {
            float percent = (float) rData[i] / countType;
            if (percent * 100 >= 0.1) {
                entries.add(new BarEntry(rData[i], counter));
                categoryByEntry.put(counter, i);
                ++counter;
            } else {
                other += rData[i];
            }
        }
        if (other > 0) {
            categoryByEntry.put(counter, 100);
            entries.add(new BarEntry(other, counter));
        }

        BarDataSet set = new BarDataSet(entries, "");
        // add a lot of colors
        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(ContextCompat.getColor(activity, R.color.chart1));
        colors.add(ContextCompat.getColor(activity, R.color.chart2));
        colors.add(ContextCompat.getColor(activity, R.color.chart3));
        colors.add(ContextCompat.getColor(activity, R.color.chart4));
        colors.add(ContextCompat.getColor(activity, R.color.chart5));
        colors.add(ContextCompat.getColor(activity, R.color.chart6));
        colors.add(ContextCompat.getColor(activity, R.color.chart7));
        colors.add(ContextCompat.getColor(activity, R.color.chart8));
        colors.add(ContextCompat.getColor(activity, R.color.chart9));
        colors.add(ContextCompat.getColor(activity, R.color.chart10));
        colors.add(ContextCompat.getColor(activity, R.color.chart11));
        colors.add(ContextCompat.getColor(activity, R.color.chart12));
        colors.add(ContextCompat.getColor(activity, R.color.chart13));
        colors.add(ContextCompat.getColor(activity, R.color.chart14));
        colors.add(ContextCompat.getColor(activity, R.color.chart15));
        colors.add(ContextCompat.getColor(activity, R.color.chart16));
        colors.add(ContextCompat.getColor(activity, R.color.chart17));
        colors.add(ContextCompat.getColor(activity, R.color.chart18));
        colors.add(ContextCompat.getColor(activity, R.color.chart19));
        colors.add(ContextCompat.getColor(activity, R.color.chart20));
        colors.add(ContextCompat.getColor(activity, R.color.chart1));

        set.setColors(colors);

        dataSets.add(set);
        // Only ACTION_DOWN is recorded, and returning false leaves the touch to the chart, so
        // value selection still happens.
        mChart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchX = event.getX();
                }
                return false;
            }
        });
        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(final Entry e, int dataSetIndex, Highlight h) {

                int countType = 0;
                for (int count : rData) {
                    countType += count;
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.item_chart_marker);
                LatoRegularTextView markerTextTextView = (LatoRegularTextView) dialog.findViewById(R.id.markerTextTextView);
                // The dialog text follows the same rules as in the pie listener.
                if (categoryByEntry.get(e.getXIndex()).intValue() < rData.length) {
                    if (statisticsType.equals(StatisticsType.CravingType) || statisticsType.equals(StatisticsType.CravingTypeMonth)) {
                        String text = getResources().getStringArray(R.array.hunger_types)[categoryByEntry.get(e.getXIndex())];
                        String drawText = getString(R.string.statistic_hunger_type) + " " + text + "\r\n" +
                                getString(R.string.statistic_count) + " " + String.valueOf((int) e.getVal()) + "/" + daysCount + "\r\n" +
                                getString(R.string.statistic_percent) + " " + String.valueOf(Math.round((double) (e.getVal() / countType) * 1000.0) / 10.0) + "%";
                        markerTextTextView.setText(makeSectionOfTextBold(drawText, text));
                    } else {
                        String text = getResources().getStringArray(R.array.feeling_types)[categoryByEntry.get(e.getXIndex())];
                        String drawText = getString(R.string.statistic_feeling_type) + " " + text + "\r\n" +
                                getString(R.string.statistic_count) + " " + String.valueOf((int) e.getVal()) + "/" + daysCount + "\r\n" +
                                getString(R.string.statistic_percent) + " " + String.valueOf(Math.round((double) (e.getVal() / countType) * 1000.0) / 10.0) + "%";
                        markerTextTextView.setText(makeSectionOfTextBold(drawText, text));
                    }
                } else {
                    String drawText = getString(R.string.statistic_others) + "\r\n" +
                            getString(R.string.statistic_percent) + " " + String.valueOf(Math.round((double) (e.getVal() / countType) * 1000.0) / 10.0) + "%";
                    markerTextTextView.setText(drawText);
                }

                // The marker goes at the recorded touch x and a fixed 20 px y before the vertical
                // correction.
                float[] pos = new float[2];
                pos[0] = touchX;
                pos[1] = 20f;

                // Resetting touchX means a later selection with no new ACTION_DOWN starts from x =
                // 0.
                touchX = 0;

                Window window = dialog.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();

                dialog.getWindow().setDimAmount(0);

                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, R.color.app_white)));

                wlp.gravity = Gravity.NO_GRAVITY;

                // x adds the chart's left edge in its parent to the touch x, and y adds the
                // chart's offset from mid-screen.
                wlp.x = (int) pos[0] + mChart.getLeft();
                wlp.y = (int) pos[1] + getMarkerViewOffset(mChart);
                dialog.show();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mChart.highlightValue(null);
                    }
                });
            }

            @Override
            public void onNothingSelected() {
            }
        });

        // One empty x label per entry, matching the entry count.
        String[] xArray = new String[entries.size()];

        for (int i = 0; i < entries.size(); i++) {
            xArray[i] = "";
        }

        BarData data = new BarData(xArray, dataSets);
        return data;
    }

    /**
     * Returns the text with the first case-insensitive match of textToBold in bold; a blank
     * textToBold or no match returns the text without styling.
     */
    private SpannableStringBuilder makeSectionOfTextBold(String text, String textToBold) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (textToBold.length() > 0 && !textToBold.trim().equals("")) {
            //for counting start/end indexes
            String testText = text.toLowerCase(Locale.US);
            String testTextToBold = textToBold.toLowerCase(Locale.US);
            // Both strings are lowercased with Locale.US only to find the indexes, which are then
            // applied to the original text; a match at 13 of a six-letter name spans 13 to 19.
            int startingIndex = testText.indexOf(testTextToBold);
            int endingIndex = startingIndex + testTextToBold.length();
            if (startingIndex >= 0 && endingIndex >= 0) {
                builder.append(text);
                if (startingIndex >= 0 && endingIndex >= 0) {
                    builder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), startingIndex, endingIndex, 0);
                }
            } else {
                return builder.append(text);
            }
        } else {
            return builder.append(text);
        }
        return builder;
    }

    /**
     * Sets the data, clears any highlight, redraws, and animates the slices in over 1400 ms with
     * ease-in-out.
     */
    private void drawChart(final PieChart mChart, PieData data) {
        mChart.setData(data);
        mChart.highlightValues(null);
        mChart.invalidate();
        mChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
    }

    private void drawChart(BarChart mChart, BarData data) {
        mChart.setData(data);
        mChart.highlightValues(null);
        mChart.invalidate();
        mChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        // initChart set this limit before any data existed; it is set again here once the entries
        // are loaded.
        mChart.setVisibleXRangeMaximum(10);
    }


    /**
     * These four BaseFragment hooks are left empty on this screen.
     */
    @Override
    public void enableActions() {
    }

    @Override
    public void disableActions() {
    }

    @Override
    public void unregisterListeners() {
    }

    @Override
    protected void startThread() {
    }
}
