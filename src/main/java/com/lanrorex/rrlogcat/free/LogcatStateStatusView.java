package com.lanrorex.rrlogcat.free;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LogcatStateStatusView extends View {
	private List levels = new ArrayList();
	Paint fillPaint;
	Paint overlayPaint;
	private int width;
	private int height;
	Bitmap bitmap;
	private float topEdge;
	private float bottomEdge;

	public LogcatStateStatusView(Context context) {
		super(context);
		init(null, 0);
	}

	public LogcatStateStatusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public LogcatStateStatusView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	private void init(AttributeSet attrs, int defStyle) {
		for (int i = 0; i < 25; i++) {
			int r = new Random().nextInt(3);
			switch (r) {
			case 0:
				levels.add('E');
				break;
			case 1:
				levels.add('W');
				break;
			case 2:
				levels.add('I');
				break;
			case 3:
				levels.add('D');
				break;
			}
		}
		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setStrokeWidth(0);
		overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		overlayPaint.setStrokeWidth(0);
		overlayPaint.setColor(0xaa000000);
		
		this.setDrawingCacheEnabled(true);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		width = w;
		height = h;
		if (h == 0 || w == 0 || h > 2200 || w > 2200) {
			return;
		}
		bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		drawEntries(bitmap);

	}

	public void updateOffsets(int totalCount, int visibleCount, int firstVisible) {
		float interval = (float) height / totalCount;
		topEdge = interval * firstVisible;
		bottomEdge = topEdge + (visibleCount * interval);
		invalidate();
	}

	public void setEntryStates(List entryStates) {
		if (levels.size() != entryStates.size()) {
			levels.clear();
			if (height != 0)
				bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			for (LogcatDisplayEntry e : (List<LogcatDisplayEntry>) entryStates) {
				levels.add(e.level);
			}
			drawEntries(bitmap);
			invalidate();
		}
	}

	private void drawEntries(Bitmap target) {
		if (height == 0 || levels.isEmpty())
			return;
		float quantaHeight = (float) height / (float) levels.size();

		Canvas canvas = new Canvas(target);
		StatusViewState currRange = new StatusViewState(this);
		List ranges = new ArrayList();

		currRange.top = 0;
		for (int i = 0; i < levels.size(); i++) {
			if (currRange.symbol == '\u0000')
				currRange.symbol = (char) levels.get(i);

			if (currRange.symbol == (char) levels.get(i)) {
				currRange.bottom = (i * quantaHeight) + quantaHeight;
			} else {
				ranges.add(new StatusViewState(this, currRange));
				currRange.symbol = (char) levels.get(i);
				currRange.top = currRange.bottom;
				currRange.bottom = (i * quantaHeight) + quantaHeight;
			}

			switch ((char) levels.get(i)) {
			case 'E':
				currRange.color = getResources().getColor(R.color.log_level_error);
				break;
			case 'W':
				currRange.color = getResources().getColor(R.color.log_level_warning);
				break;
			case 'I':
				currRange.color = getResources().getColor(R.color.log_level_informative);
				break;
			case 'F':
				currRange.color = getResources().getColor(R.color.log_level_fatal);
				break;
			case 'D':
				currRange.color = getResources().getColor(R.color.log_level_debug);
				break;
			case 'V':
				currRange.color = getResources().getColor(R.color.log_level_verbose);
				break;
			}
		}

		ranges.add(new StatusViewState(this, currRange));

		if (ranges.isEmpty())
			return;

		for (StatusViewState r : (List<StatusViewState>) ranges) {
			fillPaint.setColor(r.color);
			canvas.drawRect(0, r.top, width, r.bottom, fillPaint);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, 0, 0, fillPaint);
			canvas.drawRect(0, 0, width, topEdge, overlayPaint);
			canvas.drawRect(0, bottomEdge, width, height, overlayPaint);
		}
	}
}
