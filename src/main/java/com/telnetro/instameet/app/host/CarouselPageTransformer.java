package com.telnetro.instameet.app.host;

import android.support.v4.view.ViewPager;
import android.view.View;

public final class CarouselPageTransformer implements ViewPager.PageTransformer
{
	final HostRefineFragment host;

	public CarouselPageTransformer(HostRefineFragment host)
	{
		this.host = host;
	}

	@Override
	public final void transformPage(View container, float position)
	{
		int width = container.getWidth();
		int height = container.getHeight();

		// Pages further away than one position are hidden
		if (position < -1f || !(position <= 1f))
		{
			// A NaN position also lands here, since it fails both comparisons.
			container.setAlpha(0f);
			return;
		}

		// Modify the default slide transition to shrink the page as well
		float absPos = Math.abs(position);
		// Scale 0.85 maps to alpha 0.5 and scale 1 to alpha 1, e.g. position 0.1 gives scale 0.9
		// and alpha about 0.83.
		final float MIN_SCALE = 0.85f;
		// Scale is 1 - |position| until it reaches 0.85, e.g. 0.1 gives 0.9 and 0.5 gives 0.85.
		float scaleFactor = Math.max(MIN_SCALE, 1 - absPos);
		float vertMargin = height * (1 - scaleFactor) / 2;
		float horzMargin = width * (1 - scaleFactor) / 2;

		if (position < 0)
		{
			// Either side shifts the page toward the centre by its horizontal margin less half the
			// vertical one.
			container.setTranslationX(horzMargin - vertMargin / 2);
		}
		else
		{
			container.setTranslationX(-horzMargin + vertMargin / 2);
		}

		// Scale the page down (between MIN_SCALE and 1)
		container.setScaleX(scaleFactor);
		container.setScaleY(scaleFactor);

		// Fade the page relative to its size.
		container.setAlpha((scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * 0.5f + 0.5f);
	}
}
