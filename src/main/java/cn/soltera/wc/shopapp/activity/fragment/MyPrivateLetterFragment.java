/*
 * Shows seven identical placeholder rows in a ListView. Each row is a map whose keys a
 * SimpleAdapter copies into the matching view ids of the row layout.
 */
package cn.soltera.wc.shopapp.activity.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.soltera.wc.shopapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的 -- 私信
 */
public class MyPrivateLetterFragment extends Fragment {
	private ListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = View.inflate(getActivity(),
				R.layout.fragment_my_private_letter, null);
		listView = (ListView) view
				.findViewById(R.id.my_private_letter_listView);
		SimpleAdapter listItemAdapter;// 这是与列表相关联的Adapter
		// One map per row; its keys must match the from array given to the SimpleAdapter below.
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		// Only the count matters: seven entries give seven rows, and the values themselves are
		// never placed in a row.
		String[] arr = { "1", "2", "3", "4", "5", "6", "7" };
		for (String text : arr) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ShopImage", R.drawable.add_friends);// 图像资源的ID
			map.put("ShopTitle", "张三的店");
			map.put("ShopTime", "2014-09-13 11:05");
			map.put("ArticleImage", R.drawable.add_friends);
			map.put("ArticleTitle", "围巾的围法");
			map.put("ArticleContent", "寒意起，别忘了裸在外的颈部！你需要一条围巾来呵护脆弱的颈部围巾...");
			listItems.add(map);
		}
		// 生成适配器的Item和动态数组对应的元素
		listItemAdapter = new SimpleAdapter(getActivity(),
				listItems,// 数据源
				R.layout.my_private_letter_listview_item,// ListItem的XML实现
				// 动态数组与ImageItem对应的子项
				new String[] { "ShopImage", "ShopTitle", "ShopTime","ArticleImage","ArticleTitle","ArticleContent" },
				// 列表项布局里两个ImageView和四个TextView的ID
				new int[] { R.id.my_private_letter_shop_image,
						R.id.my_private_letter_shop_title,
						R.id.my_private_letter_shop_time,
						R.id.my_private_letter_article_image,
						R.id.my_private_letter_article_title,
						R.id.my_private_letter_article_content });
		// 添加并且显示
		listView.setAdapter(listItemAdapter);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
