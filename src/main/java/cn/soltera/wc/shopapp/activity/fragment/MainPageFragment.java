/*
 * Builds the home page: a SlideShowView banner and product columns added into main_container.
 * onCreateView creates a handler and then submits two independent tasks to AppContext.pool. Those
 * tasks fetch ads and column data through IndexService and post each response to the handler.
 * handleMessage feeds the ads to the banner and turns each column into a list of grid page
 * fragments for a ColumnView. Columns of style A, B and C are split by distribute into pages of 2,
 * 6 and 3 products. Any other what value, including every failure message, matches no case and
 * does nothing.
 */
package cn.soltera.wc.shopapp.activity.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.fragment.index.ItemGrid2Fragment;
import cn.soltera.wc.shopapp.activity.fragment.index.ItemGrid3Fragment;
import cn.soltera.wc.shopapp.activity.fragment.index.ItemGrid6Fragment;
import cn.soltera.wc.shopapp.activity.fragment.index.view.ColumnView;
import cn.soltera.wc.shopapp.activity.fragment.index.view.PagerFragmentGridView;
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;
import cn.soltera.wc.shopapp.activity.view.SlideShowView;
import cn.soltera.wc.shopapp.bean.wapi.IndexAdResponse;
import cn.soltera.wc.shopapp.bean.wapi.IndexColumnResponse;
import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.service.IndexService;
import cn.soltera.wc.shopapp.util.AppContext;

import java.util.ArrayList;
import java.util.List;

public class MainPageFragment extends Fragment {
    private static final String TAG = "MainPageFragment";

    private SlideShowView slideShowView;

    /**
     * Message codes for the handler. Both tasks use 0 when a fetch is unsuccessful.
     */
    private static final int INDEX_AD_SUCCESS = 1;
    private static final int INDEX_COLUMN_SUCCESS = 2;


    private SlideShowView adView;

    /**
     * Per-style counters passed to each ColumnView and post-incremented, so the first A column
     * gets 0 and the second gets 1. They are fields that are never reset, so a repeated
     * onCreateView continues from the earlier values.
     */
    private int a_count = 0;
    private int b_count = 0;
    private int c_count = 0;


    private List<Fragment> xpdcFragments = new ArrayList<>();
    private List<Fragment> zsbsFragments = new ArrayList<>();
    private List<Fragment> rmtgFragments = new ArrayList<>();
    private List<Fragment> qnsqFragments = new ArrayList<>();
    private List<Fragment> jfdhFragments = new ArrayList<>();
    private List<Fragment> tsjpFragments = new ArrayList<>();

    private PagerFragmentGridView xpdcGridView;
    private PagerFragmentGridView zsmsGridView;
    private PagerFragmentGridView rmtgGridView;
    private PagerFragmentGridView qnsqGridView;
    private PagerFragmentGridView jfdhGridView;
    private PagerFragmentGridView tsjpGridView;

    private Handler handler = null;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_main_page, null);

        // Must exist before the tasks below are submitted, because they call
        // handler.obtainMessage. handleMessage also captures the inflated view so it can look up
        // main_container.
        handler = new AppBaseHandler(getActivity()) {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case INDEX_AD_SUCCESS:
                        IndexAdResponse res = (IndexAdResponse) msg.obj;
                        adView.setItems(res.getList());
                        adView.start();
                        break;
                    case INDEX_COLUMN_SUCCESS:
                        IndexColumnResponse res1 = (IndexColumnResponse) msg.obj;
                        List<IndexColumnResponse.IndexColumn> list = res1.getList();
                        IndexColumnResponse.IndexColumn l = null;
                        List<Fragment> lf = null;
                        // Each ColumnView is handed this container together with its page
                        // fragments, title and style counter.
                        LinearLayout container = (LinearLayout) view.findViewById(R.id.main_container);

                        // Walks the columns from last to first. A column whose style is none of A,
                        // B or C adds nothing.
                        for (int i = list.size() - 1; i >= 0; i--) {
                            l = list.get(i);
                            lf = new ArrayList<>();

                            if (l.getStyle().equals("A")) {
                                List<List<IndexColumnResponse.IndexColumn.Product>> tlist = distribute(l.getListProduct(), 2);
                                // With more than one page, a copy of the last page goes first and
                                // a copy of the first page goes last, so lf holds tlist.size()+2
                                // fragments. For example, pages P0, P1, P2 give P2, P0, P1, P2,
                                // P0. One page gives just that page, and an empty product list
                                // gives an empty lf.
                                boolean gt1 = tlist.size() > 1;
                                ItemGrid2Fragment f;
                                if (gt1) {
                                    f = new ItemGrid2Fragment();
                                    f.setItems(tlist.get(tlist.size() - 1));
                                    lf.add(f);
                                }
                                for (List<IndexColumnResponse.IndexColumn.Product> tp : tlist) {
                                    f = new ItemGrid2Fragment();
                                    f.setItems(tp);
                                    lf.add(f);
                                }
                                if (gt1) {
                                    f = new ItemGrid2Fragment();
                                    f.setItems(tlist.get(0));
                                    lf.add(f);
                                }
                                ColumnView columnView = new ColumnView(getActivity(), container, lf, "A", l.getTitleName(), a_count++);
                            } else if (l.getStyle().equals("B")) {
                                // Same wrapping as style A, but with 6 products per page.
                                List<List<IndexColumnResponse.IndexColumn.Product>> tlist = distribute(l.getListProduct(), 6);
                                boolean gt1 = tlist.size() > 1;
                                ItemGrid6Fragment f6;
                                if (gt1) {
                                    f6 = new ItemGrid6Fragment();
                                    f6.setItems(tlist.get(tlist.size() - 1));
                                    lf.add(f6);
                                }
                                for (List<IndexColumnResponse.IndexColumn.Product> tp : tlist) {
                                    f6 = new ItemGrid6Fragment();
                                    f6.setItems(tp);
                                    lf.add(f6);
                                }
                                if (gt1) {
                                    f6 = new ItemGrid6Fragment();
                                    f6.setItems(tlist.get(0));
                                    lf.add(f6);
                                }
                                ColumnView columnView = new ColumnView(getActivity(), container, lf, "B", l.getTitleName(), b_count++);
                            } else if (l.getStyle().equals("C")) {
                                // Same wrapping as style A, but with 3 products per page.
                                List<List<IndexColumnResponse.IndexColumn.Product>> tlist = distribute(l.getListProduct(), 3);
                                boolean gt1 = tlist.size() > 1;
                                ItemGrid3Fragment f3;
                                if (gt1) {
                                    f3 = new ItemGrid3Fragment();
                                    f3.setItems(tlist.get(tlist.size() - 1));
                                    lf.add(f3);
                                }
                                for (List<IndexColumnResponse.IndexColumn.Product> tp : tlist) {
                                    f3 = new ItemGrid3Fragment();
                                    f3.setItems(tp);
                                    lf.add(f3);
                                }
                                if (gt1) {
                                    f3 = new ItemGrid3Fragment();
                                    f3.setItems(tlist.get(0));
                                    lf.add(f3);
                                }
                                ColumnView columnView = new ColumnView(getActivity(), container, lf, "C", l.getTitleName(), c_count++);
                            }
                        }
                        break;
                }
            }
        };

        adView = (SlideShowView) view.findViewById(R.id.slider_view);

        // Runs on the pool, and its result reaches the handler only through the message. Success
        // sends INDEX_AD_SUCCESS with the response; an unsuccessful response sends what 0 with the
        // result description. On AppException the message keeps the what that obtainMessage gave
        // it (0) and carries the exception.
        AppContext.pool.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                try {
                    IndexAdResponse res = IndexService.getAds();
                    if (res.isSuccess()) {
                        msg.what = INDEX_AD_SUCCESS;
                        msg.obj = res;
                    } else {
                        Log.d(TAG, "RESPONSE ERROR");
                        msg.what = 0;
                        msg.obj = res.getResultDesc();
                    }
                } catch (AppException e) {
                    Log.e(TAG, e.getMessage());
                    msg.obj = e;
                }
                handler.sendMessage(msg);
            }
        });

        // Same flow for column data, except that an unsuccessful response sends what 0 with no
        // obj. The two tasks run independently, so either message may arrive first.
        AppContext.pool.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                try {
                    IndexColumnResponse res = IndexService.getColumnData();
                    if (res.isSuccess()) {
                        msg.what = INDEX_COLUMN_SUCCESS;
                        msg.obj = res;
                    } else {
                        msg.what = 0;
                    }
                } catch (AppException e) {
                    Log.e(TAG, e.getMessage());
                    msg.obj = e;
                }
                handler.sendMessage(msg);
            }
        });

        return view;
    }


    /**
     * Splits pros into consecutive pages of exactly size items, after fill pads the list to a
     * multiple of size. For example, 5 products with size 2 become 6 and yield [p0,p1], [p2,p3],
     * [p4,p0]. size must be positive, because zero makes fill's modulo throw ArithmeticException.
     */
    public List<List<IndexColumnResponse.IndexColumn.Product>> distribute(List<IndexColumnResponse.IndexColumn.Product> pros, int size) {
        pros = fill(pros, size);
        int s = pros.size() / size;
        List<List<IndexColumnResponse.IndexColumn.Product>> rl = new ArrayList<>(s);
        int c = 0;
        for (int i = 0; i < s; i++) {
            List<IndexColumnResponse.IndexColumn.Product> p = new ArrayList<>(2);
            for (int j = 0; j < size; j++) {
                p.add(pros.get(c++));
            }
            rl.add(p);
        }
        return rl;
    }

    /**
     * Copies raws into a new list and keeps appending items from raws in order, wrapping to the
     * start, until the length is a multiple of size. One product with size 6 yields six copies of
     * it. An empty raws has length 0, so the loop never runs and raws.get is never reached.
     */
    public List<IndexColumnResponse.IndexColumn.Product> fill(List<IndexColumnResponse.IndexColumn.Product> raws, int size) {
        int c = 0;
        int rs = raws.size() - 1;
        List<IndexColumnResponse.IndexColumn.Product> rl = new ArrayList<>();
        rl.addAll(raws);
        while (rl.size() % size > 0) {
            // rs is the last valid index of raws, so c wraps back to 0 once it passes that index.
            if (c > rs)
                c = 0;
            rl.add(raws.get(c++));
        }
        return rl;
    }
}
