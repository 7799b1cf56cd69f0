/*
 * A stand-in for the PagedDragDropGrid library's DragDropGrid, because that library is not served
 * by any registry here. Only its click listener is used: PagedDragDropGrid reports to it.
 */
package ca.laplanete.mobile.pageddragdropgrid;

import android.view.View;

public final class DragDropGrid
{
	private DragDropGrid()
	{
	}

	public interface OnClickListener
	{
		void onClick(int nPosition, View view, float fScreenX, float fScreenY);

		void onLongClick();

		void onDropped();
	}
}
