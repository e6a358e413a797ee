package com.ralradex.paysdk.webviews.host;

import com.ralradex.paysdk.webviews.WebPage;

/**
 * The screen that shows a WebPage; the page and its JavaScript reach the screen through it.
 */
public interface WebPageHost {

	boolean cancleAble();

	void close();

	WebPage getWebPage();

	void setCancelable(boolean cancelable);

	void setWebTitle(String title);
}
