/*
 * Shows the user's album as a list of rows, each holding up to three pictures, and loads one page
 * at a time from UserService.queryAlbum on AppContext.pool. onResume resets the page counter and
 * the rows, bumps queryGeneration and starts a load; stopping a scroll at the end of the list
 * starts the next load. Each request carries its generation in arg1. The handler appends rows and
 * advances queryPage only for replies from the current generation, so replies that arrive after a
 * resume are dropped. isQuerying allows one request at a time per generation, and an empty page
 * triggers a one-time end-of-data toast.
 */
package cn.soltera.wc.shopapp.activity.fragment.mine;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.MyStoreActivity;
import cn.soltera.wc.shopapp.activity.fragment.BaseFragment;
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;
import cn.soltera.wc.shopapp.bean.wapi.AlbumQueryResponse;
import cn.soltera.wc.shopapp.bean.wapi.Pic;
import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.service.UserService;
import cn.soltera.wc.shopapp.util.AppContext;
import cn.soltera.wc.shopapp.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PictureFragment extends BaseFragment implements View.OnClickListener,
        AbsListView.OnScrollListener {

    private static final String TAG = "PictureFragment";
    private static final int QUERY_DATA_SUCCESS = 1;
    private ListView lv_listview;
    private MyStoreActivity hostActivity;
    protected boolean noMoreData = false;
    /**
     * Limits the end-of-data toast to one showing per fragment instance; onResume does not reset
     * it.
     */
    protected boolean isToastedNoMoreData = false;
    protected static final int NO_MORE_DATA = 2;
    /**
     * Each element is one list row of three picture slots; a slot with no picture is null.
     */
    private List<Pic[]> dataList = new ArrayList<Pic[]>();
    /**
     * Next page number to request, starting at 1; it advances only when a page from the current
     * generation is appended.
     */
    private Integer queryPage = 1;
    private boolean isQuerying = false;
    /**
     * Incremented on every resume. A reply whose arg1 differs belongs to an earlier load and must
     * not touch dataList or queryPage.
     */
    private int queryGeneration = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = (MyStoreActivity) getActivity();
        View view = inflater.inflate(R.layout.fragment_picture, container,
                false);
        lv_listview = (ListView) view.findViewById(R.id.lv_listview);
        lv_listview.setAdapter(new MyAdapter(getActivity()));
        lv_listview.setOnScrollListener(this);
        handler = new AppBaseHandler(getActivity()) {

            @Override
            @SuppressWarnings("unchecked")
            public void handleMessage(Message msg) {
                // Only a reply from the current generation may release isQuerying. Otherwise a
                // stale reply arriving after onResume started a new request would allow a second
                // request to run alongside it.
                boolean current = msg.arg1 == queryGeneration;
                if (current) {
                    isQuerying = false;
                }
                switch (msg.what) {
                case QUERY_DATA_SUCCESS:
                    if (current) {
                        // Rows are appended here, not in the worker, so the worker never touches
                        // the list the adapter reads.
                        dataList.addAll((List<Pic[]>) msg.obj);
                        queryPage++;
                        ((BaseAdapter) lv_listview.getAdapter()).notifyDataSetChanged();
                    }
                    break;
                // This case skips the generation check: any empty-page reply sets the end-of-data
                // flag and, the first time, shows the toast.
                case NO_MORE_DATA:
                    if (!isToastedNoMoreData) {
                        // getActivity() returns null once the fragment is detached. The toast is
                        // then skipped, but the flag is still set.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "已加载全部数据！",
                                    Toast.LENGTH_LONG).show();
                        }
                        isToastedNoMoreData = true;
                    }
                    noMoreData = true;
                    break;
                }
                super.handleMessage(msg);
            }

        };
        return view;
    }

    @Override
    public void onResume() {
        // A resume restarts from page 1 with an empty list, so returning to the screen reloads the
        // rows instead of duplicating them.
        queryPage = 1;
        dataList.clear();
        ((BaseAdapter) lv_listview.getAdapter()).notifyDataSetChanged();
        // The generation is bumped before isQuerying is cleared. Any request still running becomes
        // stale, so its reply is dropped and cannot reset the flag for the new request.
        queryGeneration++;
        isQuerying = false;
        queryData();
        super.onResume();
    }

    private void queryData() {
        // Drops the call while a request is running, so repeated idle events at the end of the
        // list do not send the same page twice.
        if (isQuerying) {
            return;
        }
        isQuerying = true;
        // Page and generation are copied into finals at call time, so the worker requests and tags
        // the values that were current when it started.
        final int page = queryPage;
        final int generation = queryGeneration;
        AppContext.pool
                .execute(new Runnable() {

                    @Override
                    public void run() {
                        Message msg = handler.obtainMessage();
                        msg.arg1 = generation;
                        try {
                            AlbumQueryResponse res = UserService.queryAlbum(page);
                            if (res.isSuccess()) {
                                if (res.getList().size() > 0) {
                                    msg.what = QUERY_DATA_SUCCESS;
                                    // Pictures are packed three per row: 7 pictures give rows
                                    // [0,1,2], [3,4,5] and [6,null,null]. Only indices that are
                                    // multiples of 3 start a row, and the bounds checks fill slots
                                    // 1 and 2 only when those pictures exist.
                                    List<Pic[]> rows = new ArrayList<Pic[]>();
                                    msg.obj = rows;
                                    // 每三张图片为一行
                                    Pic[] item = null;
                                    for (int i = 0; i < res.getList().size(); i++) {
                                        if (i % 3 == 0) {
                                            item = new Pic[3];
                                            rows.add(item);
                                            item[0] = null;
                                            item[1] = null;
                                            item[2] = null;
                                            item[0] = res.getList().get(i);
                                            if (i + 1 < res.getList().size()) {
                                                item[1] = res.getList()
                                                        .get(i + 1);
                                            }
                                            if (i + 2 < res.getList().size()) {
                                                item[2] = res.getList()
                                                        .get(i + 2);
                                            }
                                        }
                                    }
                                } else {
                                    // A successful but empty page marks the end of the album.
                                    msg.what = NO_MORE_DATA;
                                }
                            } else {
                                // A failed result sends what 0 with the server's description,
                                // which only the base handler acts on. isQuerying is still
                                // released, because arg1 carries the generation.
                                msg.what = 0;
                                msg.obj = res.getResultDesc();
                            }

                        } catch (AppException e) {
                            Log.e(e.getMessage());
                            // what stays 0, so only the base handler sees the exception.
                            msg.obj = e;
                        }
                        msg.sendToTarget();
                    }
                });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Number of items up to and including the last visible one, set by onScroll; it equals the
     * adapter count when the final row is on screen.
     */
    protected int scroll_last_item = 0;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Log.d("LAST ITEM:" + scroll_last_item + "   scroll state:"
                + scrollState);
        // Loads the next page only when the final row is visible and scrolling has stopped. With
        // 10 rows, where the first visible is 6 and 4 are visible, scroll_last_item is 10, so
        // stopping there calls queryData.
        if (scroll_last_item == lv_listview.getAdapter().getCount()
                && scrollState == SCROLL_STATE_IDLE) {
            queryData();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        scroll_last_item = firstVisibleItem + visibleItemCount;
        Log.d("scroll_last_item:" + scroll_last_item + "  firstVisibleItem:"
                + firstVisibleItem + "  visibleItemCount:" + visibleItemCount);
    }

    public class Holder {

        private ImageView item_image1, item_image2, item_image3;

        public void fromView(View view, View.OnClickListener listener) {

            item_image1 = (ImageView) view.findViewById(R.id.item_image1);
            item_image2 = (ImageView) view.findViewById(R.id.item_image2);
            item_image3 = (ImageView) view.findViewById(R.id.item_image3);

        }

        /**
         * Slot 0 is filled from an existing picture when the row is built, so only slots 1 and 2
         * are null-checked. An empty slot is hidden, not left blank.
         */
        public void setValue(Pic[] item) {
            imageLoader.displayImage(item[0].getProUrl(), item_image1);
            if (item[1] != null) {
                imageLoader.displayImage(item[1].getProUrl(), item_image2);
            } else {
                item_image2.setVisibility(View.INVISIBLE);
            }
            if (item[2] != null) {
                imageLoader.displayImage(item[2].getProUrl(), item_image3);
            } else {
                item_image3.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Reads dataList directly, so after notifyDataSetChanged it reflects appends and clears. One
     * list item is one row of three pictures.
     */
    public class MyAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public MyAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row view. The new view carries no tag, so the holder branch
            // runs and fills the view from the row at position.
            View view = inflater.inflate(R.layout.picture_item, null);
            Holder holder = (Holder) view.getTag();
            if (holder == null) {
                holder = new Holder();
                holder.fromView(view, PictureFragment.this);
                holder.setValue(dataList.get(position));
            }
            return view;
        }
    }

}
