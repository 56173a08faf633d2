/*
 * Shows one exam question: it plays the target letter's sound and lays out one tappable option per
 * candidate, as text or as images depending on the exam type. The host ExamActivity must call
 * setParam before the view is built, because onActivityCreated reads the options, the type and the
 * correct answer. Each tap compares the tapped view's id with the answer's id, updates the
 * activity's shared correct and incorrect counters and labels, and after a correct tap asks the
 * activity for the next question or the result. The prompt and feedback sounds share one
 * MediaPlayer field, so each new sound first releases the previous one.
 */
package com.dorvimex.learn_khmer_alphabets.ui;

import android.app.Activity;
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
import com.dorvimex.learn_khmer_alphabets.model.Alphabet;
import com.dorvimex.learn_khmer_alphabets.widget.MyTextView;

import java.util.ArrayList;

public class ExamFragment extends BaseFragment {
    /**
     * Candidate options for this question; its size also divides the screen width when each option
     * is sized.
     */
    public ArrayList<Alphabet> alphabets_answer;
    private boolean isDestroyed = false;
    /**
     * Duration in milliseconds of the tap scale animation.
     */
    private long timeAnimation = 200;
    private TextView tvTitleAnswer;
    private ImageView imgPlaySound;
    private LinearLayout layout_answer;
    private LinearLayout layout_tran;
    /**
     * Holds at most one player at a time; it is null when nothing is playing or after a release.
     */
    private MediaPlayer mediaPlayer = null;
    /**
     * Set by the first wrong tap on this question; from then on a correct tap no longer adds to
     * the correct count and further wrong taps no longer add to the incorrect count.
     */
    private boolean is_incorrect = false;

    /**
     * Used as an index into the introduce_exams string array and compared with entries of
     * Alphabet.TYPE_ALPHABETS to choose between text and image options.
     */
    private int type_alphabet;
    private Alphabet alphabet_answer;
    private ExamActivity mActivity;

    public ExamFragment() {
        // Required empty public constructor
    }

    /**
     * The arguments bundle carries nothing, so all question data has to arrive through setParam.
     */
    public static ExamFragment newInstance() {
        ExamFragment fragment = new ExamFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must run before onActivityCreated; for a correct tap to be possible, the answer's id has to
     * match the id of one of the options.
     */
    public void setParam(Alphabet alphabet_answer, ArrayList<Alphabet> alphabets_answer, int type_alphabet){
        this.alphabet_answer = alphabet_answer;
        this.alphabets_answer = alphabets_answer;
        this.type_alphabet = type_alphabet;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_exam, container, false);
        setHasOptionsMenu(true);
        // The cast ties this fragment to ExamActivity; any other host throws ClassCastException
        // here.
        mActivity = (ExamActivity) getActivity();
        initialView(rootView);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without options, the title, the options and the automatic prompt sound are all skipped.
        if (alphabets_answer != null) {
            String[] array_exam_title = getResources().getStringArray(R.array.introduce_exams);
            // type_alphabet must be a valid index into introduce_exams, or this throws
            // ArrayIndexOutOfBoundsException.
            tvTitleAnswer.setText(array_exam_title[type_alphabet]);
            // Types at TYPE_ALPHABETS positions 1 and 3 get image options; every other type gets
            // text options.
            if (type_alphabet == Alphabet.TYPE_ALPHABETS[1] || type_alphabet == Alphabet.TYPE_ALPHABETS[3])
                addViewImageViewAlphabets(alphabets_answer);
            else
                addTextViewAnswerOption(alphabets_answer);

            // click sound
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Runs after the activity's animation time plus 300 ms (for example 200 +
                        // 300 = 500 ms if that time is 200). Exceptions are swallowed because the
                        // view or activity may be gone by then.
                        clickPlaySound(imgPlaySound);
                    } catch (Exception ignored) {}
                }
            }, mActivity.timeAnimation + 300);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        isDestroyed = true;
        super.onDestroy();
        // Releases any sound still playing so it does not outlive the fragment.
        stopPlaySound();
    }

    /**
     * Initial view
     */
    private void initialView(View rootView){
        tvTitleAnswer    = (TextView)rootView.findViewById(R.id.tvTitleAnswer);
        imgPlaySound = (ImageView)rootView.findViewById(R.id.imgPlaySound);
        imgPlaySound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickPlaySound(v);
            }
        });
        layout_answer = (LinearLayout)rootView.findViewById(R.id.layout_answer);
        layout_tran    = (LinearLayout)rootView.findViewById(R.id.layout_tran);
        // Stays hidden until a correct answer is tapped.
        layout_tran.setVisibility(View.GONE);
    }

    /**
     * Click play sound
     */
    private void clickPlaySound(View v){
        // The scale animation runs on every tap, even when the sound then fails to load.
        animationScaleView(v, false);
        try {
            stopPlaySound();
            // The answer's sound name is looked up as a raw resource in the app package. If no
            // resource matches, getIdentifier gives 0, MediaPlayer.create returns null, and the
            // resulting NullPointerException is caught, so no sound plays.
            mediaPlayer = MediaPlayer.create(getActivity(), getResources().getIdentifier(alphabet_answer.getSound(), "raw", getActivity().getPackageName()));
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Releasing on completion puts the field back to null for the next sound.
                    stopPlaySound();
                }
            });
            mediaPlayer.start();
        } catch (Exception ignored) { }
    }

    /**
     * Stop playing sound
     */
    private void stopPlaySound(){
        // Can be called any number of times; after the first call the field is null and the method
        // does nothing.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Animation scale view
     */
    private void animationScaleView(View v, boolean is_fillAfer){
        // Scales the view from 70% up to full size around its own centre.
        ScaleAnimation animation = new ScaleAnimation(0.7f, 1f, 0.7f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setFillAfter(is_fillAfer);
        animation.setDuration(timeAnimation);
        v.startAnimation(animation);
    }

    /**
     * Animation move view
     */
    private void animationMoveView(){
    }

    /**
     * Add textview in layout for alphabets answer option
     */
    private void addTextViewAnswerOption(ArrayList<Alphabet> alphabet_actual){
        // A null list adds no options.
        if(alphabet_actual == null) return;
        for (Alphabet a : alphabet_actual)
            addTextViewAnswerOption(layout_answer, a);
    }

    private void addTextViewAnswerOption(LinearLayout layout, final Alphabet alphabet){
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated without a parent and added to the layout at the end; the inner view already has
        // layout params from this wrapper, and setWidthHeight relies on them.
        LinearLayout layoutTextView = (LinearLayout)inflater.inflate(R.layout.textview, null, true);
        MyTextView tv = (MyTextView)layoutTextView.findViewById(R.id.tv);
        setWidthHeight(tv);
        tv.setClickable(true);
        // The option's view id is the alphabet id, which is what the click handler compares with
        // the answer's id; option ids must be distinct for only one option to count as correct.
        tv.setId(alphabet.getId());
        // Concatenating with an empty string turns a null name into the text "null" instead of
        // throwing.
        tv.setText(alphabet.getName() + "");
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animationScaleView(v, true);
                if(v.getId() == alphabet_answer.getId()) { // click answer correct
                    stopPlaySound();
                    // The feedback sound replaces any prompt sound still playing.
                    mediaPlayer = MediaPlayer.create(getActivity(), R.raw.yousogood);
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mediaPlayer.reset();
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                    });
                    mediaPlayer.start();
                    // A question earns a correct point only if it was answered right on the first
                    // tap.
                    if (!is_incorrect){
                        mActivity.correct ++;
                        // The counter indexes KHMER_NUMBERS, so it must stay below that array's
                        // length.
                        mActivity.tvCountCorrect.setText(AlphabetsFragment.KHMER_NUMBERS[mActivity.correct]);
                    }
                    layout_tran.setVisibility(View.VISIBLE);
                    MyTextView tv_selected = (MyTextView)v;
                    // Disabling the chosen option stops a second tap from scoring again.
                    tv_selected.setClickable(false);
                    tv_selected.setBackgroundResource(R.drawable.bg_btn_circle_correct);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // After 600 ms, opens another question while currentQ is below
                                // maxQ, otherwise the result; for example, currentQ 9 with maxQ 10
                                // opens another question, and currentQ 10 opens the result.
                                // Failures are swallowed.
                                if(mActivity.currentQ < mActivity.maxQ)
                                    mActivity.openExam();
                                else
                                    mActivity.openResult();
                            } catch (Exception ignored) {}
                        }
                    }, 600);
                }
                else { // click answer uncorrect
                    stopPlaySound();
                    mediaPlayer = MediaPlayer.create(getActivity(), R.raw.fail_buzzer);
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            if (mediaPlayer != null) {
                                mediaPlayer.reset();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                        }
                    });
                    mediaPlayer.start();
                    if (!is_incorrect) {
                        // Only the first wrong tap is counted and animated; the other options stay
                        // tappable, so the user can keep trying.
                        is_incorrect = true;
                        mActivity.incorrect++;
                        mActivity.tvCountIncorrect.setText(AlphabetsFragment.KHMER_NUMBERS[mActivity.incorrect]);
                        animationScaleView(mActivity.tvCountIncorrect, false);
                    }
                    MyTextView tv_selected = (MyTextView)v;
                    // Only the wrong option itself is disabled and marked.
                    tv_selected.setClickable(false);
                    tv_selected.setBackgroundResource(R.drawable.bg_btn_circle_wrong);
                }
            }
        });
        layout.addView(layoutTextView);
    }

    /**
     * Image counterpart of addTextViewAnswerOption; a null list adds no options.
     */
    private void addViewImageViewAlphabets(ArrayList<Alphabet> alphabet_actual){
        if (alphabet_actual != null) {
            for (int i=0; i<alphabet_actual.size(); i++){
                addImageViewAnswerOption(layout_answer, alphabet_actual.get(i));
            }
        }
    }

    /**
     * Add imageview answer option
     */
    private void addImageViewAnswerOption(LinearLayout layout, final Alphabet alphabet){
        LayoutInflater inflater = getActivity().getLayoutInflater();
        LinearLayout layoutTextView = (LinearLayout)inflater.inflate(R.layout.imageview, null, true);
        ImageView img = (ImageView)layoutTextView.findViewById(R.id.imageview);
        setWidthHeight(img);
        img.setClickable(true);
        img.setId(alphabet.getId());
        // Same scoring, sound and navigation logic as the text option handler, so changes have to
        // be made in both.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animationScaleView(v, true);
                if(v.getId() == alphabet_answer.getId()) { // click answer correct
                    stopPlaySound();
                    mediaPlayer = MediaPlayer.create(getActivity(), R.raw.yousogood);
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mediaPlayer.reset();
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                    });
                    mediaPlayer.start();
                    if (!is_incorrect){
                        mActivity.correct ++;
                        mActivity.tvCountCorrect.setText(AlphabetsFragment.KHMER_NUMBERS[mActivity.correct]);
                    }
                    layout_tran.setVisibility(View.VISIBLE);
                    ImageView img_selected = (ImageView)v;
                    img_selected.setClickable(false);
                    img_selected.setBackgroundResource(R.drawable.bg_btn_circle_correct);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if(mActivity.currentQ < mActivity.maxQ)
                                    mActivity.openExam();
                                else
                                    mActivity.openResult();
                            } catch (Exception ignored) {}
                        }
                    }, 600);
                }
                else { // click answer uncorrect
                    stopPlaySound();
                    mediaPlayer = MediaPlayer.create(getActivity(), R.raw.fail_buzzer);
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            if (mediaPlayer != null) {
                                mediaPlayer.reset();
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                        }
                    });
                    mediaPlayer.start();
                    if (!is_incorrect) {
                        is_incorrect = true;
                        mActivity.incorrect++;
                        mActivity.tvCountIncorrect.setText(AlphabetsFragment.KHMER_NUMBERS[mActivity.incorrect]);
                        animationScaleView(mActivity.tvCountIncorrect, false);
                    }
                    ImageView img_selected = (ImageView)v;
                    img_selected.setClickable(false);
                    img_selected.setBackgroundResource(R.drawable.bg_btn_circle_wrong);
                }
            }
        });
        // The image is looked up by name among the app's drawables.
        img.setImageResource(getResources().getIdentifier(alphabet.getImage(), "drawable", getActivity().getPackageName()));
        layout.addView(layoutTextView);
    }

    /**
     * Set width and height of view
     */
    private void setWidthHeight(ImageView tv){
        // Reserved space is twice the sum of the two dimensions, which is then subtracted from the
        // screen width.
        int margin = (getContext().getResources().getDimensionPixelSize(R.dimen.padding_xlarge) +
                getContext().getResources().getDimensionPixelSize(R.dimen.height_digit_answer)) * 2;
        // With a screen 1080 px wide, 200 px reserved and 4 options, each option becomes (1080 −
        // 200) / 4 = 220 px.
        int width = getWidthImage(getActivity(), margin, alphabets_answer.size(), 1);
        int height = getContext().getResources().getDimensionPixelSize(R.dimen.height_digit);
        // Height is set to the same value as width, so each option is square.
        tv.getLayoutParams().height = width;
        tv.getLayoutParams().width = width;
        tv.requestLayout();
    }

    /**
     * Set width and height of view
     */
    private void setWidthHeight(TextView tv){
        // Same square sizing as the image version, used for text options.
        int margin = (getContext().getResources().getDimensionPixelSize(R.dimen.padding_xlarge) +
                getContext().getResources().getDimensionPixelSize(R.dimen.height_digit_answer)) * 2;
        int width = getWidthImage(getActivity(), margin, alphabets_answer.size(), 1);
        int height = getContext().getResources().getDimensionPixelSize(R.dimen.height_digit);
        tv.getLayoutParams().height = width;
        tv.getLayoutParams().width = width;
        tv.requestLayout();
    }

    /**
     * get width to set image static
     * @param subtract  sum of margin left and right of image (pixel)
     */
    private int getWidthImage(Activity activity, int subtract, int num_devided, int ratio) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        // Measures the full display width in pixels, not the width of the container.
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        // Integer division happens before the multiply by ratio: (1080 − 200) / 3 × 1 gives 293,
        // dropping the remainder.
        return (width - subtract)/num_devided*ratio;
    }
}
