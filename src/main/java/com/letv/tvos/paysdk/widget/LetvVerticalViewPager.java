/*
 * Pages views supplied by a PayPagerAdapter along one axis, horizontal by default and vertical
 * when vertical is set, keeping only the current page and its neighbours attached as children.
 * setAdapter and dataSetChanged only flag needsPopulate and request layout; onLayout then runs
 * populate to reuse, rebind or recycle page views, measures every child and places each page at
 * its cumulative offset. D-pad and Tab keys go through dispatchKeyEvent to arrowScroll, touches
 * through onInterceptTouchEvent, onTouchEvent and the GestureDetector callbacks, and the mouse
 * wheel through onGenericMotionEvent. These paths end in scrollToItem, which starts the Scroller
 * and updates currentItem at once, while computeScroll advances the scroll each frame. The shared
 * animating flag is set while a scroll or bounce runs, and dispatchKeyEvent swallows keys while it
 * is set.
 */
package com.letv.tvos.paysdk.widget;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.support.v4.view.KeyEventCompat;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.FocusFinder;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.letv.tvos.paysdk.appmodule.paynew.adapter.PayPagerAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LetvVerticalViewPager extends ViewGroup implements GestureDetector.OnGestureListener {
    /**
     * Shared by every instance and passed to the Scroller in init, so every page scroll uses the
     * same easing curve.
     */
    private static final Interpolator scrollInterpolator = new ScrollInterpolator();
    /**
     * Supplies page count, views, view types, page size and margin; it is null until setAdapter,
     * and most methods return early or skip their work while it is null.
     */
    private PayPagerAdapter adapter;
    /**
     * Set by computeScroll while the Scroller runs and when a bounce starts, and cleared by
     * computeScroll whenever the Scroller is idle; while it is set, dispatchKeyEvent consumes
     * every key and wheel scrolling is ignored.
     */
    boolean animating;
    private boolean bounceEnabled;
    private boolean centerPages;
    private boolean clipChildren;
    /**
     * Index of the selected page; scrollToItem clamps it to 0..count-1 and changes it as soon as a
     * scroll starts, not when the animation ends.
     */
    private int currentItem;
    private PagerDataObserver dataSetObserver;
    /**
     * Set together with isDragging in onInterceptTouchEvent once a move passes the drag test, and
     * reset on each down event.
     */
    private boolean dragStarted;
    /**
     * Running total of GestureDetector scroll distances along the paging axis since the last down;
     * a positive value means the content was pushed toward later pages, a negative one toward
     * earlier pages.
     */
    private float dragOffset;

    private GestureDetector gestureDetector;
    private int initialItem;
    /**
     * Consulted by dispatchKeyEvent for mapped keys the pager did not consume.
     */
    private KeyHandler keyHandler;
    private int lastPosition;
    private Scroller scroller;

    /**
     * True once the current gesture counts as a drag; it decides whether release and fling settle
     * on a page.
     */
    private boolean isDragging;
    /**
     * Position of the last down event; moves measure their distance from it to decide whether a
     * drag has begun.
     */
    private Point lastTouchPoint;

    OnPageChangeListener pageChangeListener;
    /**
     * Pages attached as children. After populate it holds at most three entries, for the current
     * position and its immediate neighbours, in position order.
     */
    private ArrayList<PageItem> pageItems;
    /**
     * Marks a scroll that changes the page, so computeScroll can clear it once the Scroller
     * finishes.
     */
    private boolean pageScrollPending;
    /**
     * Set by dataSetChanged. onLayout calls populate only while it is set, populate rebinds kept
     * pages through getView only while it is set, and populate clears it at the end.
     */
    private boolean needsPopulate;

    /**
     * Pointer id of the finger that started the gesture; moves are measured on that finger.
     */
    private int activePointerId;
    /**
     * Paging touch slop in pixels, scaled for the screen; a move must go beyond it before it
     * counts as a drag.
     */
    private int touchSlop;
    /**
     * Chooses the paging axis: false pages along x using the width, true pages along y using the
     * height.
     */
    boolean vertical;

    /**
     * Both constructors set the same defaults: horizontal paging, centred pages, child clipping
     * turned off through clipChildren, no bounce and item 0, then finish in init.
     */
    public LetvVerticalViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initialItem = 0;
        this.vertical = false;
        this.centerPages = true;
        this.clipChildren = true;
        this.bounceEnabled = false;
        this.isDragging = false;
        this.lastPosition = -1;
        this.dragOffset = 0.0f;
        this.dragStarted = false;
        this.gestureDetector = new GestureDetector(getContext(), this);
        this.lastTouchPoint = new Point();
        this.activePointerId = -1;
        init(context);
    }

    public LetvVerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initialItem = 0;
        this.vertical = false;
        this.centerPages = true;
        this.clipChildren = true;
        this.bounceEnabled = false;
        this.isDragging = false;
        this.lastPosition = -1;
        this.dragOffset = 0.0f;
        this.dragStarted = false;
        this.gestureDetector = new GestureDetector(getContext(), this);
        this.lastTouchPoint = new Point();
        this.activePointerId = -1;
        init(context);
    }

    /**
     * Returns a page's length as a fraction of the pager along the paging axis. Example: a page
     * size of 540 in a pager 1080 px tall gives 540 / 1080 = 0.5 in vertical mode. A page size of
     * 0 falls back to the adapter class default.
     */
    private float getPageWidth(PayPagerAdapter adapter, int position) {//获取pager叠加宽或者高
        int pageSize = adapter.getPageSize();
        return pageSize != 0 ? vertical ? ((float) pageSize) / ((float) getHeight()) : ((float) pageSize) / ((float) getWidth()) : PayPagerAdapter.getDefaultPageWidth();//根据举例相对屏幕参数和指定值，计算相对宽高
    }

    /**
     * Walks up from any descendant to the pager's direct child that holds it, then looks that
     * child up among pageItems. Returns null when the view is not inside this pager or when the
     * child is not a tracked page.
     */
    private PageItem findPageForChild(View child) {
        View parent = child;
        while (true) {
            ViewParent viewParent = parent.getParent();
            if (viewParent == this) {
                break;
            } else if (viewParent == null || !(viewParent instanceof View)) {
                return null;
            } else {
                parent = (View) viewParent;
            }
        }
        return findPageByView(this.pageItems, parent);
    }

    /**
     * Removes and returns the first page at the given adapter position, or null if there is none.
     * Removing it means populate can use each kept page only once.
     */
    private static PageItem removePageByIndex(ArrayList<PageItem> pages, int index) {
        PageItem item = null;
        Iterator<PageItem> iterator = pages.iterator();
        while (iterator.hasNext()) {
            PageItem pageItem = iterator.next();
            if (pageItem.position == index) {
                item = pageItem;
                break;
            }
        }
        if (item != null) {
            pages.remove(item);
        }
        return item;
    }

    /**
     * Removes and returns the first pooled page with a matching view type, so one recycled page is
     * never handed to two positions.
     */
    private static PageItem removePageByType(ArrayList<PageItem> pages, int type) {
        PageItem item = null;
        Iterator<PageItem> iterator = pages.iterator();
        while (iterator.hasNext()) {
            PageItem pageItem = iterator.next();
            if (pageItem.viewType == type) {
                item = pageItem;
                break;
            }
        }
        if (item != null) {
            pages.remove(item);
        }
        return item;
    }

    /**
     * Matches by object identity; a page is found only through the exact view instance it holds.
     */
    private static PageItem findPageByView(ArrayList<PageItem> pages, View view) {
        for (int i = 0; i < pages.size(); i++) {
            PageItem page = pages.get(i);
            if (page.view == view) {
                return page;
            }
        }
        return null;
    }

    /**
     * When clipChildren is set, child clipping is turned off so neighbouring pages can show.
     * With FOCUS_AFTER_DESCENDANTS, pages receive focus before the pager.
     */
    private void init(Context context) {
        // A ViewGroup skips its own drawing by default, so drawing is enabled here.
        setWillNotDraw(false);
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        // The pager itself takes no focus, so focus rests on page content; arrowScroll treats a
        // focused pager as no focus at all.
        setFocusable(false);

        if (this.clipChildren) {
            setClipChildren(false);
        }

        this.currentItem = this.initialItem;

        this.scroller = new Scroller(context, scrollInterpolator);
        this.pageItems = new ArrayList<>();
        this.dataSetObserver = new PagerDataObserver(this);
        this.touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(getContext()));
    }

    /**
     * Returns where page index starts along the paging axis by adding up each earlier page's
     * length plus the adapter margin. Example: pager 1080 px tall, ratio 0.5, margin 20 gives
     * index 2 a start of 2 × (20 + 540) = 1120. Returns 0 without an adapter, and the total is
     * truncated only at the end.
     */
    private int getPageOffset(int index) {
        if (this.adapter == null) {
            return 0;
        }

        float offset = 0.0f;

        int size = this.vertical ? getHeight() : getWidth();

        for (int i = 0; i < index; i++) {
            offset += (this.adapter.getPageMargin() + (getPageWidth(this.adapter, i) * ((float) size)));
        }

        return (int) offset;
    }

    /**
     * Climbs from child to the ancestor directly under this pager and returns it. Returns null for
     * null, and also for a view that is itself a direct child of the pager, because the loop never
     * runs. For a view outside the pager the climb stops at the highest ViewGroup reached, which
     * is never one of the pages.
     */
    private ViewGroup findChildGroup(View child) {
        if (child == null) {
            return null;
        }

        ViewGroup viewGroup = null;
        View view = child;

        ViewParent parent = view.getParent();
        while ((parent instanceof ViewGroup) && (parent != this)) {
            view = (View) parent;
            parent = view.getParent();
            viewGroup = (ViewGroup) view;
        }

        return viewGroup;
    }

    /**
     * Rebuilds the children around currentItem. Pages already showing a wanted position are kept
     * and the rest go into a pool. A missing position takes a pooled page of the same view type
     * and rebinds its old view through getView, or else gets a new view that is added as a child.
     * Pooled pages left over are removed. Example: item 5 of 10 wants 4, 5 and 6, item 0 wants
     * only 0 and 1. The adapter must be non-null, and both callers check this first.
     */
    private void populate() {
        System.out.println("addCurrentView");
        int item = this.currentItem;

        // Only the local copy is clamped, so a stale index after the data shrank is pulled back to
        // the last item while currentItem keeps its value until onLayout scrolls. With zero items
        // the copy becomes 0 and the empty branch below runs.
        if (item >= this.adapter.getCount()) {
            item = Math.max(this.adapter.getCount() - 1, 0);
        }

        if (this.adapter.getCount() > 0) {
            List<Integer> positions = new ArrayList<>();

            if (item > 0) {
                positions.add(item - 1);
            }
            positions.add(item);
            if (item + 1 < this.adapter.getCount()) {
                positions.add(item + 1);
            }

            ArrayList<PageItem> pagesToReuse = new ArrayList<>();
            ArrayList<PageItem> pagesToRecycle = new ArrayList<>();

            for (PageItem page : this.pageItems) {
                if (positions.contains(page.position)) {
                    pagesToReuse.add(page);
                } else {
                    pagesToRecycle.add(page);
                }
            }

            // pageItems is rebuilt in the order of positions; the kept pages are held in
            // pagesToReuse meanwhile.
            this.pageItems.clear();

            for (int i = 0; i < positions.size(); i++) {
                PageItem pageItem = removePageByIndex(pagesToReuse, positions.get(i));

                if (pageItem == null) {
                    PageItem recycledPage = removePageByType(pagesToRecycle, this.adapter.getItemViewType(positions.get(i)));

                    if (recycledPage != null) {
                        pageItem = recycledPage;
                        // No addView here: the recycled view is already a child, and getView
                        // receives it as the view to rebind.
                        this.pageItems.add(pageItem);
                        pageItem.view = this.adapter.getView(positions.get(i), pageItem.view, this);
                        pageItem.position = positions.get(i);
                        pageItem.widthRatio = getPageWidth(this.adapter, positions.get(i));
                    } else {
                        pageItem = new PageItem();
                        pageItem.position = positions.get(i);
                        pageItem.view = this.adapter.getView(positions.get(i), null, this);
                        pageItem.viewType = this.adapter.getItemViewType(positions.get(i));
                        pageItem.widthRatio = getPageWidth(this.adapter, positions.get(i));
                        this.pageItems.add(pageItem);
                        addView(pageItem.view);
                    }
                } else if (this.needsPopulate) {
                    pageItem.view = this.adapter.getView(positions.get(i), pageItem.view, this);
                    this.pageItems.add(pageItem);
                } else {
                    this.pageItems.add(pageItem);
                }
            }

            // Only pooled pages that found no new use are detached; pages taken from the pool
            // above have already left pagesToRecycle.
            for (int i = 0; i < pagesToRecycle.size(); i++) {
                removeView(pagesToRecycle.get(i).view);
            }

            pagesToRecycle.clear();
            pagesToReuse.clear();
        } else {
            removeAllViews();
            this.pageItems.clear();
        }

        View topView = findTopView();

        // Focus is pulled onto the current page when the pager already holds focus, or when
        // nothing in the window has focus. requestFocus asks with FOCUS_FORWARD, stopping at
        // the first page child that accepts.
        if (hasFocus() || ((topView != null) && (topView.findFocus() == null))) {
            View focus = findFocus();
            PageItem currentPageItem = null;

            if (focus != null) {
                currentPageItem = findPageForChild(focus);
            }

            System.out.println("当前焦点是:" + focus + "找到的page:" + currentPageItem);
            System.out.println("有焦点");

            // Nothing moves when focus already sits inside the current page.
            if (currentPageItem == null || currentPageItem.position != item) {
                for (int i = 0; i < getChildCount(); i++) {
                    View childAt = getChildAt(i);
                    PageItem childPage = findPageByView(this.pageItems, childAt);

                    if ((childPage != null) && (childPage.position == item)) {
                        System.out.println("找到焦点:" + childAt);

                        if (childAt.requestFocus(View.FOCUS_FORWARD)) {
                            break;
                        }
                    }
                }
            }
        } else {
            System.out.println("没有焦点");
        }

        this.needsPopulate = false;
    }

    /**
     * Returns the root of the view tree, the highest ancestor that is still a View; populate
     * checks it to see whether anything in the window holds focus.
     */
    private View findTopView() {
        View view = this;

        while (true) {
            if (!(view.getParent() instanceof View)) {
                return view;
            }

            view = (View) view.getParent();
        }
    }

    /**
     * Moves focus one step and pages when needed. If FocusFinder finds a target inside the pager,
     * crossing into another page's group also changes currentItem. If it finds none, the key pages
     * directly along the axis, or bounces at either end when bounceEnabled is set. Returns whether
     * the key was consumed, and only a consumed key plays the matching click sound.
     */
    private boolean arrowScroll(int direction) {
        View focusedChild = findFocus();

        // A focused pager counts as no focus, so FocusFinder searches from scratch.
        if (focusedChild == this) {
            focusedChild = null;
        } else if (focusedChild != null) {
            boolean hasDecendantFocus = false;

            ViewParent viewParent = focusedChild.getParent();

            while (viewParent instanceof ViewGroup) {
                if (viewParent == this) {
                    hasDecendantFocus = true;
                    break;
                }

                viewParent = viewParent.getParent();
            }

            // A focused view outside the pager cannot seed the search, so it is logged with its
            // chain of parent classes and dropped.
            if (!hasDecendantFocus) {
                StringBuilder sb = new StringBuilder();
                sb.append(focusedChild.getClass().getSimpleName());

                for (ViewParent parent = focusedChild.getParent(); (parent instanceof ViewGroup); parent = parent.getParent()) {
                    sb.append(" => ").append(parent.getClass().getSimpleName());
                }

                Log.e("LetvVerticalViewPager", "arrowScroll tried to find focus based on non-child current focused view " + sb.toString());
                focusedChild = null;
            }
        }

        // The search is scoped to this pager, so a null result means no focusable view lies that
        // way inside it.
        View nextFocus = FocusFinder.getInstance().findNextFocus(this, focusedChild, direction);
        boolean handled = false;

        if ((nextFocus != null) && (nextFocus != focusedChild)) {
            // Going up or left, crossing into another page's group steps back
            // one page. The group is the pager's direct child on the focus path.
            if ((direction == View.FOCUS_UP) || (direction == View.FOCUS_LEFT)) {
                ViewGroup newGroup = findChildGroup(nextFocus);
                ViewGroup oldGroup = findChildGroup(focusedChild);//当前group

                if ((oldGroup != null) && (newGroup != null) && (newGroup != oldGroup) && (this.currentItem > 0)) {
                    setCurrentItem(currentItem - 1);
                }
                // With clipping off, pages can overlap; moving the target group to the end of the
                // child list draws it above its neighbours.
                if (this.clipChildren && (newGroup != null)) {
                    newGroup.bringToFront();
                }

                handled = nextFocus.requestFocus();
            } else if ((direction == View.FOCUS_DOWN) || (direction == View.FOCUS_RIGHT)) {
                ViewGroup newGroup = findChildGroup(nextFocus);
                ViewGroup oldGroup = findChildGroup(focusedChild);//当前group

                // There is no last-item check here; scrollToItem clamps the index, so on the last
                // page the call targets that same page.
                if ((oldGroup != null) && (newGroup != null) && (newGroup != oldGroup) && (this.adapter != null) && (this.currentItem >= 0) && (this.currentItem < this.adapter.getCount())) {
                    setCurrentItem(currentItem + 1);
                }
                if (this.clipChildren && (newGroup != null)) {
                    newGroup.bringToFront();
                }

                handled = nextFocus.requestFocus();
            }
        } else if (this.vertical ? ((direction == View.FOCUS_UP) || (direction == View.FOCUS_BACKWARD)) : ((direction == View.FOCUS_LEFT) || (direction == View.FOCUS_BACKWARD))) {
            if (this.currentItem > 0) {
                setCurrentItem(this.currentItem - 1);
                handled = true;
            } else if (this.bounceEnabled) {
                // A bounce already running is not restarted, but the key still counts as handled.
                // The animation moves the pager's own y (or x) property to 40 px and hands over to
                // BounceBackListener.
                if (!this.animating) {
                    System.out.println("执行回弹动画");
                    this.animating = true;

                    if (this.pageChangeListener != null) {
                        OnPageChangeListener listener = this.pageChangeListener;
                    }

                    (this.vertical ? animate().y(40.0F) : animate().x(40.0F)).setDuration(150L).setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new BounceBackListener(this));
                }

                handled = true;
            }
        } else if (this.vertical ? ((direction == View.FOCUS_DOWN) || (direction == View.FOCUS_FORWARD)) : ((direction == View.FOCUS_RIGHT) || (direction == View.FOCUS_FORWARD))) {
            // At the last item with bounce off, the key stays unhandled, so dispatchKeyEvent may
            // pass it on to keyHandler.
            if ((this.adapter != null) && (this.currentItem >= this.adapter.getCount() - 1)) {
                if (this.bounceEnabled) {
                    if (!this.animating) {
                        System.out.println("执行回弹动画");
                        this.animating = true;

                        if (this.pageChangeListener != null) {
                            OnPageChangeListener listener = this.pageChangeListener;
                        }

                        (this.vertical ? animate().y(-40.0F) : animate().x(-40.0F)).setDuration(150L).setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new BounceForwardListener(this));
                    }

                    handled = true;
                }
            } else {
                setCurrentItem(this.currentItem + 1);
                handled = true;
            }
        }

        if (handled) {
            playSoundEffect(SoundEffectConstants.getContantForFocusDirection(direction));
        }

        return handled;
    }

    /**
     * Finds the current page's view among the attached pages; returns null when currentItem has no
     * attached page, for example before the first populate.
     */
    private View getCurrentView() {
        PageItem selectedPage = null;

        for (PageItem page : this.pageItems) {
            if (page.position == this.currentItem) {
                selectedPage = page;
                break;
            }
        }

        return selectedPage != null ? selectedPage.view : null;
    }

    /**
     * Defers the rebuild: it only flags needsPopulate and requests layout, so the new pages appear
     * in the next onLayout.
     */
    public final void dataSetChanged() {
        if (this.pageChangeListener != null) {
            OnPageChangeListener listener = this.pageChangeListener;
        }

        this.needsPopulate = true;

        if (this.clipChildren) {
            // The group holding focus is raised first, so it stays drawn on top while pages are
            // rebuilt.
            ViewGroup newGroup = findChildGroup(findFocus());

            if (newGroup != null) {
                newGroup.bringToFront();
            }
        }

        invalidate();
        requestLayout();
    }

    /**
     * Detaches the old adapter's observer and every child before switching, so no old view is
     * left. currentItem is left as it is, and the next layout scrolls it back if it now lies
     * beyond the data. A null adapter leaves the pager empty, because onLayout returns early.
     */
    public final void setAdapter(PayPagerAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(this.dataSetObserver);
            // This removal does not request layout itself; dataSetChanged below requests it.
            removeAllViewsInLayout();
            this.pageItems.clear();
        }

        this.adapter = adapter;
        if (adapter != null) {
            this.adapter.registerDataSetObserver(this.dataSetObserver);
        }

        dataSetChanged();
    }

    /**
     * Answers by page index, not by pixel scroll position, and uses the same index test in
     * vertical mode. Example: on item 0 of 3 a negative direction gives false and a positive one
     * gives true.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        return ((direction < 0) && (this.currentItem > 0)) || ((direction > 0) && (this.adapter != null) && (this.currentItem < this.adapter.getCount() - 1));
    }

    /**
     * Runs as part of drawing. Each step applies the Scroller's current position and posts another
     * frame until the scroll ends. After a page-changing scroll finishes, pageScrollPending is
     * cleared, and animating drops to false, which lets keys through again.
     */
    @Override
    public void computeScroll() {
        if (this.scroller.computeScrollOffset()) {
            scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());
            postInvalidateOnAnimation();
            this.animating = true;
        } else {
            if (this.pageScrollPending) {
                this.pageScrollPending = false;
                postInvalidateOnAnimation();

                if (this.pageChangeListener != null) {
                    OnPageChangeListener listener = this.pageChangeListener;
                    int item = this.currentItem;
                    getCurrentView();
                }
            }

            this.animating = false;
        }
    }

    /**
     * Children see keys first, and only keys they decline reach the D-pad and Tab mapping. Only
     * ACTION_DOWN is mapped, so key-up events that children decline return false. While animating,
     * every key, down or up, is consumed.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (animating) {
            return true;
        } else {
            if (super.dispatchKeyEvent(event)) {
                return true;
            }

            int direction = -1;

            boolean handled = false;

            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        handled = arrowScroll(View.FOCUS_UP);
                        direction = View.FOCUS_UP;
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        handled = arrowScroll(View.FOCUS_DOWN);
                        direction = View.FOCUS_DOWN;
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        handled = arrowScroll(View.FOCUS_LEFT);
                        direction = View.FOCUS_LEFT;
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        handled = arrowScroll(View.FOCUS_RIGHT);
                        direction = View.FOCUS_RIGHT;
                        break;
                    case KeyEvent.KEYCODE_TAB:
                        // Tab without modifiers moves forward, Shift+Tab backward;
                        // other modifier combinations leave direction at -1.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            if (KeyEventCompat.hasNoModifiers(event)) {
                                handled = arrowScroll(View.FOCUS_FORWARD);
                                direction = View.FOCUS_FORWARD;
                            } else if (KeyEventCompat.hasModifiers(event, KeyEvent.META_SHIFT_ON)) {
                                handled = arrowScroll(View.FOCUS_BACKWARD);
                                direction = View.FOCUS_BACKWARD;
                            }
                        }

                        break;
                }

                // Unhandled keys go to keyHandler, except down and keys outside the mapping.
                // Example: in horizontal mode, left on the first page with bounce off reaches the
                // handler, but down never does.
                if ((!handled) && (keyHandler != null) && (direction != View.FOCUS_DOWN) && (direction != -1)) {
                    handled = keyHandler.onUnhandledKey();
                }
            }

            return handled;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Clears the drag total at the start of each gesture.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        this.dragOffset = 0.0f;
        return true;
    }

    /**
     * Snaps by the sign of dragOffset alone, with no distance threshold, unlike the release
     * handling in onTouchEvent. The forward check runs first and the backward check then sees the
     * currentItem it may have changed; a zero offset snaps back to the current page.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (this.isDragging && this.adapter != null) {
            if ((this.dragOffset > 0.0f) && (this.currentItem < this.adapter.getCount() - 1)) {
                scrollToItem(this.currentItem + 1, true, true);
            } else {
                scrollToItem(this.currentItem, true, true);
            }

            if ((this.dragOffset < 0.0f) && (this.currentItem > 0)) {
                scrollToItem(this.currentItem - 1, true, true);
            } else {
                scrollToItem(this.currentItem, true, true);
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * The mouse wheel pages one item per scroll event: a positive AXIS_VSCROLL (scrolling up) goes
     * back, and zero or negative goes forward. It is ignored while animating, and cases not
     * handled here go to the superclass.
     */
    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_SCROLL:
                if (event.getAxisValue(MotionEvent.AXIS_VSCROLL) > 0.0f) {
                    if ((this.adapter != null) && (this.currentItem > 0) && !this.animating) {
                        scrollToItem(this.currentItem - 1, true, true);
                        return true;
                    }
                } else if ((this.adapter != null) && (this.currentItem < this.adapter.getCount() - 1) && !this.animating) {
                    scrollToItem(this.currentItem + 1, true, true);
                    return true;
                }

                break;
        }

        return super.onGenericMotionEvent(event);
    }

    /**
     * Watches touches headed for the pages. The move that first passes the drag test only sets
     * isDragging; the next move returns true, which takes the gesture from the child and stops
     * ancestors from intercepting it. A drag needs the paging-axis distance above touchSlop and
     * more than twice the cross-axis distance. Example, vertical mode: 30 px against 10 px
     * sideways qualifies (15 > 10), but 30 against 16 does not.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.gestureDetector.onTouchEvent(ev);
                this.activePointerId = MotionEventCompat.getPointerId(ev, 0);
                this.lastTouchPoint.x = ((int) ev.getX());
                this.lastTouchPoint.y = ((int) ev.getY());
                this.isDragging = false;
                this.dragStarted = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int pointerIndex = MotionEventCompat.findPointerIndex(ev, this.activePointerId);
                float xDiff = Math.abs(MotionEventCompat.getX(ev, pointerIndex) - this.lastTouchPoint.x);
                float yDiff = Math.abs(MotionEventCompat.getY(ev, pointerIndex) - this.lastTouchPoint.y);

                if (this.isDragging) {
                    ViewParent viewParent = getParent();

                    if (viewParent != null) {
                        viewParent.requestDisallowInterceptTouchEvent(true);
                    }

                    return true;
                }

                //垂直
                if (this.vertical && (yDiff > this.touchSlop) && (yDiff * 0.5 > xDiff)) {
                    this.isDragging = true;
                    this.dragStarted = true;
                }

                //水平
                if (!this.vertical && (xDiff > this.touchSlop) && (xDiff * 0.5 > yDiff)) {
                    this.isDragging = true;
                    this.dragStarted = true;
                }
                Log.i("TouchEvent", "Letv YDiff = " + yDiff);
                break;
        }
        Log.i("TouchEvent", "Letv_onInterceptTouchEvent" + ev.getAction() + "x" + ev.getX() + "y" + ev.getY());
        return false;
    }

    /**
     * Does the real layout: it runs populate if flagged, measures every child, then places each
     * attached page at its cumulative offset plus a centring offset. Each page spans the full
     * cross axis and widthRatio of the paging axis. Example, vertical, 1080 px tall, ratio 0.5,
     * margin 20: centring offset (1080 − 540) / 2 = 270, so page 2 spans 1390 to 1930 in content
     * coordinates.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (this.adapter == null) {
            return;
        }

        float offset = 0.0f;

        int itemIndex = this.currentItem;

        if (this.needsPopulate) {
            populate();

            if (this.pageChangeListener != null) {
                OnPageChangeListener listener = this.pageChangeListener;
            }
        }

        int count = getChildCount();

        // measure children
        int childWidthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, childHeightSpec);
        }

        int pageCount = this.pageItems.size();
        int total = this.vertical ? getMeasuredHeight() : getMeasuredWidth();

        // The centring offset comes from page 0's ratio and is applied to every page.
        if (this.centerPages && (pageCount > 0)) {
            float width = getPageWidth(this.adapter, 0);

            if (total * width != -1.0F) {
                offset = (total - total * getPageWidth(this.adapter, 0)) / 2.0F;
            }
        }

        for (int i = 0; i < pageCount; i++) {
            PageItem page = this.pageItems.get(i);

            if (page.view.getVisibility() == View.GONE) {
                continue;
            }

            if (this.vertical) {
                page.view.layout(0, (int) (offset + getPageOffset(page.position)), getWidth(), (int) (offset + getPageOffset(page.position) + (page.widthRatio * getHeight())));
            } else {
                page.view.layout((int) (offset + getPageOffset(page.position)), 0, (int) (offset + getPageOffset(page.position) + (page.widthRatio * getWidth())), getHeight());
            }
        }

        // This scrolls without repopulating, and the layout that scrollToItem requests lays the
        // pages out again. With zero items the target clamps to 0.
        if (itemIndex >= this.adapter.getCount()) {
            scrollToItem(this.adapter.getCount() - 1, false, true);
        }
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    /**
     * Measures only the pager, using the default rule; its children are measured in onLayout.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        getMeasuredWidth();
    }

    /**
     * Moves the content directly with the finger, along the paging axis only. GestureDetector
     * reports distance as the previous position minus the current one, so a finger moving up in
     * vertical mode gives positive values, scrolls toward later pages and increases dragOffset.
     * Each step is truncated to whole pixels, while dragOffset keeps the fractions.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (this.vertical) {
            scrollBy(0, (int) distanceY);
            this.dragOffset += distanceY;
        } else {
            scrollBy((int) distanceX, 0);
            this.dragOffset += distanceX;
        }

        this.isDragging = true;
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    /**
     * A tap counts as consumed only during a drag.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return this.isDragging;
    }

    /**
     * Handles the gesture once the pager owns it: down arms the detector, moves set isDragging and
     * drive onScroll, and release settles on a page. Returns false only for a down with no pages,
     * so the rest of that gesture skips the pager; every other event returns true.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.i("TouchEvent", "onTouchEvent" + event.getAction());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.activePointerId = MotionEventCompat.getPointerId(event, 0);
                this.gestureDetector.onTouchEvent(event);
                this.lastTouchPoint.x = ((int) event.getX());
                this.lastTouchPoint.y = ((int) event.getY());
                this.isDragging = false;

                // With no adapter or no pages, returning false here declines the whole gesture.
                if ((this.adapter != null) && (this.adapter.getCount() != 0)) {
                    this.gestureDetector.onTouchEvent(event);
                } else {
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing a drag settles on a page. Moving to the next or previous page needs
                // more than a third of the measured height (width when horizontal), e.g. 300 px of 900.
                if ((this.adapter != null) && (this.isDragging)) {
                    // The forward check runs first. The backward check then sees the possibly
                    // updated currentItem, but with a positive offset it only aims at that same
                    // page again.
                    if ((this.dragOffset > 0) && (this.dragOffset > (this.vertical ? getMeasuredHeight() : getMeasuredWidth()) / 3) && (this.currentItem < this.adapter.getCount() - 1)) {
                        setCurrentItem(this.currentItem + 1);
                    } else {
                        setCurrentItem(this.currentItem);
                    }
                    if ((this.dragOffset < 0) && (-this.dragOffset > (this.vertical ? getMeasuredHeight() : getMeasuredWidth()) / 3) && (this.currentItem > 0)) {
                        setCurrentItem(this.currentItem - 1);
                    } else {
                        setCurrentItem(this.currentItem);
                    }
                    break;
                }
                // without a drag in progress the event is handled like a move
            case MotionEvent.ACTION_MOVE:
                // Same slop test as onInterceptTouchEvent, but here the paging axis only has to
                // beat the cross axis, not double it; for example, 30 px against 20 px counts
                // here.
                int pointerIndex = MotionEventCompat.findPointerIndex(event, this.activePointerId);
                float xDiff = Math.abs(MotionEventCompat.getX(event, pointerIndex) - this.lastTouchPoint.x);
                float yDiff = Math.abs(MotionEventCompat.getY(event, pointerIndex) - this.lastTouchPoint.y);

                if (this.vertical) {
                    if ((yDiff > this.touchSlop) && (yDiff > xDiff)) {
                        this.isDragging = true;
                        ViewParent parent = getParent();

                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                    }
                }

                if (!this.vertical) {
                    if ((xDiff > this.touchSlop) && (xDiff > yDiff)) {
                        this.isDragging = true;
                        ViewParent parent = getParent();

                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                    }
                }

                // Every move reaches the detector, even before a drag is recognised, so onScroll
                // can move the content and set isDragging by itself.
                this.gestureDetector.onTouchEvent(event);
                break;
        }

        return true;
    }

    /**
     * Central paging routine for keys, touch, wheel and layout. It clamps position to 0..count-1,
     * works out the distance to that page's offset, starts the Scroller, then sets currentItem at
     * once and repopulates on request. It returns with nothing changed, currentItem included, when
     * there is no adapter, when the view already sits at the target offset, or when there are no
     * children.
     */
    private void scrollToItem(int position, boolean populate, boolean smooth) {
        if (this.adapter == null) {
            return;
        }

        int target = Math.max(0, Math.min(position, this.adapter.getCount() - 1));

        int pageOffset = getPageOffset(target);
        int scrollStart = 0;
        int scrollAmount = 0;
        int height = 0;

        if (this.vertical) {
            scrollStart = getScrollY();
            // height takes the size across the paging axis: the measured width in vertical mode
            // and the measured height in horizontal mode.
            height = getMeasuredWidth();
        } else {
            scrollStart = getScrollX();
            height = getMeasuredHeight();
        }

        if (scrollStart == pageOffset) {
            return;
        }

        if ((getChildCount() <= 0)) {
            return;
        }

        // The correction is the change in centring between page 0 and the target, and it is zero
        // when both have the same ratio. Example: from scroll 0 to a page at offset 1120 with
        // equal ratios, scrollAmount is 1120.
        if (this.centerPages) {
            float nextOffset = (height - height * getPageWidth(this.adapter, 0)) / 2.0f;
            float thisOffset = (height - height * getPageWidth(this.adapter, target)) / 2.0f;
            scrollAmount = (int) (getPageOffset(target) + nextOffset - thisOffset - scrollStart);
        } else {
            scrollAmount = pageOffset - scrollStart;
        }

        if (this.pageChangeListener != null) {
            System.out.println("OnPageChange");
            OnPageChangeListener listener = this.pageChangeListener;
            int item = this.currentItem;
            getCurrentView();
        }

        if (this.vertical) {
            // Duration grows with distance: 0.5 ms per pixel vertically and 0.4 horizontally, so
            // 1120 px takes 560 ms or 448 ms.
            this.scroller.startScroll(0, scrollStart, 0, scrollAmount, (int) (Math.abs(scrollAmount) * 0.5D));
        } else {
            this.scroller.startScroll(scrollStart, 0, scrollAmount, 0, (int) (Math.abs(scrollAmount) * 0.4));
        }

        // Only an actual page change marks the scroll as pending.
        if (target != this.currentItem) {
            this.pageScrollPending = true;
        }

        // currentItem changes now, before the animation runs, so keys and focus logic already see
        // the new page.
        this.currentItem = target;

        // Schedules a frame so computeScroll starts driving the Scroller.
        postInvalidateOnAnimation();

        // Repopulating right away attaches the target and its neighbours around the new item while
        // the scroll runs.
        if (populate) {
            populate();
        }

        requestLayout();
    }

    /**
     * Shorthand for a scroll to position with repopulation.
     */
    private void setCurrentItem(int position) {
        scrollToItem(position, true, true);
    }
}
