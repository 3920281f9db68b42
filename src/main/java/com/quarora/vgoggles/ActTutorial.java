/*
 * Runs a four-page tutorial in a ViewPager: three full-screen images, then an inflated "begin"
 * layout, with a row of page dots underneath. onCreate builds the pages into lView and adds one
 * dot per page to mPageNo. It then attaches MyPagerAdapter, which shows and removes those same
 * views. onPageScrolled marks the dot nearest the visible page and opens ActVGoggles2D once the
 * last page is reached. The skip button opens ActVGoggles2D at any time. onDestroy passes the
 * pager to unbindDrawables.
 */
package com.quarora.vgoggles;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.lanrevan.cch.CCHActivityT;

import java.util.ArrayList;

public class ActTutorial extends CCHActivityT implements OnClickListener, OnPageChangeListener {
	/** 一些必要的物件 */
	ViewPager mViewPager = null;
	private Handler handler = null;
	private MyPagerAdapter mAdapter = null;
	private ArrayList<View> lView;
	LinearLayout mPageNo;

	public boolean onBackKey() {
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (mViewPager != null) {
			unbindDrawables(mViewPager);
		}

		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
		setContentView(R.layout.tutorial);

		// One LayoutParams instance is shared by the pager and every page.
		LayoutParams lpFF = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		mViewPager = new ViewPager(this);
		mViewPager.setLayoutParams(lpFF);

		ViewGroup v_frame = (ViewGroup) findViewById(R.id.v_frame);
		v_frame.addView(mViewPager);

		mViewPager.setBackgroundColor(Color.WHITE);

		ImageView v1;
		ImageView v2;
		ImageView v3;
		View v4;

		v1 = new ImageView(this);
		v1.setLayoutParams(lpFF);
		v1.setImageResource(R.drawable.tutorial_images_1);
		v1.setScaleType(ScaleType.FIT_CENTER);

		v2 = new ImageView(this);
		v2.setLayoutParams(lpFF);
		v2.setImageResource(R.drawable.tutorial_images_2);
		v2.setScaleType(ScaleType.FIT_CENTER);

		v3 = new ImageView(this);
		v3.setLayoutParams(lpFF);
		v3.setImageResource(R.drawable.tutorial_images_3);
		v3.setScaleType(ScaleType.FIT_CENTER);

		v4 = View.inflate(this, R.layout.tutorial_begin, null);
		v4.setLayoutParams(lpFF);

		findViewById(R.id.btn_skip).setOnClickListener(this);

		lView = new ArrayList<View>();
		lView.add(v1);
		lView.add(v2);
		lView.add(v3);
		lView.add(v4);

		// Converts 17 dp to pixels for each dot, e.g. 34 px at a display density of 2.0.
		int width_px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, getResources().getDisplayMetrics());

		LayoutParams lpWC = new LayoutParams(width_px, width_px);

		mPageNo = (LinearLayout) findViewById(R.id.v_pageno);
		// One dot is added per page, so the dot at index i stands for page i.
		for (int i = 0; i < lView.size(); i++) {
			View vPageNo = new View(this);
			vPageNo.setLayoutParams(lpWC);
			vPageNo.setBackgroundResource(R.drawable.pageno);
			mPageNo.addView(vPageNo);
		}

		mAdapter = new MyPagerAdapter();
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		int v_id = v.getId();

		if (v_id == R.id.btn_skip) {
			Intent i;
			i = new Intent();
			i.setClass(this, ActVGoggles2D.class);
			startActivity(i);
		
			this.finish();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		for (int i = 0; i < mPageNo.getChildCount(); i++) {
			// Adding 0.5 rounds to the nearer page: at position 1 with offset 0.6, (int) 2.1 gives
			// 2, so dot 2 is selected.
			mPageNo.getChildAt(i).setSelected(i == (int) (position + positionOffset + 0.5));
		}

		// Position is the page at the left edge, so it equals the last index only once the final
		// page has been reached. From there the main screen opens without further input.
		if (position == lView.size() - 1) {
			Intent i;
			i = new Intent();
			i.setClass(this, ActVGoggles2D.class);
			startActivity(i);
			
			this.finish();
		}
	}

	@Override
	public void onPageSelected(int position) {
	}

	/**
	 * 对应的ViewPager适配器
	 */
	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The page count follows lView, matching the number of dots.
			return lView.size();
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			for (int i = 0; i < getCount(); i++) {

			}
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(lView.get(position), 0);

			return lView.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(lView.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}
}
