/*
 * Custom view that draws four numbers in random colours, at heights from CheckGetUtil, then
 * ConmentConfig.LINE_NUM lines and POINT_NUM dots across the view. The numbers come from CheckNum,
 * which setCheckNum replaces. Every onDraw picks new colours and positions, so invaliChenkNum
 * redraws with a new look.
 */
package com.quatevo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.quatevo.helper.CheckGetUtil;
import com.quatevo.helper.ConmentConfig;

public class CheckView extends View {
	Context mContext;
	/**
	 * Must hold at least four values, since onDraw reads indices 0 to 3.
	 */
	int[] CheckNum = new int[4];
	/** 画线的画笔. */
	Paint mLinePaint = new Paint();
	/** 画点的画笔. */
	Paint mpointPaint = new Paint();
	public CheckView(Context context, AttributeSet attrs) {
		super(context,attrs);
		this.mContext = context;
		//初始化线的画笔
		mLinePaint.setAntiAlias(true);
		mLinePaint.setTextSize(12);
		mLinePaint.setStrokeWidth(1);
		mLinePaint.setARGB(200,60, 2, 38);
		
		//初始化点的画笔
		mpointPaint.setAntiAlias(true);
		mpointPaint.setTextSize(12);
		mpointPaint.setStrokeWidth(1);
		mpointPaint.setARGB(200,131,151,119);
	}

	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas) {
		//设置背景颜色
		canvas.drawARGB(0, 241, 241, 241);
		//获取视图的高与宽
		int height = this.getHeight();
		int width = this.getWidth();
		int dx = 10;
		
		// Created on each draw, which is why the DrawAllocation lint warning is suppressed.
		Paint mTextPaint = new Paint();
		mTextPaint.setAntiAlias(true);
		mTextPaint.setTextSize(24);
		mTextPaint.setStyle(Paint.Style.FILL);
		mTextPaint.setStrokeWidth(1);
		
		// 画验证码
		for (int i = 0; i < 4; i++) {
			mTextPaint.setColor(Color.BLUE);
			// Each channel falls in 1 to 255; e.g. a random value of 0.5 gives 128.
			int c1 = (int) (Math.random() * 255 + 1);
			int c2 = (int) (Math.random() * 255 + 1);
			int c3 = (int) (Math.random() * 255 + 1);
			mTextPaint.setARGB(255, c1, c2, c3);
			canvas.drawText("" + this.CheckNum[i], dx, CheckGetUtil.getPositon(height), mTextPaint);
			// Steps a fifth of the width; with width 200, the numbers start at x 10, 50, 90 and
			// 130.
			dx += width / 5;
		}

		// 画干扰线
		for (int i = 0; i < ConmentConfig.LINE_NUM; i++) {
			int[] line = CheckGetUtil.getLine(height ,width);
			canvas.drawLine(line[0], line[1], line[2], line[3], mLinePaint);
		}
		
		//画干扰点
		for (int i = 0; i < ConmentConfig.POINT_NUM; i++) {
			int[] point = CheckGetUtil.getPoint(height,width);
			canvas.drawCircle(point[0],point[1],1,mpointPaint);
		}
	}
	/**
	 * 设定check值数组
	 * @param chenckNum
	 */
	public void setCheckNum(int[] chenckNum) {
		// Keeps the caller's array, so later changes to it show on the next draw.
		this.CheckNum = chenckNum;
	}
	/**
	 * 获取Check数值数组供给其它方法
	 * @return
	 */
	public int[] getCheckNum() {
		return this.CheckNum;
	}
	/**
	 * 重新绘制CheckView视图
	 */
	public void invaliChenkNum() {
		invalidate();
	}

}
