package com.telnetro.instameet.app.host;

import android.content.ClipData;
import android.content.ClipDescription;
import android.view.MotionEvent;
import android.view.View;

final class MomentTouchListener implements View.OnTouchListener
{
	final MomentOverlayView overlay;

	MomentTouchListener(MomentOverlayView overlay)
	{
		this.overlay = overlay;
	}

	
	@Override
	public final boolean onTouch(View view, MotionEvent event)
	{
		int action = event.getAction();
		
		int y;
		
		switch (action)
		{
		case MotionEvent.ACTION_DOWN:
			event.getX();
			y = (int) event.getY();
			
			overlay.pendingOffset = y;
			overlay.bounds.set(0, y, 0, y);
			
			// Translate bounds from moment chooser -> overlay coords
			overlay.offsetDescendantRectToMyCoords(overlay.momentChooser, overlay.bounds);
			
			// dragStartY is in overlay coordinates for the drag events; pendingOffset keeps the
			// chooser's own, in which the moves below arrive.
			overlay.dragStartY = overlay.bounds.top;
			break;
		case MotionEvent.ACTION_MOVE:
			// start dragging if moved out of the touch slop region
			int absDistY = (int) Math.abs(overlay.pendingOffset - event.getY());
			
			// Moves within touchSlop never start a drag; the dragging flag keeps later moves from
			// starting a second one.
			if (absDistY > overlay.touchSlop)
			{
				if (!overlay.dragging)
				{
					overlay.dragging = true;
					ClipData.Item item = new ClipData.Item("moment");
					ClipData data = new ClipData("moment", new String[]
					{
						ClipDescription.MIMETYPE_TEXT_PLAIN
					}, item);
					// The chooser's top is recorded before the drag starts.
					overlay.dragStartTop = overlay.momentChooser.getTop();
					overlay.startDrag(data, new MomentDragShadowBuilder(overlay.momentChooser), null, 0);
				}
			}
			break;
		}
		// Returning true for every event keeps move events coming after the down event.
		return true;
	}
}
