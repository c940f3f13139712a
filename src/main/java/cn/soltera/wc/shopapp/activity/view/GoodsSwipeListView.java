/*
 * A ListView whose rows wrap their content in a HorizontalScrollView that can be dragged left to
 * reveal a fixed-width menu. dispatchTouchEvent records the down point, finds the row and its
 * ListItemHolder kept as a tag, and flags a slide once movement passes the touch slop or fling
 * speed. onInterceptTouchEvent then takes the gesture from the child, and onTouchEvent drags the
 * wrapper and snaps it open or shut on release. Presses low in a row, past menuY, act as an
 * ordinary list touch. The velocity tracker is obtained on the down event and released on
 * ACTION_UP.
 */
package cn.soltera.wc.shopapp.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltera.util.Utils;
import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.util.AppContext;

public class GoodsSwipeListView extends ListView  implements View.OnClickListener{

    private static final String TAG = "SwipeListView";

    /**
     * This id is used both to find a row's scroll wrapper and as the tag key for its
     * ListItemHolder, so the menu state stays on that wrapper view between gestures.
     */
    private static final int TAG_ID_VIEW = R.id.swipe_list_itm_wraper;

    private int screenWidth;

    /**
     * touch时候的手势记录器
     */
    private VelocityTracker velocityTracker;

    /**
     * 最小滑动距离
     */
    private int mTouchSlop;

    /**
     * 按下位置对应的item position
     */
    private int slidePosition;

    /**
     * 点击事件获取手指x坐标
     */
    private int downX;

    /**
     * 点击事件获取手指y坐标
     */
    private int downY;

    /**
     * Distance from a row's top, 110dp, below which a press counts as in the menu area; compared
     * with downY minus the row's y.
     */
    private int menuY;

    private boolean isMenuArea;

    /**
     * 用于判断滚动是否结束
     */
    private Scroller scroller;

    private HorizontalScrollView itemView;

    /**
     * 当前是否处于滑动状态，即：左右滑动
     */
    private boolean isSlide = false;

    /**
     * Menu width in pixels (65dp): drags are clamped to it and the open position scrolls to it.
     */
    private int slideLimitSize;

    private TextView tv_delete;
    private TextView tv_remark;

    /**
     * Holder of the row pressed last, replaced on each ACTION_DOWN that lands on a row.
     */
    private ListItemHolder liHolder;


    /**
     * Horizontal speed in pixels per second that counts as a fling.
     */
    private static final int SNAP_VELOCITY = 600;

    public GoodsSwipeListView(Context context) {
        this(context, null);
    }

    public GoodsSwipeListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoodsSwipeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        //init
        init();
    }

    public void init(){

        // isInButtonArea compares the list's own x against this screen width, so it matches the
        // buttons only when the list spans the screen.
        screenWidth = AppContext.getInstance().getDisplaySize().x;

        scroller = new Scroller(getContext());
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        //设置滑动的删除和备注区域宽度
        slideLimitSize = Utils.dip2px(getContext(), 65);
        //item内菜单区域距item顶端的大致距离
        menuY = Utils.dip2px(getContext(), 110);
    }

    /**
     * 滑动时拦截事件；菜单已打开且按在按钮区域内时不拦截
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercept what the list itself takes (a vertical scroll), and a horizontal slide outside
        // the menu area, but not when pressing an open menu's buttons, so those buttons still get
        // their clicks.
        return super.onInterceptTouchEvent(ev) || !isMenuArea
                && isSlide && liHolder != null && !(liHolder.isMenuOpen() && isInButtonArea());
    }

    /**
     * 判断当前downX是否落在按钮区域内
     * @return
     */
    public boolean isInButtonArea() {
        // E.g. on a 1080px screen with a 130px menu, presses at x above 950 count as on the
        // buttons.
        return downX > (screenWidth - slideLimitSize) ;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Each gesture starts unslid; only ACTION_MOVE sets the flag again.
                isSlide = false;

                addVelocityTracker(ev);
                // scroller滚动尚未结束时直接交给父类处理
                if (!scroller.isFinished()) {
                    return super.dispatchTouchEvent(ev);
                }
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                slidePosition = pointToPosition(downX, downY);
                // 无法定位Item、返回
                if (slidePosition == AdapterView.INVALID_POSITION) {
                    return super.dispatchTouchEvent(ev);
                }
                // getChildAt takes an index among visible children, so the adapter position is
                // offset, e.g. position 12 with 10 first visible is child 2.
                View view = getChildAt(slidePosition - getFirstVisiblePosition());
                itemView = (HorizontalScrollView) view.findViewById(R.id.swipe_list_itm_wraper);
                //判断是否在菜单显示区域
                isMenuArea = downY - view.getY() > menuY;
                //通过tag保存每个item的菜单状态
                if(itemView.getTag(TAG_ID_VIEW) == null){
                    // First touch on this row view gives it a closed-menu holder.
                    liHolder = new ListItemHolder();
                    itemView.setTag(TAG_ID_VIEW, liHolder);
                }else{
                    liHolder = (ListItemHolder)itemView.getTag(TAG_ID_VIEW);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                //水平滑动速度或距离达到阈值时进入滑动状态
                if(Math.abs(getScrollVelocity())>SNAP_VELOCITY
                        || (Math.abs(ev.getX() - downX) > mTouchSlop
                        && Math.abs(ev.getY() - downY) < mTouchSlop)) {
                    // Triggered by a fast fling either way, or by drift past the slop in x while
                    // staying within it in y: with an 8px slop, 20px right and 3px down starts a
                    // slide, 20px right and 10px down does not.
                    isSlide = true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:{
                // Dispatch comes first because onTouchEvent still reads the tracker on ACTION_UP;
                // recycling before would leave getScrollVelocity without a tracker.
                boolean handled = super.dispatchTouchEvent(ev);
                recycleVelocityTracker();
                return handled;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
    //滑动适当的距离使删除、备注全部显示
    private void scrollLeft() {
        int dis_X = slideLimitSize - itemView.getScrollX();
        itemView.smoothScrollTo(slideLimitSize, 0);
        // The holder is marked open at once, before the smooth scroll finishes.
        liHolder.setMenuOpen(true);
    }

    /**
     * 判断滑动距离，在侧边菜单固定距离
     */
    private void scrollByDistanceX() {
        // 如果向左滚动的距离超过菜单宽度的二分之一，就展开菜单
        if (itemView.getScrollX() >= (slideLimitSize / 2)) {
            // The threshold is half the menu width: with a 130px menu, scrollX of 65 or more
            // opens, less closes.
            scrollLeft();
        } else {
            // 滚回到原始位置
            itemView.smoothScrollTo(0, 0);
            liHolder.setMenuOpen(false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean flag = true;
        if(isMenuArea){ //在菜单区域内按下，相当于普通ListView
            flag = super.onTouchEvent(ev);
        }else {
            if (isSlide && slidePosition != AdapterView.INVALID_POSITION) {
                // Keeps ancestors from intercepting while this list drives the row scroll.
                requestDisallowInterceptTouchEvent(true);
                addVelocityTracker(ev);
                final int action = ev.getAction();
                int x = (int) ev.getX();
                switch (action) {
                    case MotionEvent.ACTION_MOVE:

                        // A copy turned into ACTION_CANCEL is run through the list's own handling
                        // so the pressed row drops its pressed and click state.
                        MotionEvent cancelEvent = MotionEvent.obtain(ev);
                        cancelEvent.setAction(MotionEvent.ACTION_CANCEL
                                | (ev.getActionIndex()
                                << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                        //取消Child的UI处理
                        onTouchEvent(cancelEvent);
                        cancelEvent.recycle();
                        //计算移动距离
                        int deltaX = downX - x;
                        //更新起点坐标
                        downX = x;
                        //当前ScrollX位置+距离
                        int newScrollX = itemView.getScrollX() + deltaX;
                        //得到当前的Y
                        int curScrollY = itemView.getScrollY();

                        // Only the right bound is clamped here; the wrapper's scrollTo keeps
                        // scrollX within its content range.
                        if (newScrollX > slideLimitSize) {
                            newScrollX = slideLimitSize;
                        }

                        // deltaX is the leftward step since the last event, e.g. a finger moving
                        // from 300 to 280 adds 20 to scrollX, and resetting downX makes each MOVE
                        // add only its own step.
                        itemView.scrollTo(newScrollX, curScrollY);
                        // Returning here skips the list's own handling, so the list does not
                        // scroll while a row is dragged.
                        return flag;
                    case MotionEvent.ACTION_UP:
                        //向左快速滑动时速率为负数，直接展开菜单
                        if (getScrollVelocity() < -SNAP_VELOCITY) {
                            // A leftward fling faster than 600px/s opens the menu however far the
                            // row was dragged.
                            scrollLeft();
                        } else {
                            scrollByDistanceX();
                        }

                        recycleVelocityTracker();
                        // 手指离开的时候就不能是slide状态了
                        isSlide = false;
                        break;
                }
            }
            // During a slide, ACTION_UP and other non-move actions still reach ListView's handling
            // here, as do all events when no slide is active.
            flag = super.onTouchEvent(ev);
        }

        return flag;
    }

    /**
     * 记录事件用于计算速率
     * @param ev
     */
    private void addVelocityTracker(MotionEvent ev) {
        if(velocityTracker==null){
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private void recycleVelocityTracker() {
        if(velocityTracker!=null){
            velocityTracker.recycle();
            velocityTracker=null;
        }
    }

    /**
     * 在1秒之内移动的像素数，大于0则手指往右边滑动，小于0则手指往左边滑动
     * @return
     */
    private int getScrollVelocity() {
        // A unit of 1000 gives pixels per second; this needs a tracker obtained since the last
        // recycle.
        velocityTracker.computeCurrentVelocity(1000);
        int velocity = (int) velocityTracker.getXVelocity();
        return velocity;
    }

    /**
     * The open flag is set when a snap starts, not when the scroll ends, so it records the
     * intended state.
     */
    public class ListItemHolder{
        private boolean isMenuOpen = false;
        public boolean isMenuOpen() {
            return isMenuOpen;
        }
        public void setMenuOpen(boolean isMenuOpen) {
            this.isMenuOpen = isMenuOpen;
        }
    }

    @Override
    public void onClick(View v) {

        // Shows a toast naming the tapped attribute view; other ids are ignored.
        switch (v.getId()){
            case R.id.itm_attr_1:
                Toast.makeText(getContext(), "itm_attr_1", Toast.LENGTH_LONG).show();
                break;
            case R.id.itm_attr_2:
                Toast.makeText(getContext(), "itm_attr_2", Toast.LENGTH_LONG).show();
                break;
            case R.id.itm_attr_3:
                Toast.makeText(getContext(), "itm_attr_3", Toast.LENGTH_LONG).show();
                break;
            case R.id.itm_attr_4:
                Toast.makeText(getContext(), "itm_attr_4", Toast.LENGTH_LONG).show();
                break;
        }
    }

}
