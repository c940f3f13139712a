package cn.soltera.wc.shopapp.activity.fragment.weicity;

import cn.soltera.wc.shopapp.activity.fragment.ContactsFragment;

/**
 * 微城 -- 搜索：按名字搜索顾客。
 */
public class SearchFragment extends ContactsFragment {
}
