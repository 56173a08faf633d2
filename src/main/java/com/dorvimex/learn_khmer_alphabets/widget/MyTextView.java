package com.dorvimex.learn_khmer_alphabets.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dorvimex.learn_khmer_alphabets.MyApplication;

/**
 * A TextView in the Khmer font that MyApplication loads.
 */
public class MyTextView extends TextView {

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(MyApplication.fontNormal);
    }
}
