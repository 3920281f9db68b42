package com.lanrevan.cch;

import android.app.Fragment;

/**
 * Base fragment; its activity hands the back key on through onBackKey.
 */
public abstract class CCHFragmentT extends Fragment implements
		OnBackKeyListener {
}
