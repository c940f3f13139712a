/*
 * Shows a list of sample entries in one of two modes, forward or comment, and lets the user switch
 * between them with two tab-like text views. The activity keeps the current rows in dataList. The
 * inner adapter reads that field directly each time the list asks for a count or a row, so
 * assigning a new list and calling notifyDataSetChanged redraws it. For each row, a Holder finds
 * the child views and copies a MultipleListItem's icon and four strings into them. dataList has to
 * be assigned before the ListView first queries the adapter.
 */
package cn.soltera.wc.shopapp.activity.fragment.mine.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.util.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/*
* 按照信息来分成不同的界面，绑定不同的数据源
* */
public class SpeakActivity extends Activity implements View.OnClickListener{
    /**
     * These two text views act as tabs: the selected one is coloured bg_red_1 and the other
     * default_text_color_light.
     */
    private TextView item_forward, item_comments;
    /**
     * The adapter has no copy of its own and reads this field on every call, so replacing the
     * reference is how the visible list is swapped.
     */
    private List<MultipleListItem> dataList;
    private ImageView back_btn;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speak);

        item_forward = (TextView) findViewById(R.id.item_forward);
        item_forward.setOnClickListener(this);

        item_comments = (TextView) findViewById(R.id.item_comments);
        item_comments.setOnClickListener(this);

        back_btn = (ImageView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.list_items);

        // The intent is expected to carry "to" with the value "forward" or "comment"; with any
        // other value, or none, dataList stays null and neither tab is coloured.
        String info = getIntent().getStringExtra("to");
        if (info != null && info.equals("forward")) {
            dataList = getDataToForward();
            item_forward.setTextColor(getResources().getColor(R.color.bg_red_1));
            item_comments.setTextColor(getResources().getColor(R.color.default_text_color_light));
        } else if (info != null && info.equals("comment")) {
            dataList = getDataToComment();
            item_forward.setTextColor(getResources().getColor(R.color.default_text_color_light));
            item_comments.setTextColor(getResources().getColor(R.color.bg_red_1));
        }

        // The adapter is attached after dataList is chosen because the ListView calls getCount,
        // which reads dataList, once it lays out.
        listView = (ListView) findViewById(R.id.list_items);
        // 为ListView设置Adapter。
        listView.setAdapter(new MultipleLinkAdapter(this));
    }

    /*
    * 获取提供转发内容的数据源
    * */
    private List<MultipleListItem> getDataToForward() {
        // Each call builds a new list of three identical sample rows; only the last field, shown
        // in the isSupport view, differs from the comment list.
        List<MultipleListItem> dataList = new ArrayList<MultipleListItem>();
        dataList.add(new MultipleListItem(getResources().getDrawable(
                R.drawable.default_icon), "张美华的店", "重庆南川", "11小时前", "支持"));
        dataList.add(new MultipleListItem(getResources().getDrawable(
                R.drawable.default_icon), "张美华的店", "重庆南川", "11小时前", "支持"));
        dataList.add(new MultipleListItem(getResources().getDrawable(
                R.drawable.default_icon), "张美华的店", "重庆南川", "11小时前", "支持"));
        return dataList;
    }


    /*
    * 获取提供评论内容的数据源
    * */
    private List<MultipleListItem> getDataToComment() {
        // Same three sample rows as the forward list, except for the text placed in the isSupport
        // view.
        List<MultipleListItem> dataList = new ArrayList<MultipleListItem>();
        dataList.add(new MultipleListItem(getResources().getDrawable(
                R.drawable.default_icon), "张美华的店", "重庆南川", "11小时前", "说的太好了"));
        dataList.add(new MultipleListItem(getResources().getDrawable(
                R.drawable.default_icon), "张美华的店", "重庆南川", "11小时前", "说的太好了"));
        dataList.add(new MultipleListItem(getResources().getDrawable(
                R.drawable.default_icon), "张美华的店", "重庆南川", "11小时前", "说的太好了"));
        return dataList;
    }

    @Override
    public void onClick(View v) {
        // A tab tap rebuilds its list even if that tab is already selected, then recolours both
        // tabs the same way onCreate does for that mode.
        switch (v.getId()) {
            case R.id.back_btn: {
                this.finish();
                break;
            }
            case R.id.item_forward: {
                dataList = getDataToForward();
                // The cast holds because onCreate installed a MultipleLinkAdapter;
                // notifyDataSetChanged makes the ListView call getCount and getView again, which
                // now read the new dataList.
                BaseAdapter base=(BaseAdapter)listView.getAdapter();
                base.notifyDataSetChanged();


                item_forward.setTextColor(getResources().getColor(R.color.bg_red_1));
                item_comments.setTextColor(getResources().getColor(R.color.default_text_color_light));
                break;
            }
            case R.id.item_comments: {
                dataList = getDataToComment();
                BaseAdapter base=(BaseAdapter)listView.getAdapter();
                base.notifyDataSetChanged();

                item_forward.setTextColor(getResources().getColor(R.color.default_text_color_light));
                item_comments.setTextColor(getResources().getColor(R.color.bg_red_1));
                break;
            }
        }
    }


    // 创建一个内部类充当Adapter的Holder，用于定位并填充列表项的View组件
    public class Holder {
        private CircleImageView itm_icon;
        private TextView itm_name, address, time, isSupport;

        /**
         * Must run on an inflated speak_activity_item1 row before setValue, or setValue
         * dereferences null fields; the listener argument is not attached to any view.
         */
        public void fromView(View convertView , View.OnClickListener l) {
            // 根据资源ID定位组件
            itm_icon = (CircleImageView) convertView.findViewById(R.id.itm_icon);
            itm_name = (TextView) convertView.findViewById(R.id.itm_name);
            address = (TextView) convertView.findViewById(R.id.address);
            time = (TextView) convertView.findViewById(R.id.time);
            isSupport = (TextView) convertView.findViewById(R.id.isSupport);
        }

        // Holder中定义为各组件设置值的方法
        public void setValue(MultipleListItem value) {
            // Copies every field as is, so a null string from the no-argument MultipleListItem
            // constructor reaches setText unchanged.
            itm_icon.setImageDrawable(value.getItm_icon());
            itm_name.setText(value.getItm_name());
            address.setText(value.getAddress());
            time.setText(value.getTime());
            isSupport.setText(value.getIsSupport());
        }
    }

    // 创建一个内部类充当Adapter直接继承BaseAdapter
    public class MultipleLinkAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public MultipleLinkAdapter(Context context) {
            // 该方法根据context上下文返回一个该context对应的LayoutInflater
            inflater = LayoutInflater.from(context);
        }

        /**
         * Reads the activity's dataList on each call, so the count follows whatever list was last
         * assigned.
         */
        public int getCount() {
            return dataList.size();
        }

        public Object getItem(int i) {
            return dataList.get(i);
        }

        public long getItemId(int i) {
            return 0;
        }

        /**
         * Each call inflates a new row and a new Holder without using convertView, so no view
         * state is carried from one position to another.
         */
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // 加载列表项布局，并通过Holder定位组件、填充数据
            View mView = inflater.inflate(R.layout.speak_activity_item1, null);
            Holder mHolder = new Holder();
            mHolder.fromView(mView, SpeakActivity.this);
            mHolder.setValue(dataList.get(i));
            return mView;
        }
    }

    /**
     * Declared static so rows can be built without an activity instance; the adapter only ever
     * reads it through its getters.
     */
    public static class MultipleListItem {
        private Drawable itm_icon;
        private String itm_name, address, time, isSupport;

        public MultipleListItem() {
        }

        public MultipleListItem(Drawable itm_icon, String itm_name,
                                String address, String time, String isLiked) {
            this.itm_icon = itm_icon;
            this.itm_name = itm_name;
            this.address = address;
            this.time = time;
            // The constructor's last parameter, isLiked, is stored as isSupport and is shown in
            // the row's isSupport text view.
            this.isSupport = isLiked;
        }

        public Drawable getItm_icon() {
            return itm_icon;
        }

        public void setItm_icon(Drawable itm_icon) {
            this.itm_icon = itm_icon;
        }

        public String getItm_name() {
            return itm_name;
        }

        public void setItm_name(String itm_name) {
            this.itm_name = itm_name;
        }


        public String getAddress() {
            return address;
        }


        public void setAddress(String address) {
            this.address = address;
        }


        public String getTime() {
            return time;
        }


        public void setTime(String time) {
            this.time = time;
        }


        public String getIsSupport() {
            return isSupport;
        }


        public void setIsSupport(String isSupport) {
            this.isSupport = isSupport;
        }

    }
}
