/*
 * Tracks which page of a publication is current and tells one listener when it changes. getPages
 * flattens the publication's sections into one page list, built once and cached until
 * setPublication or release drops it. setCurrentPage ignores a page whose number matches the
 * current one.
 */
package com.brisanor.android.cmn.pool;

import com.brisanor.android.cmn.models.publication.ContentBlock;
import com.brisanor.android.cmn.models.publication.PageSection;
import com.brisanor.android.cmn.models.publication.PageVO;
import com.brisanor.android.cmn.parsers.ParsedElement;

import java.util.ArrayList;

public class PageNavigator {

	private PageVO currentPage;
	private ArrayList<PageVO> pages;
	private ContentBlock publication;
	private OnPageChangeListener listener;
	private int pageIndex;

	public ContentBlock getPublication() {
		return publication;
	}

	public void setPublication(ContentBlock publication) {
		// Clears the current page so the next setCurrentPage always notifies, and drops the cached
		// pages list so it is rebuilt from the new publication.
		this.currentPage = null;
		this.pages = null;
		this.publication = publication;
	}

	public boolean hasPublication() {
		return publication != null;
	}

	/**
	 * Every element of sections must be a PageSection, and sections with null pages are skipped.
	 * For example, sections of 3, null and 2 pages yield a five-page list in section order.
	 * Callers get the cached list itself.
	 */
	public ArrayList<PageVO> getPages() {
		if (getPublication() == null || publication.sections == null) {
			return null;
		}

		if (pages == null) {
			pages = new ArrayList<PageVO>();
			for (ParsedElement element : getPublication().sections) {
				PageSection section = (PageSection) element;
				if (section.pages == null) {
					continue;
				}
				for (PageVO page : section.pages) {
					pages.add(page);
				}
			}
		}
		return pages;
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Once a current page exists, page must not be null. A repeat of the current pageNumber
	 * returns early, even with a different index, so pageIndex stays unchanged and the listener is
	 * not called.
	 */
	public void setCurrentPage(PageVO page, int pageIndex) {
		if (this.currentPage == null) {
			this.currentPage = page;
		} else {
			if (this.currentPage.pageNumber == page.pageNumber) {
				return;
			}
		}
		this.currentPage = page;
		this.pageIndex = pageIndex;
		if (listener != null) {
			listener.onChangeCurrentPage(currentPage, pageIndex);
		}

	}

	public PageVO getCurrentPage() {
		return currentPage;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	/**
	 * Clearing also empties any list a caller got from getPages, since that is the same object.
	 */
	public void release() {
		this.currentPage = null;
		if (pages != null) {
			this.pages.clear();
			this.pages = null;
		}
		this.listener = null;
		this.publication = null;
	}

	public interface OnPageChangeListener {
		public void onChangeCurrentPage(PageVO pageNumber, int pageIndex);
	}
}
