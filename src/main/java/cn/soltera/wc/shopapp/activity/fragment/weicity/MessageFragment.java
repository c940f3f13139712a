package cn.soltera.wc.shopapp.activity.fragment.weicity;

import cn.soltera.wc.shopapp.activity.fragment.MyPrivateLetterFragment;

/**
 * 微城 -- 消息：私信页面。
 */
public class MessageFragment extends MyPrivateLetterFragment {
}
