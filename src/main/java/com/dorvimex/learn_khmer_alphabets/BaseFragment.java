package com.dorvimex.learn_khmer_alphabets;

import androidx.fragment.app.Fragment;

/**
 * Base fragment that the app's screens extend.
 */
public class BaseFragment extends Fragment {
}
