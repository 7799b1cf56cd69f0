/*
 * A stand-in for the PagedDragDropGrid library's adapter interface, because that library is not
 * served by any registry here. It has the methods the app's adapter implements; the stand-in grid
 * calls itemCountInPage, view and swapItems.
 */
package ca.laplanete.mobile.pageddragdropgrid;

import android.view.View;

public interface PagedDragDropGridAdapter
{
	int pageCount();

	int itemCountInPage(int nPage);

	View view(int nPage, int nIndex);

	int rowCount();

	int columnCount();

	void swapItems(int nPageIndex, int nItemIndexA, int nItemIndexB);

	void moveItemToPreviousPage(int nPageIndex, int nItemIndex);

	void moveItemToNextPage(int nPageIndex, int nItemIndex);

	void deleteItem(int nPageIndex, int nItemIndex);

	int deleteDropZoneLocation();

	boolean showRemoveDropZone();

	int getPageWidth(int nPage);

	Object getItemAt(int nPage, int nIndex);

	boolean disableZoomAnimationsOnChangePage();

	void printLayout();

	void invalidateParent();
}
