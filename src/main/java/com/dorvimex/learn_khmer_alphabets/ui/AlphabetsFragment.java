/*
 * Shows two consecutive pages of one alphabet type as tappable letters or pictures, each of which
 * plays its own sound, and can play the whole screen's sounds in sequence. After the fragment's
 * views exist, onActivityCreated loads both pages from the database into one list and builds a
 * view per item, keeping a parallel list of views in the same order. playSound walks that list
 * through MediaPlayer completion callbacks and opens the next two pages when the list ends. The
 * Previous and Next buttons ask the hosting AlphabetsActivity to open the pages two back or two
 * ahead, and setParam must be called before the fragment is shown so the type and page are known.
 */
package com.dorvimex.learn_khmer_alphabets.ui;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvimex.learn_khmer_alphabets.BaseFragment;
import com.dorvimex.learn_khmer_alphabets.R;
import com.dorvimex.learn_khmer_alphabets.database.AlphabetDAO;
import com.dorvimex.learn_khmer_alphabets.database.utils.DatabaseManager;
import com.dorvimex.learn_khmer_alphabets.database.utils.QueryExecutor;
import com.dorvimex.learn_khmer_alphabets.model.Alphabet;
import com.dorvimex.learn_khmer_alphabets.widget.MyTextView;

import java.util.ArrayList;

public class AlphabetsFragment extends BaseFragment {

    /**
     * Taken from getActivity() in onCreateView, so every handler that reads it assumes the host is
     * an AlphabetsActivity.
     */
    private AlphabetsActivity mActivity;
    private int type_alphabet;
    /**
     * Indexed by nbAlphabet in setTitle; with 36 entries, the index runs from 0 to 35.
     */
    public static String[] KHMER_NUMBERS = {"០", "១", "២", "៣", "៤", "៥", "៦", "៧", "៨", "៩", "១០", "១១", "១២", "១៣", "១៤", "១៥", "១៦", "១៧", "១៨", "១៩", "២០", "២១", "២២", "២៣", "២៤", "២៥", "២៦", "២៧", "២៨", "២៩", "៣០", "៣១", "៣២", "៣៣", "៣៤", "៣៥",};
    /**
     * Page one's items followed by page two's; its positions line up with views, because both
     * lists are filled in the same order.
     */
    private ArrayList<Alphabet> alphabets = new ArrayList<>();
    private ArrayList<View> views = new ArrayList<>();

    private ArrayList<Alphabet> alphabets_1;
    private ArrayList<Alphabet> alphabets_2;

    private LinearLayout layout_1;
    private LinearLayout layout_2;

    private ImageView imgPrevious;
    private ImageView imgNext;
    private ImageView imgPlayAll;

    private int nbAlphabet;
    private String firstAlphabetName;
    private String lastAlphabetName;
    private boolean isDestroyed = false;

    private int current_paging;

    View.OnClickListener onClickImgPrevious = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Clears play-all before leaving, so this fragment's completion handler does not also
            // try to open another page.
            isPlaying = false;
            mActivity.animationScaleView(v, false);

            // Delaying by the activity's animation time lets the button's scale animation finish
            // before the page changes; any exception from opening is swallowed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Moves back two pages because each screen covers two pages, e.g. from
                        // pages 4 and 5 to pages 2 and 3.
                        mActivity.openAlphabets(type_alphabet, current_paging - 2, true,false);
                    } catch (Exception e) {

                    }

                }
            }, mActivity.timeAnimation);


        }
    };

    View.OnClickListener onClickImgNext = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            isPlaying = false;
            mActivity.animationScaleView(v, false);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        mActivity.openAlphabets(type_alphabet, current_paging + 2, false,false);
                    } catch (Exception e) {

                    }

                }
            }, mActivity.timeAnimation);


        }
    };


    View.OnClickListener onClickImgPlayAll = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            animationScaleView(v, 0.7f, 0.7f, 1.2f, 1.2f);

            // Pressing while playing pauses: the frame animation stops, the button image is reset,
            // and the player is released, while position_playing keeps the next index so a later
            // press resumes there.
            if (isPlaying) {
                if (frameAnimation != null) {
                    frameAnimation.stop();
                    imgPlayAll.setImageResource(R.drawable.animate_playing);
                }
                stopPlaySound();
                isPlaying = false;
            } else {
                // Stopped during the last letter, the next index is past the end: that letter
                // plays again.
                playSound(Math.min(position_playing, alphabets.size() - 1));

                // Posting to the view's queue starts the frame animation after the click has been
                // handled; the cast assumes the button currently holds an AnimationDrawable.
                imgPlayAll.post(new Runnable() {
                    @Override
                    public void run() {
                        frameAnimation =
                                (AnimationDrawable) imgPlayAll.getDrawable();
                        frameAnimation.start();
                    }
                });
            }
        }
    };

    /**
     * Index of the next item play-all will sound, one past the item now playing.
     */
    private int position_playing = 0;
    private boolean isPlaying = false;

    /**
     * The Bundle stays empty; type, page and play state arrive through setParam instead.
     */
    public static AlphabetsFragment newInstance() {
        AlphabetsFragment fragment = new AlphabetsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * current_paging is the first of the two pages shown; isPlaying set to true here makes
     * onResume start play-all by itself.
     */
    public void setParam(int type_alphabet, int current_paging, boolean isPlaying) {
        this.type_alphabet = type_alphabet;
        this.current_paging = current_paging;
        this.isPlaying = isPlaying;
    }

    @Override
    public void onResume() {
        super.onResume();

        // onPause stops the sound but leaves isPlaying and position_playing alone, so returning to
        // the screen resumes from the next item.
        if (isPlaying)


            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        playSound(Math.min(position_playing, alphabets.size() - 1));


                        imgPlayAll.post(new Runnable() {
                            @Override
                            public void run() {
                                frameAnimation =
                                        (AnimationDrawable) imgPlayAll.getDrawable();
                                frameAnimation.start();
                            }
                        });
                    } catch (Exception e) {

                    }


                }
            }, mActivity.timeAnimation + 100);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_alphabets, container, false);
        setHasOptionsMenu(true);
        mActivity = ((AlphabetsActivity) getActivity());
        initialView(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // Each screen shows two consecutive pages of alphabets
        DatabaseManager.getInstance().executeQuery(new QueryExecutor() {
            @Override
            public void run(SQLiteDatabase database) {
                // The checks below read alphabets_1 and alphabets_2 right after this call, so they
                // depend on the executor having filled them by then.
                alphabets_1 = new AlphabetDAO().getAlphabetByTypes(database, type_alphabet, current_paging);
                alphabets_2 = new AlphabetDAO().getAlphabetByTypes(database, type_alphabet, current_paging + 1);
            }
        });

        // nbAlphabet counts items across both pages. firstAlphabetName is the first name on page
        // one, and lastAlphabetName is the last name on the last non-empty page.
        if (alphabets_1 != null && alphabets_1.size() > 0) {
            nbAlphabet = alphabets_1.size();
            firstAlphabetName = alphabets_1.get(0).getName();
            lastAlphabetName = alphabets_1.get(alphabets_1.size() - 1).getName();
            alphabets.addAll(alphabets_1);

            // Types at indexes 1 and 3 of TYPE_ALPHABETS get picture views, and every other type
            // gets text views.
            if (type_alphabet == Alphabet.TYPE_ALPHABETS[1] || type_alphabet == Alphabet.TYPE_ALPHABETS[3]) {
                addViewImageViewAlphabets(layout_1, alphabets_1);
            } else {
                addViewAlphabets(layout_1, alphabets_1);
            }


        }
        if (alphabets_2 != null && alphabets_2.size() > 0) {

            // For example, 10 items on page one and 8 on page two give nbAlphabet 18, and
            // lastAlphabetName then comes from page two.
            nbAlphabet = alphabets_1.size() + alphabets_2.size();
            lastAlphabetName = alphabets_2.get(alphabets_2.size() - 1).getName();
            alphabets.addAll(alphabets_2);
            if (type_alphabet == Alphabet.TYPE_ALPHABETS[1] || type_alphabet == Alphabet.TYPE_ALPHABETS[3]) {
                addViewImageViewAlphabets(layout_2, alphabets_2);
            } else {
                addViewAlphabets(layout_2, alphabets_2);
            }

        }

        setTitle();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops only the sound; the play state is kept so onResume can pick up again.
        stopPlaySound();
    }

    @Override
    public void onDestroy() {
        // Play-all is cleared here, after the player is released, so no further chaining state is
        // left on.
        isDestroyed = true;
        super.onDestroy();
        stopPlaySound();
        isPlaying = false;
    }

    private void initialView(View view) {
        layout_1 = (LinearLayout) view.findViewById(R.id.layout_1);
        layout_2 = (LinearLayout) view.findViewById(R.id.layout_2);
        imgPrevious = (ImageView) view.findViewById(R.id.imgPrevious);
        imgPrevious.setOnClickListener(onClickImgPrevious);
        imgNext = (ImageView) view.findViewById(R.id.imgNext);
        imgNext.setOnClickListener(onClickImgNext);

        // Page 0 is the first, so there is nothing to go back to.
        if (current_paging == 0) {
            imgPrevious.setVisibility(View.GONE);
        }
        // Hides Next when the following pair would start at or past max_paging, e.g. with
        // max_paging 5, page 2 keeps it (4 < 5) while page 4 hides it (6 ≥ 5).
        if ((current_paging + 2) >= mActivity.max_paging) {
            imgNext.setVisibility(View.GONE);
        }


        imgPlayAll = (ImageView) view.findViewById(R.id.imgPlayAll);
        imgPlayAll.setOnClickListener(onClickImgPlayAll);
    }


    private void setTitle() {
        // Type index 2 fills the title format with the first and last names shown; other types
        // fill it with the item count as a numeral from KHMER_NUMBERS.
        if (type_alphabet == Alphabet.TYPE_ALPHABETS[2]) {
            mActivity.tvTitle.setText(String.format(mActivity.title, firstAlphabetName, lastAlphabetName));
        } else {
            mActivity.tvTitle.setText(String.format(mActivity.title, KHMER_NUMBERS[nbAlphabet]));
        }
    }


    private void setWidthHeight(ImageView imgView) {

        // Reserves twice the sum of two dimensions as horizontal padding before the screen width
        // is shared out.
        int minPadding = (getContext().getResources().getDimensionPixelSize(R.dimen.height_digit_answer)
                + getContext().getResources().getDimensionPixelSize(R.dimen.padding_xlarge)) * 2;
        // The width is divided by page one's item count, whichever page the view belongs to.
        int width = getWidthImage(getActivity(), minPadding, alphabets_1.size(), 1);
        int height = getContext().getResources().getDimensionPixelSize(R.dimen.height_digit);

        imgView.getLayoutParams().height = height;
        imgView.getLayoutParams().width = width;
        imgView.requestLayout();
    }

    private void setWidthHeight(TextView txtAlphabet) {

        int minPadding = (getContext().getResources().getDimensionPixelSize(R.dimen.height_digit_answer)
                + getContext().getResources().getDimensionPixelSize(R.dimen.padding_xlarge)) * 2;
        int width = getWidthImage(getActivity(), minPadding, alphabets_1.size(), 1);
        int height = getContext().getResources().getDimensionPixelSize(R.dimen.height_digit);

        txtAlphabet.getLayoutParams().height = height;
        txtAlphabet.getLayoutParams().width = width;
        txtAlphabet.requestLayout();
    }

    /**
     * Splits the screen width after padding evenly across the items, then scales it; e.g. a 1080
     * px screen, 240 px padding and 10 items give (1080 - 240) / 10 = 84 px, and zoom 1 keeps 84.
     * Integer division drops any remainder.
     */
    private int getWidthImage(Activity activity, int minPadding, int number_item_column, int zoom_size) {

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int widthScreen = metrics.widthPixels;
        int width_image = (widthScreen - minPadding) / number_item_column;
        return (width_image * zoom_size);
    }

    private MediaPlayer mediaPlayer = null;

    // Plays the sound at the given position, then chains to the next one until the list ends
    private void playSound(final int position) {

        // views and alphabets share indexes, so the view animated here is the one whose sound is
        // played.
        final View view = views.get(position);

        animationScaleView(view, 0.5f, 0.5f, 1.0f, 1.0f);
        // Set before the sound starts so the completion handler knows which item comes next.
        position_playing = position + 1;
        isPlaying = true;
        try {
            // Releases any previous player first, so only one sound plays at a time.
            stopPlaySound();
            // The sound name is looked up as a raw resource of this package; any exception from
            // creating or starting the player is caught, and because no completion handler is then
            // set, the chain stops at that item.
            mediaPlayer = MediaPlayer.create(getActivity(), getResources().getIdentifier(alphabets.get(position).getSound(), "raw", getActivity().getPackageName()));
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlaySound();
                    // With 18 items, playing index 17 sets position_playing to 18, so 18 < 18
                    // fails and the sequence ends here.
                    if (position_playing < alphabets.size()) {
                        playSound(position_playing);
                    } else {
                        // The end-of-list steps run only when play-all created a frame animation.
                        if (frameAnimation != null) {
                            position_playing = 0;
                            frameAnimation.stop();
                            imgPlayAll.setImageResource(R.drawable.animate_playing);
                            isPlaying = false;


                            // Opens the next pair of pages if one exists, passing true as the last
                            // argument where the Next button passes false.
                            if (current_paging + 2 < mActivity.max_paging) {
                                mActivity.openAlphabets(type_alphabet, current_paging + 2, false,true);

                            }


                        }

                    }


                }

            });
            mediaPlayer.start();
        } catch (Exception e) {

        }
    }

    private AnimationDrawable frameAnimation;

    /**
     * reset then release frees the player, and nulling the field makes repeat calls do nothing, so
     * pause, destroy and each new sound can all call it.
     */
    private void stopPlaySound() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }


    }

    /**
     * Duration for this fragment's own scale animations, separate from the activity's
     * timeAnimation that sets the page-change delays.
     */
    private long timeAnimation = 350;

    private void addViewAlphabets(LinearLayout linearLayout, ArrayList<Alphabet> alphabets) {
        if (alphabets != null) {
            for (int i = 0; i < alphabets.size(); i++) {
                addViewAlphabet(linearLayout, alphabets.get(i));
            }
        }
    }

    private void addViewAlphabet(LinearLayout linearLayout, final Alphabet alphabet) {
        // With a null root, the attach flag has no effect and the inflated root layout is
        // returned, then added to the page layout below.
        LinearLayout lv = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.textview, null, true);
        MyTextView txtAlphabet = (MyTextView) lv.findViewById(R.id.tv);
        setWidthHeight(txtAlphabet);

        txtAlphabet.setClickable(true);
        txtAlphabet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animationScaleView(v, 0.7f, 0.7f, 1.4f, 1.4f);
                // Tapping a single letter cancels play-all: the next play-all press starts again
                // from the first item, and the button's image is set back.
                position_playing = 0;
                if (isPlaying) {
                    imgPlayAll.setImageResource(R.drawable.animate_playing);
                    isPlaying = false;
                }

                try {
                    stopPlaySound();
                    mediaPlayer = MediaPlayer.create(getActivity(), getResources().getIdentifier(alphabet.getSound(), "raw", getActivity().getPackageName()));
                    // This player only releases itself when done and does not chain to further
                    // items.
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            stopPlaySound();

                        }

                    });
                    mediaPlayer.start();
                } catch (Exception e) {

                }
            }
        });
        // Added to views in the same order the items were appended to alphabets, which playSound
        // relies on.
        views.add(txtAlphabet);
        txtAlphabet.setText(alphabet.getName());

        linearLayout.addView(lv);
    }

    private void addViewImageViewAlphabets(LinearLayout linearLayout, ArrayList<Alphabet> alphabets) {
        if (alphabets != null) {
            for (int i = 0; i < alphabets.size(); i++) {
                addViewImageViewAlphabet(linearLayout, alphabets.get(i));
            }
        }
    }

    private void addViewImageViewAlphabet(LinearLayout linearLayout, final Alphabet alphabet) {
        LinearLayout lv = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.imageview, null, true);
        ImageView imgViewAlphabet = (ImageView) lv.findViewById(R.id.imageview);
        setWidthHeight(imgViewAlphabet);

        imgViewAlphabet.setClickable(true);
        imgViewAlphabet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animationScaleView(v, 0.5f, 0.5f, 1.0f, 1.0f);
                // Same cancel rules as a tapped letter: play-all restarts from index 0 and the
                // button image is reset.
                position_playing = 0;
                if (isPlaying) {
                    imgPlayAll.setImageResource(R.drawable.animate_playing);
                    isPlaying = false;
                }

                try {
                    stopPlaySound();
                    mediaPlayer = MediaPlayer.create(getActivity(), getResources().getIdentifier(alphabet.getSound(), "raw", getActivity().getPackageName()));
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            stopPlaySound();

                        }

                    });
                    mediaPlayer.start();
                } catch (Exception e) {

                }
            }
        });
        views.add(imgViewAlphabet);
        // The image name is looked up as a drawable resource of this package.
        imgViewAlphabet.setImageResource(getResources().getIdentifier(alphabet.getImage(), "drawable", getActivity().getPackageName()));

        linearLayout.addView(lv);
    }


    private void animationScaleView(View view, float fromXScale, float fromYScale, float toXScale, float toYScale) {
        // Scales around the view's centre (0.5 of its own width and height); with fillAfter false
        // the view returns to normal size when the animation ends.
        Animation myAnim = new ScaleAnimation(fromXScale, toXScale, fromYScale, toYScale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        myAnim.setFillAfter(false);
        myAnim.setDuration(timeAnimation);
        view.startAnimation(myAnim);
    }
}
