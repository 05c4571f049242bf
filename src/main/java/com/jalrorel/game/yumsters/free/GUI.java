/*
 * Contract for a screen that the app resizes, feeds pointer and key events, updates and draws each
 * frame through a RenderContext, and marks as in the background. The show methods open dialogs
 * such as message boxes, wait screens, animations and select boxes, each returning a
 * WindowController and reporting back through OnResultListener callbacks.
 */
package com.jalrorel.game.yumsters.free;

public interface GUI {
	
	void onDisplayResize(int w, int h);

	boolean isFullScreen();

	boolean isUseGraphics();
	
    boolean onPointerEvent(int iAction, int iX, int iY);

    boolean onKeyEvent(int iAction, int iKey);

	void onUpdate();

	void onDraw(RenderContext g);
	
	boolean isActive();
	
	boolean isAppOnBackground();

	void setAppOnBackground(boolean isAppOnBackground);	
	
	public WindowController showMessageBox(Label header, Label label, ButtonRu[] buttons, int defIndex, OnResultListener onHide);
	
	public WindowController showMessageBox(Label header, Label label, ButtonRu[] buttons, OnResultListener onHide);	
	
	WindowController showAnimation(AsyncImage img, int frameWidth, int frameHeight, int frameRate, boolean looped, OnResultListener onShow, OnResultListener onCreate);

	WindowController showWaitScreen(Label label, OnResultListener onHide);
	
	WindowController showProfileManager(OnResultListener onHide);
	
	WindowController showArticlesButton(int type, int align, int pageCount, int bundlePrice, int p4, OnResultListener onResult, OnResultListener onHide);

	WindowController showSelectBox(Label header, Label label, ButtonRu[] buttons, boolean term, ButtonRu b1, ButtonRu b2, OnResultListener onHide);

}
