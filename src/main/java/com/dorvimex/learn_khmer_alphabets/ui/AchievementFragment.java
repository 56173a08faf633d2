/*
 * Lists per-alphabet best and worst scores handed in by the hosting activity, with a banner ad
 * below. The list arrives through setParam before the fragment is attached and is kept in a field.
 * onActivityCreated passes it to the inner adapter, after onCreateView has found the list and
 * empty-state views. The banner is built hidden and shown only when the ad listener reports a
 * load, and the fragment's resume, pause and destroy calls are forwarded to it. is_destroyed lets
 * late ad callbacks skip touching the view.
 */
package com.dorvimex.learn_khmer_alphabets.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.dorvimex.learn_khmer_alphabets.BaseFragment;
import com.dorvimex.learn_khmer_alphabets.R;
import com.dorvimex.learn_khmer_alphabets.model.Result;

import java.util.ArrayList;

public class AchievementFragment extends BaseFragment {

    private ArrayList<Result> results;

    /**
     * Gives an empty arguments bundle; results still have to come through setParam, since nothing
     * is read back from the arguments.
     */
    public static AchievementFragment newInstance() {
        AchievementFragment fragment = new AchievementFragment();

        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must be called before onActivityCreated, where the field is copied into the adapter; a later
     * call with a new list does not reach the adapter.
     */
    public void setParam(ArrayList<Result> results) {
        this.results = results;
    }


    private ListView lvAchievement;
    private TextView tvNoResult;

    private AchievementAdapter adapter;

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_achievement, container, false);
        setHasOptionsMenu(true);

        initialView(rootView);
        initialAdsView(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new AchievementAdapter(getActivity());
        adapter.setParam(results);
        lvAchievement.setAdapter(adapter);
        // A null or empty list leaves the ListView with no rows and reveals the no-result text
        // instead; nothing here hides that text again.
        if (results == null || results.size() == 0) {
            tvNoResult.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    private boolean is_destroyed = false;

    @Override
    public void onDestroy() {
        // Set before the super call so any ad callback arriving from now on sees the fragment as
        // gone.
        is_destroyed = true;
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
    }

    private void initialView(View rootView) {
        lvAchievement = (ListView) rootView.findViewById(R.id.lvAchievement);
        tvNoResult = (TextView) rootView.findViewById(R.id.tvNoResult);
    }
    private AdRequest adRequest = new AdRequest.Builder().build();
    private AdView adView;
    private void initialAdsView(View rootView) {
        //** Banner ads
        adView = new AdView(getActivity());
        adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Kept GONE until onAdLoaded, so no empty banner space shows when loading fails or is
        // slow.
        adView.setVisibility(View.GONE);

        // FULL_WIDTH with AUTO_HEIGHT lets the ad SDK size the banner to the screen width.
        adView.setAdSize(new AdSize(AdSize.FULL_WIDTH, AdSize.AUTO_HEIGHT));
        adView.setAdUnitId(getString(R.string.ads_banner));

        adView.setAdListener(adListener);

        if (adView.getAdSize() != null || adView.getAdUnitId() != null) {
            adView.loadAd(adRequest);
        }

        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.adView);
        // The banner is added to the layout's adView container whether or not a load was started.
        layout.addView(adView);

    }

    private AdListener adListener = new AdListener() {

        @Override
        public void onAdClicked() {
            super.onAdClicked();
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
        }

        @Override
        public void onAdFailedToLoad(LoadAdError errorCode) {
            super.onAdFailedToLoad(errorCode);
            // The listener may fire after onDestroy, so visibility changes are skipped once the
            // fragment is destroyed.
            if (!is_destroyed) {
                adView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            if (!is_destroyed) {
                adView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
        }

    };

    class AchievementAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private ArrayList<Result> results;
        int[] colors;

        public AchievementAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            colors = context.getResources().getIntArray(R.array.achievements);
        }

        public void setParam(ArrayList<Result> results) {
            this.results = results;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so the adapter works before setParam or with no
            // results.
            return results != null ? results.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return results != null ? results.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable id; every position reports 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A recycled row reuses the ViewHolder stored in its tag, so findViewById runs only
            // once per inflated row.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.layout_item_achievement, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Result item = results.get(position);
            // String concatenation turns each value into text, so setText is never handed a number
            // it would read as a resource id.
            holder.tvTypeAlphabet.setText(item.getName_type_alphabet() + "");
            holder.tvMaxScore.setText(item.getMax_score() + "");
            holder.tvMinScore.setText(item.getMin_score() + "");
            return convertView;
        }

        class ViewHolder {
            LinearLayout layout_achievement;
            TextView tvTypeAlphabet;
            TextView tvMaxScore;
            TextView tvMinScore;

            public ViewHolder(View itemView) {
                layout_achievement = (LinearLayout) itemView.findViewById(R.id.layout_achievement);
                tvTypeAlphabet = (TextView) itemView.findViewById(R.id.tvTitle);
                tvMaxScore = (TextView) itemView.findViewById(R.id.tvMaxScore);
                tvMinScore = (TextView) itemView.findViewById(R.id.tvMinScore);
            }
        }

    }

}
